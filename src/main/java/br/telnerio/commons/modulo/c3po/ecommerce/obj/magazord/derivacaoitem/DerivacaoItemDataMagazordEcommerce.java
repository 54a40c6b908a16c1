/*
 * One page of derivation items with a maisRegistros flag. The list property is named
 * listaDerivacao, as in DerivacaoDataMagazordEcommerce, but its elements are
 * DerivacaoItemMagazordEcommerce, so the property name alone does not tell the two apart.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.derivacaoitem;

import java.util.List;

public class DerivacaoItemDataMagazordEcommerce {

	private List<DerivacaoItemMagazordEcommerce> listaDerivacao;
	private boolean maisRegistros;

	public List<DerivacaoItemMagazordEcommerce> getListaDerivacao() {
		return listaDerivacao;
	}

	public void setListaDerivacao(List<DerivacaoItemMagazordEcommerce> listaDerivacao) {
		this.listaDerivacao = listaDerivacao;
	}

	public boolean isMaisRegistros() {
		return maisRegistros;
	}

	public void setMaisRegistros(boolean maisRegistros) {
		this.maisRegistros = maisRegistros;
	}
}
