/*
 * Checks the net-sale formula of ReducaoZ with a worked case and with a null gross sale.
 */
package br.telnerio.commons.domain.pojo.pafecf;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

/**
 * The net sale of a fiscal printer's Z reduction, which the Bloco X file checks its totals against.
 */
class ReducaoZTest {

    @Test
    void vendaLiquidaDescontaCanceladosEDescontosDeIcmsEIss() {
        ReducaoZ reducaoZ = new ReducaoZ();
        reducaoZ.setVendaBruta(new BigDecimal("100.00"));
        reducaoZ.setIcmsCancelado(new BigDecimal("5.00"));
        reducaoZ.setIcmsDescontos(new BigDecimal("2.50"));
        reducaoZ.setIssCancelado(new BigDecimal("1.00"));
        reducaoZ.setIssDescontos(null);
        reducaoZ.setIcmsAcrescimos(new BigDecimal("9.00"));

        // 100.00 - 5.00 - 2.50 - 1.00 - 0 = 91.50. The null ISS discount counts as zero, and the
        // 9.00 of ICMS additions is not added.
        assertEquals(new BigDecimal("91.50"), reducaoZ.getVendaLiquido());

        reducaoZ.setVendaBruta(null);
        // A null gross sale yields plain ZERO with scale 0, and equals would reject 0.00.
        assertEquals(BigDecimal.ZERO, reducaoZ.getVendaLiquido());
    }
}
