/*
 * Payment-form indicator whose declaration order and ids disagree. APRAZO is declared first with
 * id 1 and AVISTA second with id 0, so values() order and compareTo do not follow the ids.
 */
package br.telnerio.commons.domain.pojo.enuns.manifesto;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum IndicadorFormaPagamento implements AbstractEnum<Integer> {

	APRAZO(1),
	AVISTA(0);

	private final Integer id;
	private final String descricao;

	private IndicadorFormaPagamento(Integer id) {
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
