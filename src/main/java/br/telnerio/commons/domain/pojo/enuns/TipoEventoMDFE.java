/*
 * Lists the MDF-e events with their six-digit event codes as ids and a schemaValidacao string per
 * event, so the validation schema is chosen from the event type itself.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoEventoMDFE implements AbstractEnum<Integer> {

	/**
	 * Declaration order does not follow id order, e.g. PAGAMENTO_FRETE comes first but has the
	 * largest code, 110116, so look constants up by getId.
	 */
	PAGAMENTO_FRETE(110116, XorStringDecoderA.decode("")),
	ENCERRAMENTO(110112, XorStringDecoderA.decode("")),
	CANCELAMENTO(110111, XorStringDecoderA.decode("")),
	INCLUSAO_CONDUTOR(110114, XorStringDecoderA.decode(""));

	private final Integer id;
	private final String descricao;
	private final String schemaValidacao;

	private TipoEventoMDFE(Integer id, String schemaValidacao) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.schemaValidacao = schemaValidacao;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public String getSchemaValidacao() {
		return schemaValidacao;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
