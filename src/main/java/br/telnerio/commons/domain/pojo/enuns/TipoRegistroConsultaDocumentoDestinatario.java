/*
 * Classifies records of a recipient document query as CANCELADO (0), NFE (1), CARTA_CORRECAO (2)
 * or OUTRO (3), each id matching its declaration order, with toString giving the description.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoRegistroConsultaDocumentoDestinatario implements AbstractEnum<Integer> {

	CANCELADO(0),
	NFE(1),
	CARTA_CORRECAO(2),
	OUTRO(3);

	private final Integer id;
	private final String descricao;

	private TipoRegistroConsultaDocumentoDestinatario(Integer id) {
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

	@Override
	public String toString() {
		return descricao;
	}
}
