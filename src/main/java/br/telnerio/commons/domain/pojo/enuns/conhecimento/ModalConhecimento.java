/*
 * CT-e transport modes keyed by String id. RODOVIARIO uses "01", keeping its leading zero as text,
 * and toString returns the descricao.
 */
package br.telnerio.commons.domain.pojo.enuns.conhecimento;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum ModalConhecimento implements AbstractEnum<String> {

	RODOVIARIO("01");

	private final String id;
	private final String descricao;

	private ModalConhecimento(String id) {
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
