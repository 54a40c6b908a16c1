/*
 * Tests that a Mercado Livre listing reply is read with its text id and status, even with an extra
 * numeric family_id in the JSON.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.util.JSONUtil;

import org.junit.jupiter.api.Test;

class ProdutoMercadoLivreRetornoTest {

    @Test
    void anuncioLidoComIdDeTexto() {
        ProdutoMercadoLivreRetorno retorno = JSONUtil.getObject(
                "{\"id\":\"MLB1234567890\",\"status\":\"active\",\"family_id\":987654321}", ProdutoMercadoLivreRetorno.class);
        assertEquals("MLB1234567890", retorno.getId());
        assertEquals("active", retorno.getStatus());
    }
}
