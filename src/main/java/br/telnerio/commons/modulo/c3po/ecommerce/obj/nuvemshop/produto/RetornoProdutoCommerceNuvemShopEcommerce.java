/*
 * Reads a NuvemShop product reply into the product id, the pt-keyed name, the published flag, and
 * lists of images and variants. Each list entry is mapped by
 * RetornoImagemCommerceNuvemShopEcommerce or RetornoVariacaoCommerceNuvemShopEcommerce. The class
 * implements ProdutoObjetoEcommerce, so it can be passed wherever that type is expected.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.produto;

import com.fasterxml.jackson.annotation.JsonProperty;

import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ProdutoObjetoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.imagem.RetornoImagemCommerceNuvemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.variacao.RetornoVariacaoCommerceNuvemShopEcommerce;
import java.util.List;

public class RetornoProdutoCommerceNuvemShopEcommerce implements ProdutoObjetoEcommerce {

	/**
	 * Null, not empty, when the reply has no images key, since no default list is assigned.
	 */
	@JsonProperty("images")
	private List<RetornoImagemCommerceNuvemShopEcommerce> listaImagens;
	/**
	 * Each variant entry also carries a product_id, read into its own idProdutoEcommerce field,
	 * which is separate from the id here.
	 */
	@JsonProperty("variants")
	private List<RetornoVariacaoCommerceNuvemShopEcommerce> listaVariacao;
	@JsonProperty("id")
	private Long idProdutoEcommerce;
	@JsonProperty("name")
	private ValorProdutoCommerceNuvemShopEcommerce nome;
	/**
	 * Primitive, so a reply without published reads as false.
	 */
	@JsonProperty("published")
	private boolean publicar;

	public List<RetornoImagemCommerceNuvemShopEcommerce> getListaImagens() {
		return listaImagens;
	}

	public void setListaImagens(List<RetornoImagemCommerceNuvemShopEcommerce> listaImagens) {
		this.listaImagens = listaImagens;
	}

	public List<RetornoVariacaoCommerceNuvemShopEcommerce> getListaVariacao() {
		return listaVariacao;
	}

	public void setListaVariacao(List<RetornoVariacaoCommerceNuvemShopEcommerce> listaVariacao) {
		this.listaVariacao = listaVariacao;
	}

	public Long getIdProdutoEcommerce() {
		return idProdutoEcommerce;
	}

	public void setIdProdutoEcommerce(Long idProdutoEcommerce) {
		this.idProdutoEcommerce = idProdutoEcommerce;
	}

	public ValorProdutoCommerceNuvemShopEcommerce getNome() {
		return nome;
	}

	public void setNome(ValorProdutoCommerceNuvemShopEcommerce nome) {
		this.nome = nome;
	}

	public boolean isPublicar() {
		return publicar;
	}

	public void setPublicar(boolean publicar) {
		this.publicar = publicar;
	}
}
