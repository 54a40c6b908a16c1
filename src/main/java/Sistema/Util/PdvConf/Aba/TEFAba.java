/*
 * Builds a settings tab of radio buttons, combo boxes, text and number fields, checkboxes and a
 * label, all placed on one inner form that the tab hosts as a single component. Each control lives
 * in a private field that its own getter fills on the first call and returns unchanged afterwards.
 * The constructor calls getForm, which reaches every control getter while adding the controls, so
 * the whole tab exists once construction returns. Other code reads and writes the settings through
 * the public getters, which hand back those same cached instances. Every visible text and list
 * item comes from decodificar on one of the two imported helpers.
 */
package Sistema.Util.PdvConf.Aba;

import Sistema.Control.MotivoCancelamentoHelper;
import Sistema.Monitor.PdvTarefa;

import br.telnerio.desktop.UnicoButtonGroup;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoRadioButton;
import br.telnerio.desktop.UnicoTextField;

import java.awt.Color;

import javax.swing.DefaultComboBoxModel;

public class TEFAba extends UnicoForm {

	/**
	 * Null until the first getForm call. getForm assigns it once and never replaces it, so every
	 * later call returns the same inner form.
	 */
	private UnicoForm form;

	/**
	 * Four radio buttons, each created by its getter and registered in one UnicoButtonGroup inside
	 * getForm.
	 */
	private UnicoRadioButton rdTefDiscado;

	private UnicoRadioButton rdTefSitef;

	private UnicoRadioButton rdTefScope;

	private UnicoRadioButton rdTefPosIntegrado;

	/**
	 * Combo boxes whose item lists are fixed when the getter first builds them.
	 */
	private UnicoComboBox cmbPicotaPapel;

	private UnicoComboBox cmbConsultaCheque;

	private UnicoComboBox cmbGerenciadorConsultaCheque;

	private UnicoComboBox cmbTipoConsultaChequeScope;

	private UnicoComboBox cmbPagamentoContas;

	private UnicoComboBox cmbPortaSerialTEF;

	private UnicoComboBox cmbTransacaoNaoConcluida;

	/**
	 * Text fields whose getters differ only in the numeric first constructor argument: 40, 4 or 3.
	 */
	private UnicoTextField textMensagemPINPAD;

	private UnicoTextField textIPServidor;

	private UnicoNumberField textPortaServidor;

	private UnicoTextField textTefEmpresa;

	private UnicoTextField textTefFilial;

	private UnicoTextField textTefPdv;

	private UnicoTextField textTrocoMaximoSC;
	private UnicoTextField textNumeroMaximoCartoes;

	private UnicoCheckBox chkComprovanteReduzidoTef;

	private UnicoCheckBox chkImprimirComprovanteEstabelecimento;
	
	private UnicoCheckBox chkIdentificarCpfPeloPinpad;
	
	private UnicoCheckBox chkIdentificarClienteCartaoMagnetico;

	private UnicoCheckBox chkRecargaCelular;
	
	private UnicoCheckBox chkCarteiraDigital;

	private UnicoCheckBox chkExibirQRCodeMonitor;
	
	private UnicoCheckBox chkAgruparVendaCartaoBandeira;
	
	private UnicoCheckBox chkSenhaSupervisor;
	
	/**
	 * Number field that getForm adds as the last row of the inner form.
	 */
	private UnicoNumberField txtTamanhoQrCode;

	public TEFAba() {
		// Calling getForm here creates every control during construction. These fields are private
		// and only their getters assign them, so after this line the null branches in the getters
		// never run again.
		this.addFormComponente(PdvTarefa.decodificar(""), getForm(), true);
	}

