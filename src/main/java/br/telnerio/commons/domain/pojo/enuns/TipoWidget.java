/*
 * Dashboard widget kinds with ids 0 to 8 in declaration order: overdue items, delinquency,
 * payables, receivables, cash flow, product ranking, average ticket, sales and sales by hour. Each
 * carries a decoded description.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoWidget implements AbstractEnum<Integer> {

	ATRASADOS(0),
	INADIMPLENCIA(1),
	CONTAS_PAGAR(2),
	CONTAS_RECEBER(3),
	FLUXO_CAIXA(4),
	RANKING_PRODUTOS(5),
	TICKET_MEDIO(6),
	VENDAS(7),
	VENDAS_POR_HORARIO(8);

	private final Integer id;
	private final String descricao;

	private TipoWidget(Integer id) {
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
