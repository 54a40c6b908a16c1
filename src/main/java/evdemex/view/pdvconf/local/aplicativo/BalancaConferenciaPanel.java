/*
 * Builds a settings form for a weighing scale: brand, model, serial port, a configuration text,
 * five numeric fields, a footer checkbox and a test button. The constructor calls getFormGeral
 * once, and that method calls every getter. Each getter creates its control on the first call and
 * caches it in a field, so later calls return the same instance. Code outside this class reads and
 * fills the controls, and wires the test button, only through these public getters.
 */
package evdemex.view.pdvconf.local.aplicativo;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.periferico.balanca.MarcaBalanca;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;

import evdemex.view.pdvconf.SerialComboModel;

import unnamed.XorStringDecoderA;

public class BalancaConferenciaPanel extends UnicoFormPanel<AbstractPojo> {


	/**
	 * Each control field stays null until its getter runs. After the constructor returns, none of
	 * them is null, because getFormGeral has called every getter.
	 */
	private UnicoEnumComboBox<MarcaBalanca> cmbMarca;
	private UnicoComboBox cmbModelo;
	private UnicoComboBox cmbPortaSerial;
	private UnicoTextField txtConfiguracao;
	private UnicoNumberField txtDividir;
	private UnicoNumberField txtMultiplicar;
	private UnicoNumberField txtOscilacaoMaxima;
	private UnicoNumberField txtToleranciaEntreBalancas;
	private UnicoCheckBox chkMostrarInformacoesRodape;
	
	private UnicoNumberField txtMaxLeituraProdMultiplicado;

	private UnicoButton btnTestar;
	
	public BalancaConferenciaPanel() {
		// The form is built and added exactly once, here. The controls therefore exist, and are
		// shown in the form, before any outside caller touches them.
		add(XorStringDecoderA.decode(""), getFormGeral(), true);
		
	}


	private UnicoForm getFormGeral() {
		// Controls are added in the order of these calls, from brand through to the test button.
		// Reordering the calls reorders the form.
		UnicoForm form = new UnicoForm();
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCmbMarca(), 30, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCmbModelo(), 50, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCmbPortaSerial(), 15, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtConfiguracao(), 50, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDividir(), 15, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtMultiplicar(), 15, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtOscilacaoMaxima(), 15, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtToleranciaEntreBalancas(), 15, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtMaxLeituraProdMultiplicado(), 15, true);
		// The checkbox and the button pass null as the second argument. Every other control passes
		// a decoded string there.
		form.addFormComponente(XorStringDecoderA.decode(""), null, getChkMostrarInformacoesRodape(), 45, true);
		form.addFormComponente(XorStringDecoderA.decode(""),null , getBtnTestar(),20, false, true);
		return form;
	}

	


	public UnicoEnumComboBox<MarcaBalanca> getCmbMarca() {
		// Because of the null check, callers that set values or add listeners act on the same
		// instance that the form displays.
		if (cmbMarca == null) {
			cmbMarca = new UnicoEnumComboBox<MarcaBalanca>(MarcaBalanca.class, "");
		}
		return cmbMarca;
	}


	public UnicoComboBox getCmbPortaSerial() {
		if (cmbPortaSerial == null) {
			cmbPortaSerial = new UnicoComboBox("");
			// Port choices come from SerialComboModel, not from a fixed string list like the one
			// the signal pole panel builds.
			cmbPortaSerial.setModel(new SerialComboModel());
		}
		return cmbPortaSerial;
	}


	public UnicoTextField getTxtConfiguracao() {
		if (txtConfiguracao == null) {
			txtConfiguracao = new UnicoTextField(40, "");
		}
		return txtConfiguracao;
	}


	public UnicoComboBox getCmbModelo() {
		if (cmbModelo == null) {
			// No model is set here, so the combo has no items until outside code supplies them.
			cmbModelo = new UnicoComboBox("");
		}
		return cmbModelo;
	}


	public UnicoNumberField getTxtDividir() {
		if (txtDividir == null) {
			txtDividir = new UnicoNumberField("", "");
			// The divide, multiply, maximum-oscillation and tolerance fields all use behaviour
			// value 2.
			txtDividir.setComportamentoAtual(2);
		}
		return txtDividir;
	}


	public UnicoNumberField getTxtMultiplicar() {
		if (txtMultiplicar == null) {
			txtMultiplicar = new UnicoNumberField("", "");
			txtMultiplicar.setComportamentoAtual(2);
		}
		return txtMultiplicar;
	}

	public UnicoNumberField getTxtMaxLeituraProdMultiplicado() {
		if (txtMaxLeituraProdMultiplicado == null) {
			txtMaxLeituraProdMultiplicado = new UnicoNumberField("", "");
			// This field uses behaviour value 1, unlike the four other number fields, which use 2.
			txtMaxLeituraProdMultiplicado.setComportamentoAtual(1);
		}
		return txtMaxLeituraProdMultiplicado;
	}

	public UnicoButton getBtnTestar() {
		if (btnTestar == null) {
			// Only the text and the icon are set here. No action is attached in this class, so
			// outside code must add one through this getter.
			btnTestar = new UnicoButton(XorStringDecoderA.decode(""), "", IconesFactory.Botoes.CONFIG);
		}
		return btnTestar;
	}

	public UnicoNumberField getTxtOscilacaoMaxima() {
		if (txtOscilacaoMaxima == null) {
			txtOscilacaoMaxima = new UnicoNumberField("", "");
			txtOscilacaoMaxima.setComportamentoAtual(2);
		}
		return txtOscilacaoMaxima;
	}

	public UnicoNumberField getTxtToleranciaEntreBalancas() {
		if (txtToleranciaEntreBalancas == null) {
			txtToleranciaEntreBalancas = new UnicoNumberField("", "");
			txtToleranciaEntreBalancas.setComportamentoAtual(2);
		}
		return txtToleranciaEntreBalancas;
	}

	public UnicoCheckBox getChkMostrarInformacoesRodape() {
		if (chkMostrarInformacoesRodape == null) {
			chkMostrarInformacoesRodape = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
		}
		return chkMostrarInformacoesRodape;
	}

}
