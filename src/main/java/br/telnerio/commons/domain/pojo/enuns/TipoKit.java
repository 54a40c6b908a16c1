/*
 * Enumerates kit roles whose ids do not follow declaration order. KIT_PAI is declared first but
 * has id 1, so getId(), not ordinal(), gives the key.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoKit implements AbstractEnum<Integer> {

	KIT_PAI(1),
	KIT_COMPONENTE(0),
	SEM_KIT(2);

	private final Integer id;
	private final String descricao;

	private TipoKit(Integer id) {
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
