/*
 * Checks the defaults a new contract item carries: it starts NORMAL, and the billing and
 * readjustment getters fall back to the total value and unit price until their own values are set.
 */
package br.telnerio.commons.domain.pojo.vendas;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

/** A contract item as the contract screen adds it and the billing bills it. */
class ContratoVendaItemTest {

    @Test
    void itemNovoNormalEFaturaOValorTotalSemValorParcial() {
        ContratoVendaItem item = new ContratoVendaItem();
        assertEquals(StatusContratoVendaItem.NORMAL, item.getStatus());

        item.setValorTotal(new BigDecimal("150.00"));
        // With no partial value set, the amount to bill is the total, 150.00; once 75.00 is set,
        // that value wins.
        assertEquals(new BigDecimal("150.00"), item.getValorParaFaturar());
        item.setValorParaFaturar(new BigDecimal("75.00"));
        assertEquals(new BigDecimal("75.00"), item.getValorParaFaturar());
    }

    @Test
    void itemNaoReajustadoMantemPrecoEValor() {
        ContratoVendaItem item = new ContratoVendaItem();
        item.setPrecoUnitario(new BigDecimal("10.00"));
        item.setValorTotal(new BigDecimal("30.00"));
        assertEquals(new BigDecimal("10.00"), item.getPrecoUnitarioParaReajustar());
        assertEquals(new BigDecimal("30.00"), item.getValorParaReajustar());
    }
}
