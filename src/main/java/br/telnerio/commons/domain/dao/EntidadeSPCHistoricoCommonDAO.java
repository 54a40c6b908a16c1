package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.entidade.EntidadeSPCHistorico;

public class EntidadeSPCHistoricoCommonDAO extends AbstractDAO<EntidadeSPCHistorico> {
}
