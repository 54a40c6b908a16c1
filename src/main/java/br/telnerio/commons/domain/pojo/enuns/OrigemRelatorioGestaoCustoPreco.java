/*
 * Enum of report sources, each fixing two flags read through isProcessarProdutoSemVenda and
 * isBuscarPosicaoEstoque. ANALISE_PRECOS, COMPRA_VENDA_SETOR and ANALISE_COMPRAS set both flags.
 * DRE and RANKING_VENDAS_LUCRATIVIDADE set neither.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum OrigemRelatorioGestaoCustoPreco implements AbstractEnum<Integer> {

	ANALISE_PRECOS(0, true, true),
	CONSULTAS_DIVERSAS_CUSTO_PERIODO(1, false, true),
	DRE(2, false, false),
	RANKING_VENDAS_LUCRATIVIDADE(3, false, false),
	COMPRA_VENDA_SETOR(4, true, true),
	ANALISE_COMPRAS(5, true, true),
	ANALISE_COMPORTAMENTO(6, true, false);

	private final Integer id;
	private final String descricao;
	/** O relatorio lista tambem os produtos sem venda no periodo. */
	private final boolean processarProdutoSemVenda;
	/** O relatorio mostra a posicao de estoque dos produtos. */
	private final boolean buscarPosicaoEstoque;

	/**
	 * Assignment order does not matter because every field is final and set once. Arguments run
	 * id, processarProdutoSemVenda, buscarPosicaoEstoque, so CONSULTAS_DIVERSAS_CUSTO_PERIODO (1,
	 * false, true) skips unsold products but fetches stock, while ANALISE_COMPORTAMENTO does the
	 * reverse.
	 */
	private OrigemRelatorioGestaoCustoPreco(Integer id, boolean processarProdutoSemVenda, boolean buscarPosicaoEstoque) {
		this.processarProdutoSemVenda = processarProdutoSemVenda;
		this.buscarPosicaoEstoque = buscarPosicaoEstoque;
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

	public boolean isProcessarProdutoSemVenda() {
		return processarProdutoSemVenda;
	}

	public boolean isBuscarPosicaoEstoque() {
		return buscarPosicaoEstoque;
	}
}
