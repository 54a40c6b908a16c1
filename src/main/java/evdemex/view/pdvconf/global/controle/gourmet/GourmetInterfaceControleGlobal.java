/*
 * Loads and saves one editable boolean setting, property 568, to the small-icons checkbox of the
 * gourmet interface panel.
 */
package evdemex.view.pdvconf.global.controle.gourmet;

import evdemex.pdvconf.model.PdvConfGlobalModel;
import evdemex.view.pdvconf.PanelControle;
import evdemex.view.pdvconf.global.gourmet.GourmetInterfacePanelGlobal;

public class GourmetInterfaceControleGlobal extends PanelControle<GourmetInterfacePanelGlobal> {

	private final PdvConfGlobalModel model;

	/**
	 * Protected, so the controller is built from within this package, as the gourmet tab does.
	 */
	protected GourmetInterfaceControleGlobal(PdvConfGlobalModel model, GourmetInterfacePanelGlobal panel) {
		super(panel);
		this.model = model;
	}

	@Override
	protected void inicializarPropriedades() {
		panel.getChkUsarIconesPequenosListagemContas().setSelected(model.getPropEditavelBoolean(568));
	}

	@Override
	public void gravarPropriedades() {
		// Uses the same key 568 as the read on load, so the checkbox round-trips one property.
		model.setPropEditavel(Integer.valueOf(568), panel.getChkUsarIconesPequenosListagemContas().isSelected());
	}

}
