/*
 * One page of categories: the data list plus a nextPageUrl string for the following page.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.categoria;

import java.util.List;

public class RetornoCategoriaEcommerceClimba {

	/**
	 * No default is set, unlike filhos in CategoriaEcommerceClimba, so it starts as null.
	 */
	private List<CategoriaEcommerceClimba> data;
	private String nextPageUrl;

	public List<CategoriaEcommerceClimba> getData() {
		return data;
	}

	public void setData(List<CategoriaEcommerceClimba> data) {
		this.data = data;
	}

	public String getNextPageUrl() {
		return nextPageUrl;
	}

	public void setNextPageUrl(String nextPageUrl) {
		this.nextPageUrl = nextPageUrl;
	}
}
