/*
 * Kinds of input substitution with ids 0 to 2 given explicitly, so getId stays stable if the
 * constants are reordered, unlike ordinal(). The description is decoded once per constant and
 * reused by toString.
 */
package br.telnerio.commons.domain.pojo.producao;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum TipoSubstituicaoInsumo implements AbstractEnum<Integer> {

	QUANTIDADE_ALTERADA_INSUMO(0),
	SEM_SUBSTITUICAO(1),
	SUBSTITUICAO_INSUMO(2);

	private final Integer id;
	private final String descricao;

	private TipoSubstituicaoInsumo(Integer id) {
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
