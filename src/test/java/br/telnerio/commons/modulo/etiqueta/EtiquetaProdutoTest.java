/*
 * Checks that a new EtiquetaProduto starts with a conversion factor of exactly one.
 */
package br.telnerio.commons.modulo.etiqueta;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

/** A label built without a price load (an invoice item's label) is compared by its conversion factor unchecked. */
class EtiquetaProdutoTest {

    @Test
    void fatorConversaoComecaEmUm() {
        // BigDecimal.equals also compares scale, so a default of 1.0 or 1.00 would fail.
        assertEquals(BigDecimal.ONE, new EtiquetaProduto().getFatorConversao());
    }
}
