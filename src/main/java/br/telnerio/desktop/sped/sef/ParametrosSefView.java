/*
 * Builds an editing panel for ParametroSef settings, made of enum combo boxes, checkboxes and text
 * fields. The constructor runs initComponents, which fetches each control through its getter and
 * registers it on one UnicoForm. That form is then added to the panel. Each getter creates its
 * control on first call and caches it in a field, so the form and any outside caller work on the
 * same instance. The entry-data combo is handed to setComponentDefault before any other control is
 * built.
 */
package br.telnerio.desktop.sped.sef;

import br.telnerio.commons.domain.pojo.ParametroSef;
import br.telnerio.commons.sped.sef.IndicadorApresentacaoEscrituracaoContabil;
import br.telnerio.commons.sped.sef.IndicadorEntradaDados;
import br.telnerio.commons.sped.sef.IndicadorExigibilidadeICMS;
import br.telnerio.commons.sped.sef.IndicadorExigibilidadeISS;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

/**
 * Panel typed to ParametroSef; every field below holds one control, and it stays null until its
 * getter first runs.
 */
public class ParametrosSefView extends UnicoFormPanel<ParametroSef> {
	/**
	 * A fixed serialization version keeps the class identity stable across compatible changes,
	 * instead of letting the JVM compute one from the class shape.
	 */
	public static final long serialVersionUID = 8080294606493104522L;

	private UnicoEnumComboBox<IndicadorEntradaDados> comboIndicadorEntradaDados;

	private UnicoEnumComboBox<IndicadorExigibilidadeISS> comboIndicadorExigibilidadeIss;

	private UnicoEnumComboBox<IndicadorExigibilidadeICMS> comboIndicadorExigibilidadeIcms;

	private UnicoCheckBox checkExigibilidadeImpressaoDF;

	private UnicoCheckBox checkExigibilidadeUtilizacaoDF;

	private UnicoCheckBox checkExigibilidadeInventarioAnual;

	private UnicoEnumComboBox<IndicadorApresentacaoEscrituracaoContabil> comboIndicadorApresEscritContabil;

	private UnicoCheckBox checkOperacaoSujeitaIss;

	private UnicoCheckBox checkOperacaoSujeitaRetencaoIss;

	private UnicoCheckBox checkOperacaoSujeitaIcms;

	private UnicoCheckBox checkOperacaoSujeitaSubstIcms;

	private UnicoCheckBox checkOperacaoSujeitaAntecIcms;

	private UnicoCheckBox checkOperacaoSujeitaIpi;

	private UnicoCheckBox checkApresentacaoAvulsaInventario;

	private UnicoTextField editCfopVenda;
	
	private UnicoTextField editCfopVendaST;
	
	private UnicoTextField editCfopVendaServico;
	
	private UnicoTextField editCfopFabricacaoPropria;

	/**
	 * Controls are built and laid out here, so a new panel is complete as soon as construction
	 * returns.
	 */
	public ParametrosSefView() {
		initComponents();
	}

