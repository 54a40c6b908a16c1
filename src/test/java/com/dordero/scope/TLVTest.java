/*
 * Checks TLV lookups over a text buffer of tag, length digits and value. getValue searches for a
 * tag from the start, and getNextValue continues from where the last read stopped; a tag not found
 * gives null. The second constructor argument sets how many digits the length takes.
 */
package com.dordero.scope;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/**
 * The tag-length-value buffer that Scope hands back for extended transaction data: a value is read
 * by its tag, and repeated tags are walked one after the other.
 */
class TLVTest {

    // tag 1000 "ABC", tag 1010 "XYZWV", tag 1000 again "Z", tag 1020 empty; two-digit lengths
    private static final String BUFFER = "100003ABC" + "101005XYZWV" + "100001Z" + "102000";

    @Test
    void valorLidoPelaTagEPelasOcorrenciasSeguintes() {
        TLV tlv = new TLV(4, 2, BUFFER);

        assertEquals("XYZWV", tlv.getValue(TLV.TAG_1010));
        assertEquals(5, tlv.getLength());
        // Tag 1010 starts at 9, its length at 13 and its 5-character value at 15, so the position
        // after the read is 20.
        assertEquals(20, tlv.getPosicaoAtual());
        assertEquals("", tlv.getValue(TLV.TAG_1020));

        // ABC is found although the previous read ended past tag 1020, which shows that getValue
        // starts over from the beginning.
        assertEquals("ABC", tlv.getValue(TLV.TAG_1000));
        assertEquals("Z", tlv.getNextValue(TLV.TAG_1000));
        assertNull(tlv.getNextValue(TLV.TAG_1000));
        assertNull(tlv.getValue(TLV.TAG_1030));
    }

    @Test
    void larguraDoTamanhoSegueAInstanciaETamanhoNaoNumericoEErro() {
        assertEquals("AB", new TLV(4, 3, "1031002AB1032").getValue(TLV.TAG_1031));
        // With 3-digit lengths, "X1A" is taken as the length and fails to parse.
        assertThrows(NumberFormatException.class, () -> new TLV(4, 3, "1032X1A").getValue(TLV.TAG_1032));
    }
}
