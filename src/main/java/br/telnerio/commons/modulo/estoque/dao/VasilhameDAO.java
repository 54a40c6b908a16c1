package br.telnerio.commons.modulo.estoque.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.estoque.Vasilhame;

public class VasilhameDAO extends AbstractDAO<Vasilhame> {

}
