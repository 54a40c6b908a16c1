/*
 * Request body for registering a category: a code, a name and a mapa text. None has @JsonProperty,
 * so if Jackson writes them they go out under their Java names.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.hub2b.produto.categoria;

public class CadastrarProdutoCategoriaCommerceHub2bEcommerce {

	private String codigo;
	private String nome;
	private String mapa;

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getMapa() {
		return mapa;
	}

	public void setMapa(String mapa) {
		this.mapa = mapa;
	}
}
