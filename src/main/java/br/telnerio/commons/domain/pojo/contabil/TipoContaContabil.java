/*
 * Lists the two kinds of accounting account, SINTETICA ("S") and ANALITICA ("A"); getById maps a
 * stored one-letter code back to its constant through EnumUtils.
 */
package br.telnerio.commons.domain.pojo.contabil;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;

import unnamed.XorStringDecoderA;

public enum TipoContaContabil implements AbstractEnum<String> {

	SINTETICA("S"),
	ANALITICA("A");

	private final String id;
	private final String descricao;

	private TipoContaContabil(String id) {
		this.id = id;
		// The description comes from the decoder call and is what both getDescricao and toString
		// return.
		this.descricao = XorStringDecoderA.decode("");
	}

	public static TipoContaContabil getById(String id) {
		// Matching against id is done by EnumUtils.getPorId, so the code must be "S" or "A" as
		// declared above.
		return EnumUtils.getPorId(TipoContaContabil.class, id);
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
