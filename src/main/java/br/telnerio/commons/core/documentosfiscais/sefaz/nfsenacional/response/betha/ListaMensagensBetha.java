/*
 * Wraps the service's mensagem elements in a list.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response.betha;

import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.List;

public class ListaMensagensBetha {

	/**
	 * Implicit, so mensagem children go straight into the list, and the empty default only holds
	 * for instances built with new.
	 */
	@XStreamImplicit(itemFieldName = "mensagem")
	private List<MensagemItemBetha> mensagens = new ArrayList<>();

	public List<MensagemItemBetha> getMensagens() {
		return mensagens;
	}

	public void setMensagens(List<MensagemItemBetha> mensagens) {
		this.mensagens = mensagens;
	}

}
