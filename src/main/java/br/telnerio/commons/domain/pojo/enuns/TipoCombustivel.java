/*
 * Vehicle fuel kinds whose ids start at 1, not 0, so each id is its ordinal plus one. For example,
 * GASOLINA_ELETRICO has ordinal 17 and id 18, so lookups by number must use getId.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoCombustivel implements AbstractEnum<Integer> {

	ALCOOL(1),
	GASOLINA(2),
	DIESEL(3),
	GASOGENIO(4),
	GAS_METANO(5),
	ELETRICO_FONTE_INTERNA(6),
	ELETRICO_FONTE_EXTERNA(7),
	GASOLINA_GNC(8),
	ALCOOL_GNC(9),
	DIESEL_GNC(10),
	VIDE_CAMPO_OBSERVACAO(11),
	ALCOOL_GNV(12),
	GASOLINA_GNV(13),
	DIESEL_GNV(14),
	GAS_NATURAL_VEICULAR(15),
	ALCOOL_GASOLINA(16),
	GASOLINA_ALCOOL_GNV(17),
	GASOLINA_ELETRICO(18);

	private final Integer id;
	private final String descricao;

	private TipoCombustivel(Integer id) {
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
