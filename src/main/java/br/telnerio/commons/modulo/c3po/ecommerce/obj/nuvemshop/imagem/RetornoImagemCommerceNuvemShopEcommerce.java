/*
 * Reads back an image from NuvemShop as its id, kept in idImagemEcommerce, and its position. Both
 * are boxed, so either one stays null when it is absent.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.imagem;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RetornoImagemCommerceNuvemShopEcommerce {

	@JsonProperty("id")
	private Long idImagemEcommerce;
	@JsonProperty("position")
	private Integer posicao;

	public Long getIdImagemEcommerce() {
		return idImagemEcommerce;
	}

	public void setIdImagemEcommerce(Long idImagemEcommerce) {
		this.idImagemEcommerce = idImagemEcommerce;
	}

	public Integer getPosicao() {
		return posicao;
	}

	public void setPosicao(Integer posicao) {
		this.posicao = posicao;
	}
}
