/*
 * A fresh price's promotion is non-null and zero, and getPrecoOuPromocao answers the plain 10.00
 * until a promotion of 8.50 is set, which it then answers.
 */
package br.telnerio.commons.domain.pojo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

/** A found price without a promotion has promotion zero (callers compare it unchecked) and answers its price. */
class ProdutoPrecoTest {

    @Test
    void precoOuPromocao() {
        ProdutoPreco preco = new ProdutoPreco();
        preco.setPreco(new BigDecimal("10.00"));
        assertEquals(0, preco.getPrecoPromocao().signum());
        assertEquals(new BigDecimal("10.00"), preco.getPrecoOuPromocao());

        preco.setPrecoPromocao(new BigDecimal("8.50"));
        assertEquals(new BigDecimal("8.50"), preco.getPrecoOuPromocao());
    }
}
