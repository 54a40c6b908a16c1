/*
 * Calls NaturezaOperacaoRN.getCFOPDevolucao with an origin, a prefix and a sale CFOP. The result
 * is the prefix followed by the return code for the sale, as in 1 + 202 = 1202, or null when the
 * origin or the sale CFOP has no mapping.
 */
package br.telnerio.commons.modulo.notafiscal.regranegocio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/**
 * The CFOP of a return note chosen from the CFOP of the sale being returned, inside the state (1) or from another
 * state (2), with the prefix the caller gives.
 */
class NaturezaOperacaoRNTest {

    @Test
    void cfopDeDevolucaoVemDoCfopDaVenda() {
        NaturezaOperacaoRN rn = new NaturezaOperacaoRN();

        // dentro do estado: venda 5102 volta como x202, venda com ST 5405 como x411
        assertEquals("1202", rn.getCFOPDevolucao(1, "1", "5102"));
        assertEquals("1411", rn.getCFOPDevolucao(1, "1", "5405"));
        assertNull(rn.getCFOPDevolucao(1, "1", "6102"));

        // de outro estado: tambem a venda interestadual 6102
        assertEquals("2202", rn.getCFOPDevolucao(2, "2", "6102"));
        assertEquals("2411", rn.getCFOPDevolucao(2, "2", "5405"));
        assertEquals("2202", rn.getCFOPDevolucao(2, "2", "5102"));
        assertNull(rn.getCFOPDevolucao(2, "2", "5949"));

        // An origin other than 1 or 2 gives null even for a sale CFOP that both origins accept.
        assertNull(rn.getCFOPDevolucao(3, "1", "5102"));
    }
}
