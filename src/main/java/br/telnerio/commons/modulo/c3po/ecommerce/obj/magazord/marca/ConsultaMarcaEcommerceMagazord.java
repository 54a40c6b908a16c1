/*
 * A brand query result whose nested Data holds the brand list, while maisRegistros sits on the
 * outer object next to data. The flag is a primitive boolean, so it reads false when never set.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.marca;

import java.util.List;
public class ConsultaMarcaEcommerceMagazord {

	private ConsultaMarcaEcommerceMagazord.Data data;
	private boolean maisRegistros;

	public ConsultaMarcaEcommerceMagazord.Data getData() {
		return data;
	}

	public void setData(ConsultaMarcaEcommerceMagazord.Data data) {
		this.data = data;
	}

	public boolean isMaisRegistros() {
		return maisRegistros;
	}

	public void setMaisRegistros(boolean maisRegistros) {
		this.maisRegistros = maisRegistros;
	}

	/**
	 * Unlike the Data of the store result, this one has no paging flag of its own.
	 */
	public static class Data {

		private List<MarcaEcommerceMagazord> listaMarca;

		public List<MarcaEcommerceMagazord> getListaMarca() {
			return listaMarca;
		}

		public void setListaMarca(List<MarcaEcommerceMagazord> listaMarca) {
			this.listaMarca = listaMarca;
		}
	}
}
