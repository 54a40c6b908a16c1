/*
 * Originating document kinds for a transport document, with a descricao from
 * XorStringDecoderA.decode that toString returns.
 */
package br.telnerio.commons.domain.pojo.enuns.conhecimento;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum DocumentoOriginarioConhecimento implements AbstractEnum<Integer> {

	/**
	 * The ids are not contiguous: OUTROS has ordinal 1 but id 99, so look constants up by getId
	 * rather than by position.
	 */
	DECLARACAO(0),
	OUTROS(99);

	private final Integer id;
	private final String descricao;

	private DocumentoOriginarioConhecimento(Integer id) {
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
