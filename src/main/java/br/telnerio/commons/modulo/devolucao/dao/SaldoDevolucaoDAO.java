/*
 * Data access for SaldoDevolucao, with all behaviour inherited from AbstractDAO unchanged.
 */
package br.telnerio.commons.modulo.devolucao.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.SaldoDevolucao;

public class SaldoDevolucaoDAO extends AbstractDAO<SaldoDevolucao> {

}
