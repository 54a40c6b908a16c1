/*
 * Stock update for one product, identified by its import code, with the available quantity as an
 * int.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.ros;

public class ProdutoEstoqueEdicao {

	public String CodigoImportacao;
	public int EstoqueDisponivel;
}
