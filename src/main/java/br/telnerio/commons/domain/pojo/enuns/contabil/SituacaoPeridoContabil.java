/*
 * Open or closed state of an accounting period: FECHADO is id 0 and ABERTO id 1, and toString
 * returns the descricao produced by XorStringDecoderA.decode.
 */
package br.telnerio.commons.domain.pojo.enuns.contabil;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum SituacaoPeridoContabil implements AbstractEnum<Integer> {

	FECHADO(0),
	ABERTO(1);

	private final Integer id;
	private final String descricao;

	private SituacaoPeridoContabil(Integer id) {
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
