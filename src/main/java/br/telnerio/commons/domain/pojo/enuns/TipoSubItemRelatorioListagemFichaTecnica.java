/*
 * Toggles whether the technical sheet listing report records sub-items: REGISTRAR_SUBITENS (id 0)
 * or NAO_REGISTRAR_SUBITENS (id 1); note that the positive option has id 0.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoSubItemRelatorioListagemFichaTecnica implements AbstractEnum<Integer> {

	REGISTRAR_SUBITENS(0),
	NAO_REGISTRAR_SUBITENS(1);

	private final Integer id;
	private final String descricao;

	private TipoSubItemRelatorioListagemFichaTecnica(Integer id) {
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
