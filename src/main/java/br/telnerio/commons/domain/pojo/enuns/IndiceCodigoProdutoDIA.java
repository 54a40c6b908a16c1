/*
 * Product-code kinds NCM, ANP, EAN and GTIN with ids 0 to 3 matching their ordinals. Each
 * descricao is computed by XorStringDecoderA.decode and returned by toString.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum IndiceCodigoProdutoDIA implements AbstractEnum<Integer> {

	NCM(0),
	ANP(1),
	EAN(2),
	GTIN(3);

	private final Integer id;
	private final String descricao;

	private IndiceCodigoProdutoDIA(Integer id) {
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
