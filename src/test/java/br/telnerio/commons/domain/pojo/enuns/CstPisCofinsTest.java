/*
 * Looks up two PIS/COFINS entry CSTs by text code and checks the taxation flags of one credit code
 * and one non-credit code.
 */
package br.telnerio.commons.domain.pojo.enuns;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The SPED M block and the purchase XML look the PIS/COFINS entry CSTs up by code (table 4.3.3): 51-56, 61-67 and 71-75 too. */
class CstPisCofinsTest {

    @Test
    void cstsDeEntradaDaTabelaSaoAchadosPeloCodigo() {
        CstPisCofins credito = EnumUtils.getPorId(CstPisCofins.class, "53");
        CstPisCofins semCredito = EnumUtils.getPorId(CstPisCofins.class, "73");
        // Code 53 must be an entry code and taxed. Code 73 must report taxed as exactly
        // Boolean.FALSE, so a null flag fails as well.
        assertTrue(credito.getEntrada() && credito.getTributado());
        assertEquals(Boolean.FALSE, semCredito.getTributado());
    }
}
