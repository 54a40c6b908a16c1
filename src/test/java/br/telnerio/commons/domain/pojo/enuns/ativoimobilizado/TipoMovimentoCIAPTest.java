/*
 * Pins two CIAP move types' answers used by SPED block G: MC needs a fiscal document and is not an
 * exit, while BA needs no document.
 */
package br.telnerio.commons.domain.pojo.enuns.ativoimobilizado;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * SPED Fiscal block G (G130/G140) looks for the CIAP move's invoices by these answers: an "MC" move (asset brought in
 * from current assets) is an entry with its document.
 */
class TipoMovimentoCIAPTest {

    @Test
    void movimentoMcEntradaComDocumento() {
        // Without this flag, MC's invoices would not be looked up for G130/G140.
        assertTrue(TipoMovimentoCIAP.MC.isDocumentoFiscalObrigatorio());
        // isSaida being false is what makes MC count as an entry.
        assertFalse(TipoMovimentoCIAP.MC.isSaida());
    }

    /** A "BA" move (write-off at the end of the appropriation period) has no invoice, so no G130 is written for it. */
    @Test
    void baixaPorFimDaApropriacaoSemDocumento() {
        assertFalse(TipoMovimentoCIAP.BA.isDocumentoFiscalObrigatorio());
    }
}
