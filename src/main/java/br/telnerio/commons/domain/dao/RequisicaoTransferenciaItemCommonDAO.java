/*
 * Gives RequisicaoTransferenciaItem only the inherited AbstractDAO operations and adds no queries.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.transferencia.RequisicaoTransferenciaItem;

public class RequisicaoTransferenciaItemCommonDAO extends AbstractDAO<RequisicaoTransferenciaItem> {
}
