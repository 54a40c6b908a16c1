package br.telnerio.commons.modulo.documentoauxiliarfaturamento.dao;

import br.telnerio.commons.domain.dao.AbstractFaturamentoItemDAO;
import br.telnerio.commons.domain.pojo.OrcamentoFaturamentoItem;

public class OrcamentoFaturamentoItemDAO extends AbstractFaturamentoItemDAO<OrcamentoFaturamentoItem> {

}
