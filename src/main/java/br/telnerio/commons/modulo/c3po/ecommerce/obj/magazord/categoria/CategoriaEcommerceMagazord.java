/*
 * Describes one category with a name, a description, its own id and a parent id. Both ids are
 * Long, so an unset id is null rather than 0. Compare them with equals, since == on Long values
 * above 127 compares references.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.categoria;

public class CategoriaEcommerceMagazord {

	private String nomeCategoria;
	private Long idCategoria;
	private String descricaoCategoria;
	private Long idPaiCategoria;

	public String getNomeCategoria() {
		return nomeCategoria;
	}

	public void setNomeCategoria(String nomeCategoria) {
		this.nomeCategoria = nomeCategoria;
	}

	public Long getIdCategoria() {
		return idCategoria;
	}

	public void setIdCategoria(Long idCategoria) {
		this.idCategoria = idCategoria;
	}

	public String getDescricaoCategoria() {
		return descricaoCategoria;
	}

	public void setDescricaoCategoria(String descricaoCategoria) {
		this.descricaoCategoria = descricaoCategoria;
	}

	public Long getIdPaiCategoria() {
		return idPaiCategoria;
	}

	public void setIdPaiCategoria(Long idPaiCategoria) {
		this.idPaiCategoria = idPaiCategoria;
	}
}
