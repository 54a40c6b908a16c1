/*
 * Checks that the inventory print model enum has exactly five constants, and that their ids equal
 * their declaration positions, 0 to 4.
 */
package br.telnerio.commons.domain.pojo.enuns;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * First-commit InventarioEstoqueRelatorioView, JanelaImpressaoInventario and JanelaImpressaoInventarioFechamento hand
 * the index of their ModeloImpressaoInventario combo to InventarioEstoqueRelatorio, which writes models 0 to 3 and,
 * past them, the P7: each of the five can be chosen, at the position of its id.
 */
class ModeloImpressaoInventarioTest {

    @Test
    void cadaModeloDoRelatorioTemSuaPosicaoNoCombo() {
        ModeloImpressaoInventario[] modelos = ModeloImpressaoInventario.values();
        // A sixth model or a missing one fails here, before the position check runs.
        assertEquals(5, modelos.length);
        for (int i = 0; i < modelos.length; i++) {
            // getId is boxed, hence intValue. Model i must carry id i so that the combo index
            // reaches the right model.
            assertEquals(i, modelos[i].getId().intValue());
        }
    }
}
