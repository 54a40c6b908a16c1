/*
 * DAO for Observacao; every operation is inherited from AbstractDAO.
 */
package br.telnerio.commons.modulo.produto.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.Observacao;

public class ObservacaoDAO extends AbstractDAO<Observacao> {
}
