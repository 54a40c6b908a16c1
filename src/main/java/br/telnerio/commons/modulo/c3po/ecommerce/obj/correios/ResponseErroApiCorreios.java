package br.telnerio.commons.modulo.c3po.ecommerce.obj.correios;

import java.util.List;

public class ResponseErroApiCorreios {

	private List<String> mensagens;

	public List<String> getMensagens() {
		return mensagens;
	}

	public void setMensagens(List<String> mensagens) {
		this.mensagens = mensagens;
	}
}
