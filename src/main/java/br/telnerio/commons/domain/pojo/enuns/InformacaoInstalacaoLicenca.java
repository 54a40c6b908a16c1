/*
 * License-installation information choices with ids 0 to 2, plus an identity-based membership
 * check.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum InformacaoInstalacaoLicenca implements AbstractEnum<Integer> {

	CNPJ(0),
	RAZAO_SOCIAL_CNPJ(1),
	RAZAO_SOCIAL_CPF(2);

	private final Integer id;
	private final String descricao;

	private InformacaoInstalacaoLicenca(Integer id) {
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

	/**
	 * Compares by identity, which is exact for enum constants. No arguments give false, and an
	 * explicit null array throws NullPointerException when the loop starts.
	 */
	public boolean in(InformacaoInstalacaoLicenca... valores) {
		for (InformacaoInstalacaoLicenca v : valores) {
			if (this == v) {
				return true;
			}
		}
		return false;
	}
}
