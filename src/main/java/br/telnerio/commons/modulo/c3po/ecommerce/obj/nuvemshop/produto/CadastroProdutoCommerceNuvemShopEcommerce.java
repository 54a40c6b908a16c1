/*
 * Shapes the full product creation body for NuvemShop. Text fields go through
 * ValorProdutoCommerceNuvemShopEcommerce, so each appears as an object with its text under pt.
 * Categories is a list of numeric ids. Variants nests VariacaoEcommerceNuvemShopEcommerce entries
 * that carry the sku, price, stock and dimensions of each variation.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.produto;

import com.fasterxml.jackson.annotation.JsonProperty;

import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.variacao.VariacaoEcommerceNuvemShopEcommerce;
import java.util.List;

public class CadastroProdutoCommerceNuvemShopEcommerce {

	/**
	 * Primitive, so published goes out as false unless setPublicar(true) is called.
	 */
	@JsonProperty("published")
	private boolean publicar;
	@JsonProperty("name")
	private ValorProdutoCommerceNuvemShopEcommerce nome;
	@JsonProperty("description")
	private ValorProdutoCommerceNuvemShopEcommerce descricao;
	@JsonProperty("brand")
	private String marca;
	@JsonProperty("video_url")
	private String urlVideo;
	@JsonProperty("categories")
	private List<Long> listaCategorias;
	/**
	 * Each attribute is a pt-keyed object, so two attributes serialize as two objects that each
	 * hold one pt entry.
	 */
	@JsonProperty("attributes")
	private List<ValorProdutoCommerceNuvemShopEcommerce> atributo;
	/**
	 * A raw List, so the compiler does not check element types, and Jackson writes each element
	 * according to its runtime class.
	 */
	@JsonProperty("images")
	private List listaImagens;
	/**
	 * Each entry becomes one variant, and its stock, price and dimension keys are renamed inside
	 * VariacaoEcommerceNuvemShopEcommerce.
	 */
	@JsonProperty("variants")
	private List<VariacaoEcommerceNuvemShopEcommerce> listaVariacao;

	public boolean isPublicar() {
		return publicar;
	}

	public void setPublicar(boolean publicar) {
		this.publicar = publicar;
	}

	public ValorProdutoCommerceNuvemShopEcommerce getNome() {
		return nome;
	}

	public void setNome(ValorProdutoCommerceNuvemShopEcommerce nome) {
		this.nome = nome;
	}

	public ValorProdutoCommerceNuvemShopEcommerce getDescricao() {
		return descricao;
	}

	public void setDescricao(ValorProdutoCommerceNuvemShopEcommerce descricao) {
		this.descricao = descricao;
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

	public List<Long> getListaCategorias() {
		return listaCategorias;
	}

	public void setListaCategorias(List<Long> listaCategorias) {
		this.listaCategorias = listaCategorias;
	}

	public List<ValorProdutoCommerceNuvemShopEcommerce> getAtributo() {
		return atributo;
	}

	public void setAtributo(List<ValorProdutoCommerceNuvemShopEcommerce> atributo) {
		this.atributo = atributo;
	}

	public List getListaImagens() {
		return listaImagens;
	}

	public void setListaImagens(List listaImagens) {
		this.listaImagens = listaImagens;
	}

	public List<VariacaoEcommerceNuvemShopEcommerce> getListaVariacao() {
		return listaVariacao;
	}

	public void setListaVariacao(List<VariacaoEcommerceNuvemShopEcommerce> listaVariacao) {
		this.listaVariacao = listaVariacao;
	}
}
