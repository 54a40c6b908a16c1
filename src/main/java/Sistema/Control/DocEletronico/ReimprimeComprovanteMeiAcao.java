/*
 * Reprints a MEI receipt after a cupom search. executaProximaAcao finds the operation by number,
 * operator and range, prints it with ImpressaoComprovanteMei, and only then goes to the return
 * action.
 */
package Sistema.Control.DocEletronico;

import Sistema.Control.Acao;
import Sistema.Control.BuscaCupomAcao;
import Sistema.Control.BuscaOperacaoAcao;
import Sistema.MEI.ImpressaoComprovanteMei;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.Operacao;

public class ReimprimeComprovanteMeiAcao extends BuscaOperacaoAcao {
    public ReimprimeComprovanteMeiAcao(Acao acao) {
        super(acao, BuscaCupomAcao.class);
    }

    @Override
    public void executaProximaAcao(String numero, String operador, Integer inicio, Integer fim) throws UnicoMensagemUsuarioException {
        Operacao operacao = getOperacao(numero, operador, inicio, fim);
        new ImpressaoComprovanteMei().imprimir(operacao);
        getPC().executaAcao(getAcaoRetorno());
    }
}
