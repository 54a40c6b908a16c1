/*
 * Distinguishes mailbox providers, pairing each constant with the ExternalTokenType from the
 * external OAuth2 package, or with none.
 */
package br.telnerio.commons.domain.pojo.enuns;

import br.telnerio.commons.domain.pojo.enuns.externaloauth2.ExternalTokenType;

import unnamed.XorStringDecoderA;

public enum TipoServicoCaixaEmail implements AbstractEnum<Integer> {

	GOOGLE(0, ExternalTokenType.GOOGLE),
	PERSONALIZADO(1, null);

	private final Integer id;
	private final String descricao;
	/**
	 * GOOGLE maps to ExternalTokenType.GOOGLE and PERSONALIZADO to null, so callers of
	 * getTokenType must handle a null result.
	 */
	private final ExternalTokenType tokenType;

	private TipoServicoCaixaEmail(Integer id, ExternalTokenType tokenType) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.tokenType = tokenType;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public ExternalTokenType getTokenType() {
		return tokenType;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
