/*
 * Builds the scale configuration tab: an enum of the rules for which weight prevails when a check
 * diverges, and a form of fields. Each public getter creates its component on the first call and
 * returns that same instance afterwards, so the form and the controller share the components. The
 * constructor calls getForm, which lays the form out once and thereby creates every field.
 */
package Sistema.Util.PdvConf.Aba;

import br.telnerio.commons.core.periferico.balanca.MarcaBalanca;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoRadioButton;
import br.telnerio.desktop.UnicoTextField;

import java.math.BigDecimal;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;

import evdemex.view.pdvconf.SerialComboModel;

import unnamed.XorStringDecoderA;

/**
 * Aba da balança do PDV: marca, modelo, comunicação (serial ou rede), etiqueta (quantidade ou preço total,
 * dígito verificador) e o fator de divisão/multiplicação do peso. O ControleBalanca lê e grava os campos.
 */
public class BalancaAba extends Aba {

	/** Peso que vale quando a conferência na balança diverge do peso da etiqueta (após liberação do supervisor). */
	public enum EnumAcaoDivirgenciaConferencia implements AbstractEnum<Integer> {
		/**
		 * getId exposes these fixed numbers, which do not depend on declaration order; changing
		 * one changes the value seen by any code that reads getId.
		 */
		CONSIDERAR_PESO_CONFERENCIA(0),
		CONSIDERAR_PESO_ETIQUETA(1),
		CONSIDERAR_PESO_MAIOR(2),
		CONSIDERAR_PESO_MENOR(3);

		private final Integer id;
		private final String descricao;

		EnumAcaoDivirgenciaConferencia(Integer id) {
			this.id = id;
			this.descricao = XorStringDecoderA.decode("");
		}

		@Override
		public Integer getId() {
			return id;
		}

		@Override
		public String getDescricao() {
			return descricao;
		}

		@Override
		public String toString() {
			// Returning the description makes a combo box built from the constants show that text.
			return descricao;
		}
	}

	/**
	 * Every component field stays null until its getter is first called.
	 */
	private UnicoForm form;
	private UnicoEnumComboBox<MarcaBalanca> comboBalacaTipo;
	private UnicoComboBox cmbTipoComunicacao;
	private UnicoComboBox cmbPortaSerialBalanca;
	private UnicoTextField textConfigSerialBalanca;
	private UnicoTextField textNumeroIP;
	private UnicoTextField textPortaIP;
	private UnicoTextField textBalancaNumero;
	private UnicoComboBox cmbBalancaModelo;
	private UnicoNumberField textBalancaDividirPor;
	private UnicoNumberField textBalancaMultiplicarPor;
	private UnicoComboBox cmbBalancaPeso;
	private UnicoCheckBox chkComunicacaoDireta;
	private UnicoRadioButton rdBalancaEtiquetaQuantidade;
	private UnicoRadioButton rdBalancaEtiquetaPrecoTotal;
	private UnicoComboBox cmbEtiquetaBalancaDV;

	public BalancaAba() {
		super(XorStringDecoderA.decode(""));

		this.add(XorStringDecoderA.decode(""), getForm(), true);
	}

