/*
 * Plain AbstractDAO for ContaClienteKit with no queries of its own.
 */
package evlarix.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;

import evlarix.pojo.ContaClienteKit;

public class ContaClienteKitDAO extends AbstractDAO<ContaClienteKit> {
}
