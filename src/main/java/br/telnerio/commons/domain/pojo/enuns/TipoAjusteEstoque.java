/*
 * Stock adjustment kinds with ids 0 to 4, plus two rule checks built from fixed subsets of the
 * constants.
 */
package br.telnerio.commons.domain.pojo.enuns;

import java.util.Arrays;

import unnamed.XorStringDecoderA;

public enum TipoAjusteEstoque implements AbstractEnum<Integer> {

	TRANSFERENCIA_LOCAL_ESTOQUE(0),
	CONTAGEM(1),
	ENTRADA(2),
	SAIDA(3),
	LEVANTAMENTO(4);

	private final Integer id;
	private final String descricao;

	private TipoAjusteEstoque(Integer id) {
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
	 * Transfer, entry and exit require a reason; counting and survey do not.
	 */
	public boolean isPossuiMotivo() {
		return Arrays.asList(TRANSFERENCIA_LOCAL_ESTOQUE, ENTRADA, SAIDA).contains(this);
	}

	/**
	 * Only counting and survey accept a zero quantity; the other three kinds return false.
	 */
	public boolean isPermiteQuantidadeZero() {
		return Arrays.asList(CONTAGEM, LEVANTAMENTO).contains(this);
	}

	@Override
	public String toString() {
		return descricao;
	}
}
