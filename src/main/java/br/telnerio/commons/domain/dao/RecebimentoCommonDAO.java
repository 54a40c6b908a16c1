/*
 * Gives Recebimento entities the inherited AbstractDAO operations without adding any query of its
 * own.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.Recebimento;

public class RecebimentoCommonDAO extends AbstractDAO<Recebimento> {
}
