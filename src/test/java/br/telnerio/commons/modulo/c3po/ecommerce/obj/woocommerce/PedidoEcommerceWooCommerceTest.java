/*
 * Tests reading a WooCommerce order list from JSON with JSONUtil. The assertions pin how keys map:
 * the numeric id becomes text and date_created a LocalDateTime. The billing postcode and cpf go
 * onto the customer, whose name joins first and last name. The item's sku becomes its product id
 * and its total the price.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.woocommerce;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.core.util.JSONUtil;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * WooCommerce orders read the way ProcessarEcommerceWooCommerce reads them: billing with the Brazilian fields, the
 * customer named from first and last name, a filled shipping address taken as valid, items by SKU, and meta data whose
 * values may be objects as well as text.
 */
class PedidoEcommerceWooCommerceTest {

    @Test
    void pedidosDoWooCommerce() {
        // The second meta_data entry has an object value ({"a":1}), so reading must not fail when
        // a value is not text.
        List<PedidoEcommerceWooCommerce> pedidos = JSONUtil.getObjectCollection("[{\"id\":727,\"status\":\"processing\","
            + "\"date_created\":\"2017-03-22T16:28:02\",\"total\":\"29.35\",\"shipping_total\":\"10.00\",\"payment_method\":\"bacs\","
            + "\"customer_note\":\"\",\"billing\":{\"first_name\":\"Ana\",\"last_name\":\"Silva\",\"postcode\":\"80000000\",\"state\":\"PR\","
            + "\"city\":\"Curitiba\",\"address_1\":\"Rua A\",\"number\":\"10\",\"neighborhood\":\"Centro\",\"cpf\":\"12345678909\",\"persontype\":\"1\"},"
            + "\"shipping\":{\"postcode\":\"80000000\",\"state\":\"PR\",\"city\":\"Curitiba\",\"address_1\":\"Rua B\"},"
            + "\"meta_data\":[{\"id\":1,\"key\":\"_parcelas\",\"value\":\"3\"},{\"id\":2,\"key\":\"_dados\",\"value\":{\"a\":1}}],"
            + "\"line_items\":[{\"id\":315,\"name\":\"Camisa\",\"product_id\":93,\"variation_id\":0,\"quantity\":2,\"sku\":\"7891234567895\","
            + "\"price\":9.675,\"total\":\"19.35\"}]}]", PedidoEcommerceWooCommerce.class);

        PedidoEcommerceWooCommerce pedido = pedidos.get(0);
        // The numeric id 727 comes back as the text "727".
        assertEquals("727", pedido.getIdPedidoEcommerce());
        assertEquals(LocalDateTime.of(2017, 3, 22, 16, 28, 2), pedido.getDataCriacao());
        assertEquals(new BigDecimal("29.35"), pedido.getTotalPedido());
        assertEquals("80000000", pedido.getClienteEcommerce().getCep());
        assertEquals("12345678909", pedido.getClienteEcommerce().getCpf());
        // first_name "Ana" and last_name "Silva" are joined with one space.
        assertEquals("Ana Silva", pedido.getClienteEcommerce().getNome());
        // The shipping block has postcode, state, city and address, and isValido must count that
        // as a filled address.
        assertTrue(pedido.getDadosEntrega().isValido());
        // Only the first, text-valued entry is read back. The second, object-valued one only has
        // to be parsed.
        assertEquals("3", pedido.getListaMetaData().get(0).getValor());
        // The product id is the SKU, not product_id 93.
        assertEquals("7891234567895", pedido.getItems().get(0).getIdProduto());
        // The total is read from the "19.35" text. BigDecimal.equals also checks that it keeps two
        // decimals.
        assertEquals(new BigDecimal("19.35"), pedido.getItems().get(0).getPrecoTotal());
    }
}
