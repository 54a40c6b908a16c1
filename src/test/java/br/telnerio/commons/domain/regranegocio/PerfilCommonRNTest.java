/*
 * Checks that a fresh PerfilCommonRN returns a non-null profile combo when getCombo is called with
 * null.
 */
package br.telnerio.commons.domain.regranegocio;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.junit.jupiter.api.Test;

/** The profile combo of the first-commit user screen (UsuarioView) loads the profiles. */
class PerfilCommonRNTest {

    @Test
    void comboDePerfis() {
        assertNotNull(new PerfilCommonRN().getCombo(null));
    }
}
