/*
 * Lists the taxes the system tracks, with integer ids 0 to 5. isIcms and isPisCofins group them,
 * and the description comes from XorStringDecoderA.
 */
package br.telnerio.commons.domain.pojo.fiscal;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum TipoImposto implements AbstractEnum<Integer> {

	ICMS(0),
	ICMS_DIFAL(1),
	FCP(2),
	IPI(3),
	PIS(4),
	COFINS(5);

	private final Integer id;
	private final String descricao;

	private TipoImposto(Integer id) {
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

	/** Impostos apurados na apuracao do ICMS (o proprio ICMS, o diferencial de aliquota e o fundo de combate a pobreza). */
	public boolean isIcms() {
		return this == ICMS || this == ICMS_DIFAL || this == FCP;
	}

	/**
	 * IPI belongs to neither group: both isIcms and isPisCofins return false for it.
	 */
	public boolean isPisCofins() {
		return this == PIS || this == COFINS;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
