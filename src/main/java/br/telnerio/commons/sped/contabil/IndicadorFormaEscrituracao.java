package br.telnerio.commons.sped.contabil;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum IndicadorFormaEscrituracao implements AbstractEnum<String> {

	LIVRO_DIARIO("G"),
	LIVRO_DIARIO_ESCRITURACAO_RESUMIDA("R"),
	LIVRO_DIARIO_AUXILIAR("A"),
	LIVRO_BALANCETES_DIARIOS("B"),
	LIVRO_RAZAO_AUXILIAR("Z");

	private final String id;
	private final String descricao;

	private IndicadorFormaEscrituracao(String id) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}
}
