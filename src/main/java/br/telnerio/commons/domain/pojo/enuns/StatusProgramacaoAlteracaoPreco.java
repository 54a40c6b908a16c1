/*
 * Gives each scheduled price change state an Integer id, a description from
 * XorStringDecoderA.decode and five flags for altering, checking, releasing, cancelling and
 * deleting.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum StatusProgramacaoAlteracaoPreco implements AbstractEnum<Integer> {

	/**
	 * ALTERADO and AGENDADO allow altering, checking and deleting; only CONFERIDA allows release,
	 * CONFERIDA and LIBERADA allow cancelling, and CANCELADA allows nothing.
	 */
	ALTERADO(0, true, true, false, false, true),
	CONFERIDA(1, false, false, true, true, false),
	AGENDADO(2, true, true, false, false, true),
	CANCELADA(3, false, false, false, false, false),
	LIBERADA(4, false, false, false, true, false);

	private final Integer id;
	private final String descricao;
	private final boolean permiteAlterar;
	private final boolean permiteConferir;
	private final boolean permiteLiberar;
	private final boolean permiteCancelar;
	private final boolean permiteExcluir;

	/**
	 * Flag arguments follow the field order, so swapping two booleans in a constant silently
	 * changes its permissions.
	 */
	private StatusProgramacaoAlteracaoPreco(Integer id, boolean permiteAlterar, boolean permiteConferir, boolean permiteLiberar, boolean permiteCancelar, boolean permiteExcluir) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.permiteAlterar = permiteAlterar;
		this.permiteConferir = permiteConferir;
		this.permiteLiberar = permiteLiberar;
		this.permiteCancelar = permiteCancelar;
		this.permiteExcluir = permiteExcluir;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public boolean isPermiteAlterar() {
		return permiteAlterar;
	}

	public boolean isPermiteConferir() {
		return permiteConferir;
	}

	public boolean isPermiteLiberar() {
		return permiteLiberar;
	}

	public boolean isPermiteCancelar() {
		return permiteCancelar;
	}

	public boolean isPermiteExcluir() {
		return permiteExcluir;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
