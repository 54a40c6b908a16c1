/*
 * Data access for TipoContato entities, using only the inherited AbstractDAO operations.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.crm.TipoContato;

public class TipoContatoCommonDAO extends AbstractDAO<TipoContato> {
}
