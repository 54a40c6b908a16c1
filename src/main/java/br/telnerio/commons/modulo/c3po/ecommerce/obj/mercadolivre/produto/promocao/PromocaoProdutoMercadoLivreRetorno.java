package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.promocao;

import java.util.List;

public class PromocaoProdutoMercadoLivreRetorno {

	private List<PromocaoProdutoMercadoLivre> listaPromocoes;

	public List<PromocaoProdutoMercadoLivre> getListaPromocoes() {
		return listaPromocoes;
	}

	public void setListaPromocoes(List<PromocaoProdutoMercadoLivre> listaPromocoes) {
		this.listaPromocoes = listaPromocoes;
	}
}
