package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum CampoCentroCustoAlteracao implements AbstractEnum<Integer> {

;

	private final Integer id;
	private final String descricao;
	private final String campo;

	private CampoCentroCustoAlteracao(Integer id, String campo) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.campo = campo;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public String getCampo() {
		return campo;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
