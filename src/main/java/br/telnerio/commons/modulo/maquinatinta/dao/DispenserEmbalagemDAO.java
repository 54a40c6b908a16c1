/*
 * Data access for DispenserEmbalagem records, entirely through the generic AbstractDAO.
 */
package br.telnerio.commons.modulo.maquinatinta.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.dispenser.DispenserEmbalagem;

public class DispenserEmbalagemDAO extends AbstractDAO<DispenserEmbalagem> {

}
