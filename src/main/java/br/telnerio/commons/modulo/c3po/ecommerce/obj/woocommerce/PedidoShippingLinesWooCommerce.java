package br.telnerio.commons.modulo.c3po.ecommerce.obj.woocommerce;

public class PedidoShippingLinesWooCommerce {

	private String metodoId;

	public String getMetodoId() {
		return metodoId;
	}

	public void setMetodoId(String metodoId) {
		this.metodoId = metodoId;
	}
}
