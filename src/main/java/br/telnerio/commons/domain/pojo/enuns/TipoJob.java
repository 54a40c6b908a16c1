/*
 * Defines job types as an integer id, a descricao and a web flag read through isWeb. It lists no
 * constants, so values() is an empty array.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoJob implements AbstractEnum<Integer> {

;

	private final Integer id;
	private final String descricao;
	private final boolean web;

	private TipoJob(Integer id, boolean web) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.web = web;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public boolean isWeb() {
		return web;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
