/*
 * Enumerates how a service order is billed, with ids 0 to 3. It adds a varargs membership helper
 * so callers can test a value against several constants in one call.
 */
package br.telnerio.commons.domain.pojo.enuns;

import java.util.Arrays;

import unnamed.XorStringDecoderA;

public enum TipoGeracaoFaturamentoOrdemServico implements AbstractEnum<Integer> {

	CUPOM_NFSE(0),
	NFE_NFSE(1),
	NFE(2),
	CUPOM(3);

	private final Integer id;
	private final String descricao;

	private TipoGeracaoFaturamentoOrdemServico(Integer id) {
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

	public boolean in(TipoGeracaoFaturamentoOrdemServico... valores) {
		// Builds a list from the arguments and searches it. With no arguments the list is empty
		// and the result is false; NFE.in(NFE_NFSE, NFE) is true.
		return Arrays.asList(valores).contains(this);
	}

	@Override
	public String toString() {
		return descricao;
	}
}
