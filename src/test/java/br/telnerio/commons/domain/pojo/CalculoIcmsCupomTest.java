/*
 * Builds CalculoIcmsCupom from a totalizer code and an item value and checks which tax gets the
 * amount: T codes give ICMS, S codes give ISS, and codes without a rate give neither.
 */
package br.telnerio.commons.domain.pojo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

/**
 * The ICMS or ISS of a fiscal coupon item taken from its partial totalizer (01T1800, S0500, F1...), which the
 * SPED PIS/COFINS of coupons, the PIS/COFINS ECF report and the income statement take as the tax of the item.
 */
class CalculoIcmsCupomTest {

    private static BigDecimal bd(String valor) {
        return new BigDecimal(valor);
    }

    @Test
    void aliquotaDoTotalizadorDaOIcmsOuOIssDoItem() {
        // The four digits after the letter are the rate with two decimals, so 1800 is 18.00% and
        // 100.00 gives 18.00; the other tax must be exactly BigDecimal.ZERO, at scale 0.
        CalculoIcmsCupom tributado = new CalculoIcmsCupom("01T1800", bd("100.00"));
        assertEquals(bd("18.00"), tributado.getValorIcms());
        assertEquals(BigDecimal.ZERO, tributado.getValorIss());

        // Results are rounded to cents, so 33.33 × 7% = 2.3331 gives 2.33 and 25.10 × 12% = 3.012
        // gives 3.01; a leading index such as 02, or none as in T0700, leaves the rate unchanged.
        assertEquals(bd("2.33"), new CalculoIcmsCupom("T0700", bd("33.33")).getValorIcms());
        assertEquals(bd("3.01"), new CalculoIcmsCupom("02T1200", bd("25.10")).getValorIcms());

        CalculoIcmsCupom servico = new CalculoIcmsCupom("01S0500", bd("200.00"));
        assertEquals(bd("10.00"), servico.getValorIss());
        assertEquals(BigDecimal.ZERO, servico.getValorIcms());
    }

    @Test
    void totalizadorSemAliquotaNaoTemImposto() {
        // The list includes an empty code and null, so the constructor must accept both and give
        // zero for each tax instead of throwing.
        for (String totalizador : new String[] {"F1", "I1", "N1", "FS1", "", null}) {
            CalculoIcmsCupom calculo = new CalculoIcmsCupom(totalizador, bd("50.00"));
            // Passing the code as the failure message makes a failing case name its totalizer.
            assertEquals(BigDecimal.ZERO, calculo.getValorIcms(), totalizador);
            assertEquals(BigDecimal.ZERO, calculo.getValorIss(), totalizador);
        }
    }
}
