package br.telnerio.commons.modulo.ifood.regranegocio;

import br.telnerio.commons.domain.pojo.EventoIfood;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.ifood.dao.EventoIfoodDAO;

public class EventoIfoodRN extends AbstractRegraNegocio<EventoIfood, EventoIfoodDAO> {

    public EventoIfoodRN() {
        super(new EventoIfoodDAO());
    }

    public EventoIfoodRN(EventoIfoodDAO dao) {
        super(dao);
    }

    public static EventoIfoodRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(EventoIfoodRN.class);
    }

    @Override
    public EventoIfoodDAO getDao() {
        return (EventoIfoodDAO) super.getDao();
    }
}
