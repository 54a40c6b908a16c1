/*
 * Price of a variation in one price table. The amount is held as int, so it has no fractional
 * part.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.produto;

public class ProdutoPrecoEcommerceClimba {

	private String idTabelaPreco;
	/**
	 * Primitive int, so an unset price reads as 0, and decimals cannot be stored in this field.
	 */
	private int preco;
	/**
	 * Second int price, also 0 when unset.
	 */
	private int priceFrom;

	public String getIdTabelaPreco() {
		return idTabelaPreco;
	}

	public void setIdTabelaPreco(String idTabelaPreco) {
		this.idTabelaPreco = idTabelaPreco;
	}

	public int getPreco() {
		return preco;
	}

	public void setPreco(int preco) {
		this.preco = preco;
	}

	public int getPriceFrom() {
		return priceFrom;
	}

	public void setPriceFrom(int priceFrom) {
		this.priceFrom = priceFrom;
	}
}
