/*
 * Months numbered 1 to 12. Each has a full description built in the constructor and a short one
 * passed per constant, both from XorStringDecoderA. getMes finds a month by its number.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum EnumMeses implements AbstractEnum<Integer> {

	JANEIRO(1, XorStringDecoderA.decode("")),
	FEVEREIRO(2, XorStringDecoderA.decode("")),
	MARCO(3, XorStringDecoderA.decode("")),
	ABRIL(4, XorStringDecoderA.decode("")),
	MAIO(5, XorStringDecoderA.decode("")),
	JUNHO(6, XorStringDecoderA.decode("")),
	JULHO(7, XorStringDecoderA.decode("")),
	AGOSTO(8, XorStringDecoderA.decode("")),
	SETEMBRO(9, XorStringDecoderA.decode("")),
	OUTUBRO(10, XorStringDecoderA.decode("")),
	NOVEMBRO(11, XorStringDecoderA.decode("")),
	DEZEMBRO(12, XorStringDecoderA.decode(""));

	private final Integer id;
	private final String descricao;
	private final String descricaoResumida;

	private EnumMeses(Integer id, String descricaoResumida) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.descricaoResumida = descricaoResumida;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public String getDescricaoResumida() {
		return descricaoResumida;
	}

	/**
	 * Unboxes the id; every constant has a non-null id, so this never throws.
	 */
	public int getCodigo() {
		return id;
	}

	public static EnumMeses getMes(int mes) {
		// The int is boxed to Integer and matched through EnumUtils.getPorId, so 13 or 0 returns
		// null.
		return EnumUtils.getPorId(EnumMeses.class, mes);
	}

	@Override
	public String toString() {
		return descricao;
	}
}
