/*
 * Maps one status history entry: status under its own JSON name, since it has no annotation, and
 * comment into comentario; either may be null when the entry lacks it.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.pedido;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Um registro do histórico de status do pedido do Magento.
 */
public class PedidoStatusHistoricoMagentoEcommerce {

	private String status;
	@JsonProperty("comment")
	private String comentario;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getComentario() {
		return comentario;
	}

	public void setComentario(String comentario) {
		this.comentario = comentario;
	}
}
