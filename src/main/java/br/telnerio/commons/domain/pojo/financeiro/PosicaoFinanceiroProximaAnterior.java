/*
 * Two-valued choice between upcoming and previous accounts, with Integer ids 0 and 1 and a
 * description computed once per constant in the constructor.
 */
package br.telnerio.commons.domain.pojo.financeiro;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum PosicaoFinanceiroProximaAnterior implements AbstractEnum<Integer> {

	PROXIMAS_CONTAS(0),
	CONTAS_ANTERIORES(1);

	private final Integer id;
	private final String descricao;

	private PosicaoFinanceiroProximaAnterior(Integer id) {
		this.id = id;
		// The same stored value is returned by getDescricao and toString.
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
