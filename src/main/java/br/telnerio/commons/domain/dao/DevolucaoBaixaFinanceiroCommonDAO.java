/*
 * Gives financial write-off returns the generic AbstractDAO persistence and adds nothing.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.financeiro.DevolucaoBaixaFinanceiro;

public class DevolucaoBaixaFinanceiroCommonDAO extends AbstractDAO<DevolucaoBaixaFinanceiro> {
}
