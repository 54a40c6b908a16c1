/*
 * Builds a configuration tab with two forms: a general one holding a single checkbox, and a second
 * one holding a combo box plus four text fields. Each component is created lazily by its getter
 * and cached in a field, so the constructor's two form calls build the whole tree and later getter
 * calls return the same instances for reading or filling values. The four text fields start
 * disabled, and a listener on the combo box switches them on or off together whenever its
 * selection changes.
 */
package Sistema.Util.PdvConf.Aba;

import Sistema.Componentes.WrapLayout;
import Sistema.Periferico.LeitorSenha.LeitorSenhaFactory;

import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoTextField;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class MonitorAba extends Aba{
	/**
	 * Each of these stays null until its getter first runs and is not reassigned after that.
	 */
	private UnicoForm formGeral;
	private UnicoCheckBox chkTipoLeituraSenha;
	private UnicoForm formSegundoMonitor;
	private UnicoComboBox cmbNumeroMonitorConsumidor;
	private UnicoTextField txtInicializacao;
	private UnicoTextField txtCaixaDisponivel;
	private UnicoTextField txtCaixaOcupado;
	private UnicoTextField txtFimOperacao;

	public MonitorAba() {
		super(LeitorSenhaFactory.decodeString(""));
		this.add(WrapLayout.decodeString(""), getFormGeral(), true);
		this.add(LeitorSenhaFactory.decodeString(""), getFormSegundoMonitor(), true);
	}

	private Component getFormSegundoMonitor() {
		if (formSegundoMonitor == null) {
			formSegundoMonitor = new UnicoForm(WrapLayout.decodeString(""));
			// The combo box is registered before the four fields it controls, but its listener
			// reaches them through their getters, which create any field not yet built, so an
			// early selection event never meets a null field.
			formSegundoMonitor.addFormComponente(LeitorSenhaFactory.decodeString(""), WrapLayout.decodeString(""), this.getCmbNumeroMonitorConsumidor(), 20, true);
			formSegundoMonitor.addFormComponente(LeitorSenhaFactory.decodeString(""), WrapLayout.decodeString(""), this.getTxtInicializacao(), 40, true);
			formSegundoMonitor.addFormComponente(LeitorSenhaFactory.decodeString(""), WrapLayout.decodeString(""), this.getTxtCaixaDisponivel(), 40, true);
			formSegundoMonitor.addFormComponente(LeitorSenhaFactory.decodeString(""), WrapLayout.decodeString(""), this.getTxtCaixaOcupado(), 40, true);
			formSegundoMonitor.addFormComponente(LeitorSenhaFactory.decodeString(""), WrapLayout.decodeString(""), this.getTxtFimOperacao(), 40, true);
		}
		return formSegundoMonitor;
	}

	private UnicoForm getFormGeral() {
		if (formGeral == null) {
			formGeral = new UnicoForm(LeitorSenhaFactory.decodeString(""));
			formGeral.addFormComponente(WrapLayout.decodeString(""), null, this.getChkTipoLeituraSenha(), 100, true);
		}
		return formGeral;
	}
	
	public UnicoCheckBox getChkTipoLeituraSenha() {
		if (chkTipoLeituraSenha == null) {
			chkTipoLeituraSenha = new UnicoCheckBox("");
			chkTipoLeituraSenha.setText(LeitorSenhaFactory.decodeString(""));
		}
		return chkTipoLeituraSenha;
	}
	
	public UnicoComboBox getCmbNumeroMonitorConsumidor() {
		if (cmbNumeroMonitorConsumidor == null) {
			cmbNumeroMonitorConsumidor = new UnicoComboBox(WrapLayout.decodeString(""));
			// The listener reads the current selected index rather than anything carried by the
			// event, so every event raised for one change leaves the fields in the same state.
			cmbNumeroMonitorConsumidor.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					// The message fields are editable only when an option other than the first is selected
					boolean encontrado = cmbNumeroMonitorConsumidor.getSelectedIndex() == 0;
					// Example: index 0 makes encontrado true and all four fields are disabled;
					// index 2 makes it false and all four are enabled.
					getTxtInicializacao().setEnabled(!encontrado);
					getTxtCaixaDisponivel().setEnabled(!encontrado);
					getTxtCaixaOcupado().setEnabled(!encontrado);
					getTxtFimOperacao().setEnabled(!encontrado);
				}
			});
		}
		return cmbNumeroMonitorConsumidor;
	}
	
	public UnicoTextField getTxtInicializacao() {
		if (txtInicializacao == null) {
			txtInicializacao = new UnicoTextField(255, LeitorSenhaFactory.decodeString(""));
			// Starts in the same state the listener sets for index 0; within this class only that
			// listener enables it again.
			txtInicializacao.setEnabled(false);
		}
		return txtInicializacao;
	}
	
	public UnicoTextField getTxtCaixaDisponivel() {
		if (txtCaixaDisponivel == null) {
			txtCaixaDisponivel = new UnicoTextField(255, WrapLayout.decodeString(""));
			txtCaixaDisponivel.setEnabled(false);
		}
		return txtCaixaDisponivel;
	}
	
	public UnicoTextField getTxtCaixaOcupado() {
		if (txtCaixaOcupado == null) {
			txtCaixaOcupado = new UnicoTextField(255, LeitorSenhaFactory.decodeString(""));
			txtCaixaOcupado.setEnabled(false);
		}
		return txtCaixaOcupado;
	}
	
	public UnicoTextField getTxtFimOperacao() {
		if (txtFimOperacao == null) {
			txtFimOperacao = new UnicoTextField(255, WrapLayout.decodeString(""));
			txtFimOperacao.setEnabled(false);
		}
		return txtFimOperacao;
	}
}
