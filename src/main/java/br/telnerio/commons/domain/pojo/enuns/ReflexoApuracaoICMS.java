/*
 * Enum of how an entry reflects in the ICMS assessment, with ids 0 to 7 and toString returning the
 * decoded descricao.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum ReflexoApuracaoICMS implements AbstractEnum<Integer> {

	C_CREDITO_POR_ENTRADA(0),
	C_OUTROS_CREDITOS(1),
	C_ESTORNO_DE_DEBITO(2),
	D_OUTROS_DEBITOS(3),
	D_DEBITO_POR_SAIDA(4),
	D_ESTORNO_DE_CREDITO(5),
	/**
	 * DEBITOS_ESPECIAIS (id 7) is declared before DEDUCAO (id 6), so ordinal and id differ for
	 * both. Sort or persist by getId, not ordinal().
	 */
	DEBITOS_ESPECIAIS(7),
	DEDUCAO(6);

	private final Integer id;
	private final String descricao;

	private ReflexoApuracaoICMS(Integer id) {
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
