/*
 * Data access for financial-document discounts; every operation is inherited from
 * DescontoDocumentoFinanceiroCommonDAO.
 */
package br.telnerio.commons.modulo.financeiro.dao;

import br.telnerio.commons.domain.dao.DescontoDocumentoFinanceiroCommonDAO;

public class DescontoDocumentoFinanceiroDAO extends DescontoDocumentoFinanceiroCommonDAO {
}
