/*
 * Holds one service message: a code, its text and a suggested correction.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response.betha;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("mensagem")
public class MensagemItemBetha {

	private String codigo;
	/**
	 * The text sits in a mensagem child inside the mensagem item element, so both levels share one
	 * tag name.
	 */
	@XStreamAlias("mensagem")
	private String texto;
	private String correcao;

	public String getCodigo() {
		return this.codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getTexto() {
		return this.texto;
	}

	public void setTexto(String texto) {
		this.texto = texto;
	}

	public String getCorrecao() {
		return this.correcao;
	}

	public void setCorrecao(String correcao) {
		this.correcao = correcao;
	}
}
