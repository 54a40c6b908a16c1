/*
 * Enumerates tax adjustment types for apuracao. ICMS, ICMS_ST and ICMS_DIFAL_FCP take ids 0 to 2,
 * and the six APURACAO_n_BLOCO_1900 constants follow with ids 3 to 8, so APURACAO_n has id n + 2.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoImpostoAjusteApuracao implements AbstractEnum<Integer> {

	ICMS(0),
	ICMS_ST(1),
	ICMS_DIFAL_FCP(2),
	APURACAO_1_BLOCO_1900(3),
	APURACAO_2_BLOCO_1900(4),
	APURACAO_3_BLOCO_1900(5),
	APURACAO_4_BLOCO_1900(6),
	APURACAO_5_BLOCO_1900(7),
	APURACAO_6_BLOCO_1900(8);

	private final Integer id;
	private final String descricao;

	private TipoImpostoAjusteApuracao(Integer id) {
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
