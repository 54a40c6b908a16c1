package br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.pedido.produto;

import java.math.BigDecimal;

public class ProdutoPedidoCommerceNuvemShopEcommerce {

	private BigDecimal preco;
	private String sku;
	private Long idItem;
	private BigDecimal quantidade;
	private Long idProdutoNoEcommerce;
	private String nomeProduto;

	public BigDecimal getPreco() {
		return preco;
	}

	public void setPreco(BigDecimal preco) {
		this.preco = preco;
	}

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public Long getIdItem() {
		return idItem;
	}

	public void setIdItem(Long idItem) {
		this.idItem = idItem;
	}

	public BigDecimal getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(BigDecimal quantidade) {
		this.quantidade = quantidade;
	}

	public Long getIdProdutoNoEcommerce() {
		return idProdutoNoEcommerce;
	}

	public void setIdProdutoNoEcommerce(Long idProdutoNoEcommerce) {
		this.idProdutoNoEcommerce = idProdutoNoEcommerce;
	}

	public String getNomeProduto() {
		return nomeProduto;
	}

	public void setNomeProduto(String nomeProduto) {
		this.nomeProduto = nomeProduto;
	}
}
