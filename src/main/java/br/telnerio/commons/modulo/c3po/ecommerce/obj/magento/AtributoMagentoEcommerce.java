/*
 * Maps one Magento custom attribute, the JSON attribute_code and value, onto codigo and valor.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AtributoMagentoEcommerce {

	@JsonProperty("attribute_code")
	private String codigo;
	/**
	 * Typed Object, so Jackson keeps whatever JSON type arrives, such as a string, number, list or
	 * map; callers must check the runtime type before casting.
	 */
	@JsonProperty("value")
	private Object valor;

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public Object getValor() {
		return valor;
	}

	public void setValor(Object valor) {
		this.valor = valor;
	}
}
