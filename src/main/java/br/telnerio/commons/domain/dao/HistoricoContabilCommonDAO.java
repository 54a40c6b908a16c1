package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.contabil.HistoricoContabil;

public class HistoricoContabilCommonDAO extends AbstractDAO<HistoricoContabil> {
}
