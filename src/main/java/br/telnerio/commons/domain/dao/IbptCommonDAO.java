/*
 * Data access for Ibpt, with only the queries inherited from AbstractDAO.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.Ibpt;

public class IbptCommonDAO extends AbstractDAO<Ibpt> {
}
