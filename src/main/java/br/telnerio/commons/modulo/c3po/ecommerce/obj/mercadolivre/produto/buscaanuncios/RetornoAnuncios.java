/*
 * Maps one entry of a multi-listing response: the code key carries the HTTP status and body
 * carries the listing parsed as ProdutoMercadoLivre.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.buscaanuncios;

import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.ProdutoMercadoLivre;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Um item da resposta da consulta de vários anúncios: o código HTTP e o anúncio.
 */
public class RetornoAnuncios {

	/**
	 * Integer rather than int, so an entry without code stays null instead of reading as zero.
	 */
	@JsonProperty("code")
	private Integer codigo;
	@JsonProperty("body")
	private ProdutoMercadoLivre anuncio;

	public Integer getCodigo() {
		return codigo;
	}

	public void setCodigo(Integer codigo) {
		this.codigo = codigo;
	}

	public ProdutoMercadoLivre getAnuncio() {
		return anuncio;
	}

	public void setAnuncio(ProdutoMercadoLivre anuncio) {
		this.anuncio = anuncio;
	}
}
