/*
 * Builds a Swing panel of TEF settings from two forms laid out in the constructor: a general form
 * with many combos, text fields and checkboxes, and a second form holding a single access-token
 * field. Each control lives in a private field and is created on first request by its public
 * getter. The form and any outside code that reads or fills the settings therefore work with the
 * same instance. Building the forms calls every getter, so all controls exist once construction
 * ends, except the vale-gas combo, which is created then only when its licensed feature is active.
 * Nothing here reads or stores the controls' values; that goes through the public getters.
 */
package evdemex.view.pdvconf.global.tef;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.domain.pojo.enuns.TefTransacaoNaoConcluida;
import br.telnerio.commons.domain.pojo.enuns.TipoTef;
import br.telnerio.commons.domain.pojo.enuns.TipoValeGas;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;

import javax.swing.DefaultComboBoxModel;

import unnamed.XorStringDecoderA;

public class TefGeralPanelGlobal extends UnicoFormPanel {

	private UnicoComboBox cmbConsultaCheque;

	private UnicoComboBox cmbGerenciadorConsultaCheque;

	private UnicoComboBox cmbTipoConsultaChequeScope;

	private UnicoComboBox cmbPagamentoContas;

	private UnicoEnumComboBox<TefTransacaoNaoConcluida> cmbTransacaoNaoConcluida;

	private UnicoTextField txtMensagemPinpad;

	private UnicoTextField txtIPServidor;

	private UnicoNumberField txtPortaServidor;

	private UnicoTextField txtEmpresa;

	private UnicoTextField txtTrocoMaximoSC;

	private UnicoTextField txtNumeroMaximoCartoes;

	private UnicoCheckBox chkComprovanteReduzidoTef;

	private UnicoCheckBox chkIdentificarClienteCartaoMagnetico;

	private UnicoCheckBox chkRecargaCelular;

	private UnicoCheckBox chkCarteiraDigital;

	private UnicoCheckBox chkSenhaSupervisor;

	private UnicoCheckBox chkImprimirComprovanteEstabelecimento;

	private UnicoEnumComboBox<TipoTef> cmbTipoTef;

	private UnicoTextField txtAccesTokenMP;

	/**
	 * Stays null after construction when VALE_GAS_PDV is inactive, and is only created if
	 * getCmbTipoValeGas is called later.
	 */
	private UnicoEnumComboBox<TipoValeGas> cmbTipoValeGas;

	/**
	 * The general form is added first and the token form second; both calls pass the same trailing
	 * true flag to UnicoFormPanel.add.
	 */
	public TefGeralPanelGlobal() {
		add(XorStringDecoderA.descriptografar(""), getFormGeral(), true);
		add(XorStringDecoderA.descriptografar(""), getFormMercadoPago(), true);
	}

