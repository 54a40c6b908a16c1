/*
 * Builds the edit panel for a LancamentoAutomatico: an inactive checkbox, a product prompt, four
 * scope checkboxes, a type combo box and a numeric value field. Each getter creates its widget on
 * the first call and caches it in its field, so initComponents and outside callers share one
 * instance. The constructor calls initComponents, which gets every widget through its getter,
 * places them on one UnicoForm in a fixed order and then adds that form to the panel.
 */
package br.telnerio.desktop.modulo.evlarix.ww;

import br.telnerio.commons.domain.pojo.LancamentoAutomatico;
import br.telnerio.commons.domain.pojo.enuns.TipoLancamentoAutomatico;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;

import unnamed.XorStringDecoderA;

public class LancamentoAutomaticoView extends UnicoFormPanel<LancamentoAutomatico> {
	private UnicoCheckBox chkInativo;
	private UnicoPromptTextFieldProduto txtItem;
	private UnicoCheckBox chkEscopoMesa;
	private UnicoCheckBox chkEscopoComanda;
	private UnicoCheckBox chkEscopoDelivery;
	private UnicoCheckBox chkEscopoBalcao;
	private UnicoEnumComboBox<TipoLancamentoAutomatico> cmbTipo;
	private UnicoNumberField txtValor;

	/**
	 * The null check builds the checkbox only once, so later calls return the same widget that
	 * initComponents placed on the form, and its state matches what is on screen.
	 */
	public UnicoCheckBox getChkInativo() {
		if (null == chkInativo) {
			chkInativo = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkInativo;
	}

	public UnicoPromptTextFieldProduto getTxtItem() {
		if (null == txtItem) {
			// The prompt is built for TipoRegistroProduto.PRODUTO records only.
			txtItem = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
		}
		return txtItem;
	}

	public UnicoCheckBox getChkEscopoMesa() {
		if (null == chkEscopoMesa) {
			chkEscopoMesa = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkEscopoMesa;
	}

	public UnicoCheckBox getChkEscopoComanda() {
		if (null == chkEscopoComanda) {
			chkEscopoComanda = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkEscopoComanda;
	}

	public UnicoCheckBox getChkEscopoDelivery() {
		if (null == chkEscopoDelivery) {
			chkEscopoDelivery = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkEscopoDelivery;
	}

	public UnicoCheckBox getChkEscopoBalcao() {
		if (null == chkEscopoBalcao) {
			chkEscopoBalcao = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkEscopoBalcao;

	}

	public UnicoEnumComboBox<TipoLancamentoAutomatico> getCmbTipo() {
		if (null == cmbTipo) {
			cmbTipo = new UnicoEnumComboBox<TipoLancamentoAutomatico>(TipoLancamentoAutomatico.class, "");
			// VALOR is registered as the default only once, when the combo is first created.
			cmbTipo.setValorDefault(TipoLancamentoAutomatico.VALOR);
		}
		return cmbTipo;
	}

	public UnicoNumberField getTxtValor() {
		if (null == txtValor) {
			txtValor = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtValor;
	}

	/**
	 * Instantiates a new lancamento automatico view.
	 */
	public LancamentoAutomaticoView() {
		// Every getter is called here, so all widget fields are non-null once the constructor
		// returns.
		initComponents();
	}

	private void initComponents() {
		UnicoForm form = new UnicoForm("");
		// The calls run in source order, which sets the order in which widgets enter the form; the
		// Mesa, Comanda and Delivery checkboxes pass false where the other widgets pass true.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getChkInativo(), 10, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtItem(), 20, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getChkEscopoMesa(), 10, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getChkEscopoComanda(), 10, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getChkEscopoDelivery(), 10, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getChkEscopoBalcao(), 10, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCmbTipo(), 20, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtValor(), 10, true);
		// The form joins the panel only after all eight widgets are on it.
		add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
	}

}
