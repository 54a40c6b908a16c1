/*
 * Identifies one of three image slots, IMAGEM_DACTE, IMAGEM_MDFE and IMAGEM_NFE, with ids 0 to 2
 * matching declaration order. Each constant's description is decoded once and also serves as
 * toString.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoCampoImagemParametroFilial implements AbstractEnum<Integer> {

	IMAGEM_DACTE(0),
	IMAGEM_MDFE(1),
	IMAGEM_NFE(2);

	private final Integer id;
	private final String descricao;

	private TipoCampoImagemParametroFilial(Integer id) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
