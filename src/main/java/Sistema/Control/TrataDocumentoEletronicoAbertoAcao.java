/*
 * Base action for resuming an electronic document left open. executa prepares the menu with ESC
 * enabled. It then sends NFC-e operations to the subclass's trataDocumento and all other
 * operations to the non-fiscal path. Any UnicoMensagemUsuarioException raised there becomes a
 * fatal error instead of propagating. Pressing ESC while this action is active logs the user out.
 */
package Sistema.Control;

import Sistema.NFCE.DanfeNfceFactory;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.Operacao;

import java.awt.event.KeyEvent;

public abstract class TrataDocumentoEletronicoAbertoAcao extends AbstractAcao {

    public abstract void trataDocumento() throws UnicoMensagemUsuarioException;

    @Override
    public void executa() throws UnicoMensagemUsuarioException {
        getPC().getLog().escreve("ACAO    ", getClass().getSimpleName());
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaESC(DanfeNfceFactory.decodeString(""));

        try {
            if (getOperacao().isNfce()) {
                trataDocumento();
            } else {
                this.trataOperacaoNaoFiscal();
            }
        } catch (UnicoMensagemUsuarioException e) {
            getPC().erroFatal(e);
        }
    }

    private void trataOperacaoNaoFiscal() throws UnicoMensagemUsuarioException {
        // Non-fiscal operations are settled by the document utility and then the terminal returns
        // to standby.
        getPC().getDocumentoEletronicoUtil().trataOperacaoNaoFiscalInterrompida(getOperacao());
        getPC().executaAcao(new StandbyAcao());
    }

    @Override
    public void trataRequisicaoControle(int key) {
        if (key == KeyEvent.VK_ESCAPE) {
            getPC().executaAcao(new LogoutAcao());
        }
    }

    /**
     * Reads the operation from the shared operation context on each call, so subclasses see
     * whatever the context holds at that moment.
     */
    protected Operacao getOperacao() {
        return getPC().getOperacaoContexto().getOperacao();
    }

}
