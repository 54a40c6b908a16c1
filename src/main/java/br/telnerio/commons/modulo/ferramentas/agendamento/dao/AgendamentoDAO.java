/*
 * Data access for Agendamento, relying entirely on behaviour inherited from AbstractDAO.
 */
package br.telnerio.commons.modulo.ferramentas.agendamento.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.Agendamento;

public class AgendamentoDAO extends AbstractDAO<Agendamento> {

}
