/*
 * Lists freight modalities, each with an integer id, a codigoModeloA1 string and a descricaoDav
 * computed by XorStringDecoderA.decode when the constants are built. getCodigo turns the id into
 * text. codigoModeloA1 follows its own numbering, in which the two PROPRIO constants reuse the
 * codes of EMITENTE and DESTINATARIO.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

/**
 * Modalidade do frete (campo modFrete da NF-e).
 */
public enum TipoFrete implements AbstractEnum<Integer> {

	EMITENTE(0, "1", XorStringDecoderA.decode("")),
	DESTINATARIO(1, "2", XorStringDecoderA.decode("")),
	TERCEIROS(2, "3", XorStringDecoderA.decode("")),
	PROPRIO_REMETENTE(3, "1", XorStringDecoderA.decode("")),
	PROPRIO_DESTINATARIO(4, "2", XorStringDecoderA.decode("")),
	SEMFRETE(9, "9", XorStringDecoderA.decode(""));

	private final Integer id;
	private final String descricao;
	/**
	 * Not unique: EMITENTE and PROPRIO_REMETENTE both hold "1", so this value cannot map back to a
	 * single constant.
	 */
	private final String codigoModeloA1;
	private final String descricaoDav;

	private TipoFrete(Integer id, String codigoModeloA1, String descricaoDav) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.codigoModeloA1 = codigoModeloA1;
		this.descricaoDav = descricaoDav;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public String getCodigoModeloA1() {
		return codigoModeloA1;
	}

	public String getDescricaoDav() {
		return descricaoDav;
	}

	/** Codigo da modalidade do frete (modFrete da NF-e), que e o proprio id. */
	public String getCodigo() {
		// Differs from codigoModeloA1: TERCEIROS yields "2" here but "3" there, while SEMFRETE
		// yields "9" in both.
		return String.valueOf(id);
	}

	@Override
	public String toString() {
		return descricao;
	}
}
