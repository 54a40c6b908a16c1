/*
 * AbstractDAO bound to RequisicaoTransferenciaItem, adding no queries beyond the ones it inherits.
 */
package br.telnerio.commons.modulo.expedicao.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.transferencia.RequisicaoTransferenciaItem;

public class RequisicaoTransferenciaItemDAO extends AbstractDAO<RequisicaoTransferenciaItem> {

}
