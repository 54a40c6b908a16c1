/*
 * Replaces getByInventario with three fixed countings and checks which of them
 * getContagensByInventario returns for an inventory and a counting id.
 */
package br.telnerio.commons.modulo.inventarioestoque.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoContagem;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A counted kit gets its components in the inventory's other countings (InventarioMovimentacaoItemContagemUsuarioKitRN
 * .arrumarKitsContagens): the countings asked for are those besides the user's own and the zero one.
 */
class InventarioMovimentacaoContagemDAOTest {

    @Test
    void demaisContagensDoInventario() {
        InventarioMovimentacaoContagemDAO dao = new InventarioMovimentacaoContagemDAO() {
            @Override
            public List<InventarioMovimentacaoContagem> getByInventario(Long idInventario) {
                List<InventarioMovimentacaoContagem> contagens = new ArrayList<>();
                // The countings get ids 10, 11 and 12 with counters 0, 1 and 2.
                for (int i = 0; i < 3; i++) {
                    InventarioMovimentacaoContagem contagem = new InventarioMovimentacaoContagem();
                    contagem.setId(10L + i);
                    contagem.setContador(i);
                    contagens.add(contagem);
                }
                return contagens;
            }
        };
        // 11 is the user's own counting: id 10 drops out as the counter-0 counting and id 11 as
        // the user's, which leaves only id 12.
        List<InventarioMovimentacaoContagem> demais = dao.getContagensByInventario(1L, 11L);
        assertEquals(1, demais.size());
        assertEquals(12L, demais.get(0).getId());
    }
}
