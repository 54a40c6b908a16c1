/*
 * Chart-of-accounts classification: NAO_SE_APLICA at id 0 for accounts without a type, then CUSTO
 * at 1 and IMPOSTO at 2.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoPlanoContas implements AbstractEnum<Integer> {

	NAO_SE_APLICA(0),
	CUSTO(1),
	IMPOSTO(2);

	private final Integer id;
	private final String descricao;

	private TipoPlanoContas(Integer id) {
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
