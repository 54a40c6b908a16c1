/*
 * Assessment types keyed by one-character string ids that do not follow declaration order. For
 * example, OPERACAO_PROPRIA is "0" though declared fourth, and INFORMATIVO is "9" though declared
 * third, so compare by getId, never by ordinal.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoApuracao implements AbstractEnum<String> {

	OPERACAO_POR_ST("1"),
	OUTRAS_APURACOES("2"),
	INFORMATIVO("9"),
	OPERACAO_PROPRIA("0"),
	APURACAO_1_BLOCO_1900("3"),
	APURACAO_2_BLOCO_1900("4"),
	APURACAO_3_BLOCO_1900("5"),
	APURACAO_4_BLOCO_1900("6"),
	APURACAO_5_BLOCO_1900("7"),
	APURACAO_6_BLOCO_1900("8");

	private final String id;
	private final String descricao;

	private TipoApuracao(String id) {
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

	@Override
	public String toString() {
		return descricao;
	}
}
