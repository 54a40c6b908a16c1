/*
 * Tests the GTIN check digit. geraGtinDV computes it for a code given without its last digit.
 * isGtinOk accepts only 8, 12, 13 or 14 digits after trimming, with a matching last digit, and can
 * also require the product's own has-GTIN flag.
 */
package br.telnerio.commons.core.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The GTIN (EAN) check digit: the product register builds the internal bar codes with geraGtinDV, and the
 * NFC-e, SAT and PAF files write a product's EAN only when isGtinOk accepts it.
 */
class GtinTest {

    @Test
    void digitoVerificadorPeloModulo10ComPesos3E1DaDireita() {
        // From the right, the digits are weighted 3, 1, 3 and so on. For 400638133393 the weighted
        // sum is 89, and 10 minus 89 mod 10 gives 1.
        assertEquals("1", Gtin.geraGtinDV("400638133393"));
        assertEquals("4", Gtin.geraGtinDV("9638507"));
        assertEquals("2", Gtin.geraGtinDV("03600029145"));
        assertEquals("8", Gtin.geraGtinDV("1400638133393"));
        // A sum ending in 0 gives the digit 0, not 10.
        assertEquals("0", Gtin.geraGtinDV("0000000"));
    }

    @Test
    void codigoValeComOitoDozeTrezeOuQuatorzeDigitosEODigitoCerto() {
        assertTrue(Gtin.isGtinOk("96385074"));
        assertTrue(Gtin.isGtinOk("036000291452"));
        assertTrue(Gtin.isGtinOk("4006381333931"));
        assertTrue(Gtin.isGtinOk("14006381333938"));
        // Blanks around the code are ignored.
        assertTrue(Gtin.isGtinOk(" 4006381333931 "));

        assertFalse(Gtin.isGtinOk("4006381333932"));
        // Eleven digits, fifteen digits, a letter, empty text and null all fail.
        assertFalse(Gtin.isGtinOk("40063813339"));
        assertFalse(Gtin.isGtinOk("400638133393100"));
        assertFalse(Gtin.isGtinOk("40063813339A1"));
        assertFalse(Gtin.isGtinOk(""));
        assertFalse(Gtin.isGtinOk(null));

        // the product that says it has no GTIN is not accepted even with a valid code
        assertTrue(Gtin.isGtinOk("4006381333931", true));
        // With the flag false the answer is false, whatever the code.
        assertFalse(Gtin.isGtinOk("4006381333931", false));
    }
}
