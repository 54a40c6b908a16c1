/*
 * Carries a product's height, width and length between JSON and Java, as the nested dimensions
 * object that both the product and the variation update payloads reuse.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.woocommerce;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ProdutoDimensionsEcommerceWooCommerce {

	/**
	 * The measures stay as strings, so no number parsing or unit conversion happens here.
	 */
	@JsonProperty("height")
	private String altura;
	@JsonProperty("width")
	private String largura;
	@JsonProperty("length")
	private String comprimento;

	public String getAltura() {
		return altura;
	}

	public void setAltura(String altura) {
		this.altura = altura;
	}

	public String getLargura() {
		return largura;
	}

	public void setLargura(String largura) {
		this.largura = largura;
	}

	public String getComprimento() {
		return comprimento;
	}

	public void setComprimento(String comprimento) {
		this.comprimento = comprimento;
	}
}
