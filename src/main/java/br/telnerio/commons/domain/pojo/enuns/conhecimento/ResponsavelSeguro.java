/*
 * Who is responsible for cargo insurance: EXPEDIDOR is id 0 and RECEBEDOR is id 1. toString
 * returns the descricao built by XorStringDecoderA.decode.
 */
package br.telnerio.commons.domain.pojo.enuns.conhecimento;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum ResponsavelSeguro implements AbstractEnum<Integer> {

	EXPEDIDOR(0),
	RECEBEDOR(1);

	private final Integer id;
	private final String descricao;

	private ResponsavelSeguro(Integer id) {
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
