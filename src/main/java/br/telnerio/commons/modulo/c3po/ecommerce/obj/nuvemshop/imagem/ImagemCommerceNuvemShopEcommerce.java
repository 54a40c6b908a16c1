/*
 * Carries one product image for NuvemShop. Filename, attachment and position use the platform's
 * keys, while codigoVariacao and id have no annotation and bind under their own names.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.imagem;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;

public class ImagemCommerceNuvemShopEcommerce {

	@JsonProperty("filename")
	private String nomeArquivo;
	@JsonProperty("attachment")
	private String arquivo;
	/**
	 * Primitive int, so an image with no position set is written as position 0.
	 */
	@JsonProperty("position")
	private int posicao;
	/**
	 * Integer, so it can stay null, whereas an int would always carry a value.
	 */
	private Integer codigoVariacao;
	private Long id;

	public String getNomeArquivo() {
		return nomeArquivo;
	}

	public void setNomeArquivo(String nomeArquivo) {
		this.nomeArquivo = nomeArquivo;
	}

	public String getArquivo() {
		return arquivo;
	}

	public void setArquivo(String arquivo) {
		this.arquivo = arquivo;
	}

	public int getPosicao() {
		return posicao;
	}

	public void setPosicao(int posicao) {
		this.posicao = posicao;
	}

	public Integer getCodigoVariacao() {
		return codigoVariacao;
	}

	public void setCodigoVariacao(Integer codigoVariacao) {
		this.codigoVariacao = codigoVariacao;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
