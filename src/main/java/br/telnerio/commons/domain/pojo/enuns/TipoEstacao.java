/*
 * Identifies the kind of workstation, ids 0 to 6 in declaration order, pairing each with a nomeExe
 * string given in the constant list and a descricao computed in the constructor.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoEstacao implements AbstractEnum<Integer> {

	RETAGUARDA(0, XorStringDecoderA.decode("")),
	PDV(1, XorStringDecoderA.decode("")),
	MTUNICHEF(2, XorStringDecoderA.decode("")),
	CONSULTA_PRODUTOS(3, XorStringDecoderA.decode("")),
	TSGERTEC(4, XorStringDecoderA.decode("")),
	TABELA_PRECOS(5, XorStringDecoderA.decode("")),
	SPOOLER(6, XorStringDecoderA.decode(""));

	private final Integer id;
	private final String descricao;
	private final String nomeExe;

	private TipoEstacao(Integer id, String nomeExe) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.nomeExe = nomeExe;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	/**
	 * Returns the per-constant string passed as the second constructor argument, independent of
	 * descricao.
	 */
	public String getNomeExe() {
		return nomeExe;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
