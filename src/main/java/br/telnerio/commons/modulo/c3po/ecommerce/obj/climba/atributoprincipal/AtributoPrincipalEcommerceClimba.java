/*
 * Bean for a main attribute, with a numeric Long id and a name. AtributoEcommerceClimba uses
 * string ids instead.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.atributoprincipal;

public class AtributoPrincipalEcommerceClimba {

	private Long id;
	private String nome;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}
}
