/*
 * Describes one payment form a promotion requires, by numeric type and the accepted card BINs.
 */
package br.telnerio.commons.modulo.pdv.promocaoscanntech.download;

import java.util.List;

/**
 * Forma de pagamento exigida por uma promoção, com os BINs de cartão aceitos.
 */
public class FormaPagamento {

	/**
	 * Primitive int, so it reads 0 until set.
	 */
	private int tipo;
	/**
	 * BINs are kept as strings and are null until set.
	 */
	private List<String> bins;

	public int getTipo() {
		return tipo;
	}

	public void setTipo(int tipo) {
		this.tipo = tipo;
	}

	public List<String> getBins() {
		return bins;
	}

	public void setBins(List<String> bins) {
		this.bins = bins;
	}
}
