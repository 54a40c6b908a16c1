/*
 * Checks that encryptJson with its flag false returns the JSON string unchanged, the body the
 * integrations send.
 */
package br.telnerio.commons.core.logtracker.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The body that the e-commerce and Correios integrations send: encryptJson(json, false) is the JSON itself.
 */
class WrapperComunicationServiceTest {

    @Test
    void semCriptografarOCorpoEOProprioJson() {
        String json = "{\"id\":10,\"nome\":\"Produto\"}";
        // assertEquals compares text, so even a change in whitespace fails the check.
        assertEquals(json, new WrapperComunicationService().encryptJson(json, false));
    }
}
