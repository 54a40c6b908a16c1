/*
 * Connects EstadoView to EstadoRN in a printable transaction window. The id and title go unchanged
 * to the base window.
 */
package br.telnerio.desktop.modulo.cadastros.ww;

import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

/**
 * Cadastro de um estado (UF).
 */
public class EstadoTransacao extends JanelaTransacao<EstadoView> {

    public static final long serialVersionUID = 1L;

    public EstadoTransacao(String id, String titulo) {
        super(id, titulo);
        setTransacaoImprimivel(true);
        setFormPanel(new EstadoView());
        setRegraNegocio(EstadoRN.getInstance());
    }
}
