/*
 * Four send states, ENVIAR (0), EXCECAO (1), ERRO (2) and ENVIADO (3), each with an explicit
 * Integer id and a description that toString returns instead of the constant name.
 */
package br.telnerio.commons.domain.pojo.enuns.pafecf;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum StatusEnvioDotz implements AbstractEnum<Integer> {

	ENVIAR(0),
	EXCECAO(1),
	ERRO(2),
	ENVIADO(3);

	private final Integer id;
	private final String descricao;

	private StatusEnvioDotz(Integer id) {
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
