/*
 * Card-payment integration choices with ids 0 to 8. NENHUMA, meaning none, has id 2, so a zero id
 * selects the first constant and not the absence of an integration. toString returns the
 * description.
 */
package br.telnerio.commons.domain.pojo.enuns.pafecf;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum IntegracaoTef implements AbstractEnum<Integer> {

	MERCADO_PAGO(0),
	AUTTAR(1),
	NENHUMA(2),
	DISCADO(3),
	SITEF(4),
	SCOPE(5),
	POS_INTEGRADO(6),
	ELGIN(7),
	DESTAXA(8);

	private final Integer id;
	private final String descricao;

	private IntegracaoTef(Integer id) {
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
