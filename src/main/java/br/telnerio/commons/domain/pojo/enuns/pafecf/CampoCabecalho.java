package br.telnerio.commons.domain.pojo.enuns.pafecf;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum CampoCabecalho implements AbstractEnum<Integer> {

	BAIRRO(0),
	CEP(1),
	CIDADE(2),
	CNPJ(3),
	ENDERECO(4),
	ESTADO(5),
	IE(6),
	NUMERO(7),
	RAZAO_SOCIAL(8),
	COMPLEMENTO(9),
	FONE(10);

	private final Integer id;
	private final String descricao;

	private CampoCabecalho(Integer id) {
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
