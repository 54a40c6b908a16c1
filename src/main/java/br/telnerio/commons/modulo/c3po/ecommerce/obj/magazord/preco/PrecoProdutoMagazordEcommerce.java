/*
 * Holds a product's price in one price table: product code, previous and current sale prices,
 * table code and discount percentage. All numbers are primitives, so unset ones read as 0.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.preco;

public class PrecoProdutoMagazordEcommerce {

	private String codigoProduto;
	private double precoAntigo;
	private double precoVenda;
	private long codigoTabelaPreco;
	/**
	 * Stored, not computed: with precoAntigo 100.0 and precoVenda 80.0 this stays 0.0 until it is
	 * set by hand, since the class keeps no link between the three values.
	 */
	private double percentualDescontoProduto;

	public String getCodigoProduto() {
		return codigoProduto;
	}

	public void setCodigoProduto(String codigoProduto) {
		this.codigoProduto = codigoProduto;
	}

	public double getPrecoAntigo() {
		return precoAntigo;
	}

	public void setPrecoAntigo(double precoAntigo) {
		this.precoAntigo = precoAntigo;
	}

	public double getPrecoVenda() {
		return precoVenda;
	}

	public void setPrecoVenda(double precoVenda) {
		this.precoVenda = precoVenda;
	}

	public long getCodigoTabelaPreco() {
		return codigoTabelaPreco;
	}

	public void setCodigoTabelaPreco(long codigoTabelaPreco) {
		this.codigoTabelaPreco = codigoTabelaPreco;
	}

	public double getPercentualDescontoProduto() {
		return percentualDescontoProduto;
	}

	public void setPercentualDescontoProduto(double percentualDescontoProduto) {
		this.percentualDescontoProduto = percentualDescontoProduto;
	}
}
