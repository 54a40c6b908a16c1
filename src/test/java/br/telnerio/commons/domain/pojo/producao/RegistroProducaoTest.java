/*
 * Checks that a production register's inputs are gathered from its items, and that a bare input
 * answers an empty lot list.
 */
package br.telnerio.commons.domain.pojo.producao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/** A production register's inputs, which the window checks before saving, are those of its items. */
class RegistroProducaoTest {

    @Test
    void insumosSaoOsDosItens() {
        RegistroProducaoItem item = new RegistroProducaoItem();
        item.setListaInsumosProducao(List.of(new RegistroProducaoInsumo(), new RegistroProducaoInsumo()));
        RegistroProducao registro = new RegistroProducao();
        registro.addItem(item);
        // The two inputs of the single added item appear on the register, so getListaInsumos must
        // read through the items that addItem stores.
        assertEquals(2, registro.getListaInsumos().size());
    }

    /** The inputs-separation report and the production-sheet print walk an input's lots unchecked. */
    @Test
    void insumoSemLotesTemListaVazia() {
        // isEmpty would throw on null, so a new input's lots must be an empty list.
        assertTrue(new RegistroProducaoInsumo().getLotes().isEmpty());
    }
}
