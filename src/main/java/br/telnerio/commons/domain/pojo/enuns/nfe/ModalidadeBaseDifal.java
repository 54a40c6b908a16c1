/*
 * Three DIFAL base modes, TOTAL_ITEM_SIMPLES, TOTAL_ITEM_DUPLA and DUPLA, with ids 0 to 2 equal to
 * their ordinals. The enum only labels the choice and performs no calculation.
 */
package br.telnerio.commons.domain.pojo.enuns.nfe;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum ModalidadeBaseDifal implements AbstractEnum<Integer> {

	TOTAL_ITEM_SIMPLES(0),
	TOTAL_ITEM_DUPLA(1),
	DUPLA(2);

	private final Integer id;
	private final String descricao;

	private ModalidadeBaseDifal(Integer id) {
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
