/*
 * Three behaviours with integer ids 0 to 2; each constant reads its description once from
 * XorStringDecoderA at construction, and toString returns it.
 */
package br.telnerio.commons.domain.pojo.enuns;

import java.util.Arrays;

import unnamed.XorStringDecoderA;

public enum ComportamentoComponenteRegistroInativo implements AbstractEnum<Integer> {

	PERMITIR(0),
	NAO_PERMITIR(1),
	VALIDAR_AO_GRAVAR(2);

	private final Integer id;
	private final String descricao;

	private ComportamentoComponenteRegistroInativo(Integer id) {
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

	/**
	 * Membership test by identity over the arguments; with no arguments the list is empty and the
	 * result is false.
	 */
	public boolean in(ComportamentoComponenteRegistroInativo... valores) {
		return Arrays.asList(valores).contains(this);
	}

	@Override
	public String toString() {
		return descricao;
	}
}
