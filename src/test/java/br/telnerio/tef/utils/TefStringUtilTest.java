/*
 * Checks TefStringUtil. repLeft pads on the left up to a width but leaves longer text untouched.
 * isBlank treats null and space-only text as blank, while a tab counts as content.
 */
package br.telnerio.tef.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The padding and blank check that TEF messages use to build fixed-width fields.
 */
class TefStringUtilTest {

    @Test
    void repLeftCompletaAEsquerdaSemCortarOsMaiores() {
        assertEquals("007", TefStringUtil.repLeft("7", '0', 3));
        // A five-character value with width 3 comes back whole, not cut down to 3.
        assertEquals("12345", TefStringUtil.repLeft("12345", '0', 3));
    }

    @Test
    void somenteEspacosContamComoEmBranco() {
        assertTrue(TefStringUtil.isBlank(null));
        assertTrue(TefStringUtil.isBlank("   "));
        assertFalse(TefStringUtil.isBlank(" \t "));
        assertFalse(TefStringUtil.isBlank("  a"));
    }
}
