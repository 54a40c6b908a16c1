/*
 * Checks that getDesconto returns the value discount while the percentage is zero, and the
 * percentage once it is above zero.
 */
package br.telnerio.commons.domain.pojo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

/** A customer discount carries its percentage when above zero, else its value, as AbstractFaturamentoView compares them. */
class EntidadeDescontoTest {

    @Test
    void descontoEhOPercentualOuOValor() {
        EntidadeDesconto desconto = new EntidadeDesconto();
        desconto.setPercentualDesconto(BigDecimal.ZERO);
        desconto.setValorDesconto(new BigDecimal("5.00"));
        assertEquals(new BigDecimal("5.00"), desconto.getDesconto());
        // The 5.00 value stays set, so a percentage above zero takes precedence over it.
        desconto.setPercentualDesconto(BigDecimal.TEN);
        assertEquals(BigDecimal.TEN, desconto.getDesconto());
    }
}
