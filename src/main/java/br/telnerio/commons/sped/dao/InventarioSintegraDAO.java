package br.telnerio.commons.sped.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.fiscal.InventarioSintegra;

public class InventarioSintegraDAO extends AbstractDAO<InventarioSintegra> {


}
