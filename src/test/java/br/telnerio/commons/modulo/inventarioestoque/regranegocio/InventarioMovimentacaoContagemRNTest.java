/*
 * Checks the keys of two maps used when closing a count. Items mapped by
 * InventarioMovimentacaoContagemRN.getMapFromList must not collide across products. A variation
 * counted by the user and mapped by
 * InventarioMovimentacaoItemContagemUsuarioVariacaoRN.getMapFromList must be found by the getKey
 * of a variation with the same number from counting zero.
 */
package br.telnerio.commons.modulo.inventarioestoque.regranegocio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoItemContagem;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoItemContagemUsuarioVariacao;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoItemContagemVariacao;

/** Closing a count matches the items of two counts by product, variation and lot, each under its own key. */
class InventarioMovimentacaoContagemRNTest {

    private static InventarioMovimentacaoItemContagem item(Long idProduto) {
        InventarioMovimentacaoItemContagem item = new InventarioMovimentacaoItemContagem();
        item.setIdproduto(idProduto);
        return item;
    }

    @Test
    void cadaProdutoTemSuaChave() {
        // Two items that differ only in product must give two entries; a key that left the product
        // out would give one.
        assertEquals(2, new InventarioMovimentacaoContagemRN().getMapFromList(List.of(item(1L), item(2L))).size());
    }

    @Test
    void variacaoDaContagemZeroEncontraAContadaPeloUsuario() {
        InventarioMovimentacaoItemContagemUsuarioVariacao contada = new InventarioMovimentacaoItemContagemUsuarioVariacao();
        contada.setVariacao(3);
        InventarioMovimentacaoItemContagemUsuarioVariacao outra = new InventarioMovimentacaoItemContagemUsuarioVariacao();
        outra.setVariacao(4);
        Map<String, InventarioMovimentacaoItemContagemUsuarioVariacao> map = new InventarioMovimentacaoItemContagemUsuarioVariacaoRN().getMapFromList(List.of(contada, outra));
        InventarioMovimentacaoItemContagemVariacao zero = new InventarioMovimentacaoItemContagemVariacao();
        zero.setVariacao(3);
        // The key of the counting-zero variation must equal the user variation's key, even though
        // they are different classes.
        assertTrue(map.containsKey(zero.getKey()));
        // The same object is reused, so getKey reflects the current variation, and 5 matches
        // neither 3 nor 4.
        zero.setVariacao(5);
        assertFalse(map.containsKey(zero.getKey()));
    }
}
