/*
 * Unlike most AbstractEnum types in this package, it is keyed by a String: DEBITO and CREDITO each
 * hold a one-letter id.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

/** Tipo do lancamento em conta corrente; o id e o que fica gravado em ContaCorrenteLancamento#tipo (D/C). */
public enum TipoLancamentoContaCorrente implements AbstractEnum<String> {

	DEBITO("D"),
	CREDITO("C");

	private final String id;
	private final String descricao;

	private TipoLancamentoContaCorrente(String id) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
	}

	/**
	 * Returns the letter code, so a lookup by id must compare strings. For example, "C" matches
	 * CREDITO and nothing matches "c".
	 */
	@Override
	public String getId() {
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
