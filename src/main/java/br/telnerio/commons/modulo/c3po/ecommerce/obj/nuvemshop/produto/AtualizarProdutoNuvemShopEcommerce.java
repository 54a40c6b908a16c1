/*
 * Shapes a product update body for NuvemShop. Name and description go out as nested objects with
 * the text under pt, via ValorProdutoCommerceNuvemShopEcommerce, while brand, video_url,
 * categories and published are flat. Unlike CadastroProdutoCommerceNuvemShopEcommerce, it carries
 * no variants, images or attributes.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.produto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class AtualizarProdutoNuvemShopEcommerce {

	@JsonProperty("description")
	private ValorProdutoCommerceNuvemShopEcommerce descricao;
	@JsonProperty("name")
	private ValorProdutoCommerceNuvemShopEcommerce nome;
	@JsonProperty("brand")
	private String marca;
	@JsonProperty("video_url")
	private String urlVideo;
	/**
	 * Sent under categories as a list of category ids, for example [12, 40]. The setter stores the
	 * list reference it is given, so later changes to that list show here.
	 */
	@JsonProperty("categories")
	private List<Long> listaIdCategoria;
	/**
	 * Primitive, so published is always sent, as false when it was never set.
	 */
	@JsonProperty("published")
	private boolean publicar;

	public ValorProdutoCommerceNuvemShopEcommerce getDescricao() {
		return descricao;
	}

	public void setDescricao(ValorProdutoCommerceNuvemShopEcommerce descricao) {
		this.descricao = descricao;
	}

	public ValorProdutoCommerceNuvemShopEcommerce getNome() {
		return nome;
	}

	public void setNome(ValorProdutoCommerceNuvemShopEcommerce nome) {
		this.nome = nome;
	}

	public String getMarca() {
		return marca;
	}

	public void setMarca(String marca) {
		this.marca = marca;
	}

	public String getUrlVideo() {
		return urlVideo;
	}

	public void setUrlVideo(String urlVideo) {
		this.urlVideo = urlVideo;
	}

	public List<Long> getListaIdCategoria() {
		return listaIdCategoria;
	}

	public void setListaIdCategoria(List<Long> listaIdCategoria) {
		this.listaIdCategoria = listaIdCategoria;
	}

	public boolean isPublicar() {
		return publicar;
	}

	public void setPublicar(boolean publicar) {
		this.publicar = publicar;
	}
}
