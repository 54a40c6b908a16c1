/*
 * Tags web service variants: CTE3 (0), NFCE4 (1) and CTE4 (2); the ids follow declaration order,
 * not the number in the name.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoServicoWebService implements AbstractEnum<Integer> {

	CTE3(0),
	NFCE4(1),
	CTE4(2);

	private final Integer id;
	private final String descricao;

	private TipoServicoWebService(Integer id) {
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
