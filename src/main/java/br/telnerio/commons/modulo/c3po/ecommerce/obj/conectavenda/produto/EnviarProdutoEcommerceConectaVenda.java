package br.telnerio.commons.modulo.c3po.ecommerce.obj.conectavenda.produto;

import java.util.List;

public class EnviarProdutoEcommerceConectaVenda {

	private List<Object> listaProduto;

	public List<Object> getListaProduto() {
		return listaProduto;
	}

	public void setListaProduto(List<Object> listaProduto) {
		this.listaProduto = listaProduto;
	}
}
