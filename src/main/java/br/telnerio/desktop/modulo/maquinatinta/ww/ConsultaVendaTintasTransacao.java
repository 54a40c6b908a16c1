/*
 * Transaction window that hosts ConsultaVendaTintasView with its save button disabled, so it
 * offers only the view's own filtering and no save action.
 */
package br.telnerio.desktop.modulo.maquinatinta.ww;

import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.Textos;

public class ConsultaVendaTintasTransacao extends JanelaTransacao<ConsultaVendaTintasView> {

    public static final long serialVersionUID = -7169533163425960213L;

    public ConsultaVendaTintasTransacao() {
        super(null, Textos.texto(""));
        getBtnGravar().setEnabled(false);
        setFormPanel(new ConsultaVendaTintasView());
    }
}