	private UnicoForm getForm() {
		// The null check makes layout run only once; later calls return the same form without
		// adding rows again.
		if (form == null) {
			form = new UnicoForm();

			// Both radio buttons go into one ButtonGroup, so choosing quantity clears total price
			// and vice versa. The grouping happens here, so they are not exclusive before getForm
			// has run.
			ButtonGroup grupoEtiqueta = new ButtonGroup();
			grupoEtiqueta.add(getRdBalancaEtiquetaQuantidade());
			grupoEtiqueta.add(getRdBalancaEtiquetaPrecoTotal());

			// Each row is added in this sequence, using the getters, so any field not created
			// before is created at this point.
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboBalacaTipo(), 30, false, true);
			form.addFormComponente(XorStringDecoderA.decode(""), null, getChkComunicacaoDireta(), 35, false, true);
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCmbTipoComunicacao(), 15, true);
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCmbPortaSerialBalanca(), 15, false, true);
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTextConfigSerialBalanca(), 40, false, true);
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTextNumeroIP(), 40, true);
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTextPortaIP(), 15, true);
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTextBalancaNumero(), 15, true);
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCmbBalancaModelo(), 30, false, true);
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTextBalancaDividirPor(), 15, true);
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTextBalancaMultiplicarPor(), 15, true);
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCmbBalancaPeso(), 15, true);
			form.addFormComponente(XorStringDecoderA.decode(""), null, getRdBalancaEtiquetaQuantidade(), 30, false);
			form.addFormComponente(XorStringDecoderA.decode(""), null, getRdBalancaEtiquetaPrecoTotal(), 30, true);
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCmbEtiquetaBalancaDV(), 15, true);
		}

		return form;
	}

	public UnicoEnumComboBox<MarcaBalanca> getComboBalacaTipo() {
		if (comboBalacaTipo == null) {
			// The choices are the MarcaBalanca constants, so the selected item is one of that
			// enum's values.
			comboBalacaTipo = new UnicoEnumComboBox<>(MarcaBalanca.class, "");
		}

		return comboBalacaTipo;
	}

	public UnicoComboBox getCmbTipoComunicacao() {
		if (cmbTipoComunicacao == null) {
			cmbTipoComunicacao = new UnicoComboBox("");
			// Two fixed choices; the serial port, serial settings and IP/port fields correspond to
			// these two modes.
			cmbTipoComunicacao.setModel(new DefaultComboBoxModel<String>(new String[] { XorStringDecoderA.decode(""), XorStringDecoderA.decode("") }));
		}

		return cmbTipoComunicacao;
	}

	public UnicoComboBox getCmbPortaSerialBalanca() {
		if (cmbPortaSerialBalanca == null) {
			cmbPortaSerialBalanca = new UnicoComboBox("");
			// Port choices come from SerialComboModel rather than from a fixed list.
			cmbPortaSerialBalanca.setModel(new SerialComboModel());
		}

		return cmbPortaSerialBalanca;
	}

	public UnicoTextField getTextConfigSerialBalanca() {
		if (textConfigSerialBalanca == null) {
			// Serial settings and IP share one text width; the port and scale number fields use a
			// narrower one.
			textConfigSerialBalanca = new UnicoTextField(40, "");
		}

		return textConfigSerialBalanca;
	}

	public UnicoTextField getTextNumeroIP() {
		if (textNumeroIP == null) {
			textNumeroIP = new UnicoTextField(40, "");
		}

		return textNumeroIP;
	}

	public UnicoTextField getTextPortaIP() {
		if (textPortaIP == null) {
			textPortaIP = new UnicoTextField(15, "");
		}

		return textPortaIP;
	}

	public UnicoTextField getTextBalancaNumero() {
		if (textBalancaNumero == null) {
			textBalancaNumero = new UnicoTextField(15, "");
		}

		return textBalancaNumero;
	}

	public UnicoComboBox getCmbBalancaModelo() {
		if (cmbBalancaModelo == null) {
			cmbBalancaModelo = new UnicoComboBox("");
		}

		return cmbBalancaModelo;
	}

	public UnicoNumberField getTextBalancaDividirPor() {
		if (textBalancaDividirPor == null) {
			textBalancaDividirPor = new UnicoNumberField(XorStringDecoderA.decode(""), "");
			// The divisor starts at 1, a neutral factor: a reading of 1500 divided by 1 stays
			// 1500, while a divisor of 1000 would give 1.5.
			textBalancaDividirPor.setValor(BigDecimal.ONE);
		}

		return textBalancaDividirPor;
	}

	public UnicoNumberField getTextBalancaMultiplicarPor() {
		if (textBalancaMultiplicarPor == null) {
			textBalancaMultiplicarPor = new UnicoNumberField(XorStringDecoderA.decode(""), "");
			// The multiplier also starts at 1, so a new configuration leaves the weight unchanged
			// until one of the factors is set.
			textBalancaMultiplicarPor.setValor(BigDecimal.ONE);
		}

		return textBalancaMultiplicarPor;
	}

	public UnicoComboBox getCmbBalancaPeso() {
		if (cmbBalancaPeso == null) {
			cmbBalancaPeso = new UnicoComboBox("");
			// Two fixed choices for the weight setting.
			cmbBalancaPeso.setModel(new DefaultComboBoxModel<String>(new String[] { XorStringDecoderA.decode(""), XorStringDecoderA.decode("") }));
		}

		return cmbBalancaPeso;
	}

	public UnicoCheckBox getChkComunicacaoDireta() {
		if (chkComunicacaoDireta == null) {
			// The checkbox is built with its label text directly, unlike the fields above, which
			// get their labels from the form row.
			chkComunicacaoDireta = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
		}

		return chkComunicacaoDireta;
	}

	public UnicoRadioButton getRdBalancaEtiquetaQuantidade() {
		if (rdBalancaEtiquetaQuantidade == null) {
			// The radio buttons are only created here; their mutual exclusion comes from getForm.
			rdBalancaEtiquetaQuantidade = new UnicoRadioButton("", XorStringDecoderA.decode(""));
		}

		return rdBalancaEtiquetaQuantidade;
	}

	public UnicoRadioButton getRdBalancaEtiquetaPrecoTotal() {
		if (rdBalancaEtiquetaPrecoTotal == null) {
			rdBalancaEtiquetaPrecoTotal = new UnicoRadioButton("", XorStringDecoderA.decode(""));
		}

		return rdBalancaEtiquetaPrecoTotal;
	}

	// Dígito verificador do código da etiqueta: as opções são os próprios valores gravados na configuração
	public UnicoComboBox getCmbEtiquetaBalancaDV() {
		if (cmbEtiquetaBalancaDV == null) {
			cmbEtiquetaBalancaDV = new UnicoComboBox("");
			cmbEtiquetaBalancaDV.setModel(new DefaultComboBoxModel<String>(new String[] { XorStringDecoderA.decode(""), XorStringDecoderA.decode("") }));
		}

		return cmbEtiquetaBalancaDV;
	}
}
