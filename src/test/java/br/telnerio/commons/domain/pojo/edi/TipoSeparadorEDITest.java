/*
 * Counts the separator types other than FIXO whose id is 1 and requires exactly one, so that id
 * names a single separated layout.
 */
package br.telnerio.commons.domain.pojo.edi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * The EDI layout screen enables the separator field and EDIRN splits the lines by it for every layout that is not fixed width.
 */
class TipoSeparadorEDITest {

    @Test
    void layoutComSeparadorPodeSerEscolhido() {
        // A count of zero means no selectable layout answers to id 1. A count of two makes the id
        // ambiguous.
        assertEquals(1, Arrays.stream(TipoSeparadorEDI.values()).filter(t -> t != TipoSeparadorEDI.FIXO && t.getId() == 1).count());
    }
}
