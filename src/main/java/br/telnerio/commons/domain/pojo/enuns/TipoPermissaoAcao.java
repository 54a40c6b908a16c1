/*
 * Two-level permission for actions, ACESSO_NEGADO at 0 and ACESSO_LIBERADO at 1, using the same
 * ids as TipoPermissao so the shared levels line up.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoPermissaoAcao implements AbstractEnum<Integer> {

	ACESSO_NEGADO(0),
	ACESSO_LIBERADO(1);

	private final Integer id;
	private final String descricao;

	private TipoPermissaoAcao(Integer id) {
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
