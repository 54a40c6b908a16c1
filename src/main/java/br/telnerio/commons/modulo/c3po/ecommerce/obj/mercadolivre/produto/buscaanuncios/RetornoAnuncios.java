package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.buscaanuncios;

import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.ProdutoMercadoLivre;

/**
 * Um item da resposta da consulta de vários anúncios: o código HTTP e o anúncio.
 */
public class RetornoAnuncios {

	private Integer codigo;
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
