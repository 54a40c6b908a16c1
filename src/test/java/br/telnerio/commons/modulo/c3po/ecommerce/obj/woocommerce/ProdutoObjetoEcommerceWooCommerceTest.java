/*
 * Tests reading a WooCommerce product from JSON: its id through two getters, stock management, the
 * publish status as active, and the first image's source.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.woocommerce;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.core.util.JSONUtil;

import org.junit.jupiter.api.Test;

/**
 * A WooCommerce product read the way ProcessarEcommerceWooCommerce reads it before updating it: its id (which the update
 * needs), stock control and the status it sends back unchanged for an active product, "publish" being active.
 */
class ProdutoObjetoEcommerceWooCommerceTest {

    @Test
    void produtoDoWooCommerce() {
        ProdutoObjetoEcommerceWooCommerce produto = JSONUtil.getObject("{\"id\":93,\"name\":\"Camisa\",\"status\":\"publish\","
            + "\"manage_stock\":true,\"images\":[{\"id\":5,\"src\":\"http://x/a.jpg\",\"name\":\"a\"}]}", ProdutoObjetoEcommerceWooCommerce.class);

        // The numeric id 93 is exposed as the text "93" through both getIdProdutoMM and
        // getIdProduto.
        assertEquals("93", produto.getIdProdutoMM());
        assertEquals("93", produto.getIdProduto());
        // The status text "publish" becomes a status object whose active flag is true and whose id
        // keeps the text.
        assertTrue(produto.getStatusObj().getAtivo());
        assertTrue(produto.isGerenciaEstoque());
        assertEquals("publish", produto.getStatusObj().getId());
        assertEquals("http://x/a.jpg", produto.getListaImagens().get(0).getSrc());
    }
}
