/*
 * Mutable product entry whose text form is its three fields joined with no separator.
 */
package com.dordero.scope.tst;

/**
 * Produto da lista Ticket Log (frota) enviada ao Scope: código, quantidade e valor, nesta ordem e com as larguras
 * recebidas (os valores já chegam formatados com zeros à esquerda).
 */
public class ProdutoTicketLog {

	private String codigo;
	private String quantidade;
	private String valor;

	public ProdutoTicketLog(String codigo, String quantidade, String valor) {
		this.codigo = codigo;
		this.quantidade = quantidade;
		this.valor = valor;
	}

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(String quantidade) {
		this.quantidade = quantidade;
	}

	public String getValor() {
		return valor;
	}

	public void setValor(String valor) {
		this.valor = valor;
	}

	/**
	 * Example: "001", "0002", "0000150" give "00100020000150"; nothing pads here, so a short value
	 * shifts every field after it.
	 */
	@Override
	public String toString() {
		return codigo + quantidade + valor;
	}
}
