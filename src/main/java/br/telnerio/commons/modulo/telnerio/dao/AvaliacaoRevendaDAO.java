package br.telnerio.commons.modulo.telnerio.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.AvaliacaoRevenda;

public class AvaliacaoRevendaDAO extends AbstractDAO<AvaliacaoRevenda> {

}
