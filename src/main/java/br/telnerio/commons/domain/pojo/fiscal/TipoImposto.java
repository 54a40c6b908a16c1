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

	public boolean isPisCofins() {
		return this == PIS || this == COFINS;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
