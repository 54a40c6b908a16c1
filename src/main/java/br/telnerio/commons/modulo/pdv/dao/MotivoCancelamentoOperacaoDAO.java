/*
 * Data access for MotivoCancelamentoOperacao records through the inherited AbstractDAO operations
 * only.
 */
package br.telnerio.commons.modulo.pdv.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.pafecf.MotivoCancelamentoOperacao;

public class MotivoCancelamentoOperacaoDAO extends AbstractDAO<MotivoCancelamentoOperacao> {
}
