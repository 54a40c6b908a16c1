package br.telnerio.commons.domain.pojo.enuns.nfe;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum LocalDestinoOperacaoNFE implements AbstractEnum<Integer> {

	INTERNA(0),
	INTERESTADUAL(1),
	EXTERIOR(2);

	private final Integer id;
	private final String descricao;

	private LocalDestinoOperacaoNFE(Integer id) {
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
