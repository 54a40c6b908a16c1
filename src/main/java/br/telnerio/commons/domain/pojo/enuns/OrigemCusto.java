/*
 * Enum of five cost origins with ids 0 to 4 in declaration order, so getId equals ordinal(). A new
 * constant keeps that alignment only if it is appended with id 5. toString returns the decoded
 * descricao.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum OrigemCusto implements AbstractEnum<Integer> {

	USUARIO(0),
	REPLICACAO(1),
	REGISTRO_PRODUCAO(2),
	NOTA_FISCAL(3),
	DESMONTAGEM(4);

	private final Integer id;
	private final String descricao;

	private OrigemCusto(Integer id) {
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
}
