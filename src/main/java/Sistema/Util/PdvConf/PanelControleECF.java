/*
 * Provides an abstract base for ECF configuration panels built on a UnicoFormPanel. Subclasses
 * create their ECF components, and atualizarComponentesECF rebuilds those components and then
 * reapplies the inherited properties.
 */
package Sistema.Util.PdvConf;

import br.telnerio.desktop.UnicoFormPanel;

import evdemex.view.pdvconf.PanelControle;

public abstract class PanelControleECF<A extends UnicoFormPanel> extends PanelControle<A> {

    protected PanelControleECF(A formPanel) {
        super(formPanel);
    }

    public abstract void inicializarComponentesECF();

    public void atualizarComponentesECF() {
        // Components are initialized before inicializarPropriedades so that the properties apply
        // to the newly built components.
        inicializarComponentesECF();
        inicializarPropriedades();
    }
}
