/*
 * Ends a partial payment: it shows the press-Enter message, then saves the payments held in the
 * operation context, in that order.
 */
package Sistema.Control;

import Sistema.RN.Operacao.TarefaConcluiOperacao;
import Sistema.evlarix.PagamentoParcialHelper;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

public class PagamentoParcialFimAcao extends AbstractAcao {

    @Override
    public void executa() throws UnicoMensagemUsuarioException {
        getPC().getLog().escreve("ACAO    ", this.getClass().getSimpleName());

		TarefaConcluiOperacao.exibirMensagemEnter();
        
        PagamentoParcialHelper.persistirPagamentosContexto();
    }

}
