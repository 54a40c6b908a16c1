/*
 * Data access for InventarioMovimentacaoItemContagemUsuarioVariacao, with only the queries
 * inherited from AbstractDAO.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoItemContagemUsuarioVariacao;

public class InventarioMovimentacaoItemContagemUsuarioVariacaoCommonDAO extends AbstractDAO<InventarioMovimentacaoItemContagemUsuarioVariacao> {
}
