package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.util.JSONUtil;

import java.math.BigDecimal;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/**
 * The listing ProcessarEcommerceMercadoLivre publishes goes out with Mercado Livre's item fields, and the item it
 * reads back before an update gives the status details and sales it checks.
 */
class ProdutoMercadoLivreTest {

    @Test
    void anuncioEnviadoComOsCamposDoItem() {
        ProdutoMercadoLivre produto = new ProdutoMercadoLivre();
        produto.setTitulo("Camisa");
        produto.setCategoria("MLB1234");
        produto.setPreco(new BigDecimal("49.90"));
        produto.setEstoque(BigDecimal.TEN);

        JSONObject json = JSONUtil.getJSONObject(produto);

        assertEquals("Camisa", json.getString("title"));
        assertEquals("MLB1234", json.getString("category_id"));
        assertEquals(49.90, json.getDouble("price"));
        assertEquals(10, json.getInt("available_quantity"));
    }

    @Test
    void itemLidoComSubStatusEVendas() {
        ProdutoMercadoLivreRetorno item = JSONUtil.getObject("{\"id\":1,\"status\":\"paused\",\"sub_status\":[\"out_of_stock\"],"
            + "\"sold_quantity\":3,\"variations\":[{\"id\":7,\"available_quantity\":2}]}", ProdutoMercadoLivreRetorno.class);

        assertEquals("out_of_stock", item.getSubStatus().get(0));
        assertEquals(3, item.getQuantidadeVendida().intValue());
        assertEquals(2, item.getVariacoes().get(0).getAvailableQuantity().intValue());
    }
}
