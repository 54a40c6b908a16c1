/*
 * Vehicle sale operation type on an invoice: OUTROS at id 0, then dealership sale, direct billing
 * to the end consumer and direct sale to large consumers at ids 1 to 3.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoOperacaoVeiculoNF implements AbstractEnum<Integer> {

	OUTROS(0),
	VENDA_CONCESSIONARIA(1),
	FATURAMENTO_DIRETO_CONSUMIDOR_FINAL(2),
	VENDA_DIRETA_GRANDES_CONSUMIDORES(3);

	private final Integer id;
	private final String descricao;

	private TipoOperacaoVeiculoNF(Integer id) {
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
