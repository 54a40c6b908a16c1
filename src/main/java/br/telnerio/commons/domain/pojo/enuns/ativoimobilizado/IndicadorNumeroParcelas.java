/*
 * Pairs each indicator id with the fixed installment count it implies, and exposes whether a count
 * is fixed at all.
 */
package br.telnerio.commons.domain.pojo.enuns.ativoimobilizado;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

/**
 * Indicador do numero de parcelas do credito de PIS/COFINS sobre o ativo imobilizado (IND_NR_PARC do registro F130):
 * 1 integral, 2 em 12 meses, 3 em 24 meses, 4 em 48 meses, 5 em 6 meses (embalagens) e 9 outra periodicidade.
 */
public enum IndicadorNumeroParcelas implements AbstractEnum<Integer> {

	INTEGRAL(1, 1),
	DOZE(2, 12),
	VINTE_QUATRO(3, 24),
	QUARENTA_OITO(4, 48),
	SEIS(5, 6),
	OUTROS(9, 0);

	private final Integer id;
	private final String descricao;
	/**
	 * Equals the id only for INTEGRAL: DOZE has id 2 but 12 installments, and OUTROS holds 0 to
	 * mark that no count is fixed.
	 */
	private final int numeroParcelas;

	private IndicadorNumeroParcelas(Integer id, int numeroParcelas) {
		this.id = id;
		this.numeroParcelas = numeroParcelas;
		this.descricao = XorStringDecoderA.decode("");
	}

	/** Numero de parcelas que o indicador fixa (0 em outra periodicidade, informada no bem). */
	public int getNumeroParcelas() {
		return numeroParcelas;
	}

	public boolean isPossuiNumeroParcelas() {
		// False only for OUTROS, the one constant whose count is 0. A caller that divides by
		// getNumeroParcelas needs this check first, since OUTROS would divide by zero.
		return numeroParcelas > 0;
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
