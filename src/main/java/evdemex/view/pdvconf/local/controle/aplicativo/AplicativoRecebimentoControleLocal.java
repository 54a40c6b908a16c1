/*
 * Binds one checkbox on the receiving panel to a single integer setting in the configuration
 * model. It is checked on load and written back on save.
 */
package evdemex.view.pdvconf.local.controle.aplicativo;

import evdemex.pdvconf.model.PdvConfLocalModel;
import evdemex.view.pdvconf.PanelControle;
import evdemex.view.pdvconf.local.aplicativo.AplicativoRecebimentoPanelLocal;

import unnamed.XorStringDecoderA;

public class AplicativoRecebimentoControleLocal extends PanelControle<AplicativoRecebimentoPanelLocal> {
    private PdvConfLocalModel model;

    public AplicativoRecebimentoControleLocal(PdvConfLocalModel model, AplicativoRecebimentoPanelLocal panelRecebimento) {
        super(panelRecebimento);
        this.model = model;
    }

    @Override
    protected void inicializarPropriedades() {
        // The box is checked when the stored integer is greater than zero; zero or a negative
        // value leaves it clear.
        panel.getChkRecebimento().setSelected(model.getInt(XorStringDecoderA.decryptWithFixedKey("")) > 0);
    }
    @Override
    public void gravarPropriedades() {
        model.setProp(XorStringDecoderA.decryptWithFixedKey(""), panel.getChkRecebimento().isSelected() ? "" : XorStringDecoderA.decryptWithFixedKey(""));
    }

}
