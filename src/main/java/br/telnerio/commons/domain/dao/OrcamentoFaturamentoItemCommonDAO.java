package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.OrcamentoFaturamentoItem;

public class OrcamentoFaturamentoItemCommonDAO extends AbstractDAO<OrcamentoFaturamentoItem> {
}
