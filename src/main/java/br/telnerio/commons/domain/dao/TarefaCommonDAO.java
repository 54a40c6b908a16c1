/*
 * Data access for Tarefa entities, using only the inherited AbstractDAO operations.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.ferramentas.Tarefa;

public class TarefaCommonDAO extends AbstractDAO<Tarefa> {
}
