/*
 * Checks that ClientMercafacil.toObject turns a reply that is not JSON, whether empty or an HTML
 * page, into UnicoMensagemUsuarioException rather than a parsing exception.
 */
package br.telnerio.commons.core.integracaomercafacil;

import static org.junit.jupiter.api.Assertions.assertThrows;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.integracaomercafacil.model.response.GenericMercaFacilResponse;

import org.junit.jupiter.api.Test;

/**
 * A Mercafacil reply that is not JSON fails as the PDV's confirm/cancel/coupon steps catch it
 * (UnicoMensagemUsuarioException, logged there), not as an exception that escapes them.
 */
class ClientMercafacilTest {

    @Test
    void respostaInvalidaFalhaComoMensagemDoUsuario() {
        // Only toObject is called, and the text is handed to it directly, so no reply comes from
        // this address.
        ClientMercafacil client = new ClientMercafacil("http://localhost");
        assertThrows(UnicoMensagemUsuarioException.class, () -> client.toObject("", GenericMercaFacilResponse.class));
        assertThrows(UnicoMensagemUsuarioException.class, () -> client.toObject("<html>erro</html>", GenericMercaFacilResponse.class));
    }
}
