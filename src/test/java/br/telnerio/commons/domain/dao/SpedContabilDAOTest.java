/*
 * Inspects the conditions of several accounting lookups by overriding their query methods so that
 * they only copy the conditions into the shared lidas list. The exercise combo is built as a
 * select without being run. The account tests read lidas after each call and clear it where a
 * later call must be seen alone. The lot test looks for an "in" condition fed by a sub-select.
 * Since lidas is an instance field, each test starts with it empty.
 */
package br.telnerio.commons.domain.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.domain.pojo.contabil.ContaContabil;
import br.telnerio.commons.domain.pojo.contabil.LoteContabilizado;
import br.telnerio.commons.domain.pojo.contabil.TipoContaContabil;

/**
 * The ECD (SPED Contábil) reads the closed exercise chosen in its window, the analytic accounts' balances (I155),
 * the lots of the company's branches (I200) and leaves out of J100/J150 the accounts under an agglutinating parent.
 */
class SpedContabilDAOTest {

    private final List<Condicao> lidas = new ArrayList<>();

    /**
     * True when some condition has the given operator and a first operand equal to the one asked
     * for. The operand's equals decides, so an Integer 1 does not match a Long 1.
     */
    private static boolean tem(List<Condicao> condicoes, Operador operador, Object operando) {
        return condicoes.stream().anyMatch(c -> c.getOperador() == operador && operando.equals(c.getOperando1()));
    }

    @Test
    void janelaDoEcdListaOsExerciciosEncerrados() {
        USelect select = new ExercicioContabilCommonDAO().getSelectCombo(1L, true);
        // With the flag true, the combo must not restrict itself to exercises flagged NAO, which
        // lets closed exercises appear. intValue makes the expected operand an Integer, because
        // tem compares with equals.
        assertFalse(tem(select.getCondicoes(), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        // With false, the NAO restriction must be present, so the flag alone switches it on and
        // off.
        assertTrue(tem(new ExercicioContabilCommonDAO().getSelectCombo(1L, false).getCondicoes(), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
    }

    @Test
    void contasAnaliticasEAglutinadora() {
        // Both the single lookup and the list lookup record into lidas and return nothing, so
        // whichever lookup path the DAO takes is seen.
        ContaContabilCommonDAO dao = new ContaContabilCommonDAO() {
            @Override
            public List<ContaContabil> buscarLista(Condicao... condicoes) {
                lidas.addAll(Arrays.asList(condicoes));
                return new ArrayList<>();
            }

            @Override
            public ContaContabil buscarPor(Condicao... condicoes) {
                lidas.addAll(Arrays.asList(condicoes));
                return null;
            }
        };
        dao.buscaContaContabilAnalitica(1L, 2L);
        // The analytic lookup must carry an equality on TipoContaContabil.ANALITICA.
        assertTrue(tem(lidas, Operador.IGUAL, TipoContaContabil.ANALITICA));
        // Cleared so that the next check sees only the conditions of the agglutinating lookups.
        lidas.clear();
        // A null id must give null. The stub returns null anyway, so this line mainly shows that
        // no exception is thrown.
        assertNull(dao.buscaContaAglutinadora(null));
        dao.buscaContaAglutinadora(5L);
        // For id 5, some condition must be an equality with the Integer 1.
        assertTrue(tem(lidas, Operador.IGUAL, 1));
    }

    /** ContaContabilRN copies a plan handing (exercise, company): the same filters as the analytic lookup's (company, exercise). */
    @Test
    void planoDoExercicioRecebeExercicioEEmpresa() {
        // Here the ordered buscarLista forwards to the plain one, so both paths record into lidas
        // in call order.
        ContaContabilCommonDAO dao = new ContaContabilCommonDAO() {
            @Override
            public List<ContaContabil> buscarLista(Condicao... condicoes) {
                lidas.addAll(Arrays.asList(condicoes));
                return new ArrayList<>();
            }

            @Override
            public List<ContaContabil> buscarLista(Ordem ordem, Condicao... condicoes) {
                return buscarLista(condicoes);
            }
        };
        // The analytic lookup is expected to record exactly three conditions, which puts the plan
        // lookup's first condition at index 3.
        dao.buscaContaContabilAnalitica(1L, 2L);
        dao.buscaContaPorExercicioContabil(2L, 1L);
        // Index 0 is compared with 3 and index 1 with 4: the first and second filters of each
        // lookup must hold the same value, even though the two calls pass the ids in opposite
        // order. If the analytic lookup recorded a different number of conditions, these indices
        // would compare the wrong ones.
        assertEquals(lidas.get(0).getOperando1(), lidas.get(3).getOperando1());
        assertEquals(lidas.get(1).getOperando1(), lidas.get(4).getOperando1());
    }

    @Test
    void lotesDaEmpresaPelasSuasFiliais() {
        new LoteContabilizadoCommonDAO() {
            @Override
            public List<LoteContabilizado> buscarLista(Ordem ordem, Condicao... condicoes) {
                lidas.addAll(Arrays.asList(condicoes));
                return new ArrayList<>();
            }
        }.buscaLotesPorEmpresa(1L, 7L);
        // Only the operator and the fact that the operand is a USelect are checked; the
        // sub-select's own conditions are not inspected.
        assertTrue(lidas.stream().anyMatch(c -> c.getOperador() == Operador.CONTIDO_EM && c.getOperando1() instanceof USelect));
    }
}
