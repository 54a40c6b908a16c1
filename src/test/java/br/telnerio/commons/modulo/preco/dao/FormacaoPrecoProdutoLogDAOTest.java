/*
 * Checks the conditions buscarLogAnterior hands to buscarPor when it looks for the previous
 * price-formation log, with and without a branch. Each stub keeps the condition array in a
 * one-slot array, which the anonymous class can write to, and returns null.
 */
package br.telnerio.commons.modulo.preco.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.FormacaoPrecoLog;

/** First-commit PrecificadoRN 349 asks for the last log of a product in a branch: the product is matched, not compared with log ids. */
class FormacaoPrecoProdutoLogDAOTest {

    @Test
    void logAnteriorPorFilialEProduto() {
        Condicao[][] lidas = new Condicao[1][];
        FormacaoPrecoProdutoLogDAO dao = new FormacaoPrecoProdutoLogDAO() {
            @Override
            public FormacaoPrecoLog buscarPor(int limite, Ordem ordem, Condicao... condicoes) {
                lidas[0] = condicoes;
                return null;
            }
        };
        // Branch 3 and product 42: the product filter is the second condition, after the branch
        // one.
        dao.buscarLogAnterior(3L, 42L);
        assertEquals(Operador.IGUAL, lidas[0][1].getOperador());
        // 42L boxes to Long, so the operand must be a Long; an Integer 42 would not be equal.
        assertEquals(42L, lidas[0][1].getOperando1());
    }

    /** A price formation without branch (PrecificadoRN 336/349) is looked up by product only, as FormacaoPrecoLogCommonRN.gravaLog does. */
    @Test
    void logAnteriorSemFilialSoPorProduto() {
        Condicao[][] lidas = new Condicao[1][];
        FormacaoPrecoProdutoLogDAO dao = new FormacaoPrecoProdutoLogDAO() {
            @Override
            public FormacaoPrecoLog buscarPor(int limite, Ordem ordem, Condicao... condicoes) {
                lidas[0] = condicoes;
                return null;
            }
        };
        // With a null branch the branch filter is dropped, not compared with null.
        dao.buscarLogAnterior(null, 42L);
        // Exactly one condition remains, on product 42.
        assertEquals(1, lidas[0].length);
        assertEquals(42L, lidas[0][0].getOperando1());
    }
}
