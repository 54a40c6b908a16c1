/*
 * Exposes FinanciamentoOperacao through the inherited AbstractDAO operations only.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.pafecf.FinanciamentoOperacao;

public class FinanciamentoOperacaoCommonDAO extends AbstractDAO<FinanciamentoOperacao> {
}
