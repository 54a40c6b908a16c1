/*
 * Sets up the printable transaction window for stock locations, using LocalEstoqueView as its form
 * and the LocalEstoqueRN singleton as its business rule.
 */
package br.telnerio.desktop.modulo.estoque.ww;

import br.telnerio.commons.modulo.estoque.regranegocio.LocalEstoqueRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

/**
 * Janela de transacao de local de estoque
 *
 */
public class LocalEstoqueTransacao extends JanelaTransacao<LocalEstoqueView> {

    public static final long serialVersionUID = 1473791303312408333L;

    LocalEstoqueTransacao(String id, String titulo) {
        super(id, titulo);
        setTransacaoImprimivel(true);
        setFormPanel(new LocalEstoqueView());
        setRegraNegocio(LocalEstoqueRN.getInstance());
    } // construtor

} // class
