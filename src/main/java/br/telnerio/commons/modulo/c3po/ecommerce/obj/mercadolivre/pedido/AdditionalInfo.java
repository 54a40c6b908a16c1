/*
 * Holds one typed key/value pair from a JSON array, mapping "type" to tipo and "value" to valor,
 * both as strings.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AdditionalInfo {

	@JsonProperty("type")
	private String tipo;
	@JsonProperty("value")
	private String valor;

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public String getValor() {
		return valor;
	}

	public void setValor(String valor) {
		this.valor = valor;
	}
}
