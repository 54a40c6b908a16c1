/*
 * Checks that a remittance line spreads a decimal amount over its integer width plus its decimal
 * width, so the next field starts right after it and UtilBoleto reads both back at the positions
 * the layout gives.
 */
package br.telnerio.commons.core.uboleto.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

/**
 * A remittance (remessa) line: an amount given as integer digits and decimals apart takes both widths, so the fields
 * after it keep their positions and the return reader finds the amount where the layout puts it.
 */
class RegistroTest {

    @Test
    void valorOcupaInteirosMaisDecimais() throws Exception {
        Registro registro = new Registro("", 0);
        // /*001 a 015*/ valor 13 inteiros + 2 decimais, /*016 a 016*/ o campo seguinte
        registro.add("", new BigDecimal("150.75"), 13, 2);
        registro.add("", 7L, 1);
        String linha = registro.toString();

        // 150.75 with 13 integer and 2 decimal digits becomes 15 zero-padded digits without the
        // point, 000000000015075. The one-digit field 7 follows at position 16.
        assertEquals("0000000000150757", linha);
        // getValor takes a 1-based start, the integer width and the decimal count, and reads
        // positions 1 to 15 back as 150.75.
        assertEquals(new BigDecimal("150.75"), UtilBoleto.getValor(linha, 1, 13, 2));
        assertEquals("7", UtilBoleto.getString(linha, 16, 1));
    }
}
