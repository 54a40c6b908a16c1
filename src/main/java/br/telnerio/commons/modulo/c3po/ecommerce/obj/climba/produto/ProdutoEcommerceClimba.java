/*
 * Product as sent to or read from the platform. It holds identity, name, status and description, a
 * list of variations that carry stock, prices and attributes, and links to categories and a brand
 * by string id.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.produto;

import java.util.List;

public class ProdutoEcommerceClimba {

	private String codigoProduto;
	private String nome;
	/**
	 * String here, while StatusProdutoEcommerceClimba gives Long ids, so any conversion happens
	 * outside this class.
	 */
	private String status;
	private String descricao;
	/**
	 * Each variation carries its own SKU, stock, dimensions, prices and attributes.
	 */
	private List<ProdutoVariacaoEcommerceClimba> listaVariacao;
	/**
	 * Category ids as strings, matching the id field of CategoriaEcommerceClimba.
	 */
	private List<String> listaCategoria;
	/**
	 * Brand by string id, matching MarcaEcommerceClimba.getId.
	 */
	private String idMarca;

	public String getCodigoProduto() {
		return codigoProduto;
	}

	public void setCodigoProduto(String codigoProduto) {
		this.codigoProduto = codigoProduto;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public List<ProdutoVariacaoEcommerceClimba> getListaVariacao() {
		return listaVariacao;
	}

	public void setListaVariacao(List<ProdutoVariacaoEcommerceClimba> listaVariacao) {
		this.listaVariacao = listaVariacao;
	}

	public List<String> getListaCategoria() {
		return listaCategoria;
	}

	public void setListaCategoria(List<String> listaCategoria) {
		this.listaCategoria = listaCategoria;
	}

	public String getIdMarca() {
		return idMarca;
	}

	public void setIdMarca(String idMarca) {
		this.idMarca = idMarca;
	}
}
