/*
 * Checks that a new FormacaoPreco returns an empty, non-null package list.
 */
package br.telnerio.commons.domain.pojo;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * A price formation built by FormacaoPrecoRN (new, never loaded with packages): PanelFormacaoPreco.getEmbalagens asks
 * whether its package list is empty before it loads the product's sale packages into it.
 */
class FormacaoPrecoTest {

    @Test
    void formacaoNovaComecaSemEmbalagens() {
        // A null list would throw here instead of letting the panel load the sale packages.
        assertTrue(new FormacaoPreco().getEmbalagens().isEmpty());
    }
}
