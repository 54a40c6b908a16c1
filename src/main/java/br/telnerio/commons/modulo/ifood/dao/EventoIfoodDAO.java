/*
 * Data access for EventoIfood, with all behaviour inherited unchanged from AbstractDAO.
 */
package br.telnerio.commons.modulo.ifood.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.EventoIfood;

public class EventoIfoodDAO extends AbstractDAO<EventoIfood> {

}
