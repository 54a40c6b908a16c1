package br.telnerio.commons.domain.pojo.enuns.nfe;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum FormatoImpressaoDANFE implements AbstractEnum<Integer> {

	NORMAL_RETRATO(0),
	NORMAL_PAISAGEM(1),
	NFCE(2);

	private final Integer id;
	private final String descricao;

	private FormatoImpressaoDANFE(Integer id) {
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
