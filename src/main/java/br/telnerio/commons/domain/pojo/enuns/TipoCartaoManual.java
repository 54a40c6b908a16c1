/*
 * Card kinds for manual entry, with ids 0, 3 and 4, so ids are not ordinals. For example, CREDITO
 * has ordinal 1 but id 3, so any lookup by number must go through getId.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoCartaoManual implements AbstractEnum<Integer> {

	CREDITO_DEBITO(0),
	CREDITO(3),
	DEBITO(4);

	private final Integer id;
	private final String descricao;

	private TipoCartaoManual(Integer id) {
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
