/*
 * Reads the monthly rate records, which are kept per branch. The two lookups move the date to the
 * first day of its month before comparing, so they can be given any day of a month. The
 * single-value read builds its own USelect and runs it through Sql, while the record lookup and
 * the duplicate count go through the inherited helpers.
 */
package br.telnerio.commons.modulo.produto.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.CustoAliquotaCredPresumidoPE;

import java.math.BigDecimal;
import java.time.LocalDate;

import unnamed.XorStringDecoderB;

public class CustoAliquotaCredPresumidoPEDAO extends AbstractDAO<CustoAliquotaCredPresumidoPE> {

    public CustoAliquotaCredPresumidoPE buscarPorPeriodo(LocalDate periodo, Long idFilial) {
        // Any day of a month finds that month's record: day 17 of a month becomes day 1 of the
        // same month before the comparison.
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, periodo.withDayOfMonth(1)), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
    }

    public BigDecimal buscarAliquotaPorPeriodo(LocalDate periodo, Long idFilial) {
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, periodo.withDayOfMonth(1)));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
        Sql sql = new Sql(select);
        sql.executaQuery();
        // Only the first row is read. When no record matches, the result is null rather than zero,
        // so callers must handle null.
        BigDecimal valor = sql.next() ? sql.getBigDecimal(1) : null;
        // The statement is closed once the single value has been taken from it.
        sql.close();
        return valor;
    }

    /** Indica se já existe outro registro (id diferente) para o mesmo período e filial. */
    public boolean isPeriodoJaCadastrado(LocalDate periodo, Long idFilial, Long idIgnorado) {
        // With no id to ignore, as when a new record is being saved, any record for the period and
        // branch counts. Otherwise the record being edited is left out by its id, so that saving
        // it again is not reported as a duplicate.
        if (idIgnorado == null) {
            return getQuantidadeRegistros(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, periodo),
                    new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial)) > 0;
        }
        return getQuantidadeRegistros(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, periodo),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial),
                new Condicao(CAMPO_ID, Operador.DIFERENTE, idIgnorado)) > 0;
    }
}
