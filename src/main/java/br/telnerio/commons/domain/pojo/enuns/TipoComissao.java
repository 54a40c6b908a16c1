/*
 * Commission kinds, each with an id and a separate sequencia used for ordering. Both currently
 * hold 0, 1 and 2 in declaration order, so sorting by either gives MANUAL, FATURAMENTO, QUITACAO.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoComissao implements AbstractEnum<Integer> {

	MANUAL(0, 0),
	FATURAMENTO(1, 1),
	QUITACAO(2, 2);

	private final Integer id;
	private final String descricao;
	private final Integer sequencia;

	private TipoComissao(Integer id, Integer sequencia) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.sequencia = sequencia;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	/** Ordem do tipo na listagem das comissoes de uma mesma data. */
	public Integer getSequencia() {
		return sequencia;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
