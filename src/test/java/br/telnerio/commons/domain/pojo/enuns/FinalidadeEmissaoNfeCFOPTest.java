/*
 * Checks the mapping from an invoice's origin number to its purpose: 3 and 2 select the two return
 * kinds, and 0 selects none.
 */
package br.telnerio.commons.domain.pojo.enuns;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/** The invoice header's operation filter by the invoice's origin (3 customer return, 2 return to supplier; none lists all). */
class FinalidadeEmissaoNfeCFOPTest {

    @Test
    void finalidadePelaOrigem() {
        assertEquals(FinalidadeEmissaoNfeCFOP.DEVOLUCAO_VENDA, FinalidadeEmissaoNfeCFOP.buscarPorOrigem(3));
        assertEquals(FinalidadeEmissaoNfeCFOP.DEVOLUCAO_COMPRA, FinalidadeEmissaoNfeCFOP.buscarPorOrigem(2));
        // Origin 0 has no purpose, so buscarPorOrigem answers null instead of some default
        // constant.
        assertNull(FinalidadeEmissaoNfeCFOP.buscarPorOrigem(0));
    }
}
