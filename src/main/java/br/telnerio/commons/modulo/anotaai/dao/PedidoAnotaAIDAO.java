/*
 * DAO for PedidoAnotaAI that adds nothing to the behaviour it inherits from AbstractDAO.
 */
package br.telnerio.commons.modulo.anotaai.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.PedidoAnotaAI;

public class PedidoAnotaAIDAO extends AbstractDAO<PedidoAnotaAI> {

}
