/*
 * Maps the results array into a list of PromocaoProdutoMercadoLivre; Jackson leaves listaPromocoes
 * null when the key is absent, so do not assume an empty list.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.promocao;

import java.util.List;
import com.fasterxml.jackson.annotation.JsonProperty;

public class PromocaoProdutoMercadoLivreRetorno {

	@JsonProperty("results")
	private List<PromocaoProdutoMercadoLivre> listaPromocoes;

	public List<PromocaoProdutoMercadoLivre> getListaPromocoes() {
		return listaPromocoes;
	}

	public void setListaPromocoes(List<PromocaoProdutoMercadoLivre> listaPromocoes) {
		this.listaPromocoes = listaPromocoes;
	}
}
