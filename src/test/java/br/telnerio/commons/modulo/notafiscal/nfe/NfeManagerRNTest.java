/*
 * Calls NfeManagerRN.getStatusPorCodigoSEFAZ with reply codes and checks the StatusNotaFiscal each
 * one maps to, or null when a code has no status.
 */
package br.telnerio.commons.modulo.notafiscal.nfe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;

import org.junit.jupiter.api.Test;

/**
 * The status an NF-e takes from the status code in SEFAZ's reply to a transmission or a query.
 */
class NfeManagerRNTest {

    @Test
    void statusDaNotaVemDoCodigoDaSefaz() {
        // The constructor argument is null; the mapping runs without it.
        NfeManagerRN rn = new NfeManagerRN(null);

        assertEquals(StatusNotaFiscal.NFE_AUTORIZADA, rn.getStatusPorCodigoSEFAZ(100));
        // Several codes lead to the same status, so each code of a group is checked on its own.
        assertEquals(StatusNotaFiscal.NFE_AUTORIZADA, rn.getStatusPorCodigoSEFAZ(150));
        assertEquals(StatusNotaFiscal.CANCELADA, rn.getStatusPorCodigoSEFAZ(101));
        assertEquals(StatusNotaFiscal.CANCELADA, rn.getStatusPorCodigoSEFAZ(151));
        assertEquals(StatusNotaFiscal.CANCELADA, rn.getStatusPorCodigoSEFAZ(155));
        assertEquals(StatusNotaFiscal.NFE_NEGADA, rn.getStatusPorCodigoSEFAZ(110));
        assertEquals(StatusNotaFiscal.NFE_NEGADA, rn.getStatusPorCodigoSEFAZ(301));
        assertEquals(StatusNotaFiscal.NFE_NEGADA, rn.getStatusPorCodigoSEFAZ(302));
        // 124 is the only code here that maps to NFE_EMITIDA_EPEC.
        assertEquals(StatusNotaFiscal.NFE_EMITIDA_EPEC, rn.getStatusPorCodigoSEFAZ(124));
        // rejeicoes e lote em processamento nao mudam o status
        assertNull(rn.getStatusPorCodigoSEFAZ(204));
        assertNull(rn.getStatusPorCodigoSEFAZ(105));
    }
}
