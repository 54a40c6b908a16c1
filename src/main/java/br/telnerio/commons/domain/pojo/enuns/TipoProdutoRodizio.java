/*
 * Rodízio product role, ITEM_RODIZIO at id 1 and RODIZIO at id 2; numbering starts at 1, not 0, so
 * ids and ordinals differ by one.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoProdutoRodizio implements AbstractEnum<Integer> {

	ITEM_RODIZIO(1),
	RODIZIO(2);

	private final Integer id;
	private final String descricao;

	private TipoProdutoRodizio(Integer id) {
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
