/*
 * Holds one seller user record with a deletion flag, name, numeric id, email and phone. It is a
 * plain mutable bean with no annotations, so any JSON binding uses the bean property names exactly
 * as written.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.usuario;

public class UsuarioVendedorMercosEcommerce {

	/**
	 * Primitive, so it reads false until set.
	 */
	private boolean excluido;
	private String nome;
	private Long id;
	private String email;
	private String telefone;

	public boolean isExcluido() {
		return excluido;
	}

	public void setExcluido(boolean excluido) {
		this.excluido = excluido;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getTelefone() {
		return telefone;
	}

	public void setTelefone(String telefone) {
		this.telefone = telefone;
	}
}
