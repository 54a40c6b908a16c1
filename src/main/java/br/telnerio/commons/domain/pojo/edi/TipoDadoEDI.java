/*
 * Enumerates where EDI data is read from: ARQUIVO_TEXTO with id 0 or RESULT_SET with id 1.
 */
package br.telnerio.commons.domain.pojo.edi;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum TipoDadoEDI implements AbstractEnum<Integer> {

	ARQUIVO_TEXTO(0),
	RESULT_SET(1);

	private final Integer id;
	private final String descricao;

	private TipoDadoEDI(Integer id) {
		this.id = id;
		// descricao is set once per constant here, and toString also returns it.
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
