package br.telnerio.commons.domain.pojo.enuns.pafecf;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum CamposMensagemParticipante implements AbstractEnum<Integer> {

	CODIGO_OPERADOR(0),
	NOME_OPERADOR(1),
	CODIGO_VENDEDOR(2),
	NOME_VENDEDOR(3);

	private final Integer id;
	private final String descricao;

	private CamposMensagemParticipante(Integer id) {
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
