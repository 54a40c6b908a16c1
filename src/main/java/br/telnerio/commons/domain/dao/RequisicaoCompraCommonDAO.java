/*
 * Gives RequisicaoCompra the inherited AbstractDAO operations and adds no queries.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.compras.RequisicaoCompra;

public class RequisicaoCompraCommonDAO extends AbstractDAO<RequisicaoCompra> {
}
