package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.uniplusshop.response;

import java.util.List;

public class PedidoResponse {

	private List<Object> itens;

	public List<Object> getItens() {
		return itens;
	}

	public void setItens(List<Object> itens) {
		this.itens = itens;
	}
}
