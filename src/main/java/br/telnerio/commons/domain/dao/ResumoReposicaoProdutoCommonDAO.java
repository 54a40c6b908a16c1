/*
 * Gives ResumoReposicaoProduto only the inherited AbstractDAO operations and adds nothing.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.vendas.ResumoReposicaoProduto;

public class ResumoReposicaoProdutoCommonDAO extends AbstractDAO<ResumoReposicaoProduto> {
}
