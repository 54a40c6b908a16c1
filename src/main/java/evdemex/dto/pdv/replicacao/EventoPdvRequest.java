/*
 * Wraps one EventoSistema so that a PDV system event can be replicated.
 */
package evdemex.dto.pdv.replicacao;

import br.telnerio.commons.core.sistema.StatelessRequest;
import br.telnerio.commons.domain.pojo.EventoSistema;

// Evento do sistema no PDV replicado ao servidor
public class EventoPdvRequest extends StatelessRequest {

    private EventoSistema eventoSistema;

    /**
     * The no-argument form leaves the event null until it is set.
     */
    public EventoPdvRequest() {
    }

    public EventoPdvRequest(EventoSistema eventoSistema) {
        this.eventoSistema = eventoSistema;
    }

    public EventoSistema getEventoSistema() {
        return eventoSistema;
    }

    public void setEventoSistema(EventoSistema eventoSistema) {
        this.eventoSistema = eventoSistema;
    }
}
