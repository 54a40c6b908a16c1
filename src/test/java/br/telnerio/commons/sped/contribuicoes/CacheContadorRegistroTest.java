/*
 * Uses the shared CacheContadorRegistro singleton. Codes are therefore compared relative to the
 * first one handed out, never as fixed numbers. The test holds only if no earlier caller
 * registered these ids.
 */
package br.telnerio.commons.sped.contribuicoes;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The codes that tie a register 0450 (complementary information) to the C110/C500/D500 lines that point at it:
 * one code per note, the same whether the note's id is given as a number or as text, the next code for a new note.
 */
class CacheContadorRegistroTest {

    @Test
    void mesmaNotaRecebeOMesmoCodigoENotaNovaOProximo() {
        CacheContadorRegistro cache = CacheContadorRegistro.getInstance();
        int primeiro = cache.getRegistro(Long.valueOf(880001L));

        // "880002" as text is asked before its numeric form and gets the next code; the Long form
        // later returns the same code.
        assertEquals(primeiro + 1, cache.getRegistro("880002").intValue());
        assertEquals(primeiro, cache.getRegistro("880001").intValue());
        assertEquals(primeiro + 1, cache.getRegistro(Long.valueOf(880002L)).intValue());
        assertEquals(primeiro + 2, cache.getRegistro(Long.valueOf(880003L)).intValue());
        assertEquals(primeiro, cache.getRegistro(Long.valueOf(880001L)).intValue());
    }
}
