package br.telnerio.commons.modulo.cte.dao;

import br.telnerio.commons.domain.dao.ConhecimentoTransporteCommonDAO;

public class ConhecimentoTransporteDAO extends ConhecimentoTransporteCommonDAO {

}
