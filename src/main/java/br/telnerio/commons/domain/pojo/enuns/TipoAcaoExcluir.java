/*
 * Delete-button behaviour. Each constant carries an id, whether the button is enabled, and a
 * button caption decoded when the enum loads. EXCLUIR and CANCELAR enable the button, while
 * NENHUMA leaves it disabled.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoAcaoExcluir implements AbstractEnum<Integer> {

	EXCLUIR(0, true, XorStringDecoderA.decode("")),
	CANCELAR(1, true, XorStringDecoderA.decode("")),
	NENHUMA(2, false, XorStringDecoderA.decode(""));

	private final Integer id;
	private final String descricao;
	private final boolean habilitaBotao;
	/**
	 * Caption for the button, passed per constant. It is separate from descricao, which is what
	 * toString returns.
	 */
	private final String descricaoBotao;

	private TipoAcaoExcluir(Integer id, boolean habilitaBotao, String descricaoBotao) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.habilitaBotao = habilitaBotao;
		this.descricaoBotao = descricaoBotao;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public boolean isHabilitaBotao() {
		return habilitaBotao;
	}

	public String getDescricaoBotao() {
		return descricaoBotao;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
