/*
 * Owner types TAC_AGREGADO, TAC_INDEPENDENTE and OUTROS, with ids 0 to 2 in declaration order. The
 * id, not the constant name, is the value exposed through AbstractEnum.
 */
package br.telnerio.commons.domain.pojo.enuns.manifesto;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum TipoProprietario implements AbstractEnum<Integer> {

	TAC_AGREGADO(0),
	TAC_INDEPENDENTE(1),
	OUTROS(2);

	private final Integer id;
	private final String descricao;

	private TipoProprietario(Integer id) {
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
