/*
 * Classifies tables for the concentrator: not used there (0), always used (1), registries (2),
 * sales (3) or other (4), with ids in declaration order.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoTabela implements AbstractEnum<Integer> {

	NAO_UTILIZADO_NO_CONCENTRADOR(0),
	SEMPRE_UTILIZADO(1),
	CADASTROS(2),
	VENDAS(3),
	OUTRAS(4);

	private final Integer id;
	private final String descricao;

	private TipoTabela(Integer id) {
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
