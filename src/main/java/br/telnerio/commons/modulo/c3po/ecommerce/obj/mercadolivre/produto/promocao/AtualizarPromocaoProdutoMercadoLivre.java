/*
 * Adds a removeLoyalty flag to the inherited promotion fields; with no JsonProperty, Jackson names
 * it from its accessor.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.promocao;

public class AtualizarPromocaoProdutoMercadoLivre extends CadastraPromocaoProdutoMercadoLivre {

	private boolean removeLoyalty;

	public boolean isRemoveLoyalty() {
		return removeLoyalty;
	}

	public void setRemoveLoyalty(boolean removeLoyalty) {
		this.removeLoyalty = removeLoyalty;
	}
}
