/*
 * Enumerates when production is generated, with ids 0 to 2: MANUALMENTE, VENDA_QUANDO_SEM_ESTOQUE
 * and VENDA. Each constant has a descricao that toString returns.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoGeracaoProducao implements AbstractEnum<Integer> {

	MANUALMENTE(0),
	VENDA_QUANDO_SEM_ESTOQUE(1),
	VENDA(2);

	private final Integer id;
	private final String descricao;

	private TipoGeracaoProducao(Integer id) {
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
