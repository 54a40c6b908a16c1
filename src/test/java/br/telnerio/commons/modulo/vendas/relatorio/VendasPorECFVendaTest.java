/*
 * Adds items with counters 3, 1, 2 in that order. It checks that getItensOrdenado returns them by
 * counter.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The ECF sales report prints a coupon's items in the order they were rung up (item counter).
 */
class VendasPorECFVendaTest {

    @Test
    void itensPeloContador() {
        VendasPorECFVenda venda = new VendasPorECFVenda();
        for (int contador : new int[] {3, 1, 2}) {
            VendasPorECFItemVenda item = new VendasPorECFItemVenda();
            item.setContador(contador);
            venda.addItem(item);
        }
        // Counter 1 comes first although it was added second, so the order follows the counter,
        // not insertion.
        assertEquals(1, venda.getItensOrdenado().get(0).getContador());
        assertEquals(3, venda.getItensOrdenado().get(2).getContador());
    }
}
