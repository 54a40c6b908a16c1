/*
 * Plain AbstractDAO binding for NegociacaoFinanceiroDestino, offering only the inherited generic
 * queries.
 */
package br.telnerio.commons.modulo.financeiro.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.financeiro.NegociacaoFinanceiroDestino;

public class NegociacaoFinanceiroDestinoDAO extends AbstractDAO<NegociacaoFinanceiroDestino> {
}
