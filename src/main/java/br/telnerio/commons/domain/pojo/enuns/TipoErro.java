/*
 * Lists five mismatch errors between company, branch and licence data, from RAZAOSOCIAL_DIFERENTE
 * (0) to FILIAL_SEM_LICENCA (4), with ids following declaration order and each carrying a
 * descricao.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoErro implements AbstractEnum<Integer> {

	RAZAOSOCIAL_DIFERENTE(0),
	CNPJ_DIFERENTE(1),
	LICENCA_PRINCIPAL_NAO_ENCONTRADA(2),
	LICENCA_SEM_FILIAL(3),
	FILIAL_SEM_LICENCA(4);

	private final Integer id;
	private final String descricao;

	private TipoErro(Integer id) {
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
