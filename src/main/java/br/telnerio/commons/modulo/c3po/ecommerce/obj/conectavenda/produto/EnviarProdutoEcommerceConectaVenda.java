package br.telnerio.commons.modulo.c3po.ecommerce.obj.conectavenda.produto;

import java.util.ArrayList;
import java.util.List;

public class EnviarProdutoEcommerceConectaVenda {

	private List<ProdutoEcommerceConectavenda> listaProduto = new ArrayList<>();

	public List<ProdutoEcommerceConectavenda> getListaProduto() {
		return listaProduto;
	}

	public void setListaProduto(List<ProdutoEcommerceConectavenda> listaProduto) {
		this.listaProduto = listaProduto;
	}
}