	private UnicoForm getForm() {
		// This guard makes the build run once. A second call skips all the adds below, so no
		// control is added twice.
		if (this.form == null) {
			this.form = new UnicoForm();
			// Buttons are fetched through their getters rather than the fields. A button another
			// caller requested earlier is therefore the same one placed in the group. Only the
			// last of the four addRadioButton calls passes true as its final argument.
			UnicoButtonGroup grupoSitefScope = new UnicoButtonGroup();
			grupoSitefScope.addRadioButton(MotivoCancelamentoHelper.decodificar(""),
					getRdTefDiscado(), 20, false, false);
			grupoSitefScope.addRadioButton(PdvTarefa.decodificar(""), getRdTefSitef(), 20, false,
					false);
			grupoSitefScope.addRadioButton(MotivoCancelamentoHelper.decodificar(""),
					getRdTefScope(), 20, false, false);
			grupoSitefScope.addRadioButton(PdvTarefa.decodificar(""),
					getRdTefPosIntegrado(), 20, false, true);

			// The label is built here and given a full-red foreground, Color(255, 0, 0). It is
			// added only later, after the text fields, in its own addFormComponente call.
			String textoDestaque = MotivoCancelamentoHelper.decodificar("");
			UnicoLabel lbDestaque = new UnicoLabel(textoDestaque);
			lbDestaque.setForeground(new Color(255, 0, 0));

			// The group is added as one component, not as four separate buttons.
			this.form.addFormComponente(PdvTarefa.decodificar(""),
					MotivoCancelamentoHelper.decodificar(""), grupoSitefScope, 15, true);
			this.form.addFormComponente(PdvTarefa.decodificar(""),
					MotivoCancelamentoHelper.decodificar(""),
					getCmbPicotaPapel(), 30, true);

			this.form.addFormComponente(PdvTarefa.decodificar(""),
					MotivoCancelamentoHelper.decodificar(""),
					getCmbConsultaCheque(), 30, false, true);
			this.form.addFormComponente(PdvTarefa.decodificar(""),
					MotivoCancelamentoHelper.decodificar(""),
					getCmbGerenciadorConsultaCheque(), 30, false, true);
			this.form.addFormComponente(PdvTarefa.decodificar(""),
					MotivoCancelamentoHelper.decodificar(""),
					getCmbTipoConsultaChequeScope(), 30, true);
			this.form.addFormComponente(PdvTarefa.decodificar(""),
					MotivoCancelamentoHelper.decodificar(""),
					getCmbPagamentoContas(), 20, false, true);
			this.form.addFormComponente(PdvTarefa.decodificar(""),
					MotivoCancelamentoHelper.decodificar(""), getCmbPortaSerialTEF(), 20,
					false, true);
			this.form.addFormComponente(PdvTarefa.decodificar(""),
					MotivoCancelamentoHelper.decodificar(""), getTextMensagemPINPAD(), 50,
					true);
			this.form.addFormComponente(PdvTarefa.decodificar(""),
					MotivoCancelamentoHelper.decodificar(""), getTextIPServidor(), 50,
					false);

			this.form.addFormComponente(PdvTarefa.decodificar(""),
					MotivoCancelamentoHelper.decodificar(""), getTextPortaServidor(), 10,
					true);
			this.form.addFormComponente(PdvTarefa.decodificar(""),
					MotivoCancelamentoHelper.decodificar(""), getTextTefEmpresa(), 50,
					true);
			this.form.addFormComponente(PdvTarefa.decodificar(""),
					MotivoCancelamentoHelper.decodificar(""), getTextTefFilial(), 20,
					true);
			this.form.addFormComponente(PdvTarefa.decodificar(""), MotivoCancelamentoHelper.decodificar(""),
					getTextTefPdv(), 20, false);
			// Adds the red label built earlier, with no input control of its own.
			this.form.addFormComponente(PdvTarefa.decodificar(""), lbDestaque, true);

			this.form.addFormComponente(MotivoCancelamentoHelper.decodificar(""),
					PdvTarefa.decodificar(""), getTextTrocoMaximoSC(),
					20, true);
			
			this.form.addFormComponente(MotivoCancelamentoHelper.decodificar(""),
					PdvTarefa.decodificar(""),
							getTextNumeroMaximoCartoes(), 20, true);

			this.form.addFormComponente(MotivoCancelamentoHelper.decodificar(""),
					PdvTarefa.decodificar(""),
					getCmbTransacaoNaoConcluida(), 40, true);
			
			// Checkbox rows pass null as the second argument, where the rows above pass a decoded
			// string.
			this.form.addFormComponente(MotivoCancelamentoHelper.decodificar(""),
					null,
					getChkSenhaSupervisor(), 50, true);

			this.form.addFormComponente(PdvTarefa.decodificar(""), null,
					getChkComprovanteReduzidoTef(), 60, true);

			this.form.addFormComponente(MotivoCancelamentoHelper.decodificar(""),
					null,
					getChkImprimirComprovanteEstabelecimento(), 60, true);
			
			this.form.addFormComponente(PdvTarefa.decodificar(""), null,
					getChkAgruparVendaCartaoBandeira(), 80, true);

			this.form.addFormComponente(MotivoCancelamentoHelper.decodificar(""),
					null,
					getChkRecargaCelular(), 60, false, true);
			
			this.form.addFormComponente(PdvTarefa.decodificar(""), null,
					getChkIdentificarCpfPeloPinpad(), 60, true);
			
			this.form.addFormComponente(MotivoCancelamentoHelper.decodificar(""),
					null,
					getChkIdentificarClienteCartaoMagnetico(), 60, true);
			
			this.form.addFormComponente(PdvTarefa.decodificar(""), null, getChkCarteiraDigital(), 30, true);
			
			this.form.addFormComponente(MotivoCancelamentoHelper.decodificar(""),
					null,
					getChkExibirQRCodeMonitor(), 30, false);

			// Last row. getTxtTamanhoQrCode is the final getter reached, so by the end of this
			// block every field except form has been filled.
			this.form.addFormComponente(PdvTarefa.decodificar(""), MotivoCancelamentoHelper.decodificar(""),
					getTxtTamanhoQrCode(), 15, true);

		}
		// Returns the cached inner form whether or not this call built it.
		return this.form;
	}

