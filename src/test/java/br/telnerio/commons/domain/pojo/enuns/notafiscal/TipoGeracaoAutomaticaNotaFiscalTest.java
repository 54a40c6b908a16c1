/*
 * Pins the tax-copy flag of the automatic invoice types: the automatic return copies its taxes
 * from the source XML, and the automatic transfer does not.
 */
package br.telnerio.commons.domain.pojo.enuns.notafiscal;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The return NF-e carries the original XML's taxes; the transfer is taxed by the branch's own rules. */
class TipoGeracaoAutomaticaNotaFiscalTest {

    @Test
    void devolucaoCopiaImpostosDoXml() {
        assertTrue(TipoGeracaoAutomaticaNotaFiscal.DEVOLUCAO_AUTOMATICA.isCopiarImpostosXML());
        // Turning the flag on for transfers would carry the source's taxes instead of the branch
        // rules.
        assertFalse(TipoGeracaoAutomaticaNotaFiscal.TRANSFERENCIA_AUTOMATICA.isCopiarImpostosXML());
    }
}
