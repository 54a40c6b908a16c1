/*
 * Sums one value into each accumulator of Sintegra60D and Sintegra60R. It checks the scale of the
 * stored totals through toPlainString, three places for quantity and two for money.
 */
package br.telnerio.commons.sped.sintegra;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

/** The 60D/60R writer prints the digits as given: quantity must carry 3 decimals and the amount 2 (layout fields). */
class Sintegra60DTest {

    @Test
    void quantidadeEValorNasCasasDoRegistro() {
        Sintegra60D d = new Sintegra60D();
        // 1.5 must come back padded to 1.500.
        d.somaQuantidade(new BigDecimal("1.5"));
        d.somaValorLiquido(new BigDecimal("10.5"));
        assertEquals("1.500", d.getQuantidade().toPlainString());
        assertEquals("10.50", d.getValorLiquido().toPlainString());
        Sintegra60R r = new Sintegra60R();
        // 2.0000 is cut down to 2.000, so extra places are removed as well as added.
        r.somaQuantidade(new BigDecimal("2.0000"));
        r.somaPrecoLiquido(new BigDecimal("3.4567"));
        assertEquals("2.000", r.getQuantidade().toPlainString());
        // 3.4567 becomes 3.46; half-up and half-even agree here, so the rounding mode is not
        // pinned.
        assertEquals("3.46", r.getPrecoLiquido().toPlainString());
    }
}
