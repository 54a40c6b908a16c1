/*
 * Gives the inherited AbstractDAO operations for sales-target items.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.vendas.MetaVendasItem;

public class MetaVendasItemCommonDAO extends AbstractDAO<MetaVendasItem> {
}
