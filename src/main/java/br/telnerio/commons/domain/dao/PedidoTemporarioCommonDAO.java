/*
 * Data access for PedidoTemporario using only what AbstractDAO provides.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.vendas.PedidoTemporario;

public class PedidoTemporarioCommonDAO extends AbstractDAO<PedidoTemporario> {
}
