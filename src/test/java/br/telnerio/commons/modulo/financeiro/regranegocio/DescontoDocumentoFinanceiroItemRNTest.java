/*
 * Builds discount items through a helper and checks getPrazoMedio against hand-computed weighted
 * averages with two decimals. It also covers the case where every item is rejected.
 */
package br.telnerio.commons.modulo.financeiro.regranegocio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.domain.pojo.financeiro.DescontoDocumentoFinanceiroItem;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

/**
 * The average term of a receivables discount (bordero): the days of each accepted document weighted by its gross
 * value; rejected documents are left out.
 */
class DescontoDocumentoFinanceiroItemRNTest {

    /**
     * Values are given as strings so each BigDecimal keeps the two-decimal scale as written.
     */
    private static DescontoDocumentoFinanceiroItem item(String valorBruto, int dias, boolean rejeitado) {
        DescontoDocumentoFinanceiroItem item = new DescontoDocumentoFinanceiroItem();
        item.setValorBruto(new BigDecimal(valorBruto));
        item.setDiasDesconto(dias);
        item.setRejeitado(rejeitado);
        return item;
    }

    /**
     * The expected results carry scale 2, and BigDecimal equality compares scale, so 52.5 would
     * not match 52.50.
     */
    @Test
    void prazoMedioPonderadoPeloValorSemOsRejeitados() {
        DescontoDocumentoFinanceiroItemRN rn = new DescontoDocumentoFinanceiroItemRN();

        // (100 x 30 + 300 x 60) / 400 = 52,50; o rejeitado de 1000 em 10 dias nao entra
        assertEquals(new BigDecimal("52.50"),
                rn.getPrazoMedio(Arrays.asList(item("100.00", 30, false), item("300.00", 60, false), item("1000.00", 10, true))));
        // (10 x 1 + 20 x 2) / 30 = 1,666... -> 1,67
        assertEquals(new BigDecimal("1.67"), rn.getPrazoMedio(Arrays.asList(item("10.00", 1, false), item("20.00", 2, false))));

        // With the only item rejected nothing is weighted. The expected answer is BigDecimal.ZERO
        // with scale 0, so 0.00 would fail.
        assertEquals(BigDecimal.ZERO, rn.getPrazoMedio(Collections.singletonList(item("50.00", 15, true))));
    }
}
