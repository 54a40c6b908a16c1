/*
 * Tracking registration body: the tracking code, dispatch date, tracking URL, shipping service and
 * carrier, written as code, shippingDate, url, shippingService and shippingProvider.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.hub2b.rastreio;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CadastrarRastreioCommerceHub2bEcommerce {

	@JsonProperty("code")
	private String codigo;
	@JsonProperty("shippingDate")
	private String dataDespacho;
	private String url;
	@JsonProperty("shippingService")
	private String servicoEntrega;
	@JsonProperty("shippingProvider")
	private String transportadora;

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getDataDespacho() {
		return dataDespacho;
	}

	public void setDataDespacho(String dataDespacho) {
		this.dataDespacho = dataDespacho;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getServicoEntrega() {
		return servicoEntrega;
	}

	public void setServicoEntrega(String servicoEntrega) {
		this.servicoEntrega = servicoEntrega;
	}

	public String getTransportadora() {
		return transportadora;
	}

	public void setTransportadora(String transportadora) {
		this.transportadora = transportadora;
	}
}
