/*
 * A store query result in which a nested Data holds the store list and a maisRegistros flag. Here
 * the flag sits inside Data, while ConsultaMarcaEcommerceMagazord keeps it on the outer class, so
 * paging code must read it from a different level in each.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.loja;

import java.util.List;
public class ConsultaLojaMagazordEcommerce {

	private ConsultaLojaMagazordEcommerce.Data data;

	public ConsultaLojaMagazordEcommerce.Data getData() {
		return data;
	}

	public void setData(ConsultaLojaMagazordEcommerce.Data data) {
		this.data = data;
	}

	public static class Data {

		private List<LojaMagazordEcommerce> listaLoja;
		private boolean maisRegistros;

		public List<LojaMagazordEcommerce> getListaLoja() {
			return listaLoja;
		}

		public void setListaLoja(List<LojaMagazordEcommerce> listaLoja) {
			this.listaLoja = listaLoja;
		}

		public boolean isMaisRegistros() {
			return maisRegistros;
		}

		public void setMaisRegistros(boolean maisRegistros) {
			this.maisRegistros = maisRegistros;
		}
	}
}
