/*
 * Checks that Email.getProperties builds the mail properties from a fully filled ParametrosEmail
 * and a recipient without throwing, with the SMTP login included.
 */
package br.telnerio.commons.core.util;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

import br.telnerio.commons.domain.pojo.ParametrosEmail;

import org.junit.jupiter.api.Test;

/**
 * The SMTP mailbox: the login that getParametrosEmail stores (setUsuarioServidorSmtp) goes into the mail properties,
 * which refuse a null.
 */
class EmailTest {

    @Test
    void usuarioDaCaixaVaiParaAsPropriedades() {
        ParametrosEmail parametros = new ParametrosEmail();
        parametros.setEmailEnvio("loja@exemplo.com");
        // Every SMTP field is set, because the properties refuse a null; any missing value would
        // make the call throw for that field rather than test the login.
        parametros.setUsuarioServidorSmtp("usuario-smtp");
        parametros.setSenhaServidorSmtp("senha");
        parametros.setServidorSmtp("smtp.exemplo.com");
        parametros.setPortaServidorSmtp("587");
        parametros.setProtocolo("smtp");
        assertDoesNotThrow(() -> Email.getProperties(parametros, "cliente@exemplo.com"));
    }
}
