/*
 * Keeps the enabled state of the transaction-type controls consistent with their checkboxes. Debit
 * gates its pre-dated and installment options, credit gates the two installment checkboxes, and
 * each installment checkbox gates its own min and max fields. Each rule runs on its checkbox's
 * change event. executarListener runs all four rules in that order.
 */
package evdemex.view.pdvconf.global.controle.tef;

import evdemex.view.pdvconf.PanelControle;
import evdemex.view.pdvconf.global.tef.TefTransacoesPanelGlobal;

public class TefTransacoesControleGlobal extends PanelControle<TefTransacoesPanelGlobal>{

	public TefTransacoesControleGlobal(TefTransacoesPanelGlobal panelGlobal) {
		super(panelGlobal);
	}

	@Override
	protected void registrarListeners() {
		panel.getChkDebito().addChangeListener(e -> debitoListener());
		panel.getChkCredito().addChangeListener(e -> creditoListener());
		panel.getChkCreditoParcAdm().addChangeListener(e -> creditoParcelaADMListener());
		panel.getChkCreditoParcLojista().addChangeListener(e -> creditoParcelaLojistaListener());
	}

	@Override
	protected void executarListener() {
		debitoListener();
		creditoListener();
		creditoParcelaADMListener();
		creditoParcelaLojistaListener();
	}

	private void debitoListener(){
		boolean debito = panel.getChkDebito().isSelected();
		panel.getChkDebitoPreDatado().setEnabled(debito);
		panel.getChkDebitoParcelado().setEnabled(debito);
	}

	/**
	 * Turning credit off also disables all four min and max fields directly. Without this, they
	 * would stay editable through an installment checkbox that is still selected.
	 */
	private void creditoListener(){
		boolean credito = panel.getChkCredito().isSelected();
		panel.getChkCreditoParcAdm().setEnabled(credito);
		panel.getChkCreditoParcLojista().setEnabled(credito);
		if (!credito) {
			panel.getTxtMinParcAdm().setEnabled(false);
			panel.getTxtMaxParcAdm().setEnabled(false);
			panel.getTxtMinParcLojista().setEnabled(false);
			panel.getTxtMaxParcLojista().setEnabled(false);
		}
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
