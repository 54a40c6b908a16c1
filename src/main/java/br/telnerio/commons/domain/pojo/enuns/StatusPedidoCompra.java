/*
 * Gives each purchase order state an Integer id, a description from XorStringDecoderA.decode and
 * three flags for editing, deleting and cancelling the remaining balance.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum StatusPedidoCompra implements AbstractEnum<Integer> {

	/**
	 * ABERTO is the only state allowing edit and delete, and PARCIAL the only one allowing balance
	 * cancellation; FECHADO and MESCLADO allow none.
	 */
	ABERTO(0, true, true, false),
	FECHADO(1, false, false, false),
	MESCLADO(2, false, false, false),
	PARCIAL(3, false, false, true);

	private final Integer id;
	private final String descricao;
	private final boolean permiteAlterar;
	private final boolean permiteExcluir;
	private final boolean permiteCancelarSaldo;

	private StatusPedidoCompra(Integer id, boolean permiteAlterar, boolean permiteExcluir, boolean permiteCancelarSaldo) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.permiteAlterar = permiteAlterar;
		this.permiteExcluir = permiteExcluir;
		this.permiteCancelarSaldo = permiteCancelarSaldo;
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

	public boolean isPermiteExcluir() {
		return permiteExcluir;
	}

	public boolean isPermiteCancelarSaldo() {
		return permiteCancelarSaldo;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
