package br.telnerio.commons.domain.pojo.enuns.conhecimento;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum TomadorServico implements AbstractEnum<Integer> {

	OUTROS(0),
	DESTINATARIO(1),
	REMETENTE(2),
	RECEBEDOR(3),
	EXPEDIDOR(4);

	private final Integer id;
	private final String descricao;

	private TomadorServico(Integer id) {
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
