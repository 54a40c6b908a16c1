/*
 * Adds only a Long id to the inherited fields; it stays null until set, and
 * ConsultaProdutoDerivacaoEcommerceMagazord holds lists of this type.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.produtosderivacoes;

/**
 * Derivação de um produto como devolvida pela consulta das derivações no Magazord; leva também o id da derivação no ecommerce.
 */
public class ProdutoDerivacaoSimplesEcommerceMagazord extends ProdutoDerivacaoEcommerceMagazord {

	private Long id;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
