/*
 * Data access for LogItem, with only the queries inherited from AbstractDAO.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.LogItem;

public class LogItemCommonDAO extends AbstractDAO<LogItem> {
}
