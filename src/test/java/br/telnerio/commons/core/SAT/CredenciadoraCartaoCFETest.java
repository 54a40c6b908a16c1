/*
 * Pins CredenciadoraCartaoCFE.OUTROS to id 999. Comparing with intValue limits the check to the
 * number alone.
 */
package br.telnerio.commons.core.SAT;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * First-commit GeraXmlCFE.getPagamentos writes the id of a card's credenciadora (OUTROS when its administradora has
 * none) as the CF-e's cAdmC, the SAT table's three-digit code, where "Outros" is 999 (001 is a named credenciadora).
 */
class CredenciadoraCartaoCFETest {

    @Test
    void outrosLevaOCodigoDaTabelaDoSat() {
        assertEquals(999, CredenciadoraCartaoCFE.OUTROS.getId().intValue());
    }
}
