package br.telnerio.commons.modulo.preco.dao;

import br.telnerio.commons.domain.dao.ProgramacaoAlteracaoPrecoItemCommonDAO;

public class ProgramacaoAlteracaoPrecoItemDAO extends ProgramacaoAlteracaoPrecoItemCommonDAO {

}
