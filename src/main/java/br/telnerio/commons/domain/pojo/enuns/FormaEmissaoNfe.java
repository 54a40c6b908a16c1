/*
 * NF-e emission forms keyed by the tpEmis codes, which skip 6 to 8 and end at 9, so id differs
 * from ordinal for the last constant.
 */
package br.telnerio.commons.domain.pojo.enuns;

import java.util.Arrays;

import unnamed.XorStringDecoderA;

/**
 * Forma de emissão da NF-e (campo tpEmis).
 */
public enum FormaEmissaoNfe implements AbstractEnum<Integer> {

	NORMAL(1),
	CONTINGENCIA_FS(2),
	CONTINGENCIA_SCAN(3),
	CONTINGENCIA_EPEC(4),
	CONTINGENCIA_FSDA(5),
	CONTINGENCIA_OFF_LINE_NFCE(9);

	private final Integer id;
	private final String descricao;

	private FormaEmissaoNfe(Integer id) {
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

	/**
	 * Membership test; empty arguments give false.
	 */
	public boolean in(FormaEmissaoNfe... valores) {
		return Arrays.asList(valores).contains(this);
	}

	/**
	 * Only NORMAL allows the form of emission to be updated; every contingency form returns false.
	 */
	public boolean isPermiteAtualizarFormaEmissao() {
		return Arrays.asList(NORMAL).contains(this);
	}

	@Override
	public String toString() {
		return descricao;
	}
}
