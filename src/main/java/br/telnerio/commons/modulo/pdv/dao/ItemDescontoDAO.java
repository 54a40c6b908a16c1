/*
 * Data access for ItemDesconto records through the inherited AbstractDAO operations only.
 */
package br.telnerio.commons.modulo.pdv.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.pafecf.ItemDesconto;

public class ItemDescontoDAO extends AbstractDAO<ItemDesconto> {
}
