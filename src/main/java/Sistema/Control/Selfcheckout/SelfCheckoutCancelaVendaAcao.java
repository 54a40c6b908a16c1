/*
 * Cancels the whole open operation through CancelaOperacaoAberta with a decoded text and the
 * current supervisor, then runs whichever self-checkout action SelfCheckoutAcaoFactory returns.
 */
package Sistema.Control.Selfcheckout;

import Sistema.Control.AbstractAcao;
import Sistema.RN.Operacao.CancelaOperacaoAberta;
import Sistema.Tef.TefFactory;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

public class SelfCheckoutCancelaVendaAcao extends AbstractAcao {

    @Override
    public void executa() throws UnicoMensagemUsuarioException {
        getPC().getLog().escreve("ACAO    ", getClass().getSimpleName());

        new CancelaOperacaoAberta().cancelar(TefFactory.decodeString(""), getPC().getSupervisor());

        getPC().executaAcao(SelfCheckoutAcaoFactory.getAcao());
    }
}
