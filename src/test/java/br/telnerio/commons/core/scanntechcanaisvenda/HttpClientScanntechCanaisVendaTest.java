/*
 * Checks that the private getCabecalhos decodes the Base64 password kept in the configuration. The
 * credential it sends is the Base64 of user:password, found at the end of one header value.
 */
package br.telnerio.commons.core.scanntechcanaisvenda;

import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.domain.pojo.scanntechcanaisvenda.ConfiguracaoScanntechCanaisVenda;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The password as ConfiguracaoScanntechCanaisVendaTransacao stores it (Base64) and as the requests send it.
 */
class HttpClientScanntechCanaisVendaTest {

    @Test
    @SuppressWarnings("unchecked")
    void senhaGuardadaEmBase64VaiDecodificadaNaCredencial() throws Exception {
        ConfiguracaoScanntechCanaisVenda configuracao = new ConfiguracaoScanntechCanaisVenda();
        configuracao.setUsuario("usuario");
        // Stored as the Base64 of the password, the form in which the configuration keeps it.
        configuracao.setSenha(Base64.getEncoder().encodeToString("segredo".getBytes(StandardCharsets.UTF_8)));
        // Reached by reflection because getCabecalhos is private, so renaming it breaks the test
        // at run time rather than at compile time.
        Method cabecalhos = HttpClientScanntechCanaisVenda.class.getDeclaredMethod("getCabecalhos");
        cabecalhos.setAccessible(true);

        Map<String, String> enviados = (Map<String, String>) cabecalhos.invoke(new HttpClientScanntechCanaisVenda(configuracao, null));

        // Re-encodes the plain password, so a header built from the stored Base64 text would not
        // match.
        String esperado = Base64.getEncoder().encodeToString("usuario:segredo".getBytes(StandardCharsets.UTF_8));
        // endsWith allows a scheme prefix before the encoded pair; the header map is printed if
        // the check fails.
        assertTrue(enviados.values().stream().anyMatch(v -> v.endsWith(esperado)), enviados.toString());
    }
}
