/*
 * Operation filter for the POS sales report, where TODAS at id 0 sits alongside the specific kinds
 * RPS, VENDAS and VALE_GAS.
 */
package br.telnerio.commons.domain.pojo.enuns;

import java.util.Arrays;

import unnamed.XorStringDecoderA;

public enum TipoOperacaoRelatorioVendaPdv implements AbstractEnum<Integer> {

	TODAS(0),
	RPS(1),
	VENDAS(2),
	VALE_GAS(3);

	private final Integer id;
	private final String descricao;

	private TipoOperacaoRelatorioVendaPdv(Integer id) {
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
	 * Membership test over the varargs using List.contains; with no arguments the list is empty
	 * and the result is false.
	 */
	public boolean in(TipoOperacaoRelatorioVendaPdv... valores) {
		return Arrays.asList(valores).contains(this);
	}

	@Override
	public String toString() {
		return descricao;
	}
}
