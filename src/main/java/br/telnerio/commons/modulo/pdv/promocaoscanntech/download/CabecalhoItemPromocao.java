/*
 * Holds one group of promotion items together with the quantity the group requires.
 */
package br.telnerio.commons.modulo.pdv.promocaoscanntech.download;

import java.math.BigDecimal;
import java.util.List;

/**
 * Grupo de itens de uma promoção com a quantidade exigida.
 */
public class CabecalhoItemPromocao {

	/**
	 * No default: null until set, like itens.
	 */
	private BigDecimal quantidade;
	private List<ItemPromocao> itens;

	public BigDecimal getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(BigDecimal quantidade) {
		this.quantidade = quantidade;
	}

	public List<ItemPromocao> getItens() {
		return itens;
	}

	public void setItens(List<ItemPromocao> itens) {
		this.itens = itens;
	}
}
