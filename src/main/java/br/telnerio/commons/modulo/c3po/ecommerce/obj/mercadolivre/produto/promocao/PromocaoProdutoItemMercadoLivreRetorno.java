package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.promocao;

import java.util.List;

public class PromocaoProdutoItemMercadoLivreRetorno {

	private List<Object> listaPromocaoProduto;

	public List<Object> getListaPromocaoProduto() {
		return listaPromocaoProduto;
	}

	public void setListaPromocaoProduto(List<Object> listaPromocaoProduto) {
		this.listaPromocaoProduto = listaPromocaoProduto;
	}
}
