/*
 * Describes one product media entry: id, position, media type, label, a disabled flag and the
 * inline content. It is sent wrapped under "entry" by RequestImagemProdutoMagentoEcommerce.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.imagem;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ImagemProdutoMagentoEcommerce {

	/**
	 * Boxed Long, so a new entry can leave it null. Jackson's default mapper still writes it as
	 * null unless it is set to skip nulls.
	 */
	private Long id;
	/**
	 * Primitive int, so an unset position is written as 0.
	 */
	@JsonProperty("position")
	private int posicao;
	@JsonProperty("content")
	private ContenteImagemProdutoMagentoEcommerce contente;
	@JsonProperty("media_type")
	private String tipoMidia;
	@JsonProperty("label")
	private String texto;
	/**
	 * Primitive boolean, so an unset entry is written with disabled false, meaning it is enabled.
	 */
	@JsonProperty("disabled")
	private boolean inativa;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public int getPosicao() {
		return posicao;
	}

	public void setPosicao(int posicao) {
		this.posicao = posicao;
	}

	public ContenteImagemProdutoMagentoEcommerce getContente() {
		return contente;
	}

	public void setContente(ContenteImagemProdutoMagentoEcommerce contente) {
		this.contente = contente;
	}

	public String getTipoMidia() {
		return tipoMidia;
	}

	public void setTipoMidia(String tipoMidia) {
		this.tipoMidia = tipoMidia;
	}

	public String getTexto() {
		return texto;
	}

	public void setTexto(String texto) {
		this.texto = texto;
	}

	public boolean isInativa() {
		return inativa;
	}

	public void setInativa(boolean inativa) {
		this.inativa = inativa;
	}
}
