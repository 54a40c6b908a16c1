/*
 * Data access for TipoContrato entities, using only the inherited AbstractDAO operations.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.vendas.TipoContrato;

public class TipoContratoCommonDAO extends AbstractDAO<TipoContrato> {
}
