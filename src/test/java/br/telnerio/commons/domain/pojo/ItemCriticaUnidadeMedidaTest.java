/*
 * Pins the equality that deduplication relies on: two critiques with product 7 and key "123" are
 * equal, while key "456" with the same product is not, so the three keys collapse to two entries.
 */
package br.telnerio.commons.domain.pojo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * ValidadorXMLEntrada.verificarProduto builds one ItemCriticaUnidadeMedida per XML line and adds it to its unit's list
 * only when the list does not contain it yet, so a product repeated on two lines of the XML is criticised once.
 */
class ItemCriticaUnidadeMedidaTest {

    @Test
    void produtoRepetidoNoXmlEntraUmaVez() {
        List<ItemCriticaUnidadeMedida> itens = new ArrayList<>();
        for (String chave : new String[] {"123", "123", "456"}) {
            ItemCriticaUnidadeMedida item = new ItemCriticaUnidadeMedida();
            item.setIdProduto(7L);
            item.setChave(chave);
            // ArrayList.contains goes through equals, so with identity equality all three separate
            // objects would be added.
            if (!itens.contains(item)) {
                itens.add(item);
            }
        }
        assertEquals(2, itens.size());
    }
}
