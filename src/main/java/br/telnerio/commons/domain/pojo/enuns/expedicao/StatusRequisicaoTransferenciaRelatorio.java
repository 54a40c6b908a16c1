package br.telnerio.commons.domain.pojo.enuns.expedicao;

import java.util.Arrays;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum StatusRequisicaoTransferenciaRelatorio implements AbstractEnum<Integer> {

	TODOS(0),
	ATENDIDOS(1),
	ABERTOS(2);

	private final Integer id;
	private final String descricao;

	private StatusRequisicaoTransferenciaRelatorio(Integer id) {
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

	public boolean in(StatusRequisicaoTransferenciaRelatorio... valores) {
		return Arrays.asList(valores).contains(this);
	}

	@Override
	public String toString() {
		return descricao;
	}
}
