/*
 * Carrier entry of an order, holding only the URL of its shipping label.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.pedido;

public class PedidoTransportadoraEcommerceClimba {

	private String urlEtiqueta;

	public String getUrlEtiqueta() {
		return urlEtiqueta;
	}

	public void setUrlEtiqueta(String urlEtiqueta) {
		this.urlEtiqueta = urlEtiqueta;
	}
}
