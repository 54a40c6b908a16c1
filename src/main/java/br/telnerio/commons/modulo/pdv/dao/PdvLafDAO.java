package br.telnerio.commons.modulo.pdv.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.pafecf.PdvLaf;

public class PdvLafDAO extends AbstractDAO<PdvLaf> {
}
