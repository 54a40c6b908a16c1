package br.telnerio.commons.domain.pojo.enuns.estoque;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum LimiteEstoqueEnum implements AbstractEnum<Integer> {

	TODOS(0),
	ABAIXO_MINIMO(1);

	private final Integer id;
	private final String descricao;

	private LimiteEstoqueEnum(Integer id) {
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
