/*
 * Lists the two sides of an accounting entry, DEBITO ("D") and CREDITO ("C"); getById turns a
 * stored code back into its constant, and toString shows the decoded description.
 */
package br.telnerio.commons.domain.pojo.contabil;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;

import unnamed.XorStringDecoderA;

public enum TipoMovimentoContabil implements AbstractEnum<String> {

	DEBITO("D"),
	CREDITO("C");

	private final String id;
	private final String descricao;

	private TipoMovimentoContabil(String id) {
		this.id = id;
		// The description comes from the decoder call and is what getDescricao and toString
		// return.
		this.descricao = XorStringDecoderA.decode("");
	}

	public static TipoMovimentoContabil getById(String id) {
		// Lookup by id goes through EnumUtils.getPorId, so only "D" and "C" correspond to a
		// declared constant.
		return EnumUtils.getPorId(TipoMovimentoContabil.class, id);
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
