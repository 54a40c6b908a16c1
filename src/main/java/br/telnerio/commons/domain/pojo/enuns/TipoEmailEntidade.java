/*
 * Labels the purposes an entity e-mail address can have, from PRINCIPAL (id 0) to COMPRADOR (id
 * 6), with ids following declaration order and each carrying a descricao that toString returns.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoEmailEntidade implements AbstractEnum<Integer> {

	PRINCIPAL(0),
	FATURAMENTO(1),
	FATURAMENTO_COPIA(2),
	FINANCEIRO(3),
	TECNICO(4),
	COTACAO(5),
	COMPRADOR(6);

	private final Integer id;
	private final String descricao;

	private TipoEmailEntidade(Integer id) {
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
