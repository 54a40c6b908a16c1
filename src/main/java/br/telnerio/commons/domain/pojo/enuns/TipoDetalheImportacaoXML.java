package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoDetalheImportacaoXML implements AbstractEnum<Integer> {

	CADASTRO_NAO_ENCONTRADO(0),
	CADASTRO_INATIVO(1),
	NAO_DISTRIBUIDO(2),
	CADASTRO_ASSOCIADO(3),
	DIFERENTE_DO_CADASTRADO(4);

	private final Integer id;
	private final String descricao;

	private TipoDetalheImportacaoXML(Integer id) {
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
