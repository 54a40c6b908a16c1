/*
 * Keeps the table-number checkboxes consistent: the "mandatory" box is enabled only while "inform
 * table number" is checked.
 */
package evdemex.view.pdvconf.global.controle.gourmet;

import evdemex.view.pdvconf.PanelControle;
import evdemex.view.pdvconf.global.gourmet.GourmetContaPanelGlobal;

public class GourmetContaControleGlobal extends PanelControle<GourmetContaPanelGlobal> {
	
	public GourmetContaControleGlobal(GourmetContaPanelGlobal panel) {
		super(panel);
	}
	
	@Override
	protected void registrarListeners() {
		panel.getChkInformarNumeroDaMesaNaComanda().addItemListener(evento -> numeroMesaListener());
	}
	
	@Override
	protected void executarListener() {
		numeroMesaListener();
	}
	
	private void numeroMesaListener() {
		panel.getChkNumeroDaMesaNaComandaObrigatorio().setEnabled(panel.getChkInformarNumeroDaMesaNaComanda().isSelected());
		// Clears the mandatory flag on disable so a hidden, still-checked option cannot be saved.
		if(!panel.getChkInformarNumeroDaMesaNaComanda().isSelected()) {
			panel.getChkNumeroDaMesaNaComandaObrigatorio().setSelected(false);
		}
	}
}
