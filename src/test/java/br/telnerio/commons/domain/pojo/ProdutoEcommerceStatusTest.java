/*
 * Covers two ProdutoEcommerce mappings: the status enum is stored as the text of its id, and the
 * expected stock read back is the last stock informed.
 */
package br.telnerio.commons.domain.pojo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

/**
 * The e-commerce product's text status column holds the status id, which the product screen reads back by id.
 * Mercos compares the stock it would send with the last stock sent (setUltimoEstoqueInformado).
 */
class ProdutoEcommerceStatusTest {

    @Test
    void guardaOIdDoStatus() throws ReflectiveOperationException {
        ProdutoEcommerce produto = new ProdutoEcommerce();
        produto.setStatus(StatusProdutoEcommerce.PAUSED);
        // The stored text is read straight from the private status field by reflection, bypassing
        // any conversion a getter might apply.
        Field field = ProdutoEcommerce.class.getDeclaredField("status");
        field.setAccessible(true);
        assertEquals(String.valueOf(StatusProdutoEcommerce.PAUSED.getId()), field.get(produto));
    }

    @Test
    void estoqueComparadoEOUltimoInformado() {
        ProdutoEcommerce produto = new ProdutoEcommerce();
        produto.setUltimoEstoqueInformado(12L);
        assertEquals(Long.valueOf(12L), produto.getEstoquePrevistoInformado());
    }
}
