/*
 * NF-e issue purposes keyed by the finNFe codes 1 to 4. Each predicate builds a small list of
 * constants and checks whether this constant is in it, so callers can group purposes without
 * comparing ids.
 */
package br.telnerio.commons.domain.pojo.enuns;

import java.util.Arrays;

import unnamed.XorStringDecoderA;

/**
 * Finalidade de emissão da NF-e (campo finNFe).
 */
public enum FinalidadeEmissaoNfe implements AbstractEnum<Integer> {

	NORMAL(1),
	COMPLEMENTAR(2),
	AJUSTE(3),
	DEVOLUCAO(4);

	private final Integer id;
	private final String descricao;

	private FinalidadeEmissaoNfe(Integer id) {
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

	public boolean isNormal() {
		return Arrays.asList(NORMAL).contains(this);
	}

	public boolean isDevolucao() {
		return Arrays.asList(DEVOLUCAO).contains(this);
	}

	/**
	 * Only NORMAL and DEVOLUCAO count as having physical movement; COMPLEMENTAR and AJUSTE give
	 * false.
	 */
	public boolean isPossuiMovimentacaoFisicaC170() {
		return Arrays.asList(NORMAL, DEVOLUCAO).contains(this);
	}

	/**
	 * Every purpose except NORMAL is treated as carrying no payment.
	 */
	public boolean isSemPagamento() {
		return Arrays.asList(COMPLEMENTAR, AJUSTE, DEVOLUCAO).contains(this);
	}

	@Override
	public String toString() {
		return descricao;
	}
}
