/*
 * Checks that MotivoEncerramentoContratoRN.getCombo returns a non-null combo when called with a
 * null argument.
 */
package br.telnerio.commons.modulo.contrato.regranegocio;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.junit.jupiter.api.Test;

/** The reason combo of the contract close/block window, mandatory for both (ContratoVendaWW reads its value). */
class MotivoEncerramentoContratoRNTest {

    @Test
    void comboDeMotivos() {
        assertNotNull(new MotivoEncerramentoContratoRN().getCombo(null));
    }
}
