package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.Novidade;

public class NovidadeDAO extends AbstractDAO<Novidade> {
}
