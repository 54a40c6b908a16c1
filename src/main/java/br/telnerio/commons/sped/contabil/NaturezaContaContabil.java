/*
 * Account nature groups keyed by two-digit string codes, kept as text so the leading zero survives
 * when written.
 */
package br.telnerio.commons.sped.contabil;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;

import unnamed.XorStringDecoderA;

public enum NaturezaContaContabil implements AbstractEnum<String> {

	ATIVO("01"),
	PASSIVO("02"),
	PATRIMONIO_LIQUIDO("03"),
	RESULTADO("04"),
	COMPENSACAO("05"),
	OUTRAS("09");

	private final String id;
	private final String descricao;

	private NaturezaContaContabil(String id) {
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

	/**
	 * Reverse lookup from a code to its constant, for example "04" to RESULTADO, delegated to
	 * EnumUtils.getPorId. That helper decides the result for an unknown code.
	 */
	public static NaturezaContaContabil getById(String id) {
		return EnumUtils.getPorId(NaturezaContaContabil.class, id);
	}
}
