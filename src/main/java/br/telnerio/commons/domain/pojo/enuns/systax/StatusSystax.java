/*
 * Tracks a processing status with Integer ids 0 to 3: NOVO, INCLUIDO, TRIBUTADO and
 * TRIBUTACAO_PENDENTE. toString gives the description, so a status prints as that text.
 */
package br.telnerio.commons.domain.pojo.enuns.systax;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum StatusSystax implements AbstractEnum<Integer> {

	NOVO(0),
	INCLUIDO(1),
	TRIBUTADO(2),
	TRIBUTACAO_PENDENTE(3);

	private final Integer id;
	private final String descricao;

	private StatusSystax(Integer id) {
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
