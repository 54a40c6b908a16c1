package br.telnerio.commons.modulo.pdv.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.pafecf.StatusPdv;

public class StatusPdvDAO extends AbstractDAO<StatusPdv> {
}
