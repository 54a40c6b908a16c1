/*
 * Maps each billing filter choice to the StatusDAV ids it selects, read through StatusDAV.getId
 * when this enum initializes, alongside its own Integer id and description.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum StatusFiltroAbstractFaturamento implements AbstractEnum<Integer> {

	TODOS(0, null),
	EM_ABERTO(1, new Integer[] { StatusDAV.ABERTO.getId(), StatusDAV.FECHADO.getId() }),
	FATURADO(2, new Integer[] { StatusDAV.NOTAFISCAL_GERADA.getId() }),
	CANCELADO(3, new Integer[] { StatusDAV.CANCELADO.getId() }),
	MESCLADO(4, new Integer[] { StatusDAV.MESCLADO.getId() }),
	TRANSFORMADO(5, new Integer[] { StatusDAV.TRANSFORMADO.getId() }),
	PEDIDO_GERADO(6, new Integer[] { StatusDAV.PEDIDO_GERADO.getId() }),
	PRE_ORCAMENTO(7, new Integer[] { StatusDAV.INCLUIDO_POR_CLIENTE.getId() }),
	AGUARDANDO_FATURAMENTO(8, new Integer[] { StatusDAV.AGUARDANDO_FATURAMENTO.getId() }),
	PRE_PEDIDO(9, new Integer[] { StatusDAV.INCLUIDO_POR_CLIENTE.getId() }),
	PARCIAL(10, new Integer[] { StatusDAV.PARCIAL.getId() });

	private final Integer id;
	private final String descricao;
	private final Integer[] arrayStatusDAV;

	private StatusFiltroAbstractFaturamento(Integer id, Integer[] arrayStatusDAV) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.arrayStatusDAV = arrayStatusDAV;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public Integer[] getArrayStatusDAV() {
		// Returns the stored array itself, not a copy.
		return arrayStatusDAV;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
