package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto;

import java.util.List;

public class ConsultaProdutosEcommerceTrayCommerce {

	private List<ConsultaProdutosEcommerceTrayCommerce.Item> listaProdutos;

	public List<ConsultaProdutosEcommerceTrayCommerce.Item> getListaProdutos() {
		return listaProdutos;
	}

	public void setListaProdutos(List<ConsultaProdutosEcommerceTrayCommerce.Item> listaProdutos) {
		this.listaProdutos = listaProdutos;
	}

	public static class Item {

		private Produto produto;

		public Produto getProduto() {
			return produto;
		}

		public void setProduto(Produto produto) {
			this.produto = produto;
		}
	}

	public static class Produto {

		private String id;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}
	}
}
