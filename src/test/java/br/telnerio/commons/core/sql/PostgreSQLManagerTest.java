/*
 * Checks two ways PostgreSQLManager.geraSql writes condition values into SQL text: a range of
 * LocalTime values under ENTRE, and a single char compared with IGUAL.
 */
package br.telnerio.commons.core.sql;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalTime;

import org.junit.jupiter.api.Test;

import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.USelect;

/** A time range, as first-commit AnaliseMovimentoPDVGourmetRelatorio 144-147 filters the turns, is written as its values. */
class PostgreSQLManagerTest {

    @Test
    void faixaDeHorario() {
        USelect select = new USelect("movimento");
        select.add(new ColunaSQL("hora"));
        // ENTRE takes two bounds, and both must appear in the text as clock times.
        select.add(new Condicao("hora", Operador.ENTRE, LocalTime.of(10, 30), LocalTime.of(14, 0)));
        String sql = new PostgreSQLManager().geraSql(select);
        // Checks only that 10:30 and 14:00 appear, not how they are quoted or the rest of the
        // statement; the SQL is shown if the check fails.
        assertTrue(sql.contains("10:30") && sql.contains("14:00"), sql);
    }

    /** A single-character flag, as DevolucaoDAO filters by '1', is written as a quoted literal. */
    @Test
    void caractereComoLiteral() {
        USelect select = new USelect("devolucao");
        select.add(new ColunaSQL("situacao"));
        select.add(new Condicao("situacao", Operador.IGUAL, '1'));
        String sql = new PostgreSQLManager().geraSql(select);
        // Fails if the char is written unquoted or as its numeric code.
        assertTrue(sql.contains("'1'"), sql);
    }
}
