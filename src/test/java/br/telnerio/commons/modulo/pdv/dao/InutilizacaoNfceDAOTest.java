/*
 * Checks that buscarNumeracoesInutilizadasPorPeriodo filters by the concluded situation. The
 * anonymous DAO stores the conditions it receives in the test's field and returns null, so only
 * the shape of the query is checked.
 */
package br.telnerio.commons.modulo.pdv.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDate;
import java.util.List;

import org.junit.jupiter.api.Test;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.enuns.nfe.SituacaoInutilizacaoNfce;
import br.telnerio.commons.domain.pojo.pafecf.InutilizacaoNfce;

class InutilizacaoNfceDAOTest {

    /**
     * Written by the stub during the call and read by the assertion afterwards.
     */
    private Condicao[] condicoes;

    /** O SPED (GeradorSpedFiscalNotaFiscal) declara como inutilizado cada numero da lista: as pendentes e as com erro ficam de fora. */
    @Test
    void periodoSoComInutilizacoesConcluidas() {
        new InutilizacaoNfceDAO() {
            @Override
            public List<InutilizacaoNfce> buscarLista(Ordem ordem, Condicao... c) {
                condicoes = c;
                return null;
            }
        }.buscarNumeracoesInutilizadasPorPeriodo(LocalDate.of(2026, 1, 1), LocalDate.of(2026, 1, 31), "1");
        // Only the last condition is read, so the situation filter has to stay last in the array.
        assertEquals(SituacaoInutilizacaoNfce.CONCLUIDA.getId(), condicoes[condicoes.length - 1].getOperando1());
    }
}
