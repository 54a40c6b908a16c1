/*
 * Pairs a description with a Swing component. toString returns the description, so lists and combo
 * boxes that render items through toString show the text rather than the component.
 */
package evdemex.view.pdvconf;

import javax.swing.JComponent;

class EntradaPesquisa {

    private String descricao;
    private JComponent componente;

    EntradaPesquisa(final String descricao, final JComponent componente) {
        this.descricao = descricao;
        this.componente = componente;
    }

    public String getDescricao() {
        return this.descricao;
    }

    public JComponent getComponente() {
        return this.componente;
    }

    @Override
    public String toString() {
        return this.descricao;
    }

}
