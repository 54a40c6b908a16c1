/*
 * Checks that ProdutoSeparado and ProdutoInsumoSeparado start with an empty lot string, not null,
 * so appended lot codes start from nothing.
 */
package br.telnerio.commons.modulo.compras.relatorio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The inputs-separation report appends lot codes to each row's lot text. */
class SeparacaoInsumosTest {

    @Test
    void loteComecaVazio() {
        assertEquals("", new ProdutoSeparado().getLote());
        assertEquals("", new ProdutoInsumoSeparado().getLote());
    }
}
