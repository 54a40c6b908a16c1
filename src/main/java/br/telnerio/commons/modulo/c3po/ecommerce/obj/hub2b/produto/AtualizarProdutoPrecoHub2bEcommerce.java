/*
 * Price update body carrying the base and sale prices under the keys base and sale.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.hub2b.produto;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AtualizarProdutoPrecoHub2bEcommerce {

	@JsonProperty("base")
	private double precoBase;
	@JsonProperty("sale")
	private double precoVenda;

	public double getPrecoBase() {
		return precoBase;
	}

	public void setPrecoBase(double precoBase) {
		this.precoBase = precoBase;
	}

	public double getPrecoVenda() {
		return precoVenda;
	}

	public void setPrecoVenda(double precoVenda) {
		this.precoVenda = precoVenda;
	}
}
