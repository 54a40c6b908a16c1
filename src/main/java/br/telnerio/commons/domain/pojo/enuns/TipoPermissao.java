/*
 * Three-level permission: denied (0), granted (1) or view only (2). TipoPermissaoAcao shares the
 * first two ids but has no view-only level.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoPermissao implements AbstractEnum<Integer> {

	ACESSO_NEGADO(0),
	ACESSO_LIBERADO(1),
	APENAS_VISUALIZAR(2);

	private final Integer id;
	private final String descricao;

	private TipoPermissao(Integer id) {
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
