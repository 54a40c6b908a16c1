/*
 * Gives Eventos records the inherited AbstractDAO reads and writes, adding nothing.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.Eventos;

public class EventosCommonDAO extends AbstractDAO<Eventos> {
}
