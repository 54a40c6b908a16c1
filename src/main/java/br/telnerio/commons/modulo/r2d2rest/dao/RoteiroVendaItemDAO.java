/*
 * Data access for RoteiroVendaItem records; every operation is inherited from AbstractDAO.
 */
package br.telnerio.commons.modulo.r2d2rest.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.RoteiroVendaItem;

public class RoteiroVendaItemDAO extends AbstractDAO<RoteiroVendaItem> {

}
