/*
 * Runs the inherited operation search with BuscaNfceAcao as the search type and a new
 * OutrasFuncoesAcao as the return action. When the operation is found, the PDV's NFC-e utility
 * prints from its series and number with false as the third argument, and control goes back
 * through getAcaoRetorno.
 */
package Sistema.Control.DocEletronico;

import Sistema.Control.BuscaNfceAcao;
import Sistema.Control.BuscaOperacaoAcao;
import Sistema.Control.OutrasFuncoesAcao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.Operacao;

import evdemex.dto.pdv.BuscaOperacaoRequest;

/**
 * Reimpressão do DANFE de uma NFC-e: busca a nota (série e número) e imprime de novo o DANFE, voltando às
 * outras funções.
 */
public class ReimprimeNfceAcao extends BuscaOperacaoAcao {

    public ReimprimeNfceAcao() {
        super(new OutrasFuncoesAcao(), BuscaNfceAcao.class);
    }

    @Override
    public void executaProximaAcao(BuscaOperacaoRequest request) throws UnicoMensagemUsuarioException {
        Operacao operacao = getOperacao(request);
        getPC().getNfceUtil().imprimirDanfe(operacao.getSerieNfce(), operacao.getNumeroNfce(), false);
        getPC().executaAcao(getAcaoRetorno());
    }
}
