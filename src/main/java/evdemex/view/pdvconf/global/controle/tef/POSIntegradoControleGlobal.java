/*
 * Keeps the enabled state of the credit controls in step with their checkboxes. Credit gates the
 * two installment checkboxes, and each installment checkbox gates its own min and max fields.
 * registrarListeners re-runs each rule when its checkbox changes. executarListener applies all
 * three rules in one pass.
 */
package evdemex.view.pdvconf.global.controle.tef;

import evdemex.view.pdvconf.PanelControle;
import evdemex.view.pdvconf.global.tef.POSIntegradoPanelGlobal;

public class POSIntegradoControleGlobal extends PanelControle<POSIntegradoPanelGlobal>{

	public POSIntegradoControleGlobal(POSIntegradoPanelGlobal panelGlobal) {
		super(panelGlobal);
	}

	@Override
	protected void registrarListeners() {
		panel.getChkCredito().addChangeListener(e -> creditoListener());
		panel.getChkCreditoParcAdm().addChangeListener(e -> creditoParcelaADMListener());
		panel.getChkCreditoParcLojista().addChangeListener(e -> creditoParcelaLojistaListener());
	}

	@Override
	protected void executarListener() {
		creditoListener();
		creditoParcelaADMListener();
		creditoParcelaLojistaListener();
	}

	/**
	 * Turning credit off here disables only the two installment checkboxes; the min and max fields
	 * follow just their own installment checkbox.
	 */
	private void creditoListener(){
		boolean credito = panel.getChkCredito().isSelected();
		panel.getChkCreditoParcAdm().setEnabled(credito);
		panel.getChkCreditoParcLojista().setEnabled(credito);
	}

	private void creditoParcelaADMListener(){
		boolean parcelaAdm = panel.getChkCreditoParcAdm().isSelected();
		panel.getTxtMinParcAdm().setEnabled(parcelaAdm);
		panel.getTxtMaxParcAdm().setEnabled(parcelaAdm);
	}

	private void creditoParcelaLojistaListener(){
		boolean parcelaLoja = panel.getChkCreditoParcLojista().isSelected();
		panel.getTxtMinParcLojista().setEnabled(parcelaLoja);
		panel.getTxtMaxParcLojista().setEnabled(parcelaLoja);
	}

}
