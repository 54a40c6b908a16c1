/*
 * Holds one promotion rule: a discount amount tied to a product through two separate ids.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.promocao;

import java.math.BigDecimal;

public class PromocaoRegraMercosEcommerce {

	/**
	 * idProdutoEcommerce is a primitive long that defaults to 0, while idProduto is a nullable
	 * Long; the two fields are independent.
	 */
	private long idProdutoEcommerce;
	private BigDecimal desconto;
	private Long idProduto;

	public long getIdProdutoEcommerce() {
		return idProdutoEcommerce;
	}

	public void setIdProdutoEcommerce(long idProdutoEcommerce) {
		this.idProdutoEcommerce = idProdutoEcommerce;
	}

	public BigDecimal getDesconto() {
		return desconto;
	}

	public void setDesconto(BigDecimal desconto) {
		this.desconto = desconto;
	}

	public Long getIdProduto() {
		return idProduto;
	}

	public void setIdProduto(Long idProduto) {
		this.idProduto = idProduto;
	}
}
