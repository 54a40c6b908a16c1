package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.gnre.Gnre;

public class GnreCommonDAO extends AbstractDAO<Gnre> {
}
