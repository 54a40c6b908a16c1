/*
 * Enum of two print orderings, DESCRICAO_ITEM at id 0 and CODIGO_ITEM at id 1, implementing
 * AbstractEnum<Integer>. The descricao is produced by XorStringDecoderA.decode at construction and
 * is what toString shows.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum OrdenacaoImpressaoRequisicaoTransferencia implements AbstractEnum<Integer> {

	DESCRICAO_ITEM(0),
	CODIGO_ITEM(1);

	private final Integer id;
	private final String descricao;

	private OrdenacaoImpressaoRequisicaoTransferencia(Integer id) {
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
