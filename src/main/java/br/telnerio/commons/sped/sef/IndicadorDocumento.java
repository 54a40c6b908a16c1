/*
 * Three-value indicator whose ids "0", "1" and "2", for EXTRATO, MAPAS and RESULTADO, are what
 * appendEnum writes through getId.
 */
package br.telnerio.commons.sped.sef;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum IndicadorDocumento implements AbstractEnum<String> {

	EXTRATO("0"),
	MAPAS("1"),
	RESULTADO("2");

	private final String id;
	private final String descricao;

	private IndicadorDocumento(String id) {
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
