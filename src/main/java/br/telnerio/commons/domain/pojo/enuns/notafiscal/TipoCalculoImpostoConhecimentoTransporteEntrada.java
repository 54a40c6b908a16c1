/*
 * Calculation steps for taxes on an incoming transport document: ICMS base, reduction, amount and
 * rate, and the PIS/COFINS credit type, rate and amounts. Ids 0 to 7 follow declaration order, and
 * descriptions come from the constructor.
 */
package br.telnerio.commons.domain.pojo.enuns.notafiscal;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum TipoCalculoImpostoConhecimentoTransporteEntrada implements AbstractEnum<Integer> {

	BASE_ICMS(0),
	REDUCAO_BASE_ICMS(1),
	VALOR_ICMS(2),
	ALIQUOTA_ICMS(3),
	TIPO_CREDITO_PIS_COFINS(4),
	ALIQUOTA_PIS(5),
	VALOR_PIS(6),
	VALOR_COFINS(7);

	private final Integer id;
	private final String descricao;

	private TipoCalculoImpostoConhecimentoTransporteEntrada(Integer id) {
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
