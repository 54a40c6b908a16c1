/*
 * Data access for HorarioAtendimento, with only the queries inherited from AbstractDAO.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.vendas.HorarioAtendimento;

public class HorarioAtendimentoCommonDAO extends AbstractDAO<HorarioAtendimento> {
}
