package br.telnerio.tef.infraestrutura.elgin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.tef.utils.TefMapToJson;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The administrative request is logged without its password; the other fields stay as sent.
 */
class ElginTefClientTest {

    @Test
    void logDaAdmNaoTemSenha() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("sequencial", 11);
        map.put("admUsuario", "admin");
        map.put("admSenha", "O'Brien \"1\"");
        map.put("transacao_nsu", "123");

        assertEquals("{\"sequencial\":11,\"admUsuario\":\"admin\",\"admSenha\":\"\",\"transacao_nsu\":\"123\"}",
                ElginTefClient.semSenha(TefMapToJson.toJson(map)));
    }
}
