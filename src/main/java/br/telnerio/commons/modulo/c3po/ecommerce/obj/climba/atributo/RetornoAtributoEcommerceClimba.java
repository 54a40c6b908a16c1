/*
 * One page of attributes: the data list plus a nextPageUrl string for the following page.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.atributo;

import java.util.List;

public class RetornoAtributoEcommerceClimba {

	private List<AtributoEcommerceClimba> data;
	/**
	 * Kept as a raw string; this class neither follows nor checks the link.
	 */
	private String nextPageUrl;

	public List<AtributoEcommerceClimba> getData() {
		return data;
	}

	public void setData(List<AtributoEcommerceClimba> data) {
		this.data = data;
	}

	public String getNextPageUrl() {
		return nextPageUrl;
	}

	public void setNextPageUrl(String nextPageUrl) {
		this.nextPageUrl = nextPageUrl;
	}
}
