/*
 * Variation kinds with ids 0 to 3 matching declaration order, so ordinal and id coincide. Each
 * constant's description comes from XorStringDecoderA.decode and is what toString prints.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoVariacao implements AbstractEnum<Integer> {

	TIPO_LINHA(0),
	TIPO_COLUNA(1),
	TIPO_VARIACAO(2),
	TIPO_INATIVO(3);

	private final Integer id;
	private final String descricao;

	private TipoVariacao(Integer id) {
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
