/*
 * Declares an SMTP server type keyed by a String id with an attachment size per server, but lists
 * no constants, so values() is empty and the constructor never runs.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoServidorSmtp implements AbstractEnum<String> {

;

	private final String id;
	private final String descricao;
	private final int tamanhoAnexo;

	private TipoServidorSmtp(String id, int tamanhoAnexo) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.tamanhoAnexo = tamanhoAnexo;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public int getTamanhoAnexo() {
		return tamanhoAnexo;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
