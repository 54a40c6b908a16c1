/*
 * Tests reading Tray's access-key reply: the access and refresh tokens, and their expiry times
 * parsed from date-and-time text into LocalDateTime.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.util.JSONUtil;

import java.time.LocalDateTime;

import org.junit.jupiter.api.Test;

/**
 * Tray's access-key reply read the way ProcessarEcommerceTray reads it: the tokens and their expiry dates it saves in
 * the e-commerce settings.
 */
class RespostaTokenChavesDeAcessoEcommerceTrayCommerceTest {

    @Test
    void respostaDasChavesDeAcessoDaTray() {
        RespostaTokenChavesDeAcessoEcommerceTrayCommerce token = JSONUtil.getObject("{\"code\":200,\"access_token\":\"AT\",\"refresh_token\":\"RT\","
            + "\"date_expiration_access_token\":\"2016-06-01 16:15:33\",\"date_expiration_refresh_token\":\"2016-07-01 13:15:33\",\"store_id\":\"1\"}",
            RespostaTokenChavesDeAcessoEcommerceTrayCommerce.class);

        assertEquals("AT", token.getTokenAcesso());
        assertEquals("RT", token.getTokenRefresh());
        // The expiry text must map field for field onto the LocalDateTime, with no time-zone
        // shift.
        assertEquals(LocalDateTime.of(2016, 6, 1, 16, 15, 33), token.getDataExpiracaoTokenAcesso());
        assertEquals(LocalDateTime.of(2016, 7, 1, 13, 15, 33), token.getDataExpiracaoTokenRefresh());
    }
}
