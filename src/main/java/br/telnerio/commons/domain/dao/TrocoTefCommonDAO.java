/*
 * Data access for TrocoTef, relying only on the inherited AbstractDAO operations.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.pafecf.TrocoTef;

public class TrocoTefCommonDAO extends AbstractDAO<TrocoTef> {
}
