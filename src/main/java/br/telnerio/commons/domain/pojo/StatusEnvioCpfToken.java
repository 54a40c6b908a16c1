/*
 * Enumerates send states with fixed numeric ids 0 to 3, exposed through AbstractEnum; getDescricao
 * and toString both return the descricao built once per constant when the class loads.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum StatusEnvioCpfToken implements AbstractEnum<Integer> {

	ENVIADO(0),
	ERRO(1),
	PENDENTE_ATUALIZACAO(2),
	PENDENTE_ENVIO(3);

	private final Integer id;
	private final String descricao;

	private StatusEnvioCpfToken(Integer id) {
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
