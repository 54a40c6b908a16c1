/*
 * Records the conditions buscaUltimoFechamento passes to the limited, ordered buscarPor for branch
 * 1, first without a date and then with one.
 */
package br.telnerio.commons.domain.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.estoque.FechamentoEstoque;

import java.time.LocalDate;

import org.junit.jupiter.api.Test;

/**
 * The last stock closing of a branch: with no date (closing and cancel checks) every closing counts; with a date (stock
 * position, movement report) only the closings before it, whose balances the movements after them complete.
 */
class FechamentoEstoqueDAOTest {

    private Condicao[] condicoes;

    @Test
    void ultimoFechamentoSemDataOuAntesDaData() {
        FechamentoEstoqueDAO dao = new FechamentoEstoqueDAO() {
            @Override
            public FechamentoEstoque buscarPor(int limite, Ordem ordem, Condicao... c) {
                condicoes = c;
                return null;
            }
        };
        dao.buscaUltimoFechamento(1L, null);
        // Branch only: a null date adds no date condition.
        assertEquals(1, condicoes.length);

        LocalDate data = LocalDate.of(2024, 3, 10);
        dao.buscaUltimoFechamento(1L, data);
        // The date condition follows the branch condition and uses MENOR_QUE.
        assertEquals(Operador.MENOR_QUE, condicoes[1].getOperador());
        // The operand is the same LocalDate object that was passed in, not a text form of it.
        assertEquals(data, condicoes[1].getOperando1());
    }
}
