/*
 * Wraps a list of media items in a nested Dados object, so the entries are reached through
 * getDados().getListaItens(). Unlike the other query classes, it uses dados instead of data and
 * has no paging flag.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.midia;

import java.util.List;
public class ConsultaProdutoDerivacaoMidiaEcommerceMagazord {

	private ConsultaProdutoDerivacaoMidiaEcommerceMagazord.Dados dados;

	public ConsultaProdutoDerivacaoMidiaEcommerceMagazord.Dados getDados() {
		return dados;
	}

	public void setDados(ConsultaProdutoDerivacaoMidiaEcommerceMagazord.Dados dados) {
		this.dados = dados;
	}

	public static class Dados {

		private List<MidiaItemEcommerceMagazord> listaItens;

		public List<MidiaItemEcommerceMagazord> getListaItens() {
			return listaItens;
		}

		public void setListaItens(List<MidiaItemEcommerceMagazord> listaItens) {
			this.listaItens = listaItens;
		}
	}
}
