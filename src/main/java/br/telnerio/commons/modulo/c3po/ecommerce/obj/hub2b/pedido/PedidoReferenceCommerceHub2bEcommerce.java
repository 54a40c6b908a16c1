/*
 * Reference block of an order. It holds the numeric order id read from id, a source text, and a
 * nested Sistema object under the key system with its own source.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.hub2b.pedido;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PedidoReferenceCommerceHub2bEcommerce {

	@JsonProperty("id")
	private Long idPedido;
	private String source;
	private PedidoReferenceCommerceHub2bEcommerce.Sistema system;

	public Long getIdPedido() {
		return idPedido;
	}

	public void setIdPedido(Long idPedido) {
		this.idPedido = idPedido;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public PedidoReferenceCommerceHub2bEcommerce.Sistema getSystem() {
		return system;
	}

	public void setSystem(PedidoReferenceCommerceHub2bEcommerce.Sistema system) {
		this.system = system;
	}

	/**
	 * Nested type for the system key; its source is separate from the outer source field.
	 */
	public static class Sistema {

		private String source;

		public String getSource() {
			return source;
		}

		public void setSource(String source) {
			this.source = source;
		}
	}
}
