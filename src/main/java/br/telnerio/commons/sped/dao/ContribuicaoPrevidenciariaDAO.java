package br.telnerio.commons.sped.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.sped.ContribuicaoPrevidenciaria;

public class ContribuicaoPrevidenciariaDAO extends AbstractDAO<ContribuicaoPrevidenciaria> {


}
