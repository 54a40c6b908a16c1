/*
 * Enumerates EDI types. Only COLETOR_DADOS exists, with id 0.
 */
package br.telnerio.commons.domain.pojo.edi;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum TipoEDI implements AbstractEnum<Integer> {

	COLETOR_DADOS(0);

	private final Integer id;
	private final String descricao;

	private TipoEDI(Integer id) {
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

	/**
	 * Always answers ARQUIVO_TEXTO, whatever the constant.
	 */
	public TipoDadoEDI getTipoDado() {
		return TipoDadoEDI.ARQUIVO_TEXTO;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
