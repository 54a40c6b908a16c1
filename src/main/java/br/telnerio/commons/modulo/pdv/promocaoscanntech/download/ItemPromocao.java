/*
 * Identifies one promotion item by barcode and name.
 */
package br.telnerio.commons.modulo.pdv.promocaoscanntech.download;

/**
 * Item (código de barras e nome) de uma promoção da Scanntech.
 */
public class ItemPromocao {

	/**
	 * Held as a String, so leading zeros of a barcode are kept.
	 */
	private String codigoBarras;
	private String nome;

	public String getCodigoBarras() {
		return codigoBarras;
	}

	public void setCodigoBarras(String codigoBarras) {
		this.codigoBarras = codigoBarras;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}
}