	public UnicoRadioButton getRdTefDiscado() {
		// Same shape as the other three radio getters: the button is made with empty text, and
		// setText then replaces it with a decoded string.
		if (this.rdTefDiscado == null) {
			this.rdTefDiscado = new UnicoRadioButton("");
			this.rdTefDiscado.setText(PdvTarefa.decodificar(""));
		}
		return this.rdTefDiscado;
	}

	public UnicoRadioButton getRdTefSitef() {
		if (this.rdTefSitef == null) {
			this.rdTefSitef = new UnicoRadioButton("");
			this.rdTefSitef.setText(MotivoCancelamentoHelper.decodificar(""));
		}
		return this.rdTefSitef;
	}

	public UnicoRadioButton getRdTefScope() {
		if (this.rdTefScope == null) {
			this.rdTefScope = new UnicoRadioButton("");
			this.rdTefScope.setText(PdvTarefa.decodificar(""));
		}
		return this.rdTefScope;
	}

	public UnicoRadioButton getRdTefPosIntegrado() {
		if (this.rdTefPosIntegrado == null) {
			this.rdTefPosIntegrado = new UnicoRadioButton("");
			this.rdTefPosIntegrado.setText(MotivoCancelamentoHelper.decodificar(""));
		}
		return this.rdTefPosIntegrado;
	}

	/**
	 * The model is a fixed three-item array. DefaultComboBoxModel built from a non-empty array
	 * selects its first item, so a new combo shows the first decoded entry.
	 */
	public UnicoComboBox getCmbPicotaPapel() {
		if (this.cmbPicotaPapel == null) {
			this.cmbPicotaPapel = new UnicoComboBox("");
			this.cmbPicotaPapel.setModel(new DefaultComboBoxModel(new String[] {
					PdvTarefa.decodificar(""), MotivoCancelamentoHelper.decodificar(""),
					PdvTarefa.decodificar("") }));
		}
		return this.cmbPicotaPapel;
	}

	/**
	 * Same pattern with two fixed items. getCmbGerenciadorConsultaCheque,
	 * getCmbTipoConsultaChequeScope and getCmbPagamentoContas repeat it.
	 */
	public UnicoComboBox getCmbConsultaCheque() {
		if (this.cmbConsultaCheque == null) {
			this.cmbConsultaCheque = new UnicoComboBox("");
			this.cmbConsultaCheque.setModel(new DefaultComboBoxModel(
					new String[] { MotivoCancelamentoHelper.decodificar(""), PdvTarefa.decodificar("") }));
		}
		return this.cmbConsultaCheque;
	}

	public UnicoComboBox getCmbGerenciadorConsultaCheque() {
		if (this.cmbGerenciadorConsultaCheque == null) {
			this.cmbGerenciadorConsultaCheque = new UnicoComboBox("");
			this.cmbGerenciadorConsultaCheque.setModel(new DefaultComboBoxModel(
					new String[] { MotivoCancelamentoHelper.decodificar(""), PdvTarefa.decodificar("") }));
		}
		return this.cmbGerenciadorConsultaCheque;
	}

	public UnicoComboBox getCmbTipoConsultaChequeScope() {
		if (this.cmbTipoConsultaChequeScope == null) {
			this.cmbTipoConsultaChequeScope = new UnicoComboBox("");
			this.cmbTipoConsultaChequeScope.setModel(new DefaultComboBoxModel(
					new String[] { MotivoCancelamentoHelper.decodificar(""), PdvTarefa.decodificar("") }));
		}
		return this.cmbTipoConsultaChequeScope;
	}

