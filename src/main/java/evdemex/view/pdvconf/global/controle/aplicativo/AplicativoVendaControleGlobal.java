/*
 * Binds the global sale app settings panel to the shared global model. On load, the quick-item
 * checkbox is checked when the model's integer property is positive, and on save one of two string
 * values is written back. The negative-stock combo enables the stock-blocking mode combo.
 */
package evdemex.view.pdvconf.global.controle.aplicativo;

import evdemex.pdvconf.model.PdvConfGlobalModel;
import evdemex.view.pdvconf.PanelControle;
import evdemex.view.pdvconf.global.aplicativo.AplicativoVendaPanelGlobal;

import unnamed.XorStringDecoderA;

public class AplicativoVendaControleGlobal extends PanelControle<AplicativoVendaPanelGlobal> {
	
	private final PdvConfGlobalModel model;

	public AplicativoVendaControleGlobal(PdvConfGlobalModel model, AplicativoVendaPanelGlobal panel) {
		super(panel);
		this.model = model;
	}
	
	@Override
	protected void inicializarPropriedades() {
		// A stored value of 0 or below leaves the box unchecked, and 1 or more checks it.
		panel.getChkUsarItemRapido().setSelected(model.getInt(XorStringDecoderA.decode("")) > 0);
	}
	
	@Override
	protected void registrarListeners() {
		panel.getCmbVendaEstoqueEstoqueNegativo().addItemListener( evento -> estoqueNegativoListener() );
	}
	
	@Override
	protected void executarListener() {
		// Reapplies the enable rule outside of any item event, so the blocking combo matches the
		// current selection.
		estoqueNegativoListener();
	}
	
	private void estoqueNegativoListener() {
		// Index 0 disables the blocking-mode combo, and any later entry enables it.
		panel.getCmbFormaBloqueioEstoque().setEnabled(panel.getCmbVendaEstoqueEstoqueNegativo().getSelectedIndex() > 0);
	}

	@Override
	public void gravarPropriedades() {
		// The checkbox state picks which of two encoded values is stored under the same key read
		// on load.
		model.setProp(XorStringDecoderA.decode(""), panel.getChkUsarItemRapido().isSelected() ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
	}

}
