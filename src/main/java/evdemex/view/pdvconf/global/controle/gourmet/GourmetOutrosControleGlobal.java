/*
 * Loads and saves two global settings of the model and ties the mandatory-customer checkbox to the
 * customer checkbox.
 */
package evdemex.view.pdvconf.global.controle.gourmet;

import evdemex.pdvconf.model.PdvConfGlobalModel;
import evdemex.view.pdvconf.PanelControle;
import evdemex.view.pdvconf.global.gourmet.GourmetOutrosPanelGlobal;

public class GourmetOutrosControleGlobal extends PanelControle<GourmetOutrosPanelGlobal> {

    private final PdvConfGlobalModel model;

    protected GourmetOutrosControleGlobal(PdvConfGlobalModel model, GourmetOutrosPanelGlobal panel) {
        super(panel);
        this.model = model;
    }

    @Override
    protected void inicializarPropriedades() {
        panel.getChkInformaCliente().setSelected(model.getPropEditavelBoolean(158));
        panel.getCmbCalculoValorTotalCombinados().setSelectedIndex(model.getPropEditavelInt(1000054));
    }

    @Override
    protected void registrarListeners() {
        panel.getChkInformaCliente().addItemListener(e -> informarClienteListener());
    }

    @Override
    protected void executarListener() {
        informarClienteListener();
    }

    /**
     * Enables the mandatory checkbox only while the customer checkbox is ticked, and unticks it
     * when the customer checkbox is cleared, so it cannot stay set with customer entry off.
     * executarListener runs this once to match the loaded state.
     */
    private void informarClienteListener() {
        panel.getChkInformaClienteObrigatorio().setEnabled(panel.getChkInformaCliente().isSelected());
        if (!panel.getChkInformaCliente().isSelected()) {
            panel.getChkInformaClienteObrigatorio().setSelected(false);
        }
    }

    @Override
    public void gravarPropriedades() {
        model.setPropEditavel(1000054, panel.getCmbCalculoValorTotalCombinados().getSelectedIndex());
        model.setPropEditavel(158, panel.getChkInformaCliente().isSelected());
    }
}