	private UnicoForm getFormGeral() {
		UnicoForm form = new UnicoForm("");
		// Each row passes two label strings, the control from its getter, a number and one or two
		// boolean flags, all interpreted by UnicoForm. The flags vary per row, for example
		// false,true here against a single true on the pinpad message row, so copy them exactly
		// when reordering or adding rows.
		form.addFormComponente(XorStringDecoderA.descriptografar(""), XorStringDecoderA.descriptografar(""), getCmbTipoTef(), 20, false, true);
		form.addFormComponente(XorStringDecoderA.descriptografar(""), XorStringDecoderA.descriptografar(""), getCmbConsultaCheque(), 30, false, true);
		form.addFormComponente(XorStringDecoderA.descriptografar(""), XorStringDecoderA.descriptografar(""), getCmbGerenciadorConsultaCheque(), 30, false, true);
		form.addFormComponente(XorStringDecoderA.descriptografar(""), XorStringDecoderA.descriptografar(""), getCmbTipoConsultaChequeScope(), 30, true);
		form.addFormComponente(XorStringDecoderA.descriptografar(""), XorStringDecoderA.descriptografar(""), getCmbPagamentoContas(), 20, false, true);
		form.addFormComponente(XorStringDecoderA.descriptografar(""), XorStringDecoderA.descriptografar(""), getTxtMensagemPinpad(), 50, true);
		form.addFormComponente(XorStringDecoderA.descriptografar(""), XorStringDecoderA.descriptografar(""), getTxtIPServidor(), 50, false);
		form.addFormComponente(XorStringDecoderA.descriptografar(""), XorStringDecoderA.descriptografar(""), getTxtPortaServidor(), 10, true);
		form.addFormComponente(XorStringDecoderA.descriptografar(""), XorStringDecoderA.descriptografar(""), getTxtEmpresa(), 50, true);
		form.addFormComponente(XorStringDecoderA.descriptografar(""), XorStringDecoderA.descriptografar(""), getTxtTrocoMaximoSC(), 20, true);
		form.addFormComponente(XorStringDecoderA.descriptografar(""), XorStringDecoderA.descriptografar(""), getTxtNumeroMaximoCartoes(), 20, true);
		form.addFormComponente(XorStringDecoderA.descriptografar(""), XorStringDecoderA.descriptografar(""), getCmbTransacaoNaoConcluida(), 40, true);
		// The license check runs once, while the form is built, so a feature state that changes
		// afterwards neither adds nor removes this row unless the form is rebuilt.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VALE_GAS_PDV)) {
			form.addFormComponente(XorStringDecoderA.descriptografar(""), XorStringDecoderA.descriptografar(""), getCmbTipoValeGas(), 20, false, true);
		}
		// The checkbox rows pass null as the second label because each checkbox is given its own
		// text when it is created.
		form.addFormComponente(XorStringDecoderA.descriptografar(""), null, getChkSenhaSupervisor(), 50, true);
		form.addFormComponente(XorStringDecoderA.descriptografar(""), null, getChkComprovanteReduzidoTef(), 60, true);
		form.addFormComponente(XorStringDecoderA.descriptografar(""), null, getChkImprimirComprovanteEstabelecimento(), 60, true);
		form.addFormComponente(XorStringDecoderA.descriptografar(""), null, getChkRecargaCelular(), 60, false, true);
		form.addFormComponente(XorStringDecoderA.descriptografar(""), null, getChkIdentificarClienteCartaoMagnetico(), 60, true);
		form.addFormComponente(XorStringDecoderA.descriptografar(""), null, getChkCarteiraDigital(), 30, false);
		return form;
	}

	private UnicoForm getFormMercadoPago() {
		// Unlike the general form, this one gets its title from a call rather than a literal, and
		// it holds only the token field.
		UnicoForm form = new UnicoForm(XorStringDecoderA.descriptografar(""));
		form.addFormComponente(XorStringDecoderA.descriptografar(""), XorStringDecoderA.descriptografar(""), getTxtAccesTokenMP(), 80, false, true);
		return form;
	}

	/**
	 * Lazy getter: the first call creates and caches the combo, and every later call returns that
	 * same object, which is how the form and callers share it.
	 */
	public UnicoEnumComboBox<TipoTef> getCmbTipoTef() {
		if (cmbTipoTef == null) {
			cmbTipoTef = new UnicoEnumComboBox<>(TipoTef.class, XorStringDecoderA.descriptografar(""));
			// setValorDefault runs only inside the creation branch, so calling the getter again
			// never resets a value already chosen.
			cmbTipoTef.setValorDefault(TipoTef.SEM_TEF);
		}
		return cmbTipoTef;
	}

	public UnicoEnumComboBox<TefTransacaoNaoConcluida> getCmbTransacaoNaoConcluida() {
		if (cmbTransacaoNaoConcluida == null) {
			cmbTransacaoNaoConcluida = new UnicoEnumComboBox<>(TefTransacaoNaoConcluida.class, XorStringDecoderA.descriptografar(""));
			// Same lazy pattern as the TEF type combo, with CANCELAR_TRANSACAO as the default
			// applied once at creation.
			cmbTransacaoNaoConcluida.setValorDefault(TefTransacaoNaoConcluida.CANCELAR_TRANSACAO);
		}
		return cmbTransacaoNaoConcluida;
	}

	public UnicoComboBox getCmbConsultaCheque() {
		if (cmbConsultaCheque == null) {
			cmbConsultaCheque = new UnicoComboBox("");
			// The model is a raw DefaultComboBoxModel with exactly two String items, so the
			// selected item is one of those two strings; the next three combos follow the same
			// two-item pattern.
			cmbConsultaCheque.setModel(new DefaultComboBoxModel(new String[] { XorStringDecoderA.descriptografar(""), XorStringDecoderA.descriptografar("") }));
		}
		return cmbConsultaCheque;
	}

	public UnicoComboBox getCmbGerenciadorConsultaCheque() {
		if (cmbGerenciadorConsultaCheque == null) {
			cmbGerenciadorConsultaCheque = new UnicoComboBox("");
			cmbGerenciadorConsultaCheque.setModel(new DefaultComboBoxModel(new String[] { XorStringDecoderA.descriptografar(""), XorStringDecoderA.descriptografar("") }));
		}
		
		return cmbGerenciadorConsultaCheque;
	}

	public UnicoComboBox getCmbTipoConsultaChequeScope() {
		if (cmbTipoConsultaChequeScope == null) {
			cmbTipoConsultaChequeScope = new UnicoComboBox("");
			cmbTipoConsultaChequeScope.setModel(new DefaultComboBoxModel(new String[] { XorStringDecoderA.descriptografar(""), XorStringDecoderA.descriptografar("") }));
		}
		return cmbTipoConsultaChequeScope;
	}

	public UnicoComboBox getCmbPagamentoContas() {
		if (cmbPagamentoContas == null) {
			cmbPagamentoContas = new UnicoComboBox("");
			cmbPagamentoContas.setModel(new DefaultComboBoxModel(new String[] { XorStringDecoderA.descriptografar(""), XorStringDecoderA.descriptografar("") }));
		}
		return cmbPagamentoContas;
	}

	public UnicoTextField getTxtMensagemPinpad() {
		if (txtMensagemPinpad == null) {
			// The pinpad message, server IP and company fields are all plain text fields built
			// with 40 as the first constructor argument.
			txtMensagemPinpad = new UnicoTextField(40, "");
		}
		return txtMensagemPinpad;
	}

	public UnicoTextField getTxtIPServidor() {
		if (txtIPServidor == null) {
			txtIPServidor = new UnicoTextField(40, "");
		}
		return txtIPServidor;
	}

	public UnicoNumberField getTxtPortaServidor() {
		if (txtPortaServidor == null) {
			// The port uses UnicoNumberField rather than a text field, with a second string
			// argument that the IP field does not take.
			txtPortaServidor = new UnicoNumberField("", XorStringDecoderA.descriptografar(""));
		}
		return txtPortaServidor;
	}

	public UnicoTextField getTxtEmpresa() {
		if (txtEmpresa == null) {
			txtEmpresa = new UnicoTextField(40, "");
		}
		return txtEmpresa;
	}

	public UnicoTextField getTxtTrocoMaximoSC() {
		if (txtTrocoMaximoSC == null) {
			// Built with 3 as the first argument, the same value as the maximum-cards field and
			// smaller than the 40 used by the wider text fields.
			txtTrocoMaximoSC = new UnicoTextField(3, "");
		}
		return txtTrocoMaximoSC;
	}

	public UnicoTextField getTxtNumeroMaximoCartoes() {
		if (txtNumeroMaximoCartoes == null) {
			txtNumeroMaximoCartoes = new UnicoTextField(3, "");
		}
		return txtNumeroMaximoCartoes;
	}

	public UnicoCheckBox getChkComprovanteReduzidoTef() {
		if (chkComprovanteReduzidoTef == null) {
			// The remaining checkboxes receive their text through the two-argument constructor,
			// unlike the receipt-printing checkbox further down.
			chkComprovanteReduzidoTef = new UnicoCheckBox(XorStringDecoderA.descriptografar(""), "");
		}
		return chkComprovanteReduzidoTef;
	}

	public UnicoCheckBox getChkRecargaCelular() {
		if (chkRecargaCelular == null) {
			chkRecargaCelular = new UnicoCheckBox(XorStringDecoderA.descriptografar(""), "");
		}
		return chkRecargaCelular;
	}

	public UnicoCheckBox getChkCarteiraDigital() {
		if (chkCarteiraDigital == null) {
			chkCarteiraDigital = new UnicoCheckBox(XorStringDecoderA.descriptografar(""), "");
		}
		return chkCarteiraDigital;
	}

	public UnicoCheckBox getChkIdentificarClienteCartaoMagnetico() {
		if (chkIdentificarClienteCartaoMagnetico == null) {
			chkIdentificarClienteCartaoMagnetico = new UnicoCheckBox(XorStringDecoderA.descriptografar(""), "");
		}
		return chkIdentificarClienteCartaoMagnetico;
	}

	public UnicoCheckBox getChkSenhaSupervisor() {
		if (chkSenhaSupervisor == null) {
			chkSenhaSupervisor = new UnicoCheckBox(XorStringDecoderA.descriptografar(""), "");
		}
		return chkSenhaSupervisor;
	}

	public UnicoCheckBox getChkImprimirComprovanteEstabelecimento() {
		if (chkImprimirComprovanteEstabelecimento == null) {
			// Created with the one-argument constructor, and its text is applied afterwards
			// through setText instead of being passed at construction.
			chkImprimirComprovanteEstabelecimento = new UnicoCheckBox("");
			chkImprimirComprovanteEstabelecimento.setText(XorStringDecoderA.descriptografar(""));
		}
		return chkImprimirComprovanteEstabelecimento;
	}
	
	public UnicoTextField getTxtAccesTokenMP() {
		if (txtAccesTokenMP == null) {
			// Built with 256 as the first argument, the largest value in the panel, and it is the
			// only control in the token form.
			txtAccesTokenMP = new UnicoTextField(256, "");
		}
		return txtAccesTokenMP;
	}
	
	public UnicoEnumComboBox<TipoValeGas> getCmbTipoValeGas() {
		if (cmbTipoValeGas == null) {
			// This combo can be created here even when the form left out its row, because the
			// getter is public and does not check the feature.
			cmbTipoValeGas = new UnicoEnumComboBox<>(TipoValeGas.class, XorStringDecoderA.descriptografar(""));
			// VOUCHER_SEM_CARTAO is applied as the default only when the combo is first created.
			cmbTipoValeGas.setValorDefault(TipoValeGas.VOUCHER_SEM_CARTAO);
		}
		return cmbTipoValeGas;
	}

}
