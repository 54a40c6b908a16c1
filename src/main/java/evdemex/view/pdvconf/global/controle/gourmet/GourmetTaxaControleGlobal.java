/*
 * Binds editable property 452 to a product text field: inicializarPropriedades copies the model
 * value into the field, and gravarPropriedades writes the field's text back to the same property
 * unchanged.
 */
package evdemex.view.pdvconf.global.controle.gourmet;

import evdemex.pdvconf.model.PdvConfGlobalModel;
import evdemex.view.pdvconf.PanelControle;
import evdemex.view.pdvconf.global.gourmet.GourmetTaxaPanelGlobal;

public class GourmetTaxaControleGlobal extends PanelControle<GourmetTaxaPanelGlobal>{

	private final PdvConfGlobalModel model;

	public GourmetTaxaControleGlobal(PdvConfGlobalModel model, GourmetTaxaPanelGlobal panelGlobal){
		super(panelGlobal);
		this.model = model;
	}

	@Override
	protected void inicializarPropriedades() {
		panel.getTxtProdutoCouvertArtistico().setText(model.getPropEditavel(452));
	}

	@Override
	public void gravarPropriedades() {
		model.setPropEditavel(Integer.valueOf(452), panel.getTxtProdutoCouvertArtistico().getText());
	}


}
