/*
 * Checks the detail text built from a map of left-out products: each product's code and name
 * joined by a space.
 */
package br.telnerio.commons.domain.pojo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The label print tells which products on promotion were left out: the detail lists each one's code and name. */
class ImpressaoEtiquetaPrecoProdutoTest {

    @Test
    void detalheListaProdutosDeixadosFora() {
        // The map has one entry, so the expected text shows no separator between products.
        ImpressaoEtiquetaPrecoProduto impressao = new ImpressaoEtiquetaPrecoProduto("m", Map.of("0042", "Cafe"), new ArrayList<>());
        assertEquals("0042 Cafe", impressao.getMensagemListaProdutos());
    }
}
