/*
 * Gives SaldoDevolucao only the inherited AbstractDAO operations and adds no queries.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.SaldoDevolucao;

public class SaldoDevolucaoCommonDAO extends AbstractDAO<SaldoDevolucao> {
}
