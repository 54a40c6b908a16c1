/*
 * Reads only a user's address, exposing state and city through the static nested Endereco so
 * Jackson can build it without an outer instance.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.usuario;

import com.fasterxml.jackson.annotation.JsonProperty;


public class UsuarioMercadoLivre {

	/**
	 * Stays null when the response has no address key, so check it before calling getEstado or
	 * getCidade.
	 */
	@JsonProperty("address")
	private UsuarioMercadoLivre.Endereco endereco;

	public UsuarioMercadoLivre.Endereco getEndereco() {
		return endereco;
	}

	public void setEndereco(UsuarioMercadoLivre.Endereco endereco) {
		this.endereco = endereco;
	}

	public static class Endereco {

		@JsonProperty("state")
		private String estado;
		@JsonProperty("city")
		private String cidade;

		public String getEstado() {
			return estado;
		}

		public void setEstado(String estado) {
			this.estado = estado;
		}

		public String getCidade() {
			return cidade;
		}

		public void setCidade(String cidade) {
			this.cidade = cidade;
		}
	}
}
