/*
 * Holds one media entry's Long id, which stays null until set.
 * ConsultaProdutoDerivacaoMidiaEcommerceMagazord lists these entries.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.midia;

/**
 * Mídia (imagem) já cadastrada para uma derivação de produto no Magazord.
 */
public class MidiaItemEcommerceMagazord {

	private Long idMidia;

	public Long getIdMidia() {
		return idMidia;
	}

	public void setIdMidia(Long idMidia) {
		this.idMidia = idMidia;
	}
}
