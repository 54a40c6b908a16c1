/*
 * Holds the single description string of a rejection returned by the platform.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.climba;

public class RetornoRejeicaoEcommerceClimba {

	private String descricao;

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
}
