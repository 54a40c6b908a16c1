/*
 * Certificate kinds declared in the order MSCAPI, A3, A1 with ids 3, 1 and 2. As a result,
 * values() order and ordinals do not follow the ids.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoCertificadoNfe implements AbstractEnum<Integer> {

	MSCAPI(3),
	A3(1),
	A1(2);

	private final Integer id;
	private final String descricao;

	private TipoCertificadoNfe(Integer id) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
	}

	@Override
	public Integer getId() {
		return id;
	}

	/** Codigo do tipo de certificado, o mesmo de TipoCertificado dos documentos fiscais. */
	public Integer getCodigo() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
