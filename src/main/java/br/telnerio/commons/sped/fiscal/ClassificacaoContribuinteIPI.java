/*
 * Lists the IPI contributor classifications as enum constants. Each holds a fixed code string,
 * returned by getId, and a description built once in the constructor and returned by getDescricao,
 * as the AbstractEnum contract requires.
 */
package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum ClassificacaoContribuinteIPI implements AbstractEnum<String> {

	INDUSTRIAL_TRANSFORMACAO("00"),
	INDUSTRIAL_BENEFICIAMENTO("01"),
	INDUSTRIAL_MONTAGEM("02"),
	INDUSTRIAL_ACONDICIONAMENTO("03"),
	INDUSTRIAL_RENOVACAO("04"),
	EQUIPARADO_INDUSTRIAL("05"),
	EQUIPARADO_INDUSTRIAL_OPCAO("06"),
	OUTROS("09");

	private final String id;
	private final String descricao;

	private ClassificacaoContribuinteIPI(String id) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}
}
