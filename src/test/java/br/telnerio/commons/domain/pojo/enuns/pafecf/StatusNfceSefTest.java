/*
 * Requires the denied and voided-number NFC-e statuses to be both valid for SEF and cancelled for
 * SEF, so that they are written without values instead of being rejected.
 */
package br.telnerio.commons.domain.pojo.enuns.pafecf;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * First-commit GeradorSefNotaFiscal.processarNfce rejects an NFC-e whose status is not isValidaSef, and its
 * getSituacaoNFCEPorStatus writes denied and voided-number NFC-e as DENEGADA and INUTILIZADA, with no values.
 */
class StatusNfceSefTest {

    @Test
    void negadaEInutilizadaEntramNoSefSemValores() {
        for (StatusNfce status : new StatusNfce[] {StatusNfce.NEGADA, StatusNfce.NUMERACAO_INUTILIZADA}) {
            // Both flags must hold together; without isValidaSef the NFC-e is rejected outright.
            assertTrue(status.isValidaSef() && status.isCanceladaSef(), status.name());
        }
    }
}
