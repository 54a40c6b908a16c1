/*
 * Enum with the same three constants and ids as Sexo, adding valorApi, the one-letter code "M",
 * "F" or "I" read through getValorApi. toString still returns the decoded descricao.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum SexoScanntech implements AbstractEnum<Integer> {

	MASCULINO(0, "M"),
	FEMININO(1, "F"),
	INDEFINIDO(2, "I");

	private final Integer id;
	private final String descricao;
	private final String valorApi;

	private SexoScanntech(Integer id, String valorApi) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.valorApi = valorApi;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public String getValorApi() {
		return valorApi;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
