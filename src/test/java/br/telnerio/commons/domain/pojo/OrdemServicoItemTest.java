/*
 * Computes a service-order item's total before the subtotal discount: 10.00 × 2 − 1.00 = 19.00,
 * with the 3.00 subtotal discount left out.
 */
package br.telnerio.commons.domain.pojo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

class OrdemServicoItemTest {

    @Test
    void totalSemDescontoSubTotalDoItemIncluidoNaTela() {
        OrdemServicoItem item = new OrdemServicoItem();
        item.setPreco(new BigDecimal("10.00"));
        item.setQuantidade(new BigDecimal("2"));
        item.setDesconto(new BigDecimal("1.00"));
        item.setDescontoSubTotal(new BigDecimal("3.00"));
        assertEquals(new BigDecimal("19.00"), item.getTotalSemDecontoSubTotal());
    }
}
