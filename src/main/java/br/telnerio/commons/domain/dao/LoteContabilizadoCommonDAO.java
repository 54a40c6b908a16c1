package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.contabil.LoteContabilizado;

public class LoteContabilizadoCommonDAO extends AbstractDAO<LoteContabilizado> {
}
