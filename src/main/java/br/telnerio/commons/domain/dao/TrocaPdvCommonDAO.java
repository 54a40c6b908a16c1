package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.TrocaPdv;

public class TrocaPdvCommonDAO extends AbstractDAO<TrocaPdv> {
}
