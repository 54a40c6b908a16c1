/*
 * Enumerates two print outputs: ECF with id 1 and NAO_FISCAL with id 2. It exposes the id through
 * AbstractEnum and returns the decoded descricao from both getDescricao and toString.
 */
package br.telnerio.commons.domain.pojo.pvdav;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum DavSaidaImpressao implements AbstractEnum<Integer> {

	ECF(1),
	NAO_FISCAL(2);

	private final Integer id;
	private final String descricao;

	private DavSaidaImpressao(Integer id) {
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
