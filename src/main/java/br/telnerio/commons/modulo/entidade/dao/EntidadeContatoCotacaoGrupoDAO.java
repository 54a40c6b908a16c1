/*
 * Data access for the links between contacts and quote groups, inherited entirely from
 * AbstractDAO.
 */
package br.telnerio.commons.modulo.entidade.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.entidade.EntidadeContatoCotacaoGrupo;

public class EntidadeContatoCotacaoGrupoDAO extends AbstractDAO<EntidadeContatoCotacaoGrupo> {

}
