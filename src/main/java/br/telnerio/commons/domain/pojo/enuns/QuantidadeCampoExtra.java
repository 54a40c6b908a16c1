/*
 * Enum mapping each entity that supports extra fields to how many it gets. Every constant passes
 * 10, so getQuantidade returns 10 for all twelve.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum QuantidadeCampoExtra implements AbstractEnum<Integer> {

	AJUSTE_ESTOQUE(0, 10),
	PRODUTO(1, 10),
	CONTAGEM_ESTOQUE(2, 10),
	DAV(3, 10),
	DAF(4, 10),
	SERVICO(5, 10),
	ENTIDADE(6, 10),
	CONTRATO_VENDA(7, 10),
	CONTAS_RECEBER_PAGAR(8, 10),
	ORDEM_SERVICO(9, 10),
	USUARIO(10, 10),
	PRODUCAO(11, 10);

	private final Integer id;
	private final String descricao;
	private final int quantidade;

	/**
	 * id and quantidade are independent. id runs 0 to 11 in declaration order, while quantidade is
	 * the count read by getQuantidade; PRODUCAO, for example, gives id 11 and quantidade 10.
	 */
	private QuantidadeCampoExtra(Integer id, int quantidade) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.quantidade = quantidade;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public int getQuantidade() {
		return quantidade;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
