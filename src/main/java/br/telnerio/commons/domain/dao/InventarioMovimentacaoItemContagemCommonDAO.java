/*
 * Data access for InventarioMovimentacaoItemContagem, with only the queries inherited from
 * AbstractDAO.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoItemContagem;

public class InventarioMovimentacaoItemContagemCommonDAO extends AbstractDAO<InventarioMovimentacaoItemContagem> {
}
