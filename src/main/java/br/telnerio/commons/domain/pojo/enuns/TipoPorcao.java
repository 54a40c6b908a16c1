/*
 * Portion unit: UNIDADE, GRAMA or MILILITRO, ids 0 to 2. Each constant holds two texts set in the
 * constructor, the full description for toString and the short form returned by getResumido.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoPorcao implements AbstractEnum<Integer> {

	UNIDADE(0),
	GRAMA(1),
	MILILITRO(2);

	private final Integer id;
	private final String descricao;
	private final String resumido;

	private TipoPorcao(Integer id) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.resumido = XorStringDecoderA.decode("");
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	/** Simbolo da unidade da porcao, usado junto da quantidade. */
	public String getResumido() {
		return resumido;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
