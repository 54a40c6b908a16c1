/*
 * One product specification entry, with a name, a value and an int tipo.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.hub2b.produto;

public class ProdutoEspecificacaoCommerceHub2bEcommerce {

	private String nome;
	private String valor;
	/**
	 * Primitive int, so an unset tipo is 0.
	 */
	private int tipo;

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getValor() {
		return valor;
	}

	public void setValor(String valor) {
		this.valor = valor;
	}

	public int getTipo() {
		return tipo;
	}

	public void setTipo(int tipo) {
		this.tipo = tipo;
	}
}
