/*
 * Status block of an order: the status text and, from updatedDate, the time it last changed, both
 * kept as raw strings.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.hub2b.pedido;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PedidoStatusCommerceHub2bCommerce {

	@JsonProperty("updatedDate")
	private String dataAlteracao;
	private String status;

	public String getDataAlteracao() {
		return dataAlteracao;
	}

	public void setDataAlteracao(String dataAlteracao) {
		this.dataAlteracao = dataAlteracao;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
