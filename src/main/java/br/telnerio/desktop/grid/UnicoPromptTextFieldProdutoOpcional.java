/*
 * Prompt text field of width 50 whose lookup comes from the product business rule's opcional
 * prompt controller.
 */
package br.telnerio.desktop.grid;

import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.desktop.UnicoPromptTextField;

import unnamed.XorStringDecoderA;

public class UnicoPromptTextFieldProdutoOpcional extends UnicoPromptTextField<Produto, ProdutoCommonRN> {

	/**
	 * Construtor da classe.
	 */
	public UnicoPromptTextFieldProdutoOpcional() {
		super(50, XorStringDecoderA.decode(""));
		this.setPromptControler(ProdutoCommonRN.getInstance().getPromptOpcional());
	}

}
