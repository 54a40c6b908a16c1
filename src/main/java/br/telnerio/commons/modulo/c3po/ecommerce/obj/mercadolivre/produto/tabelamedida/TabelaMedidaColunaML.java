/*
 * Holds an id and the list read from attributes; TabelaMedidaML reads a list of these from its
 * rows key, making this the middle level.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.tabelamedida;

import java.util.List;
import com.fasterxml.jackson.annotation.JsonProperty;

public class TabelaMedidaColunaML {

	@JsonProperty("attributes")
	private List<TabelaMedidaAtributoML> atributos;
	private String id;

	public List<TabelaMedidaAtributoML> getAtributos() {
		return atributos;
	}

	public void setAtributos(List<TabelaMedidaAtributoML> atributos) {
		this.atributos = atributos;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
