package br.telnerio.commons.modulo.pdv.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.GrupoClienteScanntech;

public class GrupoClienteScanntechDAO extends AbstractDAO<GrupoClienteScanntech> {
}
