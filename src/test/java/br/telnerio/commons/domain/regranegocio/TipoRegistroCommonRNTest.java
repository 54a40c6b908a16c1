/*
 * Checks that a fresh TipoRegistroCommonRN returns a non-null record-type combo when getCombo is
 * called with null.
 */
package br.telnerio.commons.domain.regranegocio;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.junit.jupiter.api.Test;

/** The record-type combo of the first-commit CRM case screen (CasoView), mandatory there, loads the types. */
class TipoRegistroCommonRNTest {

    @Test
    void comboDeTiposDeRegistro() {
        assertNotNull(new TipoRegistroCommonRN().getCombo(null));
    }
}
