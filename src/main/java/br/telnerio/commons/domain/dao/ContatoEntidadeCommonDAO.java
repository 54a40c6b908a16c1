/*
 * Data access for ContatoEntidade, using only the inherited AbstractDAO operations.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.ContatoEntidade;

public class ContatoEntidadeCommonDAO extends AbstractDAO<ContatoEntidade> {
}
