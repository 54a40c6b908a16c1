/*
 * Three lot display choices for sales: NAO_IMPRIMIR (0), IMPRIMIR_SEM_VENCIMENTO (1) or IMPRIMIR
 * (2), with ids in declaration order and each carrying a descricao returned by toString.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoExibicaoLoteVendas implements AbstractEnum<Integer> {

	NAO_IMPRIMIR(0),
	IMPRIMIR_SEM_VENCIMENTO(1),
	IMPRIMIR(2);

	private final Integer id;
	private final String descricao;

	private TipoExibicaoLoteVendas(Integer id) {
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
