/*
 * Three choices for block K, ids "0" to "2"; isGerarBlocoK is false only for NAO_ENVIAR, so it
 * cannot tell SALDO_ESTOQUE from COMPLETO, and callers must compare the constant itself for that.
 */
package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum TipoBlocoK implements AbstractEnum<String> {

	NAO_ENVIAR("0", false),
	SALDO_ESTOQUE("1", true),
	COMPLETO("2", true);

	private final String id;
	private final String descricao;
	private final boolean gerarBlocoK;

	private TipoBlocoK(String id, boolean gerarBlocoK) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.gerarBlocoK = gerarBlocoK;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public boolean isGerarBlocoK() {
		return gerarBlocoK;
	}
}
