/*
 * Gives ResumoReposicaoProdutoEmpresa only the inherited AbstractDAO operations and adds nothing.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.vendas.ResumoReposicaoProdutoEmpresa;

public class ResumoReposicaoProdutoEmpresaCommonDAO extends AbstractDAO<ResumoReposicaoProdutoEmpresa> {
}
