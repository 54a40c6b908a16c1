package br.telnerio.commons.domain.pojo.enuns.pafecf;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum CamposMensagemDescontos implements AbstractEnum<Integer> {

	DESCONTO_PROMOCAO(0),
	DESCONTO_ITEM(1),
	DESCONTO_SUBTOTAL(2),
	TOTAL_DESCONTO(3);

	private final Integer id;
	private final String descricao;

	private CamposMensagemDescontos(Integer id) {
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
