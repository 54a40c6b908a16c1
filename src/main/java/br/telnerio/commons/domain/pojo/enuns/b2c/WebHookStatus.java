/*
 * Webhook statuses, PENDENTE (0) and VERIFICADO (1). Each has a descricao from
 * XorStringDecoderA.decode that both getDescricao and toString return.
 */
package br.telnerio.commons.domain.pojo.enuns.b2c;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum WebHookStatus implements AbstractEnum<Integer> {

	PENDENTE(0),
	VERIFICADO(1);

	private final Integer id;
	private final String descricao;

	private WebHookStatus(Integer id) {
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
