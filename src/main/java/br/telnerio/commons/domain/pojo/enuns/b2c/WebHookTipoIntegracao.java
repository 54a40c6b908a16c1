/*
 * Webhook integration kinds: AILOS is id 0 and SEM_INTEGRACAO is id 1. toString returns the
 * descricao built by XorStringDecoderA.decode.
 */
package br.telnerio.commons.domain.pojo.enuns.b2c;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum WebHookTipoIntegracao implements AbstractEnum<Integer> {

	AILOS(0),
	SEM_INTEGRACAO(1);

	private final Integer id;
	private final String descricao;

	private WebHookTipoIntegracao(Integer id) {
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
