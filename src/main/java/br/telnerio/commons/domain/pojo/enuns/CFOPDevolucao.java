package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum CFOPDevolucao implements AbstractEnum<Integer> {

	CFOP_5102(0, "1202", new String[] { "T", "I", "N" }),
	CFOP_5405(1, "1411", new String[] { "F" }),
	CFOP_6102(2, "2202", new String[] { "T", "I", "N" });

	private final Integer id;
	private final String descricao;
	private final String cfopDevolucao;
	private final String[] tributacoes;

	private CFOPDevolucao(Integer id, String cfopDevolucao, String[] tributacoes) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.cfopDevolucao = cfopDevolucao;
		this.tributacoes = tributacoes;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public String getCfopDevolucao() {
		return cfopDevolucao;
	}

	public String[] getTributacoes() {
		return tributacoes;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
