/*
 * Names the kinds of key field an object can have. Each is linked to the TipoCampoExtra constant
 * of the same name, which getTipoCampoExtra returns.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoCampoChaveObjeto implements AbstractEnum<Integer> {

	/**
	 * Building these constants refers to TipoCampoExtra, so that enum is initialized first.
	 * MASCARA has id 0 here, although TipoCampoExtra.MASCARA has id 4, so ids differ between the
	 * two types.
	 */
	MASCARA(0, TipoCampoExtra.MASCARA),
	TEXTO(1, TipoCampoExtra.TEXTO);

	private final Integer id;
	private final String descricao;
	private final TipoCampoExtra tipoCampoExtra;

	private TipoCampoChaveObjeto(Integer id, TipoCampoExtra tipoCampoExtra) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.tipoCampoExtra = tipoCampoExtra;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public TipoCampoExtra getTipoCampoExtra() {
		return tipoCampoExtra;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
