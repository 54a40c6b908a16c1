/*
 * Data access for ContaCorrenteAcaoCobranca, using only the inherited AbstractDAO operations.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.financeiro.ContaCorrenteAcaoCobranca;

public class ContaCorrenteAcaoCobrancaCommonDAO extends AbstractDAO<ContaCorrenteAcaoCobranca> {
}
