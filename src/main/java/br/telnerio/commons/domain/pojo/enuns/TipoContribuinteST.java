/*
 * Tax-substitution role: SUBSTITUTO, SUBSTITUIDO or NENHUM, with ids 0 to 2. NENHUM is id 2 here,
 * not 0 as in TipoCalculoDifaST, so ids do not carry across these enums.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoContribuinteST implements AbstractEnum<Integer> {

	SUBSTITUTO(0),
	SUBSTITUIDO(1),
	NENHUM(2);

	private final Integer id;
	private final String descricao;

	private TipoContribuinteST(Integer id) {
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
