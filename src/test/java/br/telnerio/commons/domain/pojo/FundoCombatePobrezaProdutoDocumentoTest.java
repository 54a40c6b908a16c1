/*
 * Checks that with no stored FCP value, the value comes from base and rate: 150.55 × 2.00% =
 * 3.011, giving 3.01.
 */
package br.telnerio.commons.domain.pojo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

class FundoCombatePobrezaProdutoDocumentoTest {

    @Test
    void fcpPeloNcmSemValorGravadoEABaseAAliquota() {
        FundoCombatePobrezaProdutoDocumento item = new FundoCombatePobrezaProdutoDocumento();
        item.setAliquotaFcp(new BigDecimal("2.00"));
        item.setBaseFcp(new BigDecimal("150.55"));
        // BigDecimal.ZERO.add keeps the getter's scale, so the getter must already return two
        // decimal places, and must not return null.
        assertEquals(new BigDecimal("3.01"), BigDecimal.ZERO.add(item.getValorFcp()));
    }
}
