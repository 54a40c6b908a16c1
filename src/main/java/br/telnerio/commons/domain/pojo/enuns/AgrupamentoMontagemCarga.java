/*
 * Lists the groupings PRODUTO, CLASSIFICACAO_ROTA and GRUPO with Integer ids 0 to 2 held in a
 * field, so getId, not ordinal(), is the stable value; toString gives the description.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum AgrupamentoMontagemCarga implements AbstractEnum<Integer> {

	PRODUTO(0),
	CLASSIFICACAO_ROTA(1),
	GRUPO(2);

	private final Integer id;
	private final String descricao;

	private AgrupamentoMontagemCarga(Integer id) {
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
