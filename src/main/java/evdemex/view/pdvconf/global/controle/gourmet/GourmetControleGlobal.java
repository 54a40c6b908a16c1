/*
 * Builds the gourmet settings tab and splits its work among one sub-controller per sub-panel. Each
 * sub-controller is handed its panel taken from the tab.
 */
package evdemex.view.pdvconf.global.controle.gourmet;

import evdemex.pdvconf.model.PdvConfGlobalModel;
import evdemex.view.pdvconf.PanelControle;
import evdemex.view.pdvconf.global.gourmet.GourmetAbaGlobal;

public class GourmetControleGlobal extends PanelControle<GourmetAbaGlobal> {
	
	public GourmetControleGlobal(PdvConfGlobalModel model) {
		// The tab is created here and passed up, so the panel field is set before the sub-panel
		// getters below read it.
		super(new GourmetAbaGlobal());
		// Controllers that read or write stored settings get the model, while the account and
		// delivery ones only toggle and validate widgets.
		addSub(new GourmetMesaControleGlobal(model, panel.getPanelMesa()));
		addSub(new GourmetContaControleGlobal(panel.getPanelConta()));
		addSub(new GourmetDeliveryControleGlobal(panel.getPanelDelivery()));
		addSub(new GourmetImpressaoControleGlobal(model, panel.getPanelImpressao()));
		addSub(new GourmetTaxaControleGlobal(model, panel.getPanelTaxa()));
		addSub(new GourmetPermissaoControleGlobal(model, panel.getPanelPermissao()));
		addSub(new GourmetMTControleGlobal(model, panel.getPanelMT()));
		addSub(new GourmetInterfaceControleGlobal(model, panel.getPanelInterface()));
		addSub(new GourmetPautaControleGlobal(model, panel.getPanelPauta()));
		addSub(new GourmetOutrosControleGlobal(model, panel.getPanelOutros()));
	}
}
