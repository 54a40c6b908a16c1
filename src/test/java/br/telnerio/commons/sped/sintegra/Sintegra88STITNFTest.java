/*
 * A fresh Sintegra88STITNF, with no base or rate set, must return zero base and zero rate, not
 * null.
 */
package br.telnerio.commons.sped.sintegra;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

/** Sintegra.incluiRegistro88STITNF scales the item's own ICMS base and rate, which montaRegistro88STITNF sets only when the item has them. */
class Sintegra88STITNFTest {

    @Test
    void itemStSemBasePropriaSaiComZero() {
        Sintegra88STITNF registro = new Sintegra88STITNF();
        // Scaling to two places, as the record writer does, would throw on null; zero prints as
        // 0.00.
        assertEquals("0.00", registro.getValorBaseIcms().setScale(2, BigDecimal.ROUND_HALF_EVEN).toPlainString());
        assertEquals("0.00", registro.getAliquotaIcmsOperacaoPropria().setScale(2, BigDecimal.ROUND_HALF_EVEN).toPlainString());
    }
}
