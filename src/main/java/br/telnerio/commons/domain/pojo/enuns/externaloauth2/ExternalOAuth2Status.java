/*
 * State of an external OAuth2 authorization, EXPIRED (id 0) or AUTHORIZED (id 1); ids match
 * ordinals and toString returns descricao built by XorStringDecoderA.decode.
 */
package br.telnerio.commons.domain.pojo.enuns.externaloauth2;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum ExternalOAuth2Status implements AbstractEnum<Integer> {

	EXPIRED(0),
	AUTHORIZED(1);

	private final Integer id;
	private final String descricao;

	private ExternalOAuth2Status(Integer id) {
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
