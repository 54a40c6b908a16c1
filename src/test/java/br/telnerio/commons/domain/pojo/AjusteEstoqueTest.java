/*
 * Checks that isContagem depends only on the movement type: true for CONTAGEM, and false again
 * once the same adjustment is switched to ENTRADA.
 */
package br.telnerio.commons.domain.pojo;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import br.telnerio.commons.domain.pojo.enuns.TipoAjusteEstoque;

class AjusteEstoqueTest {

    @Test
    void ajusteDoTipoContagemEhContagem() {
        AjusteEstoque ajuste = new AjusteEstoque();
        ajuste.setTipoMovimento(TipoAjusteEstoque.CONTAGEM);
        assertTrue(ajuste.isContagem());
        // Switching the type on the same object shows the flag reads the current type and is not
        // fixed when first set.
        ajuste.setTipoMovimento(TipoAjusteEstoque.ENTRADA);
        assertFalse(ajuste.isContagem());
    }
}
