/*
 * Data access for LogEmail, with only the queries inherited from AbstractDAO.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.LogEmail;

public class LogEmailCommonDAO extends AbstractDAO<LogEmail> {
}
