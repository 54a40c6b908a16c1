/*
 * Lists TEF payment forms whose ids do not follow declaration order. CARTEIRA_DIGITAL comes first
 * with id 6 and OUTROS has id 9, so ordinal() cannot stand in for getId().
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoFormaPagamentoTef implements AbstractEnum<Integer> {

	CARTEIRA_DIGITAL(6),
	PIX(5),
	CREDITO(3),
	DEBITO(2),
	VOUCHER(4),
	OUTROS(9);

	private final Integer id;
	private final String descricao;

	private TipoFormaPagamentoTef(Integer id) {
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
