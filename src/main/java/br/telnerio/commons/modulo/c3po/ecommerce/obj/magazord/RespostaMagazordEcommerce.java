/*
 * Holds a response's success flag, three message fields and a list of error entries. message,
 * mensagem and mensage are separate fields, so code looking for the message text must check all
 * three.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord;

import java.util.List;

public class RespostaMagazordEcommerce {

	private String message;
	/**
	 * A primitive boolean, so it reads false when never set and isSucesso never returns null.
	 */
	private boolean sucesso;
	private String mensagem;
	private String mensage;
	/**
	 * Nothing initializes this list, so it may be null as well as empty.
	 */
	private List<RespostaErroMagazordEcommerce> listaErros;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean isSucesso() {
		return sucesso;
	}

	public void setSucesso(boolean sucesso) {
		this.sucesso = sucesso;
	}

	public String getMensagem() {
		return mensagem;
	}

	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}

	public String getMensage() {
		return mensage;
	}

	public void setMensage(String mensage) {
		this.mensage = mensage;
	}

	public List<RespostaErroMagazordEcommerce> getListaErros() {
		return listaErros;
	}

	public void setListaErros(List<RespostaErroMagazordEcommerce> listaErros) {
		this.listaErros = listaErros;
	}
}
