/*
 * Data access for ConcentradorConfiguracao records; all behaviour comes from AbstractDAO, and
 * ConcentradorConfiguracaoRN uses it.
 */
package br.telnerio.commons.modulo.concentrador.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.concentrador.ConcentradorConfiguracao;

public class ConcentradorConfiguracaoDAO extends AbstractDAO<ConcentradorConfiguracao> {

}
