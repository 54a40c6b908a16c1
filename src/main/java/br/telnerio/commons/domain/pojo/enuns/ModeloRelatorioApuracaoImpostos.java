/*
 * Tax-assessment report models. Each carries two arrays of column widths, one for the layout with
 * the contribution block and one without. The constructor turns each column count into an array
 * through larguras.
 */
package br.telnerio.commons.domain.pojo.enuns;

import java.util.Arrays;

import unnamed.XorStringDecoderA;

public enum ModeloRelatorioApuracaoImpostos implements AbstractEnum<Integer> {

	AGRUPADO_PRODUTO(0, 18, 17),
	AGRUPADO_GRUPO(1, 17, 16),
	CFOP(2, 12, 8),
	ITENS(3, 12, 8),
	NCM(4, 17, 16);

	private final Integer id;
	private final String descricao;
	private final int[] colunasComContribuicoes;
	private final int[] colunasSemContribuicoes;

	private ModeloRelatorioApuracaoImpostos(Integer id, int colunasComContribuicoes, int colunasSemContribuicoes) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.colunasComContribuicoes = larguras(colunasComContribuicoes);
		this.colunasSemContribuicoes = larguras(colunasSemContribuicoes);
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	/** Larguras das colunas do relatorio com o bloco das contribuicoes (PIS/COFINS). */
	public int[] getColunasComContribuicoes() {
		// Returns the array held by the constant itself, shared with every caller rather than
		// copied.
		return colunasComContribuicoes;
	}

	public int[] getColunasSemContribuicoes() {
		return colunasSemContribuicoes;
	}

	/** Divide a largura do relatorio igualmente entre as colunas. */
	private static int[] larguras(int quantidade) {
		int[] larguras = new int[quantidade];
		// Integer division drops the remainder: 18 columns get 5 each (90 in total), 12 get 8 (96)
		// and 8 get 12 (96). A count of 0 would throw ArithmeticException.
		Arrays.fill(larguras, 100 / quantidade);
		return larguras;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
