/*
 * Data access for InventarioMovimentacao, with only the queries inherited from AbstractDAO.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacao;

public class InventarioMovimentacaoCommonDAO extends AbstractDAO<InventarioMovimentacao> {
}
