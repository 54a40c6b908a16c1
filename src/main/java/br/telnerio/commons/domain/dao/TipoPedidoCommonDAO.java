/*
 * Data access for TipoPedido that adds nothing to the inherited AbstractDAO operations.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.TipoPedido;

public class TipoPedidoCommonDAO extends AbstractDAO<TipoPedido> {
}
