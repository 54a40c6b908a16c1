/*
 * Maps each CFOP id to its cfopDevolucao code and to a set of tributacao letters; CFOP_5405, for
 * example, pairs "5405" with "1411" and only "F".
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum CFOPDevolucao implements AbstractEnum<String> {

	CFOP_5102("5102", "1202", new String[] { "T", "I", "N" }),
	CFOP_5405("5405", "1411", new String[] { "F" }),
	CFOP_6102("6102", "2202", new String[] { "T", "I", "N" });

	private final String id;
	private final String descricao;
	private final String cfopDevolucao;
	private final String[] tributacoes;

	private CFOPDevolucao(String id, String cfopDevolucao, String[] tributacoes) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.cfopDevolucao = cfopDevolucao;
		this.tributacoes = tributacoes;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public String getCfopDevolucao() {
		return cfopDevolucao;
	}

	/**
	 * Returns the constant's own array, shared by every caller, so it must be read and not
	 * modified.
	 */
	public String[] getTributacoes() {
		return tributacoes;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
