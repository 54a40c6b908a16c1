/*
 * Wraps one stock quantity as a primitive int, so an instance from the empty constructor holds 0,
 * the same as an explicit zero.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.madeiramadeira;

/**
 * Atualização de estoque enviada à MadeiraMadeira.
 */
public class AtualizaEstoqueEcommerceMadeiraMadeira {

	private int estoque;

	public AtualizaEstoqueEcommerceMadeiraMadeira() {
	}

	public AtualizaEstoqueEcommerceMadeiraMadeira(int estoque) {
		this.estoque = estoque;
	}

	public int getEstoque() {
		return estoque;
	}

	public void setEstoque(int estoque) {
		this.estoque = estoque;
	}
}
