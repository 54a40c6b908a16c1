/*
 * Builds a form panel for editing a LancamentoSped, with a layout that depends on the
 * TipoRegistroSped passed to the constructor. The constructor stores the type. Then initComponents
 * always adds the year-month form and, for M211_M611, E250 or F700, one extra form built by its
 * lazy getter. Each control is created on first request by its own getter and cached in a field,
 * so forms that call the same getter share one instance: editValor1 sits in all three forms,
 * editValor3 in the M211 and F700 forms, and editTexto1 in the E250 and F700 forms. Which controls
 * are required is set partly in the getters and partly by the branch in initComponents.
 */
package br.telnerio.desktop.sped.fiscal;

import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.fiscal.LancamentoSped;
import br.telnerio.commons.domain.pojo.fiscal.TipoRegistroSped;
import br.telnerio.commons.domain.regranegocio.EstadoCommonRN;
import br.telnerio.commons.sped.contribuicoes.IndicadorNaturezaDeducao;
import br.telnerio.commons.sped.contribuicoes.IndicadorOrigemDeducao;
import br.telnerio.commons.sped.fiscal.ObrigacaoIcmsRecolher;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPromptTextFieldContribuicaoSocialApurada;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

@SuppressWarnings("serial")
public class LancamentoSpedView extends UnicoFormPanel<LancamentoSped> {

	private UnicoDateField editAnoMes;

	/**
	 * Generic value fields whose meaning depends on the form that places them; the same instance
	 * is reused by every register form that calls its getter.
	 */
	private UnicoNumberField editValor1;
	private UnicoNumberField editValor2;
	private UnicoNumberField editValor3;
	private UnicoNumberField editValor4;
	
	private UnicoDateField editData1;
	private UnicoTextField editTexto1;
	private UnicoTextField editTexto2;
	private UnicoPromptTextFieldContribuicaoSocialApurada editContribuicaoSocial;

	/**
	 * Set at construction and read only by initComponents; a null or any other type yields just
	 * the year-month form.
	 */
	private TipoRegistroSped tipoRegistro;
	/**
	 * Each register form stays null until its getter first runs, so only the form chosen in
	 * initComponents is normally built.
	 */
	private UnicoForm formM211;
	private UnicoForm formE250;
	private UnicoForm formF700;
	private UnicoEnumComboBox<ObrigacaoIcmsRecolher> comboObrigacaoIcmsRecolher;
	private UnicoAutoCompletionComboBox comboEstado;
	private UnicoMaskField editCnpj;
	private UnicoEnumComboBox<IndicadorOrigemDeducao> comboIndicadorOrigemDeducao;
	private UnicoEnumComboBox<IndicadorNaturezaDeducao> comboIndicadorNaturezaDeducao;

	public LancamentoSpedView(TipoRegistroSped tipoRegistro) {
		// Assigned before initComponents runs, because that method branches on it and builds the
		// title from it.
		this.tipoRegistro = tipoRegistro;
		initComponents();
	}
	
	private void initComponents() {
		// A null type gives an empty title instead of failing on getDescricao.
		setTitulo(tipoRegistro != null ? tipoRegistro.getDescricao() : "");

		UnicoForm form = new UnicoForm();
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditAnoMes(), 15, false);
		add(XorStringDecoderA.decryptWithFixedKey(""), form, true);

