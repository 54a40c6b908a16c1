package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.entidade.MetaVenda;

public class MetaVendaCommonDAO extends AbstractDAO<MetaVenda> {
}
