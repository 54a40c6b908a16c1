package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.vendas.MetaVendas;

public class MetaVendasCommonDAO extends AbstractDAO<MetaVendas> {
}
