/*
 * Sorts three orders with ids 1 to 3 in a raw list and checks they come out in descending id
 * order, then checks that the order DAO maps no currenttimemillis attribute.
 */
package br.telnerio.commons.domain.pojo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import br.telnerio.commons.modulo.ifood.dao.PedidoIfoodDAO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Orders of the delivery platforms as the first-commit monitor uses them: its controller sorts the raw list of orders,
 * and its view compares each order's date/time of record, which the DAO reads from the table's own date/time column
 * (no column of the order's own).
 */
class IEvlarixIntegracaoPedidoTest {

    @Test
    void listaDoMonitorOrdenaComoOControladorPede() {
        // A raw list, as the controller uses, lets Collections.sort use the orders' own compareTo.
        List pedidos = new ArrayList<>();
        for (long id = 1; id <= 3; id++) {
            PedidoIfood pedido = new PedidoIfood();
            pedido.setId(id);
            pedidos.add(pedido);
        }
        // EvlarixIntegracaoMonitorController.recarregarPedidosView ordena a lista crua dos pedidos
        Collections.sort(pedidos);
        // Inserted as 1, 2, 3 and read back with 3 first and 1 last, the natural order puts the
        // highest id first.
        assertEquals(3L, ((PedidoIfood) pedidos.get(0)).getId());
        assertEquals(1L, ((PedidoIfood) pedidos.get(2)).getId());
    }

    @Test
    void dataHoraDoRegistroNaoEColunaDoPedido() {
        // The DAO's attribute list must not contain currenttimemillis, since that date/time comes
        // from the table's own column rather than from a field of the order.
        assertFalse(new PedidoIfoodDAO().getAtributos().stream().anyMatch(a -> a.getNomeAtributo().equals("currenttimemillis")));
    }
}
