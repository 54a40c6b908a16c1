/*
 * A commission set on a mass-change record is copied onto a fresh product by
 * BeanUtil.copiarValores.
 */
package br.telnerio.commons.domain.pojo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.util.BeanUtil;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

/**
 * ProdutoRN's mass change copies what JanelaAlterarProdutosEmMassa set on the change onto each product with
 * BeanUtil.copiarValores, which reads the change's getters.
 */
class ProdutoAlteracaoEmMassaCopiaTest {

    @Test
    void comissaoDaPautaChegaAoProduto() {
        ProdutoAlteracaoEmMassa alteracao = new ProdutoAlteracaoEmMassa();
        alteracao.setComissaoPauta2(new BigDecimal("3"));
        Produto produto = new Produto();
        // The product is fresh and nothing else sets its commission, so the asserted 3 comes from
        // the copy.
        BeanUtil.copiarValores(alteracao, produto, false, null);
        assertEquals(new BigDecimal("3"), produto.getComissaoPauta2());
    }
}
