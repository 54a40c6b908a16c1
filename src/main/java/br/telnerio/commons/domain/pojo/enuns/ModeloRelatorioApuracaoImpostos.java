package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum ModeloRelatorioApuracaoImpostos implements AbstractEnum<Integer> {

	AGRUPADO_PRODUTO(0, 12, 8),
	AGRUPADO_GRUPO(1, 12, 8),
	CFOP(2, 12, 8),
	ITENS(3, 12, 8),
	NCM(4, 12, 8);

	private final Integer id;
	private final String descricao;
	private final int colunasComContribuicoes;
	private final int colunasSemContribuicoes;

	private ModeloRelatorioApuracaoImpostos(Integer id, int colunasComContribuicoes, int colunasSemContribuicoes) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.colunasComContribuicoes = colunasComContribuicoes;
		this.colunasSemContribuicoes = colunasSemContribuicoes;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public int getColunasComContribuicoes() {
		return colunasComContribuicoes;
	}

	public int getColunasSemContribuicoes() {
		return colunasSemContribuicoes;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
