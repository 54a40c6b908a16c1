/*
 * Data access for ConcentradorConflito records; all behaviour comes from AbstractDAO, and
 * ConcentradorConflitoRN uses it.
 */
package br.telnerio.commons.modulo.concentrador.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.concentrador.ConcentradorConflito;

public class ConcentradorConflitoDAO extends AbstractDAO<ConcentradorConflito> {

}
