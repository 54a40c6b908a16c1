/*
 * Weekdays keyed by string ids "1" (DOMINGO) to "7" (SABADO), plus a step to the next day.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum EnumDias implements AbstractEnum<String> {

	DOMINGO("1"),
	SEGUNDA("2"),
	TERCA("3"),
	QUARTA("4"),
	QUINTA("5"),
	SEXTA("6"),
	SABADO("7");

	private final String id;
	private final String descricao;

	private EnumDias(String id) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public static String getIdProximoDia(String idDia) {
		EnumDias dia = EnumUtils.getPorId(EnumDias.class, idDia);
		// Wraps by ordinal: "7" is ordinal 6, and (6 + 1) % 7 is 0, giving "1". An unknown or null
		// id returns null.
		return dia == null ? null : values()[(dia.ordinal() + 1) % values().length].id;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
