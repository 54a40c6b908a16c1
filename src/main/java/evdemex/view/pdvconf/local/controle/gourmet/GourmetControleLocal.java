/*
 * Builds the gourmet configuration tab and attaches one sub-controller to each of its four panels
 * (production, deliveries, self-service and self-checkout). Each sub-controller receives the panel
 * instance that the tab itself exposes.
 */
package evdemex.view.pdvconf.local.controle.gourmet;

import evdemex.view.pdvconf.PanelControle;
import evdemex.view.pdvconf.local.gourmet.GourmetAbaLocal;
import evdemex.view.pdvconf.local.gourmet.GourmetSelfServiceControleLocal;

public class GourmetControleLocal extends PanelControle<GourmetAbaLocal> {

	public GourmetControleLocal() {
		super(new GourmetAbaLocal());
		addSub(new GourmetProducaoControleLocal(panel.getPanelProducao()));
		addSub(new GourmetEntregasControleLocal(panel.getPanelEntregas()));
		addSub(new GourmetSelfServiceControleLocal(panel.getPanelSelfService()));
		addSub(new GourmetSelfCheckoutControleLocal(panel.getPanelSelfCheckout()));
	}


}
