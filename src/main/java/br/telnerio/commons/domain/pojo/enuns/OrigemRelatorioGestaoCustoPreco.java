package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum OrigemRelatorioGestaoCustoPreco implements AbstractEnum<Integer> {

	ANALISE_PRECOS(0),
	CONSULTAS_DIVERSAS_CUSTO_PERIODO(1),
	DRE(2),
	RANKING_VENDAS_LUCRATIVIDADE(3),
	COMPRA_VENDA_SETOR(4),
	ANALISE_COMPRAS(5),
	ANALISE_COMPORTAMENTO(6);

	private final Integer id;
	private final String descricao;

	private OrigemRelatorioGestaoCustoPreco(Integer id) {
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
