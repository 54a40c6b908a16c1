/*
 * Reads one event from JSON that has no processado field. Through EventoIfoodDAO's attribute list,
 * it checks that the value stored for processado is Boolean.FALSE, not null.
 */
package br.telnerio.commons.modulo.ifood.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.domain.pojo.EventoIfood;

import org.junit.jupiter.api.Test;

/** The event of the iFood polling, stored by EventoIfoodRN.gravarNovosEventos and found again by buscarListaParaProcessar. */
class EventoIfoodDAOTest {

    @Test
    void eventoLidoEGravadoComoNaoProcessado() {
        EventoIfood evento = JSONUtil.getObjectCollection("[{\"id\":\"e1\",\"code\":\"PLC\",\"orderId\":\"p1\"}]", EventoIfood.class).get(0);
        // orElse(null) turns a missing attribute into a failed assertion instead of an exception.
        assertEquals(Boolean.FALSE, new EventoIfoodDAO().getAtributos().stream()
                .filter(a -> a.getNomeAtributo().equals("processado")).findFirst().map(a -> a.getValor(evento)).orElse(null));
    }
}
