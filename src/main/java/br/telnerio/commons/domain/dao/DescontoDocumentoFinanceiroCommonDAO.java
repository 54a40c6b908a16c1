/*
 * Gives financial-document discounts the generic AbstractDAO persistence and adds nothing.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.financeiro.DescontoDocumentoFinanceiro;

public class DescontoDocumentoFinanceiroCommonDAO extends AbstractDAO<DescontoDocumentoFinanceiro> {
}
