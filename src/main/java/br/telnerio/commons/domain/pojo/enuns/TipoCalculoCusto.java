/*
 * Enumerates the cost-calculation kinds, each pairing a fixed Integer id with a description that
 * XorStringDecoderA supplies once when the enum class initializes. getId, getDescricao and
 * toString only return these stored values.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoCalculoCusto implements AbstractEnum<Integer> {

	/**
	 * Ids run from 0 to 12 in declaration order, so each id equals the constant's ordinal. Code
	 * that relies on ordinals would shift if constants were reordered, but getId would not.
	 */
	ADICIONAL(0),
	DIFERENCIAL_ICMS(1),
	OUTROS_VALORES_DEBITO(2),
	ICMS(3),
	OUTROS_VALORES_CREDITO(4),
	CUSTO(5),
	PIS_COFINS(6),
	CUSTO_AQUISICAO(7),
	CREDITO_PRESUMIDO_PE(8),
	ALIQUOTA_DIFERENCIAL_ICMS(9),
	ALIQUOTA_OUTROS_VALORES_CREDITO(10),
	ALIQUOTA_OUTROS_VALORES_DEBITO(11),
	PERCENTUAL_ADICIONAL_CUSTO(12);

	private final Integer id;
	private final String descricao;

	private TipoCalculoCusto(Integer id) {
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
