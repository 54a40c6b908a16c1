package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.vendas.MetaVendasFilial;

public class MetaVendasFilialCommonDAO extends AbstractDAO<MetaVendasFilial> {
}
