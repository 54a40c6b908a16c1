/*
 * Innermost levels of a three-level tree read by Jackson: an attribute holds an id and its list of
 * values, and each value holds its own id and name.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.tabelamedida;

import java.util.List;
import com.fasterxml.jackson.annotation.JsonProperty;

public class TabelaMedidaAtributoML {

	@JsonProperty("values")
	private List<TabelaMedidaAtributoML.Valor> valores;
	private String id;

	public List<TabelaMedidaAtributoML.Valor> getValores() {
		return valores;
	}

	public void setValores(List<TabelaMedidaAtributoML.Valor> valores) {
		this.valores = valores;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Static nested, so Jackson can build it without an outer instance; the name key maps onto
	 * nome.
	 */
	public static class Valor {

		private String id;
		@JsonProperty("name")
		private String nome;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getNome() {
			return nome;
		}

		public void setNome(String nome) {
			this.nome = nome;
		}
	}
}
