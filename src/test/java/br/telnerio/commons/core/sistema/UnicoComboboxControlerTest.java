/*
 * Checks that UnicoComboboxControler, given a Variacao with no id, uses the Variacao object itself
 * as the item's id, so a caller can cast the id back to it.
 */
package br.telnerio.commons.core.sistema;

import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

import br.telnerio.commons.domain.pojo.Variacao;

/** A variation not yet saved is its own item id, as first-commit ViewDistribuicaoGrade.addItem reads it back ((Variacao) item.getId()). */
class UnicoComboboxControlerTest {

    @Test
    void variacaoSemIdEhOProprioItem() {
        Variacao variacao = new Variacao();
        variacao.setOrdem(1);
        assertSame(variacao, new UnicoComboboxControler(new Object[] {variacao}).getValores().get(0).getId());
    }
}
