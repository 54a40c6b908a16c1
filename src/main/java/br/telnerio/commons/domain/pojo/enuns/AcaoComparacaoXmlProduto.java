/*
 * Enumerates NAO_COMPARAR and COMPARAR_E_REPLICAR_PARA_TODOS with Integer ids 0 and 1, which stay
 * the same if the constants are reordered; toString gives the description.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum AcaoComparacaoXmlProduto implements AbstractEnum<Integer> {

	NAO_COMPARAR(0),
	COMPARAR_E_REPLICAR_PARA_TODOS(1);

	private final Integer id;
	private final String descricao;

	private AcaoComparacaoXmlProduto(Integer id) {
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
