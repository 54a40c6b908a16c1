/*
 * Fixes two loyalty-card fields, each with a String id passed to its constant and a description
 * built in the constructor. getDescricao and toString both return that description, while getId
 * returns the id.
 */
package br.telnerio.commons.domain.pojo.enuns.pafecf;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum CamposMensagemCartaoFidelidade implements AbstractEnum<String> {

	CARTAOFIDELIDADEPONTOS(XorStringDecoderA.decode("")),
	CARTAOFIDELIDADETOTALPONTOS(XorStringDecoderA.decode(""));

	private final String id;
	private final String descricao;

	/**
	 * The description is obtained without reference to the id argument.
	 */
	private CamposMensagemCartaoFidelidade(String id) {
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

	@Override
	public String toString() {
		return descricao;
	}
}
