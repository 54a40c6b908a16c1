/*
 * Pairs a file name with a string id for a product image; both fields are plain mutable strings.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.imagemproduto;

public class RetornoImagemProdutoEcommerceClimba {

	private String nomeArquivo;
	private String id;

	public String getNomeArquivo() {
		return nomeArquivo;
	}

	public void setNomeArquivo(String nomeArquivo) {
		this.nomeArquivo = nomeArquivo;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
