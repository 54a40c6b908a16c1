/*
 * Mutable holder for a request to send shared documents. It carries the document ids, a
 * TipoNotificacao, the email and celular targets, and the subject and message text. No field is
 * checked or tied to another: for example, nothing here links tipoNotificacao to email or celular,
 * so whoever handles the object decides which target applies.
 */
package br.telnerio.commons.domain.wrapper;

import br.telnerio.commons.core.util.TipoNotificacao;
import java.util.ArrayList;
import java.util.List;

public class NotificacaoCompartilhamento {

	/**
	 * Pedido de envio (e-mail ou mensagem) dos documentos de cobrança compartilhados pela web.
	 */
	private List<Long> idsDocumentos = new ArrayList<>();
	/**
	 * Starts null, like the four text fields below. Only idsDocumentos has a default.
	 */
	private TipoNotificacao tipoNotificacao;
	private String email;
	private String celular;
	private String assunto;
	private String mensagem;

	/**
	 * Returns the live list, so ids added through it change this object.
	 */
	public List<Long> getIdsDocumentos() {
		return idsDocumentos;
	}

	/**
	 * Stores the given list itself, not a copy. A null argument replaces the empty default, after
	 * which getIdsDocumentos returns null.
	 */
	public void setIdsDocumentos(List<Long> idsDocumentos) {
		this.idsDocumentos = idsDocumentos;
	}

	public TipoNotificacao getTipoNotificacao() {
		return tipoNotificacao;
	}

	public void setTipoNotificacao(TipoNotificacao tipoNotificacao) {
		this.tipoNotificacao = tipoNotificacao;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCelular() {
		return celular;
	}

	public void setCelular(String celular) {
		this.celular = celular;
	}

	public String getAssunto() {
		return assunto;
	}

	public void setAssunto(String assunto) {
		this.assunto = assunto;
	}

	public String getMensagem() {
		return mensagem;
	}

	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}
}
