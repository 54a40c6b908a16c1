package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.TipoOrdemServicoEvento;

public class TipoOrdemServicoEventoCommonDAO extends AbstractDAO<TipoOrdemServicoEvento> {
}
