/*
 * Carries the batch of products to send to Conectavenda, on top of what AbstractConectaVenda
 * holds.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.conectavenda.produto;

import br.telnerio.commons.modulo.c3po.ecommerce.obj.conectavenda.AbstractConectaVenda;
import java.util.ArrayList;
import java.util.List;

public class EnviarProdutoEcommerceConectaVenda extends AbstractConectaVenda {

	/**
	 * Starts as an empty ArrayList so callers can add products without a null check; the setter
	 * replaces it and accepts null.
	 */
	private List<ProdutoEcommerceConectavenda> listaProduto = new ArrayList<>();

	public List<ProdutoEcommerceConectavenda> getListaProduto() {
		return listaProduto;
	}

	public void setListaProduto(List<ProdutoEcommerceConectavenda> listaProduto) {
		this.listaProduto = listaProduto;
	}
}
