package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum NaturezaOperacaoConhecimentoTransporte implements AbstractEnum<Integer> {

	CFOP_1351(0, "1351"),
	CFOP_3351(1, "3351"),
	CFOP_2351(2, "2351");

	private final Integer id;
	private final String descricao;
	private final String codigo;

	private NaturezaOperacaoConhecimentoTransporte(Integer id, String codigo) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.codigo = codigo;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public String getCodigo() {
		return codigo;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
