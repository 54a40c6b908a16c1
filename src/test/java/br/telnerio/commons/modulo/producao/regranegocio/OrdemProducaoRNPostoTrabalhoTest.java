/*
 * Captures the conditions that OrdemProducaoRN.buscaOrdensProducaoPorPostoTrabalho sends to the
 * DAO for a work-station id plus optional start and end dates, and counts them.
 */
package br.telnerio.commons.modulo.producao.regranegocio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.producao.OrdemProducao;
import br.telnerio.commons.modulo.producao.dao.OrdemProducaoDAO;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/** PosicaoPostoTrabalhoRelatorioView hands an empty period as null dates: no bound, never a null operand. */
class OrdemProducaoRNPostoTrabalhoTest {

    /**
     * Holds the conditions of the latest buscarLista call; each call overwrites them.
     */
    private Condicao[] condicoes;

    @Test
    void periodoVazioSemCondicaoNula() {
        OrdemProducaoRN rn = new OrdemProducaoRN(new OrdemProducaoDAO() {
            @Override
            public List<OrdemProducao> buscarLista(Ordem ordem, Condicao... c) {
                condicoes = c;
                // Returning null is enough because only the captured conditions are checked.
                return null;
            }
        });
        rn.buscaOrdensProducaoPorPostoTrabalho(1L, null, null);
        // With both dates null, only the work-station condition remains.
        assertEquals(1, condicoes.length);
        rn.buscaOrdensProducaoPorPostoTrabalho(1L, LocalDate.of(2024, 1, 1), null);
        // A start date alone adds one condition, so each date bound is added on its own.
        assertEquals(2, condicoes.length);
        // Every condition of the second call must carry a non-null operand.
        assertTrue(Arrays.stream(condicoes).allMatch(c -> c.getOperando1() != null));
    }
}
