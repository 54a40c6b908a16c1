/*
 * Lookup text field for ListaProduto records that passes 10 and a decoder-produced string to the
 * generic prompt field.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.ListaProduto;
import br.telnerio.commons.modulo.produto.regranegocio.ListaProdutoRN;

import unnamed.XorStringDecoderA;

/**
 * TextField com Prompt para ListaProduto.
 */
public class UnicoPromptTextFieldListaProdutos extends
		UnicoPromptTextField<ListaProduto, ListaProdutoRN> {

	public UnicoPromptTextFieldListaProdutos() {
		super(10, XorStringDecoderA.decryptWithFixedKey(""));
		// The controller is obtained through getPromptControler for the current session and is set
		// once, during construction.
		setPromptControler(ListaProdutoRN.getInstance().getPromptControler(Contexto.getInstance().getSessao()));
	}

}
