/*
 * Date-period choices for filtering financial records, with ids 0 to 4. Each constant carries a
 * display descricao and a column name. Both are produced by XorStringDecoderA.decode when the enum
 * is initialised.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum TipoPeriodoFiltro implements AbstractEnum<Integer> {

	EMISSAO(0),
	PAGAMENTO(1),
	VENCIMENTO(2),
	REFERENCIA(3),
	ENTRADA(4);

	private final Integer id;
	private final String descricao;
	private final String campoFiltroTabelaFinanceiro;

	/**
	 * Both strings are fixed per constant at class load and never change afterwards.
	 */
	private TipoPeriodoFiltro(Integer id) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.campoFiltroTabelaFinanceiro = XorStringDecoderA.decode("");
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	/**
	 * Coluna de data da tabela financeira que o período filtra.
	 */
	public String getCampoFiltroTabelaFinanceiro() {
		return campoFiltroTabelaFinanceiro;
	}

	/**
	 * Lists and combo boxes that call toString show the descricao.
	 */
	@Override
	public String toString() {
		return descricao;
	}
}
