/*
 * Wraps the derivations of a product, each a ProdutoDerivacaoSimplesEcommerceMagazord and so each
 * with its own id. The list is null until set and nothing here filters or sorts it.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.produtosderivacoes;

import java.util.List;

public class ConsultaProdutoDerivacaoEcommerceMagazord {

	private List<ProdutoDerivacaoSimplesEcommerceMagazord> listaProdutoDerivacao;

	public List<ProdutoDerivacaoSimplesEcommerceMagazord> getListaProdutoDerivacao() {
		return listaProdutoDerivacao;
	}

	public void setListaProdutoDerivacao(List<ProdutoDerivacaoSimplesEcommerceMagazord> listaProdutoDerivacao) {
		this.listaProdutoDerivacao = listaProdutoDerivacao;
	}
}
