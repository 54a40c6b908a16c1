/*
 * Date filter options for dashboards (period, current week or month, summary, today, yesterday)
 * with ids 0 to 5 equal to their ordinals; toString returns descricao from
 * XorStringDecoderA.decode.
 */
package br.telnerio.commons.domain.pojo.enuns.dashboard;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum TipoFiltroDataDashBoard implements AbstractEnum<Integer> {

	PERIODO(0),
	SEMANA_CORRENTE(1),
	MES_CORRENTE(2),
	RESUMO(3),
	HOJE(4),
	ONTEM(5);

	private final Integer id;
	private final String descricao;

	private TipoFiltroDataDashBoard(Integer id) {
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
