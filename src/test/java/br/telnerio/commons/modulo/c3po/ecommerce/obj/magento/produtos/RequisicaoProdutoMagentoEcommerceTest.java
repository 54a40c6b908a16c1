/*
 * Tests the JSON built for a Magento product request. A product with sku, name, simple type and
 * active status is serialised by JSONUtil and read back from under the "product" key.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.StatusPedidoMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.TipoProdutoEcommerceMagento;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/**
 * A new product sent to Magento (V1/products) the way ProcessarEcommerceMagento builds it for an active product
 * without variations: Magento's keys, its "simple" type and its enabled status (1; 2 is disabled).
 */
class RequisicaoProdutoMagentoEcommerceTest {

    @Test
    void produtoAtivoSimplesEnviadoAoMagento() {
        ProdutoMagentoEcommerce produto = new ProdutoMagentoEcommerce();
        produto.setSku("P1");
        produto.setNome("Camisa");
        // The type is set from the enum's id, which must serialise as "simple" under type_id.
        produto.setIdTipo(TipoProdutoEcommerceMagento.SIMPLES.getId());
        // The status comes from StatusPedidoMagentoEcommerce.ATIVO, and its id must serialise as
        // status 1.
        produto.setStatus(StatusPedidoMagentoEcommerce.ATIVO.getId());
        RequisicaoProdutoMagentoEcommerce requisicao = new RequisicaoProdutoMagentoEcommerce();
        requisicao.setProdutoMagento(produto);

        // The request wraps the product under a "product" key, so the fields are read from that
        // inner object.
        JSONObject enviado = JSONUtil.getJSONObject(requisicao).getJSONObject("product");

        assertEquals("Camisa", enviado.getString("name"));
        assertEquals("simple", enviado.getString("type_id"));
        assertEquals(1, enviado.getInt("status"));
    }
}
