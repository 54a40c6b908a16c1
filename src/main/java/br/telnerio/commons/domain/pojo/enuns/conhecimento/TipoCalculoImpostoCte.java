/*
 * Lists the CT-e tax calculation steps with Integer ids 0 to 9, each equal to its ordinal, and
 * names the step where calculation starts.
 */
package br.telnerio.commons.domain.pojo.enuns.conhecimento;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum TipoCalculoImpostoCte implements AbstractEnum<Integer> {

	BASE_ICMS(0),
	ALIQUOTA_ICMS(1),
	VALOR_ICMS(2),
	BASE_ICMS_PARA_ELE_MESMO(3),
	CST_ICMS(4),
	DIFAL(5),
	ICMS_DESONERADO(6),
	ICMS_DEVIDO_UF_ORIGEM(7),
	PIS_COFINS(8),
	REDUCAO_BASE_ICMS(9);

	private final Integer id;
	private final String descricao;

	private TipoCalculoImpostoCte(Integer id) {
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

	/**
	 * Returns CST_ICMS (id 4), not the first constant BASE_ICMS, so the starting step does not
	 * follow declaration order.
	 */
	public static TipoCalculoImpostoCte getTipoCalculoInicialImposto() {
		return CST_ICMS;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
