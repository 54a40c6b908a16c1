/*
 * How the data were entered: typed (id "0"), imported (id "1") or validated (id "2"). getId gives
 * the code that is written, and descricao is fixed per constant at construction.
 */
package br.telnerio.commons.sped.sedifsn;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum IndicadorEntradaDados implements AbstractEnum<String> {

	DIGITACAO("0"),
	IMPORTACAO("1"),
	VALIDACAO("2");

	private final String id;
	private final String descricao;

	private IndicadorEntradaDados(String id) {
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
