package br.telnerio.commons.modulo.c3po.ecommerce.obj.woocommerce.produto;

import br.telnerio.commons.modulo.c3po.ecommerce.obj.woocommerce.ProdutoDimensionsEcommerceWooCommerce;
import java.math.BigDecimal;
import java.util.List;

public class AtualizarProdutoWooCommerce {

	private String nome;
	private String descricao;
	private String status;
	private BigDecimal quantidade;
	private boolean possuiEstoque;
	private BigDecimal price;
	private BigDecimal regularPrice;
	private BigDecimal salePrice;
	private ProdutoDimensionsEcommerceWooCommerce dimensoes;
	private String peso;
	private List listaCategoria;
	private List listaImagem;

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public BigDecimal getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(BigDecimal quantidade) {
		this.quantidade = quantidade;
	}

	public boolean isPossuiEstoque() {
		return possuiEstoque;
	}

	public void setPossuiEstoque(boolean possuiEstoque) {
		this.possuiEstoque = possuiEstoque;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	public BigDecimal getRegularPrice() {
		return regularPrice;
	}

	public void setRegularPrice(BigDecimal regularPrice) {
		this.regularPrice = regularPrice;
	}

	public BigDecimal getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(BigDecimal salePrice) {
		this.salePrice = salePrice;
	}

	public ProdutoDimensionsEcommerceWooCommerce getDimensoes() {
		return dimensoes;
	}

	public void setDimensoes(ProdutoDimensionsEcommerceWooCommerce dimensoes) {
		this.dimensoes = dimensoes;
	}

	public String getPeso() {
		return peso;
	}

	public void setPeso(String peso) {
		this.peso = peso;
	}

	public List getListaCategoria() {
		return listaCategoria;
	}

	public void setListaCategoria(List listaCategoria) {
		this.listaCategoria = listaCategoria;
	}

	public List getListaImagem() {
		return listaImagem;
	}

	public void setListaImagem(List listaImagem) {
		this.listaImagem = listaImagem;
	}
}
