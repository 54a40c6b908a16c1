/*
 * Data access for InventarioMovimentacaoItemContagemVariacao, with only the queries inherited from
 * AbstractDAO.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoItemContagemVariacao;

public class InventarioMovimentacaoItemContagemVariacaoCommonDAO extends AbstractDAO<InventarioMovimentacaoItemContagemVariacao> {
}
