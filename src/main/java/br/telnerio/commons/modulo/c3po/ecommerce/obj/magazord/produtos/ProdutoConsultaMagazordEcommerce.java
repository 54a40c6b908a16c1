/*
 * Adds the product's Magazord id to the shared product fields; the id is a Long and stays null
 * until set.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.produtos;

/**
 * Produto como devolvido pela consulta de um produto no Magazord.
 */
public class ProdutoConsultaMagazordEcommerce extends ProdutoMagazordEcommerce {

	private Long id;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
