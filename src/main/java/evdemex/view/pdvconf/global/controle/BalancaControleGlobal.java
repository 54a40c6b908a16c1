/*
 * Binds the global scale-label tab to the shared PdvConfGlobalModel. On load it copies three
 * stored values into a pair of radio buttons and a combo box. On save it writes back the
 * total-price choice and the combo selection under keys produced by XorStringDecoderA.
 */
package evdemex.view.pdvconf.global.controle;

import evdemex.pdvconf.model.PdvConfGlobalModel;
import evdemex.view.pdvconf.PanelControle;
import evdemex.view.pdvconf.global.balanca.BalancaAbaGlobal;
import evdemex.view.pdvconf.global.balanca.BalancaEtiquetaPanelGlobal;

import unnamed.XorStringDecoderA;

public class BalancaControleGlobal extends PanelControle<BalancaAbaGlobal> {

    private final PdvConfGlobalModel model;

    public BalancaControleGlobal(PdvConfGlobalModel model) {
        super(new BalancaAbaGlobal());
        this.model = model;
    }

    @Override
    protected void inicializarPropriedades() {
        BalancaEtiquetaPanelGlobal panelEtiqueta = panel.getPanelEtiqueta();
        // A stored 0 selects the quantity option and 1 selects the total-price option; any other
        // number passes false to both buttons.
        panelEtiqueta.getRdBalancaEtiquetaQuantidade().setSelected(model.getInt(XorStringDecoderA.decodificarStringA("")) == 0);
        panelEtiqueta.getRdBalancaEtiquetaPrecoTotal().setSelected(model.getInt(XorStringDecoderA.decodificarStringA("")) == 1);
        panelEtiqueta.getCmbEtiquetaBalancaDV().setSelectedItem(model.getString(XorStringDecoderA.decodificarStringA("")));
    }

    @Override
    public void gravarPropriedades() {
        BalancaEtiquetaPanelGlobal panelEtiqueta = panel.getPanelEtiqueta();
        // Only the total-price button is saved, as a boolean, and quantity is implied when it is
        // unselected.
        model.setProp(XorStringDecoderA.decodificarStringA(""), panelEtiqueta.getRdBalancaEtiquetaPrecoTotal().isSelected());
        model.setProp(XorStringDecoderA.decodificarStringA(""), (String) panelEtiqueta.getCmbEtiquetaBalancaDV().getSelectedItem());
    }
}
