package br.telnerio.commons.domain.pojo.enuns.contabil;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum ModuloSistemaPeriodoContabil implements AbstractEnum<Integer> {

	CAIXA(0),
	BANCO(1),
	CONTAS_A_PAGAR(2),
	ESTOQUE(3),
	CONTAS_A_RECEBER(4),
	TODOS(5),
	ATIVO_IMOBILIZADO(6);

	private final Integer id;
	private final String descricao;

	private ModuloSistemaPeriodoContabil(Integer id) {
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
