/*
 * Sort orders for the transfer request report, REQUISICAO (id 0) and PRODUTO (id 1), with an in
 * helper for membership tests.
 */
package br.telnerio.commons.domain.pojo.enuns.expedicao;

import java.util.Arrays;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum OrdenacaoRequisicaoTransferenciaRelatorio implements AbstractEnum<Integer> {

	REQUISICAO(0),
	PRODUTO(1);

	private final Integer id;
	private final String descricao;

	private OrdenacaoRequisicaoTransferenciaRelatorio(Integer id) {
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

	public boolean in(OrdenacaoRequisicaoTransferenciaRelatorio... valores) {
		// Equality check over the varargs; PRODUTO.in(REQUISICAO) is false, and a call with no
		// arguments is false.
		return Arrays.asList(valores).contains(this);
	}

	@Override
	public String toString() {
		return descricao;
	}
}
