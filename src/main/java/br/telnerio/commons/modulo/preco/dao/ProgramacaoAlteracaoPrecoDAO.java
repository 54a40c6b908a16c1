package br.telnerio.commons.modulo.preco.dao;

import br.telnerio.commons.domain.dao.ProgramacaoAlteracaoPrecoCommonDAO;

public class ProgramacaoAlteracaoPrecoDAO extends ProgramacaoAlteracaoPrecoCommonDAO {

}
