/*
 * Gives a variation one price: a table name and its value.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.conectavenda.produto;

public class PrecoProdutoEcommerceConectavenda {

	private String tabela;
	/**
	 * A double, so it reads 0.0 when never set and is subject to binary rounding.
	 */
	private double valor;

	public String getTabela() {
		return tabela;
	}

	public void setTabela(String tabela) {
		this.tabela = tabela;
	}

	public double getValor() {
		return valor;
	}

	public void setValor(double valor) {
		this.valor = valor;
	}
}
