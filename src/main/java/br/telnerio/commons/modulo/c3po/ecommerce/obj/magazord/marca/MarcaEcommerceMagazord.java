/*
 * Pairs a brand name with its boxed Long id, which stays null until set.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.marca;

public class MarcaEcommerceMagazord {

	private String nomeMarca;
	private Long idMarca;

	public String getNomeMarca() {
		return nomeMarca;
	}

	public void setNomeMarca(String nomeMarca) {
		this.nomeMarca = nomeMarca;
	}

	public Long getIdMarca() {
		return idMarca;
	}

	public void setIdMarca(Long idMarca) {
		this.idMarca = idMarca;
	}
}
