/*
 * Data access for VendaNfceItem, relying entirely on the shared AbstractFaturamentoItemDAO.
 */
package br.telnerio.commons.modulo.documentoauxiliarfaturamento.dao;

import br.telnerio.commons.domain.dao.AbstractFaturamentoItemDAO;
import br.telnerio.commons.domain.pojo.VendaNfceItem;

public class VendaNfceItemDAO extends AbstractFaturamentoItemDAO<VendaNfceItem> {

}
