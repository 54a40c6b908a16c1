/*
 * Maps the results array of a promotion response into PromocaoProdutoMercadoLivre items; same
 * shape as PromocaoProdutoMercadoLivreRetorno, differing only in the list field's name.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.promocao;

import java.util.List;
import com.fasterxml.jackson.annotation.JsonProperty;

public class PromocaoProdutoItemMercadoLivreRetorno {

	@JsonProperty("results")
	private List<PromocaoProdutoMercadoLivre> listaPromocaoProduto;

	public List<PromocaoProdutoMercadoLivre> getListaPromocaoProduto() {
		return listaPromocaoProduto;
	}

	public void setListaPromocaoProduto(List<PromocaoProdutoMercadoLivre> listaPromocaoProduto) {
		this.listaPromocaoProduto = listaPromocaoProduto;
	}
}
