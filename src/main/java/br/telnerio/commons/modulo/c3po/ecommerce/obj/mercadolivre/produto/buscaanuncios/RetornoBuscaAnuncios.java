/*
 * Maps a search page: results is a list of listing ids as plain strings, and the scroll_id token
 * returned with them lands in codigoScroll.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.buscaanuncios;

import java.util.List;
import com.fasterxml.jackson.annotation.JsonProperty;

public class RetornoBuscaAnuncios {

	/**
	 * Stays null when the response has no scroll_id key.
	 */
	@JsonProperty("scroll_id")
	private String codigoScroll;
	@JsonProperty("results")
	private List<String> listaAnuncios;

	public String getCodigoScroll() {
		return codigoScroll;
	}

	public void setCodigoScroll(String codigoScroll) {
		this.codigoScroll = codigoScroll;
	}

	public List<String> getListaAnuncios() {
		return listaAnuncios;
	}

	public void setListaAnuncios(List<String> listaAnuncios) {
		this.listaAnuncios = listaAnuncios;
	}
}
