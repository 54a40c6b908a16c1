/*
 * Configuration tab with two forms added one after the other: one holds seven checkboxes, the
 * other four short text fields. Every component is created on the first call to its getter and
 * then cached, so repeated calls return the same instance and the forms and outside code share it.
 * The form builders and all getters are public, and each builder call creates a new UnicoForm
 * around those same cached components.
 */
package evdemex.view.pdvconf.global;

import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoTextField;

import evdemex.view.pdvconf.PdvConfAba;

import unnamed.XorStringDecoderA;

public class FuncoesAuxiliaresAbaGlobal extends PdvConfAba {

	private UnicoCheckBox chkPedidoVenda;
	private UnicoCheckBox chkPrevendas;
	private UnicoCheckBox chkOrcamento;
	private UnicoCheckBox chkOrdemServico;
	private UnicoCheckBox chkImprimirDavNaoFiscal;
	private UnicoCheckBox chkImprimirPedidoNaoFiscal;
	private UnicoCheckBox chkCadastroPreVenda;
	private UnicoTextField txtPrefixoPedidoVenda;
	private UnicoTextField txtPrefixoPreVendas;
	private UnicoTextField txtPrefixoOrcamento;
	private UnicoTextField txtPrefixoOrdemServico;

	public FuncoesAuxiliaresAbaGlobal() {
		super(XorStringDecoderA.decryptWithFixedKey(""));
		add(XorStringDecoderA.decryptWithFixedKey(""), getFormGeral(), true);
		add(XorStringDecoderA.decryptWithFixedKey(""), getFormImportacao(), true);
	}

	/**
	 * Adds the seven checkboxes in a fixed interleaved order. For the first six the last argument
	 * alternates false, true, and the seventh passes false. The fifth argument is true only for
	 * the pre-sale registration box, so changing the order shifts that pattern.
	 */
	public UnicoForm getFormGeral() {
		UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkPedidoVenda(), 50, false, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkImprimirDavNaoFiscal(), 50, false,
				true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkPrevendas(), 50, false, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkImprimirPedidoNaoFiscal(), 50,
				false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkOrcamento(), 50, false, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkCadastroPreVenda(), 50, true, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkOrdemServico(), 50, false, false);
		return form;
	}

	/**
	 * Adds all four prefix fields with the same numeric argument, 10, and both flags true. The
	 * fields themselves are constructed with 5.
	 */
	public UnicoForm getFormImportacao() {
		UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
				getTxtPrefixoPedidoVenda(), 10, true, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
				getTxtPrefixoPreVendas(), 10, true, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
				getTxtPrefixoOrcamento(), 10, true, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
				getTxtPrefixoOrdemServico(), 10, true, true);
		return form;
	}

	/**
	 * Every checkbox getter in this tab follows this pattern: it builds the box once on the first
	 * call and passes an empty string as the second argument.
	 */
	public UnicoCheckBox getChkPedidoVenda() {
		if (chkPedidoVenda == null) {
			chkPedidoVenda = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
		}
		return chkPedidoVenda;
	}

	public UnicoCheckBox getChkPrevendas() {
		if (chkPrevendas == null) {
			chkPrevendas = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
		}
		return chkPrevendas;
	}

	public UnicoCheckBox getChkOrcamento() {
		if (chkOrcamento == null) {
			chkOrcamento = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
		}
		return chkOrcamento;
	}

	public UnicoCheckBox getChkOrdemServico() {
		if (chkOrdemServico == null) {
			chkOrdemServico = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
		}
		return chkOrdemServico;
	}

	public UnicoCheckBox getChkImprimirDavNaoFiscal() {
		if (chkImprimirDavNaoFiscal == null) {
			chkImprimirDavNaoFiscal = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
		}
		return chkImprimirDavNaoFiscal;
	}

	public UnicoCheckBox getChkImprimirPedidoNaoFiscal() {
		if (chkImprimirPedidoNaoFiscal == null) {
			chkImprimirPedidoNaoFiscal = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
		}
		return chkImprimirPedidoNaoFiscal;
	}

	public UnicoCheckBox getChkCadastroPreVenda() {
		if (chkCadastroPreVenda == null) {
			chkCadastroPreVenda = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
		}
		return chkCadastroPreVenda;
	}

	/**
	 * The four prefix fields are all built the same way, with 5 and an empty string, so one change
	 * here usually applies to all of them.
	 */
	public UnicoTextField getTxtPrefixoPedidoVenda() {
		if (txtPrefixoPedidoVenda == null) {
			txtPrefixoPedidoVenda = new UnicoTextField(5, "");
		}
		return txtPrefixoPedidoVenda;
	}

	public UnicoTextField getTxtPrefixoPreVendas() {
		if (txtPrefixoPreVendas == null) {
			txtPrefixoPreVendas = new UnicoTextField(5, "");
		}
		return txtPrefixoPreVendas;
	}

	public UnicoTextField getTxtPrefixoOrcamento() {
		if (txtPrefixoOrcamento == null) {
			txtPrefixoOrcamento = new UnicoTextField(5, "");
		}
		return txtPrefixoOrcamento;
	}

	public UnicoTextField getTxtPrefixoOrdemServico() {
		if (txtPrefixoOrdemServico == null) {
			txtPrefixoOrdemServico = new UnicoTextField(5, "");
		}
		return txtPrefixoOrdemServico;
	}
}
