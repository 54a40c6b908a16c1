/*
 * Reads order JSON into Pedido with JSONUtil.getObject and checks that the StatusPrincipal text
 * maps onto the enum. One value is neither PAGO nor CANCELADO, and the two known values are mapped
 * as controls.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.tos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.modulo.c3po.ecommerce.enums.StatusPrincipal;

import org.junit.jupiter.api.Test;

/**
 * An e-commerce order read the way ECommerceWSClient reads it for ECommerceJob: PedidoData reserves stock for the orders that
 * are neither paid nor cancelled, so such an order must be read at all (and not fail the whole listing).
 */
class PedidoTest {

    @Test
    void pedidoNemPagoNemCancelado() {
        // Only two fields are given, so the read has to succeed on a partial object for the
        // assertions below to run at all.
        Pedido pedido = JSONUtil.getObject("{\"CodigoReferencial\":\"7\",\"StatusPrincipal\":\"AGUARDANDO\"}", Pedido.class);

        // A null here would mean the unknown status was dropped rather than mapped; the two
        // inequality checks only mean something once it is non-null.
        assertNotNull(pedido.StatusPrincipal);
        assertNotEquals(StatusPrincipal.PAGO, pedido.StatusPrincipal);
        assertNotEquals(StatusPrincipal.CANCELADO, pedido.StatusPrincipal);
        // These controls show that the field name and mapping are right, so the first order's
        // status is a genuine third value.
        assertEquals(StatusPrincipal.PAGO, JSONUtil.getObject("{\"StatusPrincipal\":\"PAGO\"}", Pedido.class).StatusPrincipal);
        assertEquals(StatusPrincipal.CANCELADO, JSONUtil.getObject("{\"StatusPrincipal\":\"CANCELADO\"}", Pedido.class).StatusPrincipal);
    }
}
