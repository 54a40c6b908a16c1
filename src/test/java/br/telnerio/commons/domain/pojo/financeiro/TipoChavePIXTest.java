/*
 * Checks that the PIX key enum, read reflectively as the account screen lists it, has five
 * constants, and that the last declared one carries id 5.
 */
package br.telnerio.commons.domain.pojo.financeiro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.junit.jupiter.api.Test;

/** The account screen lists the PIX key types from the enum's constants; the Santander remittance writes the type's id as the DICT key-type digit. */
class TipoChavePIXTest {

    @Test
    void tiposDeChaveComCodigoDaRemessa() {
        Object[] tipos = TipoChavePIX.class.getEnumConstants();
        assertNotNull(tipos);
        assertEquals(5, tipos.length);
        // Index 4 follows declaration order, so reordering the constants breaks this even when the
        // ids stay the same.
        assertEquals(5, ((TipoChavePIX) tipos[4]).getId().intValue());
    }
}
