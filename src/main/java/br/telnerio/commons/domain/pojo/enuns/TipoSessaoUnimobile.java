/*
 * Identifies the kind of Unimobile session (comanda, integrated POS, PDV, sales, collector), each
 * carrying a nomeLog string alongside its description, with ids 0 to 4.
 */
package br.telnerio.commons.domain.pojo.enuns;

import java.util.Arrays;

import unnamed.XorStringDecoderA;

public enum TipoSessaoUnimobile implements AbstractEnum<Integer> {

	COMANDA(0, XorStringDecoderA.decode("")),
	POS_INTEGRADO(1, XorStringDecoderA.decode("")),
	PDV(2, XorStringDecoderA.decode("")),
	VENDAS(3, XorStringDecoderA.decode("")),
	COLETOR(4, XorStringDecoderA.decode(""));

	private final Integer id;
	private final String descricao;
	private final String nomeLog;

	/**
	 * Only nomeLog comes from the argument; descricao is set by its own decode call.
	 */
	private TipoSessaoUnimobile(Integer id, String nomeLog) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.nomeLog = nomeLog;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public String getNomeLog() {
		return nomeLog;
	}

	/**
	 * Membership over the varargs; for example PDV.in(PDV, VENDAS) is true, and no arguments give
	 * false.
	 */
	public boolean in(TipoSessaoUnimobile... valores) {
		return Arrays.asList(valores).contains(this);
	}

	@Override
	public String toString() {
		return descricao;
	}
}
