/*
 * Lists the data types an extra field can hold, with ids 0 to 9 in declaration order. Each carries
 * a description from XorStringDecoderA, which toString returns.
 */
package br.telnerio.commons.domain.pojo.enuns;

import java.util.Arrays;

import unnamed.XorStringDecoderA;

public enum TipoCampoExtra implements AbstractEnum<Integer> {

	TEXTO(0),
	DATA(1),
	DATA_HORA(2),
	CHECBOX(3),
	MASCARA(4),
	INTEIRO(5),
	COMBO(6),
	MULTIPLA_SELECAO(7),
	NUMERO(8),
	TEXTO_GRANDE(9);

	private final Integer id;
	private final String descricao;

	private TipoCampoExtra(Integer id) {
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
	 * True when this constant is among the arguments. A call with no arguments yields an empty
	 * list and returns false. Example: DATA.in(DATA, DATA_HORA) is true, while
	 * TEXTO.in(TEXTO_GRANDE) is false.
	 */
	public boolean in(TipoCampoExtra... valores) {
		return Arrays.asList(valores).contains(this);
	}

	@Override
	public String toString() {
		return descricao;
	}
}
