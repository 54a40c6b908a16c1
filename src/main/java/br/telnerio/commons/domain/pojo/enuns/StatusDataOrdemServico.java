/*
 * Links the single ABERTURA state to id 0, a description and a one-entry String array whose value
 * is also produced by XorStringDecoderA.decode during class initialization.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum StatusDataOrdemServico implements AbstractEnum<Integer> {

	ABERTURA(0, new String[] { XorStringDecoderA.decode("") });

	private final Integer id;
	private final String descricao;
	private final String[] campoTabela;

	private StatusDataOrdemServico(Integer id, String[] campoTabela) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.campoTabela = campoTabela;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public String[] getCampoTabela() {
		// Hands out the stored array itself, which every caller of ABERTURA shares.
		return campoTabela;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