	public UnicoComboBox getCmbPagamentoContas() {
		if (this.cmbPagamentoContas == null) {
			this.cmbPagamentoContas = new UnicoComboBox("");
			this.cmbPagamentoContas.setModel(new DefaultComboBoxModel(
					new String[] { MotivoCancelamentoHelper.decodificar(""), PdvTarefa.decodificar("") }));
		}
		return this.cmbPagamentoContas;
	}

	/**
	 * Yields 257 items: 256 from the loop plus one appended after it. Item i sits at index i minus
	 * one. Index 0 holds prefix plus "1", index 255 holds prefix plus "256", and index 256 holds
	 * the trailing entry.
	 */
	public UnicoComboBox getCmbPortaSerialTEF() {
		if (this.cmbPortaSerialTEF == null) {
			this.cmbPortaSerialTEF = new UnicoComboBox("");
			// The empty model starts with no selection. DefaultComboBoxModel.addElement selects
			// the first item added, so the combo opens on the entry ending in 1.
			DefaultComboBoxModel model = new DefaultComboBoxModel();
			// The bound is inclusive, so 256 is added, and starting at 1 means no entry ends in 0.
			for (int i = 1; i <= 256; i++) {
				// String concatenation turns the int i into its decimal text after the decoded
				// prefix.
				model.addElement(MotivoCancelamentoHelper.decodificar("") + i);
			}
			// Added after the loop, this entry always sits last, at index 256.
			model.addElement(PdvTarefa.decodificar(""));
			this.cmbPortaSerialTEF.setModel(model);
		}
		return this.cmbPortaSerialTEF;
	}

	public UnicoTextField getTextMensagemPINPAD() {
		// The field is created once with an empty initial text. getTextIPServidor and
		// getTextTefEmpresa use the same construction.
		if (this.textMensagemPINPAD == null) {
			this.textMensagemPINPAD = new UnicoTextField(40, "");
		}
		return this.textMensagemPINPAD;
	}

	public UnicoTextField getTextIPServidor() {
		if (this.textIPServidor == null) {
			this.textIPServidor = new UnicoTextField(40, "");
		}
		return this.textIPServidor;
	}

	/**
	 * Both constructor arguments are decoded strings, unlike getTxtTamanhoQrCode, whose second
	 * argument is an empty literal.
	 */
	public UnicoNumberField getTextPortaServidor() {
		if (this.textPortaServidor == null) {
			this.textPortaServidor = new UnicoNumberField(MotivoCancelamentoHelper.decodificar(""),
					PdvTarefa.decodificar(""));
		}
		return this.textPortaServidor;
	}

	public UnicoTextField getTextTefEmpresa() {
		if (this.textTefEmpresa == null) {
			this.textTefEmpresa = new UnicoTextField(40, "");
		}
		return this.textTefEmpresa;
	}

	public UnicoTextField getTextTefFilial() {
		if (this.textTefFilial == null) {
			// Built with 4 as the first argument. The PDV field and the two fields after it use 3.
			this.textTefFilial = new UnicoTextField(4, "");
		}
		return this.textTefFilial;
	}

	public UnicoTextField getTextTefPdv() {
		if (this.textTefPdv == null) {
			this.textTefPdv = new UnicoTextField(3, "");
		}
		return this.textTefPdv;
	}

	/**
	 * Built the same way as the PDV field. No default is set here, unlike the next field.
	 */
	public UnicoTextField getTextTrocoMaximoSC() {
		if (this.textTrocoMaximoSC == null) {
			this.textTrocoMaximoSC = new UnicoTextField(3, "");
		}
		return this.textTrocoMaximoSC;
	}
	
	public UnicoTextField getTextNumeroMaximoCartoes() {
		if (this.textNumeroMaximoCartoes == null) {
			this.textNumeroMaximoCartoes = new UnicoTextField(3, "");
			// The default of 5 is applied once, when the field is first created. Later calls
			// return the field without resetting it, so a value typed by the user stays.
			this.textNumeroMaximoCartoes.setValorDefault(5);
		}
		return this.textNumeroMaximoCartoes;
	}

	public UnicoCheckBox getChkComprovanteReduzidoTef() {
		// Made with empty text, then given a decoded text by setText. The receipt, recharge, CPF
		// and magnetic-card checkboxes follow the same two steps.
		if (this.chkComprovanteReduzidoTef == null) {
			this.chkComprovanteReduzidoTef = new UnicoCheckBox("");
			this.chkComprovanteReduzidoTef
					.setText(MotivoCancelamentoHelper.decodificar(""));

		}
		return this.chkComprovanteReduzidoTef;
	}

