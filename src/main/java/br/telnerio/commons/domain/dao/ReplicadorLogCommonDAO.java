/*
 * Empties the whole ReplicadorLog table at once, passing the table from getTabela to
 * SGBDManager.truncarTabela.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.SGBDManager;
import br.telnerio.commons.domain.pojo.replicador.ReplicadorLog;

public class ReplicadorLogCommonDAO extends AbstractDAO<ReplicadorLog> {

	public void truncarTabela() {
		SGBDManager.getInstance().truncarTabela(getTabela());
	}
}
