package br.telnerio.commons.sped.contribuicoes;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum TipoOperacaoGeradoraContribuicao implements AbstractEnum<String> {

	RECEITA("0", true),
	AQUISICAO("1", false),
	OUTRAS("2", false);

	private final String id;
	private final String descricao;
	private final boolean receita;

	private TipoOperacaoGeradoraContribuicao(String id, boolean receita) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.receita = receita;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public boolean isReceita() {
		return receita;
	}
}
