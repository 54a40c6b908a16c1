/*
 * Business rule for Eventos records with no logic of its own: it binds the entity to
 * EventosCommonDAO and exposes the pooled instance.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.EventosCommonDAO;
import br.telnerio.commons.domain.pojo.Eventos;

public class EventosCommonRN extends AbstractRegraNegocio<Eventos, EventosCommonDAO> {

	public EventosCommonRN() {
		super(new EventosCommonDAO());
	}

	public EventosCommonRN(EventosCommonDAO dao) {
		super(dao);
	}

	public static EventosCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(EventosCommonRN.class);
	}
}
