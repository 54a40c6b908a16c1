/*
 * Enum of sale origins whose ids repeat: PDV and PREVENDA share 1, NENHUM and ORCAMENTO share 2,
 * and no constant uses 3. An id alone therefore does not single out one constant.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum OrigemVenda implements AbstractEnum<Integer> {

	NOTA_FISCAL(0),
	PDV(1),
	NENHUM(2),
	DAV_OS(5),
	ORCAMENTO(2),
	PEDIDO(4),
	PEDIDO_FATURAMENTO(6),
	PREVENDA(1);

	private final Integer id;
	private final String descricao;

	private OrigemVenda(Integer id) {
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
