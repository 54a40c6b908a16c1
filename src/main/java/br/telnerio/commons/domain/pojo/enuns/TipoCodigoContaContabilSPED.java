/*
 * Two ways of giving an accounting account code, CODIGO_REDUZIDO with id 0 and
 * EXTENSO_COM_FORMATACAO with id 1. The decoded description is what toString shows.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoCodigoContaContabilSPED implements AbstractEnum<Integer> {

	CODIGO_REDUZIDO(0),
	EXTENSO_COM_FORMATACAO(1);

	private final Integer id;
	private final String descricao;

	private TipoCodigoContaContabilSPED(Integer id) {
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
