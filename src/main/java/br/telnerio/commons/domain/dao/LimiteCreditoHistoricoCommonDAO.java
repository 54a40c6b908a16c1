package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.entidade.LimiteCreditoHistorico;

public class LimiteCreditoHistoricoCommonDAO extends AbstractDAO<LimiteCreditoHistorico> {
}
