/*
 * Binds the gourmet printing panel to the global model passed in, and overrides the load and save
 * hooks with no actions of their own.
 */
package evdemex.view.pdvconf.global.controle.gourmet;

import evdemex.pdvconf.model.PdvConfGlobalModel;
import evdemex.view.pdvconf.PanelControle;
import evdemex.view.pdvconf.global.gourmet.GourmetImpressaoPanelGlobal;

public class GourmetImpressaoControleGlobal extends PanelControle<GourmetImpressaoPanelGlobal> {

	private PdvConfGlobalModel model;

	public GourmetImpressaoControleGlobal(PdvConfGlobalModel model, GourmetImpressaoPanelGlobal panel) {
		super(panel);
		this.model = model;
	}

	@Override
	protected void inicializarPropriedades() {
	}

	@Override
	public void gravarPropriedades() {
	}
}
