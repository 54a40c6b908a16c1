/*
 * Body for updating an order's tracking data: sending code, sending date and a URL.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.pedido;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AtualizarRastreioPedidoEcommerceTrayCommerce {

	@JsonProperty("sending_code")
	private String codigoRastreio;
	/**
	 * A plain String, so no date format is applied here; the caller must supply the text in the
	 * form the receiving side accepts.
	 */
	@JsonProperty("sending_date")
	private String dataDespacho;
	/**
	 * Unannotated, so its key is "url".
	 */
	private String url;

	public String getCodigoRastreio() {
		return codigoRastreio;
	}

	public void setCodigoRastreio(String codigoRastreio) {
		this.codigoRastreio = codigoRastreio;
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
}
