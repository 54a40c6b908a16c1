/*
 * Data access for ConcentradorPonto records; all behaviour comes from AbstractDAO, and
 * ConcentradorPontoRN uses it.
 */
package br.telnerio.commons.modulo.concentrador.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.concentrador.ConcentradorPonto;

public class ConcentradorPontoDAO extends AbstractDAO<ConcentradorPonto> {

}
