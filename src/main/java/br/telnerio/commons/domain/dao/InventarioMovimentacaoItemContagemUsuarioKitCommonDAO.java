/*
 * Data access for InventarioMovimentacaoItemContagemUsuarioKit, with only the queries inherited
 * from AbstractDAO.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoItemContagemUsuarioKit;

public class InventarioMovimentacaoItemContagemUsuarioKitCommonDAO extends AbstractDAO<InventarioMovimentacaoItemContagemUsuarioKit> {
}
