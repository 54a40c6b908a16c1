/*
 * Lists branch fiscal parameter kinds. Each kind carries two flags that tell callers which extra
 * inputs it needs. FAF, with id 0, is the only constant and sets both flags to true.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoFilialParametroFiscal implements AbstractEnum<Integer> {

	FAF(0, true, true);

	private final Integer id;
	private final String descricao;
	private final boolean data;
	private final boolean valor;

	/**
	 * The flags are fixed per constant when the class loads, so isData and isValor return the same
	 * answer for the lifetime of the program.
	 */
	private TipoFilialParametroFiscal(Integer id, boolean data, boolean valor) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.data = data;
		this.valor = valor;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	/** O parametro vale a partir de uma data. */
	public boolean isData() {
		return data;
	}

	/** O parametro tem uma aliquota. */
	public boolean isValor() {
		return valor;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
