/*
 * Selects how a cash-versus-term sales report groups its rows: no grouping, by DATA_EMISSAO, by
 * FORMA_PAGAMENTO or by VENDEDOR, with Integer ids 0 to 3.
 */
package br.telnerio.commons.domain.pojo.enuns.venda;

import java.util.Arrays;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum AgrupadorVendasAVistaAPrazoRelatorio implements AbstractEnum<Integer> {

	SEM_AGRUPAMENTO(0),
	DATA_EMISSAO(1),
	FORMA_PAGAMENTO(2),
	VENDEDOR(3);

	private final Integer id;
	private final String descricao;

	private AgrupadorVendasAVistaAPrazoRelatorio(Integer id) {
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
	 * Returns true when this constant is among the arguments. Enum equality is identity, a call
	 * with no arguments returns false, and passing a null array throws from Arrays.asList.
	 */
	public boolean in(AgrupadorVendasAVistaAPrazoRelatorio... valores) {
		return Arrays.asList(valores).contains(this);
	}

	@Override
	public String toString() {
		return descricao;
	}
}
