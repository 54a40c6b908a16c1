/*
 * Checks that both Simples Nacional table DAOs, for goods and for services, find a branch's table
 * by period when given the date of a sale. Each test replaces the DAO's `buscarPor` overloads with
 * a fake table. The fake holds one row registered at the period start and answers only when the
 * conditions could reach that row. The table is returned only when the DAO compares the sale date
 * with "less than or equal", so a lookup by exact date fails the `assertSame`.
 */
package br.telnerio.commons.domain.dao;

import static org.junit.jupiter.api.Assertions.assertSame;

import java.time.LocalDate;

import org.junit.jupiter.api.Test;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.FilialTabelaSimplesNacional;
import br.telnerio.commons.domain.pojo.FilialTabelaSimplesNacionalServico;

/**
 * The Simples Nacional calculation asks for the branch's rate table with the date of each sold item: the table
 * registered for the period (the newest one up to that date) answers, not only one registered on that very day.
 */
class FilialTabelaSimplesNacionalDAOTest {

    /**
     * The sale falls inside the period and after its first day, so an exact-date match against the
     * registered row can never succeed.
     */
    private static final LocalDate DIA_DA_VENDA = LocalDate.of(2026, 3, 15);
    /**
     * The registration date of the single row the fake table holds.
     */
    private static final LocalDate PERIODO = LocalDate.of(2026, 3, 1);

    /** Stands for the table: one row, registered for the period. */
    private static boolean encontra(Condicao... condicoes) {
        // Conditions whose first operand is not the sale date are skipped, and if none carries it
        // the fake finds nothing and the DAO receives null.
        for (Condicao condicao : condicoes) {
            if (DIA_DA_VENDA.equals(condicao.getOperando1())) {
                int cmp = PERIODO.compareTo(DIA_DA_VENDA);
                // `cmp` is negative here because the period start precedes the sale day. With
                // `IGUAL` the result is `cmp == 0`, which is false. With `MENOR_IGUAL_QUE` the
                // result is `cmp <= 0`, which is true. Any other operator yields false.
                return condicao.getOperador() == Operador.IGUAL ? cmp == 0 : condicao.getOperador() == Operador.MENOR_IGUAL_QUE && cmp <= 0;
            }
        }
        return false;
    }

    @Test
    void tabelaDoPeriodoValeParaAsVendasDoPeriodo() {
        FilialTabelaSimplesNacional tabela = new FilialTabelaSimplesNacional();
        // Both overloads are overridden so the test holds whether the DAO queries with a limit and
        // order or without them.
        FilialTabelaSimplesNacionalCommonDAO dao = new FilialTabelaSimplesNacionalCommonDAO() {
            @Override
            public FilialTabelaSimplesNacional buscarPor(Condicao... condicoes) {
                return encontra(condicoes) ? tabela : null;
            }

            @Override
            public FilialTabelaSimplesNacional buscarPor(int limite, Ordem ordem, Condicao... condicoes) {
                return encontra(condicoes) ? tabela : null;
            }
        };
        // The branch id is ignored by the fake, so only the way the sale date is compared decides
        // the result.
        assertSame(tabela, dao.buscarTabelaSimplesNacionalPorPeriodo(1L, DIA_DA_VENDA));
    }

    @Test
    void tabelaDeServicosDoPeriodoValeParaAsVendasDoPeriodo() {
        FilialTabelaSimplesNacionalServico tabela = new FilialTabelaSimplesNacionalServico();
        FilialTabelaSimplesNacionalServicoCommonDAO dao = new FilialTabelaSimplesNacionalServicoCommonDAO() {
            @Override
            public FilialTabelaSimplesNacionalServico buscarPor(Condicao... condicoes) {
                return encontra(condicoes) ? tabela : null;
            }

            @Override
            public FilialTabelaSimplesNacionalServico buscarPor(int limite, Ordem ordem, Condicao... condicoes) {
                return encontra(condicoes) ? tabela : null;
            }
        };
        // The same check for the services table, which has its own DAO and entity type.
        assertSame(tabela, dao.buscarTabelaSimplesNacionalPorPeriodo(1L, DIA_DA_VENDA));
    }
}
