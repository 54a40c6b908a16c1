/*
 * Typed data access for Cest rows; all behaviour is inherited from AbstractDAO.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.Cest;

public class CestCommonDAO extends AbstractDAO<Cest> {
}
