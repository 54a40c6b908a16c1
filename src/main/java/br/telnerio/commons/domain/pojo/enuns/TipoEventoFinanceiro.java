/*
 * Lists nine financial event kinds, BAIXA (0) through CHEQUE_DEVOLVIDO (8). Ids are passed
 * explicitly, so reordering the constants would not change stored values, and each kind has a
 * descricao for display.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoEventoFinanceiro implements AbstractEnum<Integer> {

	BAIXA(0),
	CADASTRO(1),
	ACRESCIMO(2),
	DESCONTO_TAXA_CARTAO(3),
	DESCONTO(4),
	TIPO_COBRANCA(5),
	PRORROGACAO(6),
	NEGOCIACAO(7),
	CHEQUE_DEVOLVIDO(8);

	private final Integer id;
	private final String descricao;

	private TipoEventoFinanceiro(Integer id) {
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
