/*
 * Ids start at 1, so ordinal() is always one less than getId; use getId when storing or sending
 * the value.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

/** Ambiente do CF-e (tpAmb): produção ou testes. */
public enum TipoAmbienteCFE implements AbstractEnum<Integer> {

	PRODUCAO(1),
	TESTES(2);

	private final Integer id;
	private final String descricao;

	private TipoAmbienteCFE(Integer id) {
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
