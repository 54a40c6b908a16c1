/*
 * Dialog that loads one stored average-cost record by id through CustoProdutoRN and shows its
 * date, product and cost value. The date and product fields are disabled, so only the cost value
 * can be edited. The constructor fills the fields and criarContentPanel lays them out, both
 * through lazy getters, so each field is created only once and the same instance is used in both
 * places.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.domain.pojo.CustoProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.modulo.produto.regranegocio.CustoProdutoRN;
import br.telnerio.desktop.UnicoDateTimeField;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaAlteracaoCustoMedio extends UnicoDialog {

	private UnicoPromptTextFieldProduto editProduto;
	private UnicoDateTimeField editDataCustoMedio;
	private UnicoNumberField editaValorCustoMedio;

	public JanelaAlteracaoCustoMedio(Long id) {
		super(XorStringDecoderA.decode(""), true);

		// The record supplies the date, the product id and the cost value, which fill the three
		// fields below.
		CustoProduto model = CustoProdutoRN.getInstance().buscarPorId(id);

		getEditDataCustoMedio().setValor(model.getDataHora());
		getEditProduto().setValor(model.getIdProduto());
		getEditaValorCustoMedio().setValor(model.getCustoMedio());
		// The cost field takes its decimal places from the record, so the shown precision can
		// differ from one record to another.
		getEditaValorCustoMedio().setCasasDecimais(model.getCasasDecimais());

		getBotaoOk().setText(XorStringDecoderA.decode(""));
	}

	@Override
	protected JPanel criarContentPanel() {

		UnicoFormPanel panel = new UnicoFormPanel();
		UnicoForm form = new UnicoForm("");

		form.addFormComponente(XorStringDecoderA.decode(""),
				XorStringDecoderA.decode(""), getEditDataCustoMedio(), 22, false, true);

		form.addFormComponente(XorStringDecoderA.decode(""),
				XorStringDecoderA.decode(""), getEditProduto(), 20, false);

		// Adds the product prompt's text display as its own form component with a null second
		// argument, so the product is shown in a separate field.
		form.addFormComponente(XorStringDecoderA.decode(""), null, getEditProduto().getTextDisplay(), 56,
				true);

		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				getEditaValorCustoMedio(), 17, true);

		panel.add(XorStringDecoderA.decode(""), form, true);

		return panel;
	}

	public UnicoNumberField getEditaValorCustoMedio() {
		if (editaValorCustoMedio == null) {
			editaValorCustoMedio = new UnicoNumberField("", XorStringDecoderA.decode(""));
			editaValorCustoMedio
					.setComportamentoAtual(1);
		}
		return editaValorCustoMedio;
	}

	public UnicoPromptTextFieldProduto getEditProduto() {
		// The product prompt is limited to PRODUTO records with COMPRA packaging, and it is
		// disabled once created.
		if (editProduto == null) {
			editProduto = new UnicoPromptTextFieldProduto(
					TipoRegistroProduto.PRODUTO, true, false, true, true,
					TipoEmbalagem.COMPRA);
			editProduto.setEnabled(false);
		}
		return editProduto;
	}

	public UnicoDateTimeField getEditDataCustoMedio() {
		if (editDataCustoMedio == null) {
			editDataCustoMedio = new UnicoDateTimeField(XorStringDecoderA.decode(""));
			editDataCustoMedio.setEnabled(false);
		}
		return editDataCustoMedio;
	}
}
