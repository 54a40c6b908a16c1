/*
 * Price rounding choices. formatarValor maps each constant to a decimal scale and rounds a
 * BigDecimal to it.
 */
package br.telnerio.commons.domain.pojo.enuns;

import java.math.BigDecimal;
import java.math.RoundingMode;

import unnamed.XorStringDecoderA;

public enum FormatacaoPreco implements AbstractEnum<Integer> {

	NAO_FORMATAR(0),
	DUAS_CASAS(1),
	UMA_CASA(2),
	INTEIRO(3);

	private final Integer id;
	private final String descricao;

	private FormatacaoPreco(Integer id) {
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

	public static BigDecimal formatarValor(FormatacaoPreco formatacao, BigDecimal valor) {
		// A null value, a null format or NAO_FORMATAR returns the input unchanged.
		if (valor == null || formatacao == null || formatacao == NAO_FORMATAR) {
			return valor;
		}
		// The scale is 2, 1 or 0. HALF_EVEN rounds ties to the even digit, so 2.345 becomes 2.34
		// with DUAS_CASAS and 2.5 becomes 2 with INTEIRO.
		int casas = formatacao == DUAS_CASAS ? 2 : formatacao == UMA_CASA ? 1 : 0;
		return valor.setScale(casas, java.math.RoundingMode.HALF_EVEN);
	}

	@Override
	public String toString() {
		return descricao;
	}
}
