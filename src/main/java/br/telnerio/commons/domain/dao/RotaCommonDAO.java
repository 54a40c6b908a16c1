/*
 * Gives Rota only the inherited AbstractDAO operations and adds no queries.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.expedicao.Rota;

public class RotaCommonDAO extends AbstractDAO<Rota> {
}
