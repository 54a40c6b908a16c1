/*
 * Pairs a store id with a description; as an entry of ProdutoMagazordEcommerce.listaLojas it lets
 * one product carry a different description per store.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.produtos;

public class ProdutoLojaMagazordEcommerce {

	private Long loja;
	private String descricao;

	public Long getLoja() {
		return loja;
	}

	public void setLoja(Long loja) {
		this.loja = loja;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
}
