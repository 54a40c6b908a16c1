/*
 * Sums open financial entries between two dates and returns rows of a two-value label and a
 * BigDecimal total. buscarDados builds a USelect with a plain column, a SUM column, two
 * references, three conditions and a grouping, runs it through Sql, and copies each row into a
 * list before closing the query.
 */
package br.telnerio.desktop.modulo.cockpit.core.app.widget.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.financeiro.StatusFinanceiro;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public class FluxoCaixaDAO {

    public static Object[][] buscarDados(LocalDate dataInicial, LocalDate dataFinal) {
        USelect uSelect = new USelect(XorStringDecoderA.decryptWithFixedKey(""));

        uSelect.add(new ColunaSQL(XorStringDecoderA.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(Funcao.SUM, XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));

        uSelect.add(new Referencia(XorStringDecoderA.decryptWithFixedKey("")));
        uSelect.add(new Referencia(XorStringDecoderA.decryptWithFixedKey("")));

        // Only entries whose status equals the id of StatusFinanceiro.ABERTO are summed.
        uSelect.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IGUAL, StatusFinanceiro.ABERTO.getId()));
        // MAIOR_IGUAL_QUE here and MENOR_IGUAL_QUE below keep both dataInicial and dataFinal
        // inside the range.
        uSelect.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        uSelect.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        uSelect.add(new Agrupamento(XorStringDecoderA.decryptWithFixedKey("")));

        Sql sql = new Sql(uSelect); sql.executaQuery();

        List<Object[]> lista = new ArrayList<Object[]>();

        while (sql.next()) {
            String TIPO = sql.getString(XorStringDecoderA.decryptWithFixedKey(""));
            BigDecimal valor = sql.getBigDecimal(XorStringDecoderA.decryptWithFixedKey(""));

            // Each raw type string is reduced to one of two labels: an exact match picks the
            // first, anything else the second; TIPO must not be null, since equals is called on
            // it.
            lista.add(new Object[] {
                    TIPO.equals(XorStringDecoderA.decryptWithFixedKey("")) ? XorStringDecoderA.decryptWithFixedKey("") : XorStringDecoderA.decryptWithFixedKey(""),
                    valor
            });
        } sql.close();

        // Sized exactly to the list, so toArray fills this array and returns it, replacing the
        // pre-made inner arrays with the row arrays; no rows gives a zero-length result.
        Object[][] valores = new Object[lista.size()][2];

        return lista.toArray(valores);
    }
}
