/*
 * Holds only a store's Long id, which stays null until set.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.loja;

public class LojaMagazordEcommerce {

	private Long id;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
