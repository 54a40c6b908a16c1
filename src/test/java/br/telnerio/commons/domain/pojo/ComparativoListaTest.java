/*
 * Adds one changed element to a new ComparativoLista and checks it appears only in the changed
 * list, while the included and excluded lists are already empty, not null, without any other call.
 */
package br.telnerio.commons.domain.pojo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

/** compararGravarLista grava os incluidos, os alterados e os excluidos do comparativo, cada lista pelo seu tipo. */
class ComparativoListaTest {

    @Test
    void alteradoVaiParaAlteradosEListasVaziasComecamVazias() {
        ComparativoLista<String> comparativo = new ComparativoLista<>();
        comparativo.addAlterado("a");

        assertEquals(List.of("a"), comparativo.getAlterados());
        // List.equals compares only the elements, so any empty list passes here, but a null list
        // fails.
        assertEquals(List.of(), comparativo.getIncluidos());
        assertEquals(List.of(), comparativo.getExcluidos());
    }
}
