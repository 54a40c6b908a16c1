/*
 * One order metadata entry: a text key and a value of any JSON type.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.woocommerce;

import com.fasterxml.jackson.annotation.JsonProperty;

public class MetaDataPedidoEcommerceWooCommerce {

	@JsonProperty("key")
	private String chave;
	/** O WooCommerce manda valores de texto, números ou objetos: guardado como veio, lido como texto. */
	@JsonProperty("value")
	private Object valor;

	public String getChave() {
		return chave;
	}

	public void setChave(String chave) {
		this.chave = chave;
	}

	/**
	 * Numbers come out as text such as "5", and JSON objects, read as maps, as text such as
	 * "{a=1}". Because Jackson writes through this getter, value is written back as a string.
	 */
	public String getValor() {
		return valor == null ? null : valor.toString();
	}

	public void setValor(Object valor) {
		this.valor = valor;
	}
}
