/*
 * Lists the ways a margin-based price can be calculated, with ids 0 to 8 matching declaration
 * order. The description of each constant comes from XorStringDecoderA and also serves as its
 * toString.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoCalculoPrecoMargem implements AbstractEnum<Integer> {

	PRECO_MANUAL(0),
	LUCRO_BRUTO_MANUAL(1),
	LUCRO_MANUAL(2),
	CMV(3),
	MARGEM(4),
	PRECO_AUTOMATICO(5),
	PONTO_EQUILIBRIO(6),
	MARGEM_MINIMO_MAXIMO_ATUAL(7),
	AVISO(8);

	private final Integer id;
	private final String descricao;

	private TipoCalculoPrecoMargem(Integer id) {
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
