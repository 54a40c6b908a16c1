package br.telnerio.commons.domain.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.contabil.ExercicioContabil;

import org.junit.jupiter.api.Test;

class ExercicioContabilCommonDAOTest {

    private Condicao[] condicoes;

    /** O balancete (BalanceteViewClosure) busca o exercicio do ano pela empresa da tela, que pode estar vazia, e aceita nao achar. */
    @Test
    void semEmpresaBuscaExercicioSemEmpresa() {
        new ExercicioContabilCommonDAO() {
            @Override
            public ExercicioContabil buscarPor(Condicao... c) {
                condicoes = c;
                return null;
            }
        }.buscaExercicioContabil(2026, null);
        assertEquals(Operador.IS_NULL, condicoes[1].getOperador());
    }
}
