package br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.pedido.rastreio;

public class RastreioPedidoCommerceNuvemShopEcommerce {

	private String numeroRastreio;
	private String urlRastreio;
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
