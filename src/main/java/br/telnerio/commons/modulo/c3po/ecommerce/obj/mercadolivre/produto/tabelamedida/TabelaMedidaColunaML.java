package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.tabelamedida;

import java.util.List;

public class TabelaMedidaColunaML {

	private List<Object> atributos;
	private String id;

	public List<Object> getAtributos() {
		return atributos;
	}

	public void setAtributos(List<Object> atributos) {
		this.atributos = atributos;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
