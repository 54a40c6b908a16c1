/*
 * Groups four credential strings, a chave and secret pair and an email and senha pair, as plain
 * mutable fields with no validation, so any of them may be null when read.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.madeiramadeira;

public class AuthenticacaoEcommerceMadeiraMadeira {

	private String chave;
	private String secret;
	private String email;
	private String senha;

	public String getChave() {
		return chave;
	}

	public void setChave(String chave) {
		this.chave = chave;
	}

	public String getSecret() {
		return secret;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getSenha() {
		return senha;
	}

	public void setSenha(String senha) {
		this.senha = senha;
	}
}
