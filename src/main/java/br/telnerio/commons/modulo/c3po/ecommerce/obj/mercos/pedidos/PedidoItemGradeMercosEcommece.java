/*
 * Holds the quantity for one grade cell of an order item, which is identified by colour and size
 * as plain strings. PedidoItemMercosEcommerce keeps a list of these objects under the key
 * quantidade_grades.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.pedidos;

import java.math.BigDecimal;

public class PedidoItemGradeMercosEcommece {

	private String cor;
	private String tamanho;
	private BigDecimal quantidade;

	public String getCor() {
		return cor;
	}

	public void setCor(String cor) {
		this.cor = cor;
	}

	public String getTamanho() {
		return tamanho;
	}

	public void setTamanho(String tamanho) {
		this.tamanho = tamanho;
	}

	public BigDecimal getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(BigDecimal quantidade) {
		this.quantidade = quantidade;
	}
}
