/*
 * Lists three kinds of construction-work data with ids 0 to 2 for AbstractEnum. Each descricao is
 * set once per constant by XorStringDecoderA.decode and serves both getDescricao and toString.
 */
package br.telnerio.commons.domain.pojo.notafiscal;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum TipoDadosObraEnum implements AbstractEnum<Integer> {

	CIB(0),
	CODIGO_OBRA(1),
	ENDERECO(2);

	private final Integer id;
	private final String descricao;

	private TipoDadosObraEnum(Integer id) {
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
