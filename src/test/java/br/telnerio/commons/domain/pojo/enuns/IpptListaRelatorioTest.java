/*
 * Pins the report list of IPPT to the two manufacture kinds in this order. The combo index that
 * follows the empty first item is what gets handed to the reports.
 */
package br.telnerio.commons.domain.pojo.enuns;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * First-commit RankingVendasLucratividadeView and VendasProdutoPeriodoView list getListaRelatorio() after an empty
 * item and hand the combo's index to their reports, which filter 1 by own manufacture and 2 by third parties.
 */
class IpptListaRelatorioTest {

    @Test
    void indiceUmEhFabricacaoPropriaEDoisDeTerceiros() {
        // List.equals compares order and size. Own manufacture must come first (combo index 1) and
        // third parties second (index 2), and no further kind may be added.
        assertEquals(List.of(IPPT.MERCADORIA_MANUFATURADA_PELO_CONTRIBUINTE, IPPT.MERCADORIA_MANUFATURADA_POR_TERCEIROS),
                IPPT.getListaRelatorio());
    }
}
