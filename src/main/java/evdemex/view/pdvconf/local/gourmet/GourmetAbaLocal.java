/*
 * Builds a gourmet configuration tab that groups its sub-panels. The constructor adds a printing
 * panel first and then registers six more panels as nested tabs through novaAba, in a fixed order.
 * Four of those panels live in final fields, and the getters hand those same instances to other
 * code after construction. The taxa and interface panels are created inline, so nothing here can
 * reach them later. The self-checkout tab gets an extra argument from the license manager.
 */
package evdemex.view.pdvconf.local.gourmet;

import br.telnerio.commons.core.licenca.LicencaManager;

import evdemex.view.pdvconf.PdvConfAba;
import evdemex.view.pdvconf.local.controle.gourmet.GourmetInterfacePanelLocal;
import evdemex.view.pdvconf.local.controle.gourmet.GourmetSelfCheckoutPanelLocal;

import unnamed.XorStringDecoderA;

public class GourmetAbaLocal extends PdvConfAba {
	/**
	 * Field initializers run after super() returns and before the rest of the constructor body, so
	 * these four panels already exist when novaAba receives them.
	 */
	private final GourmetProducaoPanelLocal panelProducao = new GourmetProducaoPanelLocal();
	private final GourmetEntregasPanelLocal panelEntregas = new GourmetEntregasPanelLocal();
	private final GourmetSelfServicePanelLocal panelSelfService = new GourmetSelfServicePanelLocal();
	private final GourmetSelfCheckoutPanelLocal panelSelfCheckout = new GourmetSelfCheckoutPanelLocal();
	
	public GourmetAbaLocal() {
		super(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		
		add(XorStringDecoderA.decode(""), new GourmetImpressaoPanelLocal(), true);
				
		novaAba(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), panelProducao);
		
		novaAba(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), panelEntregas);
		novaAba(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new GourmetTaxaPanelLocal());
		novaAba(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new GourmetInterfacePanelLocal());
		novaAba(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), panelSelfService);
		// The fourth argument is the license manager's isGourmetSelfCheckout result. The panel is
		// built either way, and getPanelSelfCheckout returns it whatever that result is.
		novaAba(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), panelSelfCheckout, LicencaManager.getInstance().isGourmetSelfCheckout());
	}

	/**
	 * Returns the instance that was registered as a tab, not a copy, so edits through it show in
	 * that tab.
	 */
	public GourmetProducaoPanelLocal getPanelProducao() {
		return panelProducao;
	}
	
	public GourmetEntregasPanelLocal getPanelEntregas() {
		return panelEntregas;
	}
	
	public GourmetSelfServicePanelLocal getPanelSelfService() {
		return panelSelfService;
	}
	
	public GourmetSelfCheckoutPanelLocal getPanelSelfCheckout() {
		return panelSelfCheckout;
	}
}
