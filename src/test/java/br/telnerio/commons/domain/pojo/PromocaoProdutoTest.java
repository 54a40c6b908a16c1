/*
 * clonar gives the copy its own package list: adding a PromocaoEmbalagem to the clone leaves the
 * original's list empty, so rows built from one object do not share packages.
 */
package br.telnerio.commons.domain.pojo;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * PromocaoView / PromocaoProdutoRN.validaProdutoParaAdicionar make one row per family product by cloning one object;
 * the package typed for one row (PromocaoEmbalagemView) must not land on the others.
 */
class PromocaoProdutoTest {

    @Test
    void cloneTemSuaPropriaListaDeEmbalagens() {
        PromocaoProduto original = new PromocaoProduto();
        PromocaoProduto clone = (PromocaoProduto) original.clonar();
        clone.getEmbalagens().add(new PromocaoEmbalagem());
        assertTrue(original.getEmbalagens().isEmpty());
    }
}
