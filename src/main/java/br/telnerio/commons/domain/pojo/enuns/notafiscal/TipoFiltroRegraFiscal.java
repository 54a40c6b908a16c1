/*
 * Filter kinds for fiscal rules, CFOP (0), TRIBUTOS (1) and C195_C197 (2), exposed through
 * AbstractEnum. getDescricao and toString return the same text built in the constructor.
 */
package br.telnerio.commons.domain.pojo.enuns.notafiscal;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum TipoFiltroRegraFiscal implements AbstractEnum<Integer> {

	CFOP(0),
	TRIBUTOS(1),
	C195_C197(2);

	private final Integer id;
	private final String descricao;

	private TipoFiltroRegraFiscal(Integer id) {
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
