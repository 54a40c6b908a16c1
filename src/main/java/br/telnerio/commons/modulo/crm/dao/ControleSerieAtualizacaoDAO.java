/*
 * A concrete DAO that adds nothing to ControleSerieAtualizacaoCommonDAO and inherits all of its
 * operations.
 */
package br.telnerio.commons.modulo.crm.dao;

import br.telnerio.commons.domain.dao.ControleSerieAtualizacaoCommonDAO;

public class ControleSerieAtualizacaoDAO extends ControleSerieAtualizacaoCommonDAO {

}
