/*
 * Selects the content block of the SEF file. ArquivoSef writes block E for LANCAMENTOS (id "0"), H
 * for CONTROLES (id "1") and C for EXTRATO (id "2").
 */
package br.telnerio.commons.sped.sef;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum IndicadorConteudo implements AbstractEnum<String> {

	LANCAMENTOS("0"),
	CONTROLES("1"),
	EXTRATO("2");

	private final String id;
	private final String descricao;

	private IndicadorConteudo(String id) {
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
