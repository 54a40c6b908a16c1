/*
 * Joins what a promotion requires to what it grants, both as CondicaoPromocao, plus three amounts.
 */
package br.telnerio.commons.modulo.pdv.promocaoscanntech.download;

import java.math.BigDecimal;

/**
 * Condição para a promoção valer, benefício concedido e valores (preço fixo, desconto ou total pago).
 */
public class DetalhePromocao {

	/**
	 * Same type as beneficio, so both sides can carry items, payment forms and customer groups.
	 */
	private CondicaoPromocao condicao;
	private CondicaoPromocao beneficio;
	/**
	 * The three amounts are separate BigDecimal fields with no default; any of them may stay null.
	 */
	private BigDecimal preco;
	private BigDecimal desconto;
	private BigDecimal total;

	public CondicaoPromocao getCondicao() {
		return condicao;
	}

	public void setCondicao(CondicaoPromocao condicao) {
		this.condicao = condicao;
	}

	public CondicaoPromocao getBeneficio() {
		return beneficio;
	}

	public void setBeneficio(CondicaoPromocao beneficio) {
		this.beneficio = beneficio;
	}

	public BigDecimal getPreco() {
		return preco;
	}

	public void setPreco(BigDecimal preco) {
		this.preco = preco;
	}

	public BigDecimal getDesconto() {
		return desconto;
	}

	public void setDesconto(BigDecimal desconto) {
		this.desconto = desconto;
	}

	public BigDecimal getTotal() {
		return total;
	}

	public void setTotal(BigDecimal total) {
		this.total = total;
	}
}
