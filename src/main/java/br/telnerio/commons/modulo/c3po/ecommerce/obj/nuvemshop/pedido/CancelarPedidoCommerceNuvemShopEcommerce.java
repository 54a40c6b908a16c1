/*
 * Forms the body for cancelling a NuvemShop order, sending a reason and two flags under the
 * reason, email and restock keys.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.pedido;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CancelarPedidoCommerceNuvemShopEcommerce {

	@JsonProperty("reason")
	private String motivo;
	/**
	 * Primitive booleans are always serialized, so both email and restock go out as false unless
	 * set to true.
	 */
	@JsonProperty("email")
	private boolean enviarEmail;
	@JsonProperty("restock")
	private boolean atualizarEstoque;

	public String getMotivo() {
		return motivo;
	}

	public void setMotivo(String motivo) {
		this.motivo = motivo;
	}

	public boolean isEnviarEmail() {
		return enviarEmail;
	}

	public void setEnviarEmail(boolean enviarEmail) {
		this.enviarEmail = enviarEmail;
	}

	public boolean isAtualizarEstoque() {
		return atualizarEstoque;
	}

	public void setAtualizarEstoque(boolean atualizarEstoque) {
		this.atualizarEstoque = atualizarEstoque;
	}
}
