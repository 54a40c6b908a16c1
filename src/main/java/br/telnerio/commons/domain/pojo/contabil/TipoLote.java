/*
 * Lists the two kinds of posting batch, NORMAL ("N") and ENCERRAMENTO ("E"); getCodigoSped maps an
 * incoming code to its constant, and toString shows the decoded description.
 */
package br.telnerio.commons.domain.pojo.contabil;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;

import unnamed.XorStringDecoderA;

public enum TipoLote implements AbstractEnum<String> {

	NORMAL("N"),
	ENCERRAMENTO("E");

	private final String id;
	private final String descricao;

	private TipoLote(String id) {
		this.id = id;
		// The description comes from the decoder call and is returned by getDescricao and
		// toString.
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

	/**
	 * Tipo de lote pelo indicador do lancamento no SPED Contabil (campo IND_LCTO do registro I200).
	 */
	public static TipoLote getCodigoSped(String codigo) {
		// The code is matched against the enum id, so the ids "N" and "E" also serve as the
		// indicator values read from that field.
		return EnumUtils.getPorId(TipoLote.class, codigo);
	}

	@Override
	public String toString() {
		return descricao;
	}
}
