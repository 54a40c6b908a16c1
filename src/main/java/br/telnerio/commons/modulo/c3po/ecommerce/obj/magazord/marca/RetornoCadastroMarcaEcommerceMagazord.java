/*
 * Wraps one brand of a registration result. The property is named marcaEcommerceMagazord, not a
 * short name like categoria in the category counterpart.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.marca;

public class RetornoCadastroMarcaEcommerceMagazord {

	private MarcaEcommerceMagazord marcaEcommerceMagazord;

	public MarcaEcommerceMagazord getMarcaEcommerceMagazord() {
		return marcaEcommerceMagazord;
	}

	public void setMarcaEcommerceMagazord(MarcaEcommerceMagazord marcaEcommerceMagazord) {
		this.marcaEcommerceMagazord = marcaEcommerceMagazord;
	}
}
