/*
 * Connects its panel to the shared PanelControle base without adding any loading, saving or
 * listener logic of its own.
 */
package evdemex.view.pdvconf.global.controle.gourmet;

import evdemex.pdvconf.model.PdvConfGlobalModel;
import evdemex.view.pdvconf.PanelControle;
import evdemex.view.pdvconf.global.gourmet.GourmetMesaPanelGlobal;

public class GourmetMesaControleGlobal extends PanelControle<GourmetMesaPanelGlobal> {
    
    public GourmetMesaControleGlobal(PdvConfGlobalModel model, GourmetMesaPanelGlobal panel) {
        super(panel);
    }
}
