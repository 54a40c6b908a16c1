/*
 * Builds the edit form for a CfopPadrao record. A read-only code field, an inactive checkbox and a
 * multi-line name area are always placed on the form. The CST and CSOSN multi-select combos are
 * added only when the REGRA_FISCAL feature is active and the branch framing types call for them.
 * Each widget is created lazily by its getter, so initComponents and any outside caller of the
 * public getters share one instance. The assembled UnicoForm is handed to the panel through add as
 * the last step of construction.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.domain.pojo.CfopPadrao;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumCheckBoxListComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextArea;

import java.util.List;

import unnamed.XorStringDecoderA;

/**
 * Cadastro simples de CFOP.
 */
public class CfopPadraoView extends UnicoFormPanel<CfopPadrao> {

	private UnicoNumberField txtCodigo;
	private UnicoTextArea txtNome;
	private UnicoCheckBox checkInativo;
	private UnicoEnumCheckBoxListComboBox<CstICMS> comboCST;
	private UnicoEnumCheckBoxListComboBox<CstSNICMS> comboCSOSN;

	public CfopPadraoView() {
		initComponents();
	}

	private void initComponents() {
		UnicoForm form = new UnicoForm("");
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "C\u00f3digo", getTxtCodigo(), 10, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getCheckInativo(), 10, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtNome(), 80, 5, true);

		// When REGRA_FISCAL is off, neither combo is placed on the form, but the public getters
		// can still create them on demand.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.REGRA_FISCAL)) {
			List<TipoEnquadramentoFilial> lstTipoEnquadramento = FilialRN.getInstance().buscarListaEnquadramento();
			// The two checks are independent. A list mixing SIMPLESNACIONAL with any other type
			// shows both combos, and a list holding only SIMPLESNACIONAL shows only CSOSN. An
			// empty list shows neither, since anyMatch on an empty stream is false.
			boolean isEnquadramentoRegime = lstTipoEnquadramento.stream().anyMatch(tipo -> !TipoEnquadramentoFilial.SIMPLESNACIONAL.equals(tipo));
			if (isEnquadramentoRegime) {
				form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboCST(), 80, 5, false,
						true);
			}

			boolean isEnquadramentoSimples = lstTipoEnquadramento.stream().anyMatch(tipo -> TipoEnquadramentoFilial.SIMPLESNACIONAL.equals(tipo));
			if (isEnquadramentoSimples) {
				form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboCSOSN(), 80, 5, false,
						true);
			}
		}

		add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
	}

	/**
	 * The code is displayed but cannot be edited, and it is registered through setComponentDefault
	 * on first creation.
	 */
	private UnicoNumberField getTxtCodigo() {
		if (txtCodigo == null) {
			txtCodigo = new UnicoNumberField("C\u00f3digo");
			txtCodigo.setEditable(false);
			setComponentDefault(txtCodigo);
		}
		return txtCodigo;
	}

	private UnicoTextArea getTxtNome() {
		if (txtNome == null) {
			txtNome = new UnicoTextArea(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtNome;
	}

	public UnicoCheckBox getCheckInativo() {
		if (checkInativo == null) {
			checkInativo = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return checkInativo;
	}

	public UnicoEnumCheckBoxListComboBox<CstICMS> getComboCST() {
		if (comboCST == null) {
			comboCST = new UnicoEnumCheckBoxListComboBox<>(CstICMS.class, "");
		}
		return comboCST;
	}

	public UnicoEnumCheckBoxListComboBox<CstSNICMS> getComboCSOSN() {
		if (comboCSOSN == null) {
			comboCSOSN = new UnicoEnumCheckBoxListComboBox<CstSNICMS>(CstSNICMS.class, "");
		}
		return comboCSOSN;
	}

}
