/*
 * Checks that MesaStatusDAO.buscarLista, given a null branch, builds only one condition, so the
 * null branch never becomes a filter. The override captures the conditions array and returns null,
 * which the test does not read.
 */
package evlarix.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;

import java.util.List;

import evlarix.pojo.MesaStatus;

import org.junit.jupiter.api.Test;

/** EvlarixService.buscarContas sem entregador passa filial nula: as mesas de todas as filiais, sem condição nula. */
class MesaStatusDAOTest {

    private Condicao[] condicoes;

    @Test
    void filialNulaSemCondicaoDeFilial() {
        new MesaStatusDAO() {
            @Override
            public List<MesaStatus> buscarLista(Ordem ordem, Condicao... c) {
                condicoes = c;
                return null;
            }
        }.buscarLista(TipoPedidoEvlarix.values()[0], null);
        // A second condition here would mean the null branch had been turned into a filter.
        assertEquals(1, condicoes.length);
    }
}
