package br.telnerio.commons.sped.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.sped.ReceitaSemContribuicao;

public class ReceitaSemContribuicaoDAO extends AbstractDAO<ReceitaSemContribuicao> {


}