		// Calling equals on the constant keeps a null tipoRegistro from throwing; with null, no
		// branch matches.
		if(TipoRegistroSped.M211_M611.equals(tipoRegistro)) {
			add(XorStringDecoderA.decryptWithFixedKey(""), getFormM211(), true);
			// Register-specific required flags are set here rather than in the getters. So a
			// shared control such as editValor1 is required under E250 but not under M211_M611 or
			// F700.
			getEditContribuicaoSocial().setObrigatorio(true);

		} else if (TipoRegistroSped.E250.equals(tipoRegistro)) {
			add(XorStringDecoderA.decryptWithFixedKey(""), getFormE250(), true);
			getEditValor1().setObrigatorio(true);
			getEditData1().setObrigatorio(true);
			getEditTexto1().setObrigatorio(true);
			getComboEstado().setObrigatorio(true);

		} else if (TipoRegistroSped.F700.equals(tipoRegistro)) {
			add(XorStringDecoderA.decryptWithFixedKey(""), getFormF700(), true);
			getComboIndicadorNaturezaDeducao().setObrigatorio(true);
			getComboIndicadorOrigemDeducao().setObrigatorio(true);
		}
	}

	public UnicoForm getFormM211() {
		if(formM211 == null) {
			formM211 = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
			formM211.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditContribuicaoSocial(), 15, false);
			// This entry places the prompt's display component next to the prompt itself, and
			// passes null where the other entries pass a second string.
			formM211.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditContribuicaoSocial().getTextDisplay(), 50, false, true);
			formM211.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditValor1(), 15, false);
			formM211.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditValor2(), 15, true);
			formM211.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditValor3(), 15, false);
			formM211.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditValor4(), 15, true);
		}
		return formM211;
	}

	public UnicoForm getFormE250() {
		if(formE250 == null) {
			// Unlike the M211 form, this one is built from a literal string rather than a decoded
			// one, and the F700 form uses the no-argument constructor.
			formE250 = new UnicoForm("");
			formE250.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboEstado(), 10, false);
			formE250.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboObrigacaoIcmsRecolher(), 30, false, true);
			formE250.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditValor1(), 15, true);
			formE250.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditData1(), 15, true);
			formE250.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditTexto1(), 15, true);
			formE250.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditTexto2(), 50, true);
		}
		return formE250;
	}

	public UnicoForm getFormF700() {
		if(formF700 == null) {
			formF700 = new UnicoForm();
			formF700.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboIndicadorOrigemDeducao(), 60, false, true);
			formF700.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboIndicadorNaturezaDeducao(), 60, false, true);
			// The same editValor3 instance as in the M211 form, so a change to its setup here also
			// affects that form.
			formF700.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditValor3(), 15, true);
			formF700.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditValor1(), 15, false);
			formF700.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditValor2(), 15, true);
			formF700.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditCnpj(), 20, false, true);
			formF700.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditTexto1(), 60, true);
		}
		return formF700;
	}

	/**
	 * Created once and cached. Every form that calls this getter receives this exact field, and
	 * the E250 branch marks it required.
	 */
	public UnicoNumberField getEditValor1() {
		if(this.editValor1 == null) {
			this.editValor1 = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
		}		
		return this.editValor1;
	}

	public UnicoNumberField getEditValor2() {
		if(this.editValor2 == null) {
			this.editValor2 = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return this.editValor2;
	}

	public UnicoNumberField getEditValor3() {
		if(this.editValor3 == null) {
			this.editValor3 = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return this.editValor3;
	}

	public UnicoNumberField getEditValor4() {
		if(this.editValor4 == null) {
			this.editValor4 = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return this.editValor4;
	}

	public UnicoDateField getEditAnoMes() {
		if(this.editAnoMes == null) {
			// Unlike most controls, this field gets its mask, default-component setting and
			// required flag inside the getter. So they apply for every register type, including a
			// null one.
			this.editAnoMes = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
			this.editAnoMes.setMascara(XorStringDecoderA.decryptWithFixedKey(""));
			setComponentDefault(editAnoMes);
			this.editAnoMes.setObrigatorio(true);
		}
		return this.editAnoMes;
	}

	public UnicoPromptTextFieldContribuicaoSocialApurada getEditContribuicaoSocial() {
		if(this.editContribuicaoSocial == null) {
			// Created with no arguments. Its required flag comes only from the M211_M611 branch,
			// and getFormM211 also adds its display component.
			this.editContribuicaoSocial = new UnicoPromptTextFieldContribuicaoSocialApurada();
		}
		return this.editContribuicaoSocial;
	}

	public UnicoEnumComboBox<ObrigacaoIcmsRecolher> getComboObrigacaoIcmsRecolher() {
		if (this.comboObrigacaoIcmsRecolher == null) {
			this.comboObrigacaoIcmsRecolher = new UnicoEnumComboBox<ObrigacaoIcmsRecolher>(ObrigacaoIcmsRecolher.class, XorStringDecoderA.decryptWithFixedKey(""));
			// Starts from every constant and removes each one not in getListaST, leaving only that
			// list's members. For example, with constants A, B and C and a list holding only B,
			// the combo keeps just B.
			for (ObrigacaoIcmsRecolher icmsRecolher : ObrigacaoIcmsRecolher.values()) {
				if(!ObrigacaoIcmsRecolher.getListaST().contains(icmsRecolher)) {
					this.comboObrigacaoIcmsRecolher.removeItem(icmsRecolher);
				}
			}
			// Required from creation, although only the E250 form places this combo.
			this.comboObrigacaoIcmsRecolher.setObrigatorio(true);
		}
		return this.comboObrigacaoIcmsRecolher;
	}

	public UnicoDateField getEditData1() {
		if(this.editData1 == null) {
			// Required only when the E250 branch runs; the getter itself sets no flag.
			this.editData1 = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return this.editData1;
	}

	public UnicoTextField getEditTexto1() {
		if(this.editTexto1 == null) {
			// Shared by the E250 and F700 forms. It is marked required only by the E250 branch.
			this.editTexto1 = new UnicoTextField("");
		}
		return this.editTexto1;
	}
	
	public UnicoTextField getEditTexto2() {
		if(this.editTexto2 == null) {
			this.editTexto2 = new UnicoTextField("");
		}
		return this.editTexto2;
	}

	public UnicoAutoCompletionComboBox getComboEstado() {
		if(this.comboEstado == null) {
			// Options are driven by the EstadoCommonRN singleton set as its business rule, not by
			// a fixed list.
			this.comboEstado = new UnicoAutoCompletionComboBox("", null);
			this.comboEstado.setRegraNegocio(EstadoCommonRN.getInstance());
		}		
		return this.comboEstado;
	}

	public UnicoMaskField getEditCnpj() {
		if(this.editCnpj == null) {
			// The mask comes from the id of TipoMascara.CNPJ; only the F700 form places this
			// field.
			this.editCnpj = new UnicoMaskField(TipoMascara.CNPJ.getId(), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return this.editCnpj;
	}

	public UnicoEnumComboBox<IndicadorNaturezaDeducao> getComboIndicadorNaturezaDeducao() {
		if(this.comboIndicadorNaturezaDeducao == null) {
			// Not filtered after creation, unlike the ICMS obligation combo. It becomes required
			// only in the F700 branch.
			this.comboIndicadorNaturezaDeducao = new UnicoEnumComboBox<IndicadorNaturezaDeducao>(IndicadorNaturezaDeducao.class, "");
		}
		return comboIndicadorNaturezaDeducao;
	}

	public UnicoEnumComboBox<IndicadorOrigemDeducao> getComboIndicadorOrigemDeducao() {
		if(this.comboIndicadorOrigemDeducao == null) {
			// Also made required only by the F700 branch, which places it first in that form.
			this.comboIndicadorOrigemDeducao = new UnicoEnumComboBox<IndicadorOrigemDeducao>(IndicadorOrigemDeducao.class, "");
		}
		return comboIndicadorOrigemDeducao;
	}
}
