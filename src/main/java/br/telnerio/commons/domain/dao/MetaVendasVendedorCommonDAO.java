package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.vendas.MetaVendasVendedor;

public class MetaVendasVendedorCommonDAO extends AbstractDAO<MetaVendasVendedor> {
}
