package br.telnerio.commons.domain.pojo.vendas;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum StatusContrato implements AbstractEnum<Integer> {

	ABERTO(0),
	BLOQUEADO(1),
	DEGUSTACAO(2),
	DEGUSTACAO_ENCERRADA(3),
	ENCERRADO(4),
	MIGRADO(5);

	private final Integer id;
	private final String descricao;

	private StatusContrato(Integer id) {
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

	public boolean in(StatusContrato... valores) {
		for (StatusContrato v : valores) {
			if (this == v) {
				return true;
			}
		}
		return false;
	}
}
