/*
 * Data access for InventarioMovimentacaoContagem, with only the queries inherited from
 * AbstractDAO.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoContagem;

public class InventarioMovimentacaoContagemCommonDAO extends AbstractDAO<InventarioMovimentacaoContagem> {
}
