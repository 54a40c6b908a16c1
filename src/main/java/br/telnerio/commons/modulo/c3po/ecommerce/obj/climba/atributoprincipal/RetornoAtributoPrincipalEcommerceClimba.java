/*
 * One page of main attributes: the data list plus a nextPageUrl string.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.atributoprincipal;

import java.util.List;

public class RetornoAtributoPrincipalEcommerceClimba {

	/**
	 * No default is set, so getData returns null until a setter or a deserializer fills it.
	 */
	private List<AtributoPrincipalEcommerceClimba> data;
	private String nextPageUrl;

	public List<AtributoPrincipalEcommerceClimba> getData() {
		return data;
	}

	public void setData(List<AtributoPrincipalEcommerceClimba> data) {
		this.data = data;
	}

	public String getNextPageUrl() {
		return nextPageUrl;
	}

	public void setNextPageUrl(String nextPageUrl) {
		this.nextPageUrl = nextPageUrl;
	}
}
