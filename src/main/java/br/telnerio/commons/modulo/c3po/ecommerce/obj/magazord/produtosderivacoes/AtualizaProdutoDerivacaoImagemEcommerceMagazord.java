/*
 * Carries a list of image ids for a product derivation, images referenced by id only; the list is
 * stored and returned as the same reference.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.produtosderivacoes;

import java.util.List;

public class AtualizaProdutoDerivacaoImagemEcommerceMagazord {

	private List<Long> listaIdImagens;

	public List<Long> getListaIdImagens() {
		return listaIdImagens;
	}

	public void setListaIdImagens(List<Long> listaIdImagens) {
		this.listaIdImagens = listaIdImagens;
	}
}
