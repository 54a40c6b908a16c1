/*
 * Data access for ContaContabilReferencial, using only the inherited AbstractDAO operations.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.contabil.ContaContabilReferencial;

public class ContaContabilReferencialCommonDAO extends AbstractDAO<ContaContabilReferencial> {
}
