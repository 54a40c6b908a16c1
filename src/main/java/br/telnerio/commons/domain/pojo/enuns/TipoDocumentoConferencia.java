/*
 * Lists six document kinds, ids 0 to 5 in declaration order from PEDIDO_FATURAMENTO to CARGA, each
 * exposing its id and a constructor-built descricao that toString also returns.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoDocumentoConferencia implements AbstractEnum<Integer> {

	PEDIDO_FATURAMENTO(0),
	NOTA_ENTRADA(1),
	NOTA_SAIDA(2),
	PEDIDO_VENDA(3),
	PRE_VENDA(4),
	CARGA(5);

	private final Integer id;
	private final String descricao;

	private TipoDocumentoConferencia(Integer id) {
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
