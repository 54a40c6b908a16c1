/*
 * Checks that each combo position equals the enum id the screens look up with it. StatusCarga is
 * looked up by integer index, and TipoCalculoCusto both by the index as text and through getIdInt.
 */
package br.telnerio.commons.domain.pojo.enuns;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import br.telnerio.commons.domain.pojo.enuns.expedicao.StatusCarga;
import br.telnerio.commons.sped.fiscal.TipoCalculoCusto;

/**
 * First-commit screens read the combo's index back as the id: CargaWW lists ABERTA, FECHADA, BAIXADA and "all"
 * and filters by getPorId(StatusCarga.class, index); RankingVendasLucratividadeView lists the costs in the order
 * below and reads getPorId(TipoCalculoCusto.class, String.valueOf(index)), and InventarioEstoqueRelatorioView hands
 * the index of its enum combo (values()) to the inventory, which compares it with getIdInt().
 */
class IdIndiceDoComboTest {

    @Test
    void indiceDoComboEhOId() {
        // The array order is the combo order: index 0 must find ABERTA, 1 FECHADA and 2 BAIXADA.
        StatusCarga[] carga = {StatusCarga.ABERTA, StatusCarga.FECHADA, StatusCarga.BAIXADA};
        for (int i = 0; i < carga.length; i++) {
            assertEquals(carga[i], EnumUtils.getPorId(StatusCarga.class, i));
        }
        // Index 3 is the "all" entry, so no status may hold id 3, and getPorId must return null
        // for it.
        assertNull(EnumUtils.getPorId(StatusCarga.class, 3));

        TipoCalculoCusto[] custo = {TipoCalculoCusto.CUSTO_ULTIMA_COMPRA_DATA, TipoCalculoCusto.CUSTO_MEDIO_DATA,
                TipoCalculoCusto.CUSTO_ULTIMA_COMPRA_ATUAL, TipoCalculoCusto.CUSTO_MEDIO_ATUAL,
                TipoCalculoCusto.CUSTO_AQUISICAO_DATA, TipoCalculoCusto.CUSTO_AQUISICAO_ATUAL};
        for (int i = 0; i < custo.length; i++) {
            // The same index is passed as text, "0" to "5", so the TipoCalculoCusto ids must be
            // those plain decimal strings.
            assertEquals(custo[i], EnumUtils.getPorId(TipoCalculoCusto.class, String.valueOf(i)));
            // This also ties declaration order to the id: values()[i] must have getIdInt equal to
            // i, because the inventory receives a values() position.
            assertEquals(i, TipoCalculoCusto.values()[i].getIdInt());
        }
    }
}
