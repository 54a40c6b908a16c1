/*
 * Lists the kinds of documented class, each with a fixed integer id for AbstractEnum. Each also
 * has a description computed once in the constructor by XorStringDecoderA.decode, which
 * getDescricao and toString both return.
 */
package br.telnerio.commons.domain.pojo.documentacao;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum TipoClasseDocumentacao implements AbstractEnum<Integer> {

	DIALOG(0),
	JANELA(1),
	PREFERENCIA(2),
	VIEW(3),
	VIEW_RELATORIO(4),
	WW(5);

	private final Integer id;
	private final String descricao;

	private TipoClasseDocumentacao(Integer id) {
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
