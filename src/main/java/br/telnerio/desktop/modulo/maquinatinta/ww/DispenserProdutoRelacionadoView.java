/*
 * Form with one product prompt field, limited to TipoRegistroProduto.PRODUTO, with the prompt's
 * own display text field placed beside it in the same form group.
 */
package br.telnerio.desktop.modulo.maquinatinta.ww;

import br.telnerio.commons.domain.pojo.dispenser.DispenserProdutoRelacionado;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;

import unnamed.Textos;

public class DispenserProdutoRelacionadoView extends UnicoFormPanel<DispenserProdutoRelacionado> {

	private UnicoPromptTextFieldProduto editProduto;

	public DispenserProdutoRelacionadoView() {
		initComponents();
	}

	public void initComponents() {

		UnicoForm formGeral = new UnicoForm(Textos.texto(""));
		formGeral.addFormComponente(Textos.texto(""), Textos.texto(""), getEditProduto(), 15, false);
		// The display field comes from the same prompt added above, because getEditProduto builds
		// it only once, so the code field and its display belong to one prompt.
		formGeral.addFormComponente(Textos.texto(""), "", getEditProduto().getTextDisplay(), 50, false, false);

		add(Textos.texto(""), formGeral, true);
	}

	public UnicoPromptTextFieldProduto getEditProduto() {
		if (editProduto == null) {
			editProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
		}
		return editProduto;
	}
}
