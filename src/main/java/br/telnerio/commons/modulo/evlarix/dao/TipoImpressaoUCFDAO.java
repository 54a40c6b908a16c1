package br.telnerio.commons.modulo.evlarix.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.TipoImpressaoUCF;

public class TipoImpressaoUCFDAO extends AbstractDAO<TipoImpressaoUCF> {

}
