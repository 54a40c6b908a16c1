/*
 * Holds the two fields sent to change a Magento order's status: status under its own name, and
 * entity_id as codigoPedidoMagento. RequisicaoPedidoAtualizarMagentoEcommerce nests it under
 * entity.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.pedido;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PedidoAtualizaStatusMegentoEcommerce {

	private String status;
	/**
	 * Primitive long, so an unset id is written as 0.
	 */
	@JsonProperty("entity_id")
	private long codigoPedidoMagento;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public long getCodigoPedidoMagento() {
		return codigoPedidoMagento;
	}

	public void setCodigoPedidoMagento(long codigoPedidoMagento) {
		this.codigoPedidoMagento = codigoPedidoMagento;
	}
}
