/*
 * Enum of three stock movement operations whose ids 0 to 2 match declaration order, so getId
 * equals ordinal(). toString returns the descricao from XorStringDecoderA.decode instead of the
 * constant name.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum OperacaoMotivoAjusteEstoque implements AbstractEnum<Integer> {

	ENTRADA(0),
	SAIDA(1),
	TRANSFERENCIA(2);

	private final Integer id;
	private final String descricao;

	private OperacaoMotivoAjusteEstoque(Integer id) {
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

	@Override
	public String toString() {
		return descricao;
	}
}
