/*
 * Tests gravarDias and buscarDias on DiaDisponibilidadeVendaDAO with its persistence calls
 * overridden, so no database is touched. Saving takes the availability's weekday map, issues a
 * delete keyed by the availability id and inserts one row per entry, stamped with that id and its
 * weekday key. Loading turns the rows found into a map keyed by each row's own weekday.
 */
package br.telnerio.commons.modulo.evlarix.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.domain.pojo.DiaDisponibilidadeVenda;
import br.telnerio.commons.domain.pojo.DiaSemana;
import br.telnerio.commons.domain.pojo.DisponibilidadeVenda;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.Test;

class DiaDisponibilidadeVendaDAOTest {

    /** DisponibilidadeVendaTransacao.getObjeto entrega os dias por dia da semana: cada linha leva a disponibilidade e o dia, as antigas saem. */
    @Test
    void gravaOsDiasComADisponibilidadeEODia() {
        List<Object> excluidos = new ArrayList<>();
        List<DiaDisponibilidadeVenda> incluidos = new ArrayList<>();
        DisponibilidadeVenda disponibilidade = new DisponibilidadeVenda();
        disponibilidade.setId(5L);
        // The row for SEGUNDA is built without a weekday, so the weekday asserted later can only
        // come from the map key.
        disponibilidade.setDias(new HashMap<>());
        disponibilidade.getDias().put(DiaSemana.SEGUNDA, new DiaDisponibilidadeVenda(true, null, null));
        new DiaDisponibilidadeVendaDAO() {
            @Override
            public void excluirLista(Sessao sessao, Condicao... condicoes) {
                // Keeps the operand of the delete's first condition, expected to be the
                // availability id.
                excluidos.add(condicoes[0].getOperando1());
            }

            @Override
            public Long incluir(Sessao sessao, DiaDisponibilidadeVenda objeto) {
                incluidos.add(objeto);
                // The returned id is never asserted.
                return 1L;
            }
        }.gravarDias(null, disponibilidade);
        // Exactly one delete, filtered by availability 5.
        assertEquals(Arrays.asList(5L), excluidos);
        // The availability id is copied onto the inserted row.
        assertEquals(5L, incluidos.get(0).getIdDisponibilidadeVenda());
        assertSame(DiaSemana.SEGUNDA, incluidos.get(0).getDiaSemana());
    }

    /** DisponibilidadeVendaTransacao.setIdBinding le os dias carregados pelo dia da semana. */
    @Test
    void carregaOsDiasPeloDiaDaSemana() {
        DiaDisponibilidadeVenda sexta = new DiaDisponibilidadeVenda(true, null, null);
        // Set on the row itself because buscarDias keys the map by the row's own weekday.
        sexta.setDiaSemana(DiaSemana.SEXTA);
        HashMap<DiaSemana, DiaDisponibilidadeVenda> dias = new DiaDisponibilidadeVendaDAO() {
            @Override
            public List<DiaDisponibilidadeVenda> buscarLista(Condicao... condicoes) {
                // Ignores the conditions and returns the single row for any availability id.
                return Arrays.asList(sexta);
            }
        }.buscarDias(5L);
        // assertSame: the map holds the loaded row itself, not a copy.
        assertSame(sexta, dias.get(DiaSemana.SEXTA));
    }
}
