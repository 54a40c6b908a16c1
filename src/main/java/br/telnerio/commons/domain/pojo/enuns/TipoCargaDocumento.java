/*
 * Lists the document kinds a load can carry, with ids 0 to 2. Each constant holds three texts that
 * XorStringDecoderA decodes at class initialization: a full description, a short one and a plural
 * one.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoCargaDocumento implements AbstractEnum<Integer> {

	NOTA_FISCAL(0),
	PDV(1),
	PEDIDO_FATURAMENTO(2);

	private final Integer id;
	private final String descricao;
	private final String descricaoResumida;
	private final String descricaoPlural;

	private TipoCargaDocumento(Integer id) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.descricaoResumida = XorStringDecoderA.decode("");
		this.descricaoPlural = XorStringDecoderA.decode("");
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	/** Sigla do tipo de documento, junto ao numero nas listas da carga. */
	public String getDescricaoResumida() {
		return descricaoResumida;
	}

	/**
	 * Returns the plural text. toString still returns only the full descricao, never this or the
	 * short form.
	 */
	public String getDescricaoPlural() {
		return descricaoPlural;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
