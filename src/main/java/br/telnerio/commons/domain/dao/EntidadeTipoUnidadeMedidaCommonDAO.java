/*
 * Binds EntidadeTipoUnidadeMedida to AbstractDAO's inherited persistence methods, adding no
 * queries.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.conhecimento.EntidadeTipoUnidadeMedida;

public class EntidadeTipoUnidadeMedidaCommonDAO extends AbstractDAO<EntidadeTipoUnidadeMedida> {
}
