/*
 * Envelope of a call to the ecommerce service: a token, the Modulo and Acao enums, and an untyped
 * payload.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.tos;

import br.telnerio.commons.modulo.c3po.ecommerce.enums.Acao;
import br.telnerio.commons.modulo.c3po.ecommerce.enums.Modulo;

/**
 * Requisição ao serviço do ecommerce: módulo, ação e dados.
 */
public class RequestTO {

	public String Token;
	public Modulo Modulo;
	public Acao Acao;
	public Object Dados;

	public RequestTO() {
	}

	/**
	 * Fills all four fields at once; the empty constructor leaves them null.
	 */
	public RequestTO(String token, Modulo modulo, Acao acao, Object dados) {
		this.Token = token;
		this.Modulo = modulo;
		this.Acao = acao;
		this.Dados = dados;
	}
}
