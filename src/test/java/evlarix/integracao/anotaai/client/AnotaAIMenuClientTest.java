/*
 * Checks that AnotaAIMenuClient decrypts the stored token before sending it. The client is built
 * with the token encrypted by Encryption.encrypt64, and requisicao is overridden to capture the
 * Authorization header instead of making an HTTP call.
 */
package evlarix.integracao.anotaai.client;

import com.sun.jersey.api.client.ClientResponse;
import java.util.Map;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import org.junit.jupiter.api.Test;

import evdemex.Genexus.Encryption;

import static org.junit.jupiter.api.Assertions.*;

/** The store token as ParametrosIntegracaoAnotaAITransacao stores it (encrypted) and as the menu requests send it. */
class AnotaAIMenuClientTest {

    @Test
    void tokenGuardadoCifradoVaiDecifradoNoCabecalho() {
        // A one-element array lets the anonymous subclass hand the captured header back to the
        // test.
        String[] enviado = new String[1];
        AnotaAIMenuClient client = new AnotaAIMenuClient(Encryption.encrypt64("token-da-loja"), null) {
            @Override
            public ClientResponse requisicao(String url, MetodoRequisicao metodo, MediaType mediaType,
                    Map<String, String> cabecalhos, String entity) {
                enviado[0] = cabecalhos.get(HttpHeaders.AUTHORIZATION);
                return null;
            }
        };
        // Called only so that the client sends one request.
        client.setExternalId("1", "2");
        // The header must be the plain token alone, with no scheme prefix.
        assertEquals("token-da-loja", enviado[0]);
    }
}
