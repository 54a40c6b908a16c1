/*
 * Forms the body that sets tracking data on a NuvemShop order. It sends the number and link under
 * shipping_tracking_number and shipping_tracking_url, plus a customer-notification flag.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.pedido.rastreio;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RastreioPedidoCommerceNuvemShopEcommerce {

	@JsonProperty("shipping_tracking_number")
	private String numeroRastreio;
	@JsonProperty("shipping_tracking_url")
	private String urlRastreio;
	/**
	 * Primitive, so notify_customer is sent as false unless setNotificar(true) is called.
	 */
	@JsonProperty("notify_customer")
	private boolean notificar;

	public String getNumeroRastreio() {
		return numeroRastreio;
	}

	public void setNumeroRastreio(String numeroRastreio) {
		this.numeroRastreio = numeroRastreio;
	}

	public String getUrlRastreio() {
		return urlRastreio;
	}

	public void setUrlRastreio(String urlRastreio) {
		this.urlRastreio = urlRastreio;
	}

	public boolean isNotificar() {
		return notificar;
	}

	public void setNotificar(boolean notificar) {
		this.notificar = notificar;
	}
}
