/*
 * Binds AbstractDAO to Auditoria and inherits all of its data access unchanged.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.Auditoria;

public class AuditoriaCommonDAO extends AbstractDAO<Auditoria> {
}
