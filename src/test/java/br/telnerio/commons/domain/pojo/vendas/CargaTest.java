/*
 * Checks that a freshly built load allows conference.
 */
package br.telnerio.commons.domain.pojo.vendas;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** A new load as the load screen saves it and the conference button checks it. */
class CargaTest {

    @Test
    void cargaNovaPermiteConferencia() {
        // No field is set, so the defaults alone must permit it.
        assertTrue(new Carga().permiteConferencia());
    }
}
