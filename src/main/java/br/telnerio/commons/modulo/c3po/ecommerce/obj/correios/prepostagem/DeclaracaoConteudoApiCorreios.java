/*
 * One line of a content declaration: what the item is, how many there are and its value.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.correios.prepostagem;

public class DeclaracaoConteudoApiCorreios {

	private String conteudo;
	/**
	 * Quantity and value are strings, so any number formatting is left to whoever fills them.
	 */
	private String quantidade;
	private String valor;

	public String getConteudo() {
		return conteudo;
	}

	public void setConteudo(String conteudo) {
		this.conteudo = conteudo;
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
}
