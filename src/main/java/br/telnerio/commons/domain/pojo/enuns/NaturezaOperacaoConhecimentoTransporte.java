/*
 * Enum of three CFOP codes. Each carries a String id in dotted form and a codigo with the dot
 * removed, so getId and getCodigo decide which form a caller gets, while toString yields the
 * decoded descricao.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum NaturezaOperacaoConhecimentoTransporte implements AbstractEnum<String> {

	CFOP_1351("1.351", "1351"),
	CFOP_3351("3.351", "3351"),
	CFOP_2351("2.351", "2351");

	private final String id;
	private final String descricao;
	private final String codigo;

	/**
	 * Example: CFOP_1351 gets id "1.351" and codigo "1351". Declaration order puts 3351 before
	 * 2351, so ordinal order is not numeric order.
	 */
	private NaturezaOperacaoConhecimentoTransporte(String id, String codigo) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.codigo = codigo;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public String getCodigo() {
		return codigo;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
