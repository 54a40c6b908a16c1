/*
 * Maps the JSON value_index field onto a primitive long, so a missing value reads back as 0 rather
 * than null.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ValueIndexMagentoEcommerce {

	@JsonProperty("value_index")
	private long valorIndice;

	public long getValorIndice() {
		return valorIndice;
	}

	public void setValorIndice(long valorIndice) {
		this.valorIndice = valorIndice;
	}
}
