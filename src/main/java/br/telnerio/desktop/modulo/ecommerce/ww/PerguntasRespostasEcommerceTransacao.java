/*
 * Transaction window that hosts PerguntasRespostasEcommerceView for answering e-commerce
 * questions. It adds a send button, also bound to F2, that calls the view's enviarResposta, and it
 * hides the inherited save button. Messages raised while sending are shown through
 * UnicoTratamentoExcecao instead of propagating.
 */
package br.telnerio.desktop.modulo.ecommerce.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.KeyEvent;

import unnamed.XorStringDecoderA;

public class PerguntasRespostasEcommerceTransacao extends JanelaTransacao<PerguntasRespostasEcommerceView> {
	 private UnicoButton btnEnviar;

	    public PerguntasRespostasEcommerceTransacao() {
	        super(null, XorStringDecoderA.decryptWithFixedKey(""));
	        setFormPanel(new PerguntasRespostasEcommerceView());
	        getBtnFechar().setText(XorStringDecoderA.decryptWithFixedKey(""));
	        final Integer teclaEnviar = KeyEvent.VK_F2;
	        // getBtnEnviar creates the button here, and the next line adds that same cached
	        // instance, so the shortcut and the button share one action.
	        this.configuraTeclaAtalho(teclaEnviar, getBtnEnviar().getActionPerformed());
	        this.addButtonAcao(getBtnEnviar());
	        

	    }

	    private UnicoButton getBtnEnviar() {
	        if (this.btnEnviar == null) {
	            this.btnEnviar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),
	            		XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.REFRESH);
	            // Only UnicoMensagemUsuarioException is caught and shown; any other exception from
	            // enviarResposta escapes the listener.
	            this.btnEnviar.addActionListener(evento -> {
	                try {
	                    ((PerguntasRespostasEcommerceView) getFormPanel()).enviarResposta();
	                } catch (UnicoMensagemUsuarioException e) {
	                    UnicoTratamentoExcecao.tratarErro(e);
	                }
	            });
	        }
	        return this.btnEnviar;
	    }

	    /**
	     * Hidden every time it is fetched, so code that asks the superclass for the save button
	     * gets an invisible one.
	     */
	    @Override
	    public UnicoButton getBtnGravar() {
	        final UnicoButton btnGravar = super.getBtnGravar();
	        btnGravar.setVisible(false);
	        return btnGravar;
	    }
}
