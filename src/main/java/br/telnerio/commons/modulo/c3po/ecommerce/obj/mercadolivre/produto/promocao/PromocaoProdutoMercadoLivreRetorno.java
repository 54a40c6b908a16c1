package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.promocao;

import java.util.List;

public class PromocaoProdutoMercadoLivreRetorno {

	private List<Object> listaPromocoes;

	public List<Object> getListaPromocoes() {
		return listaPromocoes;
	}

	public void setListaPromocoes(List<Object> listaPromocoes) {
		this.listaPromocoes = listaPromocoes;
	}
}
