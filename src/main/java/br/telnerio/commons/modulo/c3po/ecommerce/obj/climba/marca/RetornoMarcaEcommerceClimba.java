/*
 * Wraps a list of brands in data; unlike the other page wrappers, it has no nextPageUrl.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.marca;

import java.util.List;

public class RetornoMarcaEcommerceClimba {

	private List<MarcaEcommerceClimba> data;

	public List<MarcaEcommerceClimba> getData() {
		return data;
	}

	public void setData(List<MarcaEcommerceClimba> data) {
		this.data = data;
	}
}
