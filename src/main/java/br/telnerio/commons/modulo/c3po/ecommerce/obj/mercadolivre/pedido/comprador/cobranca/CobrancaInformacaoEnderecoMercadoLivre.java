/*
 * Maps a billing address: street name and number, neighbourhood, zip code, country id, city name,
 * and the state as a nested Estado object that carries only its name. Keys are snake_case and
 * every value is a string, so the street number and zip code keep leading zeros and any letters.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.comprador.cobranca;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CobrancaInformacaoEnderecoMercadoLivre {

	@JsonProperty("street_name")
	private String rua;
	@JsonProperty("street_number")
	private String numero;
	@JsonProperty("neighborhood")
	private String bairro;
	@JsonProperty("zip_code")
	private String cep;
	/**
	 * The state arrives as an object, not a string, so the name is read with
	 * getEstado().getNomeEstado(). getEstado() is null when the key is missing.
	 */
	@JsonProperty("state")
	private CobrancaInformacaoEnderecoMercadoLivre.Estado estado;
	@JsonProperty("country_id")
	private String pais;
	@JsonProperty("city_name")
	private String cidade;

	public String getRua() {
		return rua;
	}

	public void setRua(String rua) {
		this.rua = rua;
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public String getBairro() {
		return bairro;
	}

	public void setBairro(String bairro) {
		this.bairro = bairro;
	}

	public String getCep() {
		return cep;
	}

	public void setCep(String cep) {
		this.cep = cep;
	}

	public CobrancaInformacaoEnderecoMercadoLivre.Estado getEstado() {
		return estado;
	}

	public void setEstado(CobrancaInformacaoEnderecoMercadoLivre.Estado estado) {
		this.estado = estado;
	}

	public String getPais() {
		return pais;
	}

	public void setPais(String pais) {
		this.pais = pais;
	}

	public String getCidade() {
		return cidade;
	}

	public void setCidade(String cidade) {
		this.cidade = cidade;
	}

	/**
	 * Static nested, so Jackson can create it on its own. It maps only "name" from the state
	 * object.
	 */
	public static class Estado {

		@JsonProperty("name")
		private String nomeEstado;

		public String getNomeEstado() {
			return nomeEstado;
		}

		public void setNomeEstado(String nomeEstado) {
			this.nomeEstado = nomeEstado;
		}
	}
}
