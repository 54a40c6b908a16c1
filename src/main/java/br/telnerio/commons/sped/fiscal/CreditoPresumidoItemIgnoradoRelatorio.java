/*
 * Plain mutable holder for one item left out of the presumed-credit report: its CFOP, product name
 * and product code, all null until set.
 */
package br.telnerio.commons.sped.fiscal;

public class CreditoPresumidoItemIgnoradoRelatorio {

	private String cfop;
	private String nomeProduto;
	private String codigoProduto;

	public String getCfop() {
		return cfop;
	}

	public void setCfop(String cfop) {
		this.cfop = cfop;
	}

	public String getNomeProduto() {
		return nomeProduto;
	}

	public void setNomeProduto(String nomeProduto) {
		this.nomeProduto = nomeProduto;
	}

	public String getCodigoProduto() {
		return codigoProduto;
	}

	public void setCodigoProduto(String codigoProduto) {
		this.codigoProduto = codigoProduto;
	}
}