	public UnicoCheckBox getChkImprimirComprovanteEstabelecimento() {
		if (this.chkImprimirComprovanteEstabelecimento == null) {
			this.chkImprimirComprovanteEstabelecimento = new UnicoCheckBox("");
			this.chkImprimirComprovanteEstabelecimento
					.setText(PdvTarefa.decodificar(""));
		}
		return this.chkImprimirComprovanteEstabelecimento;
	}

	public UnicoCheckBox getChkRecargaCelular() {
		if (this.chkRecargaCelular == null) {
			this.chkRecargaCelular = new UnicoCheckBox("");
			this.chkRecargaCelular
					.setText(MotivoCancelamentoHelper.decodificar(""));
		}
		return this.chkRecargaCelular;
	}

	
	/**
	 * Unlike the other checkboxes, a decoded string goes to the constructor, and setText then
	 * overwrites the text with one decoded from the other helper.
	 */
	public UnicoCheckBox getChkAgruparVendaCartaoBandeira() {
		if (this.chkAgruparVendaCartaoBandeira == null) {
			this.chkAgruparVendaCartaoBandeira = new UnicoCheckBox(PdvTarefa.decodificar(""));
			this.chkAgruparVendaCartaoBandeira.setText(MotivoCancelamentoHelper.decodificar(""));
		}
		return this.chkAgruparVendaCartaoBandeira;
	}
	
	public UnicoCheckBox getChkIdentificarCpfPeloPinpad() {
		if (this.chkIdentificarCpfPeloPinpad == null) {
			this.chkIdentificarCpfPeloPinpad = new UnicoCheckBox("");
			this.chkIdentificarCpfPeloPinpad.setText(PdvTarefa.decodificar(""));
		}
		return this.chkIdentificarCpfPeloPinpad;
	}
	
	/**
	 * Uses the two-argument constructor with no setText call. getChkExibirQRCodeMonitor and
	 * getChkSenhaSupervisor are built the same way.
	 */
	public UnicoCheckBox getChkCarteiraDigital() {
		if (this.chkCarteiraDigital == null) {
			this.chkCarteiraDigital = new UnicoCheckBox(MotivoCancelamentoHelper.decodificar(""),"");
		}
		return this.chkCarteiraDigital;
	}
	
	public UnicoCheckBox getChkExibirQRCodeMonitor() {
		if (this.chkExibirQRCodeMonitor == null) {
			this.chkExibirQRCodeMonitor = new UnicoCheckBox(PdvTarefa.decodificar(""),"");
		}
		return this.chkExibirQRCodeMonitor;
	}
	
	/**
	 * Three fixed items, the first and last both decoded by the same helper. DefaultComboBoxModel
	 * selects the first item, so that is the starting choice.
	 */
	public UnicoComboBox getCmbTransacaoNaoConcluida() {
		if (this.cmbTransacaoNaoConcluida == null) {
			this.cmbTransacaoNaoConcluida = new UnicoComboBox("");
			this.cmbTransacaoNaoConcluida.setModel(new DefaultComboBoxModel(new String[] {
					MotivoCancelamentoHelper.decodificar(""), PdvTarefa.decodificar(""),
					MotivoCancelamentoHelper.decodificar("") }));
		}
		return this.cmbTransacaoNaoConcluida;
	}
	
	public UnicoCheckBox getChkIdentificarClienteCartaoMagnetico() {
		if (this.chkIdentificarClienteCartaoMagnetico == null) {
			this.chkIdentificarClienteCartaoMagnetico = new UnicoCheckBox("");
			this.chkIdentificarClienteCartaoMagnetico.setText(PdvTarefa.decodificar(""));
		}
		return this.chkIdentificarClienteCartaoMagnetico;
	}
	
	/**
	 * The first argument is decoded and the second is an empty literal, unlike the port number
	 * field, whose arguments are both decoded.
	 */
	public UnicoNumberField getTxtTamanhoQrCode() {
		if (this.txtTamanhoQrCode == null) {
			this.txtTamanhoQrCode = new UnicoNumberField(MotivoCancelamentoHelper.decodificar(""), "");
		}
		return this.txtTamanhoQrCode;
	}
	
	/**
	 * This getter comes last in the class, but getForm calls it before the other checkboxes, so
	 * its row appears above theirs.
	 */
	public UnicoCheckBox getChkSenhaSupervisor() {
		if (this.chkSenhaSupervisor == null) {
			this.chkSenhaSupervisor = new UnicoCheckBox(PdvTarefa.decodificar(""),"");
		}
		return this.chkSenhaSupervisor;
	}
}
