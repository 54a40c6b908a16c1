/*
 * Data access for InventarioMovimentacaoItemContagemNumeroSerie, with only the queries inherited
 * from AbstractDAO.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoItemContagemNumeroSerie;

public class InventarioMovimentacaoItemContagemNumeroSerieCommonDAO extends AbstractDAO<InventarioMovimentacaoItemContagemNumeroSerie> {
}
