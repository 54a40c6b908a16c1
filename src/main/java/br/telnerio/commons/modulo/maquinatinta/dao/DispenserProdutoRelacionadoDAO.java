/*
 * Data access for DispenserProdutoRelacionado records, entirely through the generic AbstractDAO.
 */
package br.telnerio.commons.modulo.maquinatinta.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.dispenser.DispenserProdutoRelacionado;

public class DispenserProdutoRelacionadoDAO extends AbstractDAO<DispenserProdutoRelacionado> {

}
