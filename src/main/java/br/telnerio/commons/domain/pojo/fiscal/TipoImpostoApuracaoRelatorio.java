/*
 * Lists the tax kinds a report can show, with integer ids 0 to 5 and OUTROS as the catch-all. Each
 * description comes from XorStringDecoderA, and toString returns it.
 */
package br.telnerio.commons.domain.pojo.fiscal;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum TipoImpostoApuracaoRelatorio implements AbstractEnum<Integer> {

	ICMS(0),
	ICMS_ST(1),
	IPI(2),
	PIS(3),
	COFINS(4),
	OUTROS(5);

	private final Integer id;
	private final String descricao;

	private TipoImpostoApuracaoRelatorio(Integer id) {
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
