/*
 * Tests that Mercado Livre orders read from JSON can be grouped by pack id. An order whose pack_id
 * is null is grouped under the empty string.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.util.JSONUtil;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class PedidoMercadoLivreTest {

    @Test
    void pedidosSemPacoteAgrupadosComoOProcessadorAgrupa() {
        List<PedidoMercadoLivre> pedidos = JSONUtil.getObjectCollection(
                "[{\"id\":1,\"pack_id\":null,\"order_items\":[]},{\"id\":2,\"pack_id\":2000001,\"order_items\":[]}]", PedidoMercadoLivre.class);
        Map<String, List<PedidoMercadoLivre>> agrupados = pedidos.stream().collect(Collectors.groupingBy(PedidoMercadoLivre::getPackId));
        // Collectors.groupingBy throws on a null key, so getPackId must turn a null pack_id into a
        // non-null key. Order 1 lands under the empty string and order 2 under "2000001".
        assertEquals(1, agrupados.get("").size());
        assertEquals(1, agrupados.get("2000001").size());
    }
}
