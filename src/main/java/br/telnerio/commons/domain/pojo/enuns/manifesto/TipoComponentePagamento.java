/*
 * Payment component kinds with ids 1, 2 and 3, then 99 for OUTROS, which leaves a gap. A range
 * check over 1 to 3 or 1 to 4 would reject OUTROS, so lookups match on getId.
 */
package br.telnerio.commons.domain.pojo.enuns.manifesto;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum TipoComponentePagamento implements AbstractEnum<Integer> {

	VALE_PEDAGIO(1),
	IMPOSTOS_TAXAS_CONTRIBUICOES(2),
	DESPESAS(3),
	OUTROS(99);

	private final Integer id;
	private final String descricao;

	private TipoComponentePagamento(Integer id) {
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
