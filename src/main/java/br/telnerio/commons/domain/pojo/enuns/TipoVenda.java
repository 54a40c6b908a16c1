/*
 * Sale kinds (direct, future delivery and scheduled) with ids 0 to 2. Each constant exposes its id
 * and the decoded description that toString returns.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoVenda implements AbstractEnum<Integer> {

	DIRETA(0),
	ENTREGA_FUTURA(1),
	PROGRAMADA(2);

	private final Integer id;
	private final String descricao;

	private TipoVenda(Integer id) {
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
