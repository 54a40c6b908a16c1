package br.telnerio.commons.modulo.preco.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.ProgramacaoAlteracaoPrecoItemEmbalagem;

public class ProgramacaoAlteracaoPrecoItemEmbalagemDAO extends AbstractDAO<ProgramacaoAlteracaoPrecoItemEmbalagem> {

}
