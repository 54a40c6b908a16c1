package br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.produto;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.util.JSONUtil;

import org.junit.jupiter.api.Test;

/**
 * NuvemShop's reply to a product sent by ProcessarEcommerceNuvemShop: the product id and the ids of its variants and
 * images that the product's e-commerce record keeps.
 */
class RetornoProdutoCommerceNuvemShopEcommerceTest {

    @Test
    void retornoDoProdutoTrazIdsDoProdutoVariacoesEImagens() {
        RetornoProdutoCommerceNuvemShopEcommerce retorno = JSONUtil.getObject("{\"id\":111,\"name\":{\"pt\":\"Camisa\"},\"published\":true,"
            + "\"variants\":[{\"id\":222,\"product_id\":111,\"sku\":\"CAM-1\",\"barcode\":\"789\",\"stock\":5}],"
            + "\"images\":[{\"id\":333,\"position\":1}]}", RetornoProdutoCommerceNuvemShopEcommerce.class);

        assertEquals(111L, retorno.getIdProdutoEcommerce());
        assertEquals("Camisa", retorno.getNome().getValorPt());
        assertEquals(222L, retorno.getListaVariacao().get(0).getIdVariacao());
        assertEquals("789", retorno.getListaVariacao().get(0).getCodigoBarras());
        assertEquals(333L, retorno.getListaImagens().get(0).getIdImagemEcommerce());
    }
}
