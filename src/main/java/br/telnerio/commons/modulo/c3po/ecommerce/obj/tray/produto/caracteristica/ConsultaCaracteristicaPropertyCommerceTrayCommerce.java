/*
 * Innermost characteristic entry: a name plus an Integer id, which stays null rather than zero
 * when no id was set.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.caracteristica;

public class ConsultaCaracteristicaPropertyCommerceTrayCommerce {

	private String nome;
	private Integer id;

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}
}
