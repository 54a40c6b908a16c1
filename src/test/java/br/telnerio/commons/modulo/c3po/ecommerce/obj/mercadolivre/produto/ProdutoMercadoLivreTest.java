/*
 * Tests two things on ProdutoMercadoLivre. A fresh object has every property null, and attributes
 * read from JSON come back as Atributo objects.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.JSONUtil;

import org.junit.jupiter.api.Test;

class ProdutoMercadoLivreTest {

    @Test
    void anuncioSemDadosParaAtualizarFicaVazio() {
        ProdutoMercadoLivre produto = new ProdutoMercadoLivre();
        assertTrue(BeanUtil.isTodasPropriedadesNulas(produto));
        // Setting even false makes one property non-null, so BeanUtil no longer sees the listing
        // as empty.
        produto.setAceitaMercadoPago(false);
        assertFalse(BeanUtil.isTodasPropriedadesNulas(produto));
    }

    @Test
    void atributosDoAnuncioLidoSaoAtributos() {
        ProdutoMercadoLivre produto = JSONUtil.getObject(
                "{\"attributes\":[{\"id\":\"COLOR\",\"value_name\":\"Azul\"}]}", ProdutoMercadoLivre.class);
        // Checking the exact class rules out the list holding generic maps or some other type
        // after reading.
        assertEquals(Atributo.class, produto.getAtributos().get(0).getClass());
    }
}
