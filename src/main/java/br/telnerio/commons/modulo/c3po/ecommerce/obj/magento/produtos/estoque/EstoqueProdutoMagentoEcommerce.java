package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.estoque;

import java.math.BigDecimal;

public class EstoqueProdutoMagentoEcommerce {

	private BigDecimal quantidade;
	private boolean estoque;

	public BigDecimal getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(BigDecimal quantidade) {
		this.quantidade = quantidade;
	}

	public boolean isEstoque() {
		return estoque;
	}

	public void setEstoque(boolean estoque) {
		this.estoque = estoque;
	}
}