	private void initComponents() {
		// The getter creates the combo here, and its result is cached. The instance registered as
		// default is therefore the same one the form adds a few steps later, not a second copy.
		this.setComponentDefault(getComboIndicadorEntradaDados());

		// A single form with an empty title gathers every visible control. Order of the
		// addFormComponente calls is the order they are registered.
		UnicoForm form = new UnicoForm("");

		// The four enum combos share the trailing arguments 50 and true, and each gets two labels
		// passed through XorStringDecoderA.decryptWithFixedKey.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboIndicadorEntradaDados(), 50, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboIndicadorExigibilidadeIss(), 50, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboIndicadorExigibilidadeIcms(), 50, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboIndicadorApresEscritContabil(), 50, true);

		// Text fields use a six-argument overload with 8, false and true, unlike the five-argument
		// calls used for combos and checkboxes.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditCfopVenda(), 8, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditCfopVendaST(), 8, false, true);

		// Checkboxes pass a literal empty string as the second label and 70 as the numeric
		// argument. Their other text comes from the checkbox constructor in the getters below.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getCheckExigibilidadeImpressaoDF(), 70, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getCheckExigibilidadeUtilizacaoDF(), 70, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getCheckExigibilidadeInventarioAnual(), 70, true);

		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getCheckOperacaoSujeitaIss(), 70, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getCheckOperacaoSujeitaRetencaoIss(), 70, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getCheckOperacaoSujeitaIcms(), 70, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getCheckOperacaoSujeitaSubstIcms(), 70, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getCheckOperacaoSujeitaAntecIcms(), 70, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getCheckOperacaoSujeitaIpi(), 70, true);

		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getCheckApresentacaoAvulsaInventario(), 70, true);

		// Until this call the form is detached. Everything added above reaches the panel only
		// through this single add.
		this.add(XorStringDecoderA.decryptWithFixedKey(""), form);
		
	}

	/**
	 * Lazy getter: the null check builds the field once, then every later call returns the cached
	 * control. The check has no locking, so two threads calling it for the first time could each
	 * build one.
	 */
	public UnicoTextField getEditCfopVenda() {
		if (editCfopVenda == null) {
			// The text field is created with 4 as its first argument, while the form call above
			// passes 8 for the same field.
			editCfopVenda = new UnicoTextField(4, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return editCfopVenda;
	}
	
	/**
	 * Same lazy pattern as the other text-field getters, building its control only on first call.
	 */
	public UnicoTextField getEditCfopFabricacaoPropria() {
		if (editCfopFabricacaoPropria == null) {
			editCfopFabricacaoPropria = new UnicoTextField(4, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return editCfopFabricacaoPropria;
	}
	
	public UnicoTextField getEditCfopVendaST() {
		if (editCfopVendaST == null) {
			editCfopVendaST = new UnicoTextField(4, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return editCfopVendaST;
	}
	
	/**
	 * Returns the cached field after the first call, like the other CFOP getters.
	 */
	public UnicoTextField getEditCfopVendaServico() {
		if (editCfopVendaServico == null) {
			editCfopVendaServico = new UnicoTextField(4, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return editCfopVendaServico;
	}

	/**
	 * The combo gets the enum's class object, so its choices follow that enum's constants. Adding
	 * a constant there changes the list shown without touching this panel.
	 */
	public UnicoEnumComboBox<IndicadorEntradaDados> getComboIndicadorEntradaDados() {
		if (comboIndicadorEntradaDados == null) {
			comboIndicadorEntradaDados = new UnicoEnumComboBox<IndicadorEntradaDados>(IndicadorEntradaDados.class, "");
		}
		return comboIndicadorEntradaDados;
	}

	public UnicoEnumComboBox<IndicadorExigibilidadeISS> getComboIndicadorExigibilidadeIss() {
		if (comboIndicadorExigibilidadeIss == null) {
			comboIndicadorExigibilidadeIss = new UnicoEnumComboBox<IndicadorExigibilidadeISS>(IndicadorExigibilidadeISS.class, "");
		}
		return comboIndicadorExigibilidadeIss;
	}

	public UnicoEnumComboBox<IndicadorExigibilidadeICMS> getComboIndicadorExigibilidadeIcms() {
		if (comboIndicadorExigibilidadeIcms == null) {
			comboIndicadorExigibilidadeIcms = new UnicoEnumComboBox<IndicadorExigibilidadeICMS>(IndicadorExigibilidadeICMS.class, "");
		}
		return comboIndicadorExigibilidadeIcms;
	}

	/**
	 * Checkbox getters pass one converted label and an empty second argument. The pattern is the
	 * same in every checkbox getter that follows.
	 */
	public UnicoCheckBox getCheckExigibilidadeImpressaoDF() {
		if (checkExigibilidadeImpressaoDF == null) {
			checkExigibilidadeImpressaoDF = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
		}
		return checkExigibilidadeImpressaoDF;
	}

	public UnicoCheckBox getCheckExigibilidadeUtilizacaoDF() {
		if (checkExigibilidadeUtilizacaoDF == null) {
			checkExigibilidadeUtilizacaoDF = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
		}
		return checkExigibilidadeUtilizacaoDF;
	}

	public UnicoCheckBox getCheckExigibilidadeInventarioAnual() {
		if (checkExigibilidadeInventarioAnual == null) {
			checkExigibilidadeInventarioAnual = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
		}
		return checkExigibilidadeInventarioAnual;
	}

	/**
	 * Built from the accounting-presentation enum class and registered fourth among the combos in
	 * initComponents.
	 */
	public UnicoEnumComboBox<IndicadorApresentacaoEscrituracaoContabil> getComboIndicadorApresEscritContabil() {
		if (comboIndicadorApresEscritContabil == null) {
			comboIndicadorApresEscritContabil = new UnicoEnumComboBox<IndicadorApresentacaoEscrituracaoContabil>(IndicadorApresentacaoEscrituracaoContabil.class, "");
		}
		return comboIndicadorApresEscritContabil;
	}

	public UnicoCheckBox getCheckOperacaoSujeitaIss() {
		if (checkOperacaoSujeitaIss == null) {
			checkOperacaoSujeitaIss = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
		}
		return checkOperacaoSujeitaIss;
	}

	public UnicoCheckBox getCheckOperacaoSujeitaRetencaoIss() {
		if (checkOperacaoSujeitaRetencaoIss == null) {
			checkOperacaoSujeitaRetencaoIss = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
		}
		return checkOperacaoSujeitaRetencaoIss;
	}

	public UnicoCheckBox getCheckOperacaoSujeitaIcms() {
		if (checkOperacaoSujeitaIcms == null) {
			checkOperacaoSujeitaIcms = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
		}
		return checkOperacaoSujeitaIcms;
	}

	/**
	 * Same lazy checkbox pattern. initComponents reaches it in the group of operation flags, after
	 * the ICMS box.
	 */
	public UnicoCheckBox getCheckOperacaoSujeitaSubstIcms() {
		if (checkOperacaoSujeitaSubstIcms == null) {
			checkOperacaoSujeitaSubstIcms = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
		}
		return checkOperacaoSujeitaSubstIcms;
	}

	public UnicoCheckBox getCheckOperacaoSujeitaAntecIcms() {
		if (checkOperacaoSujeitaAntecIcms == null) {
			checkOperacaoSujeitaAntecIcms = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
		}
		return checkOperacaoSujeitaAntecIcms;
	}

	public UnicoCheckBox getCheckOperacaoSujeitaIpi() {
		if (checkOperacaoSujeitaIpi == null) {
			checkOperacaoSujeitaIpi = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
		}
		return checkOperacaoSujeitaIpi;
	}

	/**
	 * Last control created by initComponents, added after all operation flags.
	 */
	public UnicoCheckBox getCheckApresentacaoAvulsaInventario() {
		if (checkApresentacaoAvulsaInventario == null) {
			checkApresentacaoAvulsaInventario = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
		}
		return checkApresentacaoAvulsaInventario;
	}
}
