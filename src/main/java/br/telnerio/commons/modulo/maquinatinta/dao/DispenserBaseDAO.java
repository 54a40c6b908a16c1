/*
 * Data access for DispenserBase records, entirely through the generic AbstractDAO.
 */
package br.telnerio.commons.modulo.maquinatinta.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.dispenser.DispenserBase;

public class DispenserBaseDAO extends AbstractDAO<DispenserBase> {

}
