/*
 * Transaction window for one UnisyncPonto, built on JanelaTransacao with a UnisyncPontoView form
 * and the shared UnisyncPontoRN instance as its business rule.
 */
package br.telnerio.desktop.modulo.unisync.view;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.modulo.unisync.regranegocio.UnisyncPontoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class UnisyncPontoTransacao  extends JanelaTransacao<UnisyncPontoView> {

    public UnisyncPontoTransacao(String idItemSelecionado, String text) {
        super(idItemSelecionado, text);
        setFormPanel(new UnisyncPontoView());
        setRegraNegocio(UnisyncPontoRN.getInstance());
    }

    @Override
    public void setIdBinding(Object id) throws UnicoMensagemUsuarioException {
        // Delegates unchanged to the parent.
        super.setIdBinding(id);
    }

}
