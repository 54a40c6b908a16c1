/*
 * Delete request for one product, which carries only the product's import code.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.ros;

public class ProdutoExclusao {

	public String CodigoImportacao;

	public ProdutoExclusao() {
	}

	public ProdutoExclusao(String codigoImportacao) {
		this.CodigoImportacao = codigoImportacao;
	}
}
