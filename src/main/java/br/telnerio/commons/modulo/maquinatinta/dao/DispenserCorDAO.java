/*
 * Data access for DispenserCor records, entirely through the generic AbstractDAO.
 */
package br.telnerio.commons.modulo.maquinatinta.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.dispenser.DispenserCor;

public class DispenserCorDAO extends AbstractDAO<DispenserCor> {

}
