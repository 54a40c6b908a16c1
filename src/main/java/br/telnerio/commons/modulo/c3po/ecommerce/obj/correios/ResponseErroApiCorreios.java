/*
 * Maps an error body from the Correios API into a list of messages.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.correios;

import java.util.List;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ResponseErroApiCorreios {

	/**
	 * Jackson fills this from the JSON key msgs.
	 */
	@JsonProperty("msgs")
	private List<String> mensagens;

	public List<String> getMensagens() {
		return mensagens;
	}

	public void setMensagens(List<String> mensagens) {
		this.mensagens = mensagens;
	}
}
