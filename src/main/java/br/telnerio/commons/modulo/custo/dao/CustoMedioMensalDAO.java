package br.telnerio.commons.modulo.custo.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.estoque.CustoMedioMensal;

public class CustoMedioMensalDAO extends AbstractDAO<CustoMedioMensal> {

}
