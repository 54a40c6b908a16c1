/*
 * Kit promotion kinds: COMBO, BRINDE, COMPREN_PAGUEX, VALOR, DESC_VALOR, DESC_PERCENTUAL and
 * VALOR_CONTINUO, with ids 0 to 6 in declaration order.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoPromocaoKit implements AbstractEnum<Integer> {

	COMBO(0),
	BRINDE(1),
	COMPREN_PAGUEX(2),
	VALOR(3),
	DESC_VALOR(4),
	DESC_PERCENTUAL(5),
	VALOR_CONTINUO(6);

	private final Integer id;
	private final String descricao;

	private TipoPromocaoKit(Integer id) {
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
