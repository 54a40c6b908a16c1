/*
 * One page of derivation results with a maisRegistros flag, in the same shape as the category and
 * derivation-item page classes. The primitive flag reads false when never set.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.derivacao;

import java.util.List;

public class DerivacaoDataMagazordEcommerce {

	private List<DerivacaoMagazordEcommerce> listaDerivacao;
	private boolean maisRegistros;

	public List<DerivacaoMagazordEcommerce> getListaDerivacao() {
		return listaDerivacao;
	}

	public void setListaDerivacao(List<DerivacaoMagazordEcommerce> listaDerivacao) {
		this.listaDerivacao = listaDerivacao;
	}

	public boolean isMaisRegistros() {
		return maisRegistros;
	}

	public void setMaisRegistros(boolean maisRegistros) {
		this.maisRegistros = maisRegistros;
	}
}
