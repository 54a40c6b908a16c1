package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.util.JSONUtil;

import org.junit.jupiter.api.Test;

/**
 * Mercado Livre's OAuth reply read the way ProcessarEcommerceMercadoLivre reads it (JSONUtil into the token):
 * the token, refresh token, user and expiry it saves in the e-commerce settings.
 */
class AccessTokenMercadoLivreTest {

    @Test
    void respostaOAuthDoMercadoLivreEhLidaNoToken() {
        AccessTokenMercadoLivre token = JSONUtil.getObject("{\"access_token\":\"APP_USR-1\",\"token_type\":\"bearer\",\"expires_in\":21600,"
            + "\"scope\":\"offline_access read write\",\"user_id\":123456,\"refresh_token\":\"TG-2\"}", AccessTokenMercadoLivre.class);

        assertEquals("APP_USR-1", token.getAccessToken());
        assertEquals("TG-2", token.getRefreshToken());
        assertEquals(123456L, token.getUserId());
        assertEquals(21600, token.getExpiresIn().intValue());
    }
}
