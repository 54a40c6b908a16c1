/*
 * One variation as read from a query response: its reference code, mapped from "reference", and a
 * Long id that stays null when absent.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.variacao;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ConsultaVariacaoEcommerceTrayCommerce {

	@JsonProperty("reference")
	private String referencia;
	private Long id;

	public String getReferencia() {
		return referencia;
	}

	public void setReferencia(String referencia) {
		this.referencia = referencia;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
