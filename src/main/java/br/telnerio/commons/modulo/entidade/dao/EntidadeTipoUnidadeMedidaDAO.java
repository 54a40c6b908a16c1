/*
 * Data access for entity unit-of-measure types, with all behaviour inherited from AbstractDAO.
 */
package br.telnerio.commons.modulo.entidade.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.conhecimento.EntidadeTipoUnidadeMedida;

public class EntidadeTipoUnidadeMedidaDAO extends AbstractDAO<EntidadeTipoUnidadeMedida> {

}
