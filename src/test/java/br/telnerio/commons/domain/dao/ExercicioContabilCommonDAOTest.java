/*
 * Runs buscaExercicioContabil twice through an overridden buscarPor that fills a shared field. The
 * first call passes no company; the second passes company 1 to see how the year is handed on.
 */
package br.telnerio.commons.domain.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.contabil.ExercicioContabil;

import org.junit.jupiter.api.Test;

class ExercicioContabilCommonDAOTest {

    private Condicao[] condicoes;

    /** O balancete (BalanceteViewEmpresaListener) busca o exercicio do ano pela empresa da tela, que pode estar vazia, e aceita nao achar. */
    @Test
    void semEmpresaBuscaExercicioSemEmpresa() {
        new ExercicioContabilCommonDAO() {
            @Override
            public ExercicioContabil buscarPor(Condicao... c) {
                condicoes = c;
                return null;
            }
        }.buscaExercicioContabil(2026, null);
        // The company condition is second, after the year, and with a null company it tests for a
        // missing value.
        assertEquals(Operador.IS_NULL, condicoes[1].getOperador());
    }

    /** O ano do exercicio e texto (ExercicioContabil.ano, varchar): as telas passam o ano como int e a busca o compara como texto. */
    @Test
    void anoBuscadoComoTexto() {
        new ExercicioContabilCommonDAO() {
            @Override
            public ExercicioContabil buscarPor(Condicao... c) {
                condicoes = c;
                return null;
            }
        }.buscaExercicioContabil(2026, 1L);
        // The int 2026 must reach the first condition as the String "2026"; an Integer operand
        // would not equal it.
        assertEquals("2026", condicoes[0].getOperando1());
    }
}
