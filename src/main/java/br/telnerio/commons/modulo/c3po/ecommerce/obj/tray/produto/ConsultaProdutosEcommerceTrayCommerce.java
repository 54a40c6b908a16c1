/*
 * Product search result shaped as {"Products":[{"Product":{"id":...}}]}. Item is the one-key
 * wrapper around each array element and Produto is the inner object, which maps only the id, so an
 * id is read through getListaProdutos().get(i).getProduto().getId().
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto;

import java.util.List;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ConsultaProdutosEcommerceTrayCommerce {

	@JsonProperty("Products")
	private List<ConsultaProdutosEcommerceTrayCommerce.Item> listaProdutos;

	public List<ConsultaProdutosEcommerceTrayCommerce.Item> getListaProdutos() {
		return listaProdutos;
	}

	public void setListaProdutos(List<ConsultaProdutosEcommerceTrayCommerce.Item> listaProdutos) {
		this.listaProdutos = listaProdutos;
	}

	public static class Item {

		@JsonProperty("Product")
		private Produto produto;

		public Produto getProduto() {
			return produto;
		}

		public void setProduto(Produto produto) {
			this.produto = produto;
		}
	}

	public static class Produto {

		/**
		 * The id is a String, the same type as ProdutoObjetoEcommerceTrayCommerce.id, so the two
		 * can be compared with equals without conversion.
		 */
		private String id;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}
	}
}
