/*
 * Checks that new order and NFC-e sale items return an empty, non-null serial-number list before
 * anything fills it.
 */
package br.telnerio.commons.domain.pojo;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * AbstractFaturamentoViewItens.chamaJanelaNumeroSerie streams a new item's serial numbers, and PedidoItemCommonDAO
 * fills them only when some are stored: an order or NFC-e sale item without any answers an empty list.
 */
class FaturamentoItemNumeroSerieTest {

    @Test
    void itemSemNumeroSerieTemListaVazia() {
        // isEmpty is called directly, so a null list would fail here with a NullPointerException.
        assertTrue(new PedidoItem().getItensNumeroSerie().isEmpty());
        assertTrue(new VendaNfceItem().getItensNumeroSerie().isEmpty());
    }
}
