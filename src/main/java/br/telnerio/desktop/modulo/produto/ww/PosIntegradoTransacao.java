/*
 * Edit window for a record that is printable, uses PosIntegradoView as its form and saves through
 * PosIntegradoRN.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.modulo.pdv.regranegocio.PosIntegradoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

/**
 * Cadastro de um POS integrado ao PDV.
 */
public class PosIntegradoTransacao extends JanelaTransacao<PosIntegradoView> {

    private static final long serialVersionUID = 1L;

    public PosIntegradoTransacao(String id, String titulo) {
        super(id, titulo);
        setTransacaoImprimivel(true);
        setFormPanel(new PosIntegradoView());
        setRegraNegocio(PosIntegradoRN.getInstance());
    }
}
