/*
 * Enum keyed by the one-letter String ids T, P and M, with two fixed lists of its constants for
 * reports.
 */
package br.telnerio.commons.domain.pojo.enuns;

import java.util.Arrays;
import java.util.List;

import unnamed.XorStringDecoderA;

public enum IPPT implements AbstractEnum<String> {

	MERCADORIA_MANUFATURADA_POR_TERCEIROS("T"),
	MERCADORIA_MANUFATURADA_PELO_CONTRIBUINTE("P"),
	MERCADORIA_DE_TERCEIROS("M");

	private final String id;
	private final String descricao;

	private IPPT(String id) {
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
	 * Returns a fixed-size list of P then T, leaving out MERCADORIA_DE_TERCEIROS; add or remove on
	 * it throws UnsupportedOperationException.
	 */
	public static List<IPPT> getListaRelatorio() {
		return Arrays.asList(MERCADORIA_MANUFATURADA_PELO_CONTRIBUINTE, MERCADORIA_MANUFATURADA_POR_TERCEIROS);
	}

	/**
	 * Returns all three constants in declaration order, backed by the fresh array that values()
	 * returns on each call.
	 */
	public static List<IPPT> getListaEnumRelatorio() {
		return Arrays.asList(values());
	}

	@Override
	public String toString() {
		return descricao;
	}
}
