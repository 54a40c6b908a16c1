package br.telnerio.commons.modulo.gnre.dao;

import br.telnerio.commons.domain.dao.GnreCommonDAO;

public class GnreDAO extends GnreCommonDAO {

}
