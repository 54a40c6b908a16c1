/*
 * Gives the inherited AbstractDAO operations for monthly sales-target items.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.vendas.MetaVendasItemMes;

public class MetaVendasItemMesCommonDAO extends AbstractDAO<MetaVendasItemMes> {
}
