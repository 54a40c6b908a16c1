/*
 * Lists the events recorded on a contract, each with a fixed Integer id and a description. The in
 * method returns true when this constant is among the given ones, comparing by reference, and
 * returns false for an empty list.
 */
package br.telnerio.commons.domain.pojo.vendas;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum TipoEventoContrato implements AbstractEnum<Integer> {

	BLOQUEIO(0),
	DESBLOQUEIO(1),
	ENCERRAMENTO(2),
	MIGRACAO(3),
	PRORROGACAO(4),
	REATIVACAO(5);

	private final Integer id;
	private final String descricao;

	private TipoEventoContrato(Integer id) {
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

	public boolean in(TipoEventoContrato... valores) {
		for (TipoEventoContrato v : valores) {
			if (this == v) {
				return true;
			}
		}
		return false;
	}
}
