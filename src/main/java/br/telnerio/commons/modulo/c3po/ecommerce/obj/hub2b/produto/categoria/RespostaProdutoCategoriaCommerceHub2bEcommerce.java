/*
 * One category as returned by the API, with its name and code, mirroring nome and codigo of the
 * registration body.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.hub2b.produto.categoria;

public class RespostaProdutoCategoriaCommerceHub2bEcommerce {

	private String nome;
	private String codigo;

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}
}
