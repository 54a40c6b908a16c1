/*
 * String-keyed AbstractEnum that declares no constants. values() is empty, and getId and
 * getDescricao can never be reached through an instance.
 */
package br.telnerio.commons.domain.pojo.enuns.pafecf;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum CampoMensagemCupom implements AbstractEnum<String> {

;

	private final String id;
	private final String descricao;

	private CampoMensagemCupom(String id) {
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
