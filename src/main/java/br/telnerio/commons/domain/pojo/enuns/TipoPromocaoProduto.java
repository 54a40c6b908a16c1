/*
 * Enumerates the two product promotion kinds, BRINDE (id 0) and PROMOCAO (id 1), each carrying a
 * plural and a singular name besides its description. toString returns the description, so any
 * string conversion of a constant yields that text.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoPromocaoProduto implements AbstractEnum<Integer> {

	BRINDE(0, XorStringDecoderA.decode(""), XorStringDecoderA.decode("")),
	PROMOCAO(1, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));

	private final Integer id;
	private final String descricao;
	private final String nomePlural;
	private final String nomeSingular;

	/**
	 * Arguments arrive plural first, then singular, and descricao comes from its own decode call
	 * rather than from a parameter.
	 */
	private TipoPromocaoProduto(Integer id, String nomePlural, String nomeSingular) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.nomePlural = nomePlural;
		this.nomeSingular = nomeSingular;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public String getNomePlural() {
		return nomePlural;
	}

	public String getNomeSingular() {
		return nomeSingular;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
