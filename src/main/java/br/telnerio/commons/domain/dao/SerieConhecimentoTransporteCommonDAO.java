/*
 * Data access for SerieConhecimentoTransporte entities, using only the inherited AbstractDAO
 * operations.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.conhecimento.SerieConhecimentoTransporte;

public class SerieConhecimentoTransporteCommonDAO extends AbstractDAO<SerieConhecimentoTransporte> {
}
