/*
 * Runs the inherited operation search with BuscaCfeAcao as the search type and a new
 * OutrasFuncoesAcao as the return action. When an operation is found, its NFC-e number field goes
 * to the SAT extract printer supplied at construction. Control then goes back through
 * getAcaoRetorno.
 */
package Sistema.Control.DocEletronico;

import Sistema.Control.BuscaCfeAcao;
import Sistema.Control.BuscaOperacaoAcao;
import Sistema.Control.OutrasFuncoesAcao;
import Sistema.SAT.SatExtratoUtil;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.Operacao;

import evdemex.dto.pdv.BuscaOperacaoRequest;

/**
 * Reimpressão do extrato de um CF-e SAT: busca o cupom e imprime de novo o extrato pelo número do cupom
 * (o que o extrato procura, como no cancelamento),
 * voltando às outras funções.
 */
public class ReimprimeCfeAcao extends BuscaOperacaoAcao {

    private final SatExtratoUtil satExtratoUtil;

    public ReimprimeCfeAcao(SatExtratoUtil satExtratoUtil) {
        super(new OutrasFuncoesAcao(), BuscaCfeAcao.class);
        this.satExtratoUtil = satExtratoUtil;
    }

    @Override
    public void executaProximaAcao(BuscaOperacaoRequest request) throws UnicoMensagemUsuarioException {
        Operacao operacao = getOperacao(request);
        satExtratoUtil.imprimirExtrato(operacao.getNumeroNfce());
        getPC().executaAcao(getAcaoRetorno());
    }
}
