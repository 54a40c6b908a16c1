/*
 * Checks that getComandoSitef maps the command codes 50, 51 and 52 to the
 * CodigosComandoRetornoSitef constants for showing a QR code, removing it and showing a message
 * with it.
 */
package br.telnerio.commons.core.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The CliSiTef command codes: first-commit SitefAcao handles 50, 51 and 52 (show QR code, remove it, message with
 * QR code, as SitefConst names them) and logs each command through getComandoSitef.
 */
class CodigosSitefTest {

    @Test
    void comandosDeQrCodeSaoMapeados() {
        assertEquals(CodigosComandoRetornoSitef.EXIBE_QR_CODE, CodigosSitef.getComandoSitef(50));
        assertEquals(CodigosComandoRetornoSitef.REMOVE_QR_CODE, CodigosSitef.getComandoSitef(51));
        assertEquals(CodigosComandoRetornoSitef.MENSAGEM_QR_CODE, CodigosSitef.getComandoSitef(52));
    }
}
