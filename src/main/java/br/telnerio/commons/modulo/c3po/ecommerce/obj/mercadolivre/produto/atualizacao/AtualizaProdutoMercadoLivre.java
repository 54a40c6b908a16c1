/*
 * Carries a stock and price update: quantidade and preco are written as available_quantity and
 * price, and BigDecimal keeps decimal amounts exact with no binary rounding.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.atualizacao;

import java.math.BigDecimal;
import com.fasterxml.jackson.annotation.JsonProperty;

public class AtualizaProdutoMercadoLivre {

	@JsonProperty("available_quantity")
	private BigDecimal quantidade;
	@JsonProperty("price")
	private BigDecimal preco;
	/**
	 * Not renamed, so Jackson writes it as id; this class is also the element type of the
	 * variations list in AtualizarVariacaoProdutoMercadoLivre.
	 */
	private Long id;

	public BigDecimal getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(BigDecimal quantidade) {
		this.quantidade = quantidade;
	}

	public BigDecimal getPreco() {
		return preco;
	}

	public void setPreco(BigDecimal preco) {
		this.preco = preco;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
