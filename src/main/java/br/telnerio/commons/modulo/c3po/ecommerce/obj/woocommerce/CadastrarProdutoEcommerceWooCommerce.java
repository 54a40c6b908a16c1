package br.telnerio.commons.modulo.c3po.ecommerce.obj.woocommerce;

import java.math.BigDecimal;
import java.util.List;

public class CadastrarProdutoEcommerceWooCommerce {

	private String nome;
	private String descricao;
	private String sku;
	private BigDecimal regularPreco;
	private BigDecimal precoVenda;
	private boolean controlaEstoque;
	private BigDecimal quantidadeEstoque;
	private String peso;
	private ProdutoDimensionsEcommerceWooCommerce dimensao;
	private List<CategoriaProdutoEcommerceWoocommerce> listaCategoria;
	private List<ProdutoImagemEcommerceWooCommerce> listaImageEcommerceWooCommerce;
	private String tipo;
	private List listaAtributosEcommerceWooCommerce;
	private String status;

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

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public BigDecimal getRegularPreco() {
		return regularPreco;
	}

	public void setRegularPreco(BigDecimal regularPreco) {
		this.regularPreco = regularPreco;
	}

	public BigDecimal getPrecoVenda() {
		return precoVenda;
	}

	public void setPrecoVenda(BigDecimal precoVenda) {
		this.precoVenda = precoVenda;
	}

	public boolean isControlaEstoque() {
		return controlaEstoque;
	}

	public void setControlaEstoque(boolean controlaEstoque) {
		this.controlaEstoque = controlaEstoque;
	}

	public BigDecimal getQuantidadeEstoque() {
		return quantidadeEstoque;
	}

	public void setQuantidadeEstoque(BigDecimal quantidadeEstoque) {
		this.quantidadeEstoque = quantidadeEstoque;
	}

	public String getPeso() {
		return peso;
	}

	public void setPeso(String peso) {
		this.peso = peso;
	}

	public ProdutoDimensionsEcommerceWooCommerce getDimensao() {
		return dimensao;
	}

	public void setDimensao(ProdutoDimensionsEcommerceWooCommerce dimensao) {
		this.dimensao = dimensao;
	}

	public List<CategoriaProdutoEcommerceWoocommerce> getListaCategoria() {
		return listaCategoria;
	}

	public void setListaCategoria(List<CategoriaProdutoEcommerceWoocommerce> listaCategoria) {
		this.listaCategoria = listaCategoria;
	}

	public List<ProdutoImagemEcommerceWooCommerce> getListaImageEcommerceWooCommerce() {
		return listaImageEcommerceWooCommerce;
	}

	public void setListaImageEcommerceWooCommerce(List<ProdutoImagemEcommerceWooCommerce> listaImageEcommerceWooCommerce) {
		this.listaImageEcommerceWooCommerce = listaImageEcommerceWooCommerce;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public List getListaAtributosEcommerceWooCommerce() {
		return listaAtributosEcommerceWooCommerce;
	}

	public void setListaAtributosEcommerceWooCommerce(List listaAtributosEcommerceWooCommerce) {
		this.listaAtributosEcommerceWooCommerce = listaAtributosEcommerceWooCommerce;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
