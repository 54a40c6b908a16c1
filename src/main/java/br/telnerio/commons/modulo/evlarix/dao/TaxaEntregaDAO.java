package br.telnerio.commons.modulo.evlarix.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.TaxaEntrega;

public class TaxaEntregaDAO extends AbstractDAO<TaxaEntrega> {

}
