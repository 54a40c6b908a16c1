/*
 * Wraps one text value under the pt key, the form VariacaoEcommerceNuvemShopEcommerce uses for
 * each entry of values.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.variacao;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ValorVariacaoCommerceNuvemShopEcommerce {

	@JsonProperty("pt")
	private String valorPt;

	public String getValorPt() {
		return valorPt;
	}

	public void setValorPt(String valorPt) {
		this.valorPt = valorPt;
	}
}
