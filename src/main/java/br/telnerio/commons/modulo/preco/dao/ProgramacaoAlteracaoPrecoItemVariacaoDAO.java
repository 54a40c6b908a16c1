/*
 * Data access for the variations of a scheduled price change item, using only the generic
 * AbstractDAO operations.
 */
package br.telnerio.commons.modulo.preco.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.ProgramacaoAlteracaoPrecoItemVariacao;

public class ProgramacaoAlteracaoPrecoItemVariacaoDAO extends AbstractDAO<ProgramacaoAlteracaoPrecoItemVariacao> {

}
