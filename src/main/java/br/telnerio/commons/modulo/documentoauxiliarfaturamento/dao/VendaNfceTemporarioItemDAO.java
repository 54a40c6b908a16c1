/*
 * Data access for VendaNfceTemporarioItem, with every operation inherited unchanged from
 * AbstractDAO.
 */
package br.telnerio.commons.modulo.documentoauxiliarfaturamento.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.vendas.VendaNfceTemporarioItem;

public class VendaNfceTemporarioItemDAO extends AbstractDAO<VendaNfceTemporarioItem> {

}
