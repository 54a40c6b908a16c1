/*
 * Maps the Correios token reply: the token, environment, user id, profile, issue and expiry times,
 * CNPJ or CPF, and the posting card. CartaoPostagem is a static nested class, so Jackson can fill
 * it from the nested object without an outer instance.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.correios.token;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RetornoTokenApiCorreios {

	private String token;
	private String ambiente;
	/**
	 * Jackson reads this from the JSON key id.
	 */
	@JsonProperty("id")
	private String codigoUsuario;
	private String perfil;
	private String emissao;
	/**
	 * Issue and expiry times are kept as raw strings, so expiraEm has to be parsed before anyone
	 * can check whether the token has expired.
	 */
	private String expiraEm;
	private String cnpj;
	private String cpf;
	private RetornoTokenApiCorreios.CartaoPostagem cartaoPostagem;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getAmbiente() {
		return ambiente;
	}

	public void setAmbiente(String ambiente) {
		this.ambiente = ambiente;
	}

	public String getCodigoUsuario() {
		return codigoUsuario;
	}

	public void setCodigoUsuario(String codigoUsuario) {
		this.codigoUsuario = codigoUsuario;
	}

	public String getPerfil() {
		return perfil;
	}

	public void setPerfil(String perfil) {
		this.perfil = perfil;
	}

	public String getEmissao() {
		return emissao;
	}

	public void setEmissao(String emissao) {
		this.emissao = emissao;
	}

	public String getExpiraEm() {
		return expiraEm;
	}

	public void setExpiraEm(String expiraEm) {
		this.expiraEm = expiraEm;
	}

	public String getCnpj() {
		return cnpj;
	}

	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}

	public String getCpf() {
		return cpf;
	}

	public void setCpf(String cpf) {
		this.cpf = cpf;
	}

	public RetornoTokenApiCorreios.CartaoPostagem getCartaoPostagem() {
		return cartaoPostagem;
	}

	public void setCartaoPostagem(RetornoTokenApiCorreios.CartaoPostagem cartaoPostagem) {
		this.cartaoPostagem = cartaoPostagem;
	}

	/**
	 * Static, so it can be built on its own; holds the card number and dr as strings.
	 */
	public static class CartaoPostagem {

		private String numero;
		private String dr;

		public String getNumero() {
			return numero;
		}

		public void setNumero(String numero) {
			this.numero = numero;
		}

		public String getDr() {
			return dr;
		}

		public void setDr(String dr) {
			this.dr = dr;
		}
	}
}
