/*
 * Gives the inherited AbstractDAO operations for sales-target item bands.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.vendas.MetaVendasItemFaixa;

public class MetaVendasItemFaixaCommonDAO extends AbstractDAO<MetaVendasItemFaixa> {
}
