/*
 * Data access for MotivoEncerramentoContrato records; every operation is inherited unchanged from
 * AbstractDAO.
 */
package br.telnerio.commons.modulo.contrato.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.vendas.MotivoEncerramentoContrato;

public class MotivoEncerramentoContratoDAO extends AbstractDAO<MotivoEncerramentoContrato> {

}
