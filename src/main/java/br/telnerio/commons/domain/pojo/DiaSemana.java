package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum DiaSemana implements AbstractEnum<Long> {

	DOMINGO(1L),
	SEGUNDA(2L),
	TERCA(3L),
	QUARTA(4L),
	QUINTA(5L),
	SEXTA(6L),
	SABADO(7L);

	private final Long id;
	private final String descricao;

	private DiaSemana(Long id) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
	}

	@Override
	public Long getId() {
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
