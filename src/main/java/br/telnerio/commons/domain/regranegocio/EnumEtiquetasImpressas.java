package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderB;

public enum EnumEtiquetasImpressas implements AbstractEnum<Integer> {

	NAO(0),
	SIM(1),
	TODOS(2);

	private final Integer id;
	private final String descricao;

	EnumEtiquetasImpressas(Integer id) {
		this.id = id;
		this.descricao = XorStringDecoderB.decode("");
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
