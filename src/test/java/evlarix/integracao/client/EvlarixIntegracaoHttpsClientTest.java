/*
 * Checks how EvlarixIntegracaoHttpsClient.getResponseList turns an iFood polling reply into
 * EventoIfood objects. The helper resposta builds a ClientResponse whose getEntity returns the
 * given body string, so no server is needed. One test maps a one-event JSON array. The other
 * checks that a 204 reply with an empty body gives an empty list instead of an error.
 */
package evlarix.integracao.client;

import br.telnerio.commons.domain.pojo.EventoIfood;
import com.sun.jersey.core.header.InBoundHeaders;
import com.sun.jersey.api.client.ClientResponse;
import java.io.ByteArrayInputStream;
import java.util.List;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** The iFood polling reply as IfoodClient.pollingEventos reads it. */
class EvlarixIntegracaoHttpsClientTest {

    @Test
    void eventosDoPollingTrazemIdTextoEMetadata() {
        List<EventoIfood> eventos = EvlarixIntegracaoHttpsClient.getResponseList(resposta(200,
                "[{\"id\":\"9f1c-77\",\"code\":\"CAN\",\"orderId\":\"p1\",\"metadata\":{\"reason\":\"x\"}}]"), EventoIfood.class);
        // The JSON id goes to idIfood, while the entity's own id stays null.
        assertEquals("9f1c-77", eventos.get(0).getIdIfood());
        assertNull(eventos.get(0).getId());
        assertEquals("p1", eventos.get(0).getOrderId());
        // The metadata object is kept as JSON text, so only a fragment of it is checked.
        assertTrue(eventos.get(0).getMetaData().contains("\"reason\":\"x\""));
    }

    @Test
    void pollingSemEventosNaoFalha() {
        assertTrue(EvlarixIntegracaoHttpsClient.getResponseList(resposta(204, ""), EventoIfood.class).isEmpty());
    }

    private static ClientResponse resposta(int status, String corpo) {
        return new ClientResponse(status, new InBoundHeaders(), new ByteArrayInputStream(corpo.getBytes()), null) {
            @Override
            public <T> T getEntity(Class<T> c) {
                // Only String can be requested, because c.cast throws ClassCastException for any
                // other class.
                return c.cast(corpo);
            }
        };
    }
}
