/*
 * Two emission modes for a manifest, NORMAL with id 1 and CONTINGENCIA with id 2. The ids start at
 * 1, so ordinal() is one less than the id, and stored or sent values go through getId.
 */
package br.telnerio.commons.domain.pojo.enuns.manifesto;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum FormaEmissaoManifesto implements AbstractEnum<Integer> {

	NORMAL(1),
	CONTINGENCIA(2);

	private final Integer id;
	private final String descricao;

	private FormaEmissaoManifesto(Integer id) {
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
