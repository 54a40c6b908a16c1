package br.telnerio.commons.domain.pojo.enuns.nfe;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum IndicadorIntermediadorMarketplaceNFE implements AbstractEnum<Integer> {

	INTERMEDIADOR(0),
	SITE_PROPRIO(1);

	private final Integer id;
	private final String descricao;

	private IndicadorIntermediadorMarketplaceNFE(Integer id) {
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
