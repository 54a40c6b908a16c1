/*
 * Tests reading a NuvemShop order from JSON with JSONUtil. Each asserted getter maps a NuvemShop
 * key, such as products to the item list, identification to the customer's identifier and zipcode
 * to the postal code. Values sent as strings must come out typed: the price "49.90" as a
 * BigDecimal and the installments "3" as a number.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.pedido;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.pedido.produto.ProdutoPedidoCommerceNuvemShopEcommerce;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

/**
 * A NuvemShop order read the way ProcessarEcommerceNuvemShop reads it before turning it into a DAV: the items,
 * the customer with their address, the delivery address's recipient and the payment details.
 */
class PedidoCommerceNuvemShopEcommerceTest {

    @Test
    void pedidoDaNuvemShopTrazItensClienteEPagamento() {
        PedidoCommerceNuvemShopEcommerce pedido = JSONUtil.getObject("{\"id\":871254203,"
            + "\"products\":[{\"id\":1069053829,\"product_id\":12345,\"variant_id\":678,\"name\":\"Camisa\",\"price\":\"49.90\",\"quantity\":2,\"sku\":\"CAM-1\"}],"
            + "\"customer\":{\"id\":9,\"name\":\"Ana\",\"identification\":\"12345678909\",\"phone\":\"11999\",\"email\":\"a@b.c\","
            + "\"default_address\":{\"address\":\"Rua A\",\"number\":\"10\",\"floor\":\"ap 2\",\"locality\":\"Centro\",\"city\":\"Curitiba\","
            + "\"province\":\"Parana\",\"zipcode\":\"80000000\",\"country\":\"BR\"}},"
            + "\"shipping_address\":{\"name\":\"Bruno\",\"city\":\"Curitiba\"},"
            + "\"payment_details\":{\"method\":\"credit_card\",\"installments\":\"3\"}}", PedidoCommerceNuvemShopEcommerce.class);

        ProdutoPedidoCommerceNuvemShopEcommerce item = pedido.getListaProdutos().get(0);
        // The item's own id (1069053829) and the store's product id (12345, from product_id) are
        // kept apart. variant_id is not checked.
        assertEquals(1069053829L, item.getIdItem());
        assertEquals(12345L, item.getIdProdutoNoEcommerce());
        // BigDecimal.equals also compares scale, so the price must keep the two decimals it has in
        // "49.90".
        assertEquals(new BigDecimal("49.90"), item.getPreco());
        // Quantity is compared with compareTo, so 2, 2.0 or 2.00 all pass.
        assertEquals(0, new BigDecimal("2").compareTo(item.getQuantidade()));
        assertEquals("12345678909", pedido.getCliente().getIdentificador());
        assertEquals("Curitiba", pedido.getCliente().getEnderecoPadrao().getCidade());
        assertEquals("80000000", pedido.getCliente().getEnderecoPadrao().getCep());
        // The recipient comes from shipping_address, not from the customer, so here it is a
        // different name from the customer's.
        assertEquals("Bruno", pedido.getEnderecoEntrega().getNome());
        assertEquals("credit_card", pedido.getDetalhePagamento().getMetodo());
        // The installments string "3" must be read as the number 3.
        assertEquals(3, pedido.getDetalhePagamento().getParcelas());
    }
}
