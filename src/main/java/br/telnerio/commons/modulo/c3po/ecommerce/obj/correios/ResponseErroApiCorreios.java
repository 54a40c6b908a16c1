package br.telnerio.commons.modulo.c3po.ecommerce.obj.correios;

import java.util.List;

public class ResponseErroApiCorreios {

	private List<Object> mensagens;

	public List<Object> getMensagens() {
		return mensagens;
	}

	public void setMensagens(List<Object> mensagens) {
		this.mensagens = mensagens;
	}
}
