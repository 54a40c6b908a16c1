/*
 * Transaction window that edits a MensagemUsuario through MensagemUsuarioRN with a
 * MensagemUsuarioView as its form, and adds no save checks of its own.
 */
package br.telnerio.desktop.modulo.r2d2rest.roteirovenda;

import br.telnerio.commons.modulo.r2d2rest.regranegocio.MensagemUsuarioRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class MensagemUsuarioTransacao extends JanelaTransacao<MensagemUsuarioView> {

    public MensagemUsuarioTransacao(String id, String titulo) {
        super(id, titulo);
        setFormPanel(new MensagemUsuarioView());
        setRegraNegocio(MensagemUsuarioRN.getInstance());
    }
}
