/*
 * Lists the three choices for sending entry invoices. Each choice is keyed by a one-character
 * string id, "0", "1" or "2", which is what getId returns.
 */
package br.telnerio.commons.sped.contribuicoes.interfaces;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum EnvioNotasEntrada implements AbstractEnum<String> {

	ENVIAR_NOTAS("0"),
	NAO_ENVIAR_NOTAS("1"),
	ENVIAR_NOTAS_DEVOLUCAO("2");

	private final String id;
	private final String descricao;

	private EnvioNotasEntrada(String id) {
		this.id = id;
		// The description is decoded once, at construction, and then kept for getDescricao.
		this.descricao = XorStringDecoderA.decode("");
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}
}
