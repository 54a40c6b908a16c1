/*
 * Each static method builds a USelect that sums a value column grouped by one key, runs it through
 * Sql, and turns each result row into a two-element array of label and amount. Status and type ids
 * become enum descriptions through EnumUtils. A null sum becomes zero. The filial condition is
 * added only when an id is given, so null covers every filial.
 */
package br.telnerio.desktop.modulo.cockpit.core.app.widget.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.financeiro.StatusFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

/**
 * Totais de contas a pagar e a receber para os widgets do cockpit; cada linha traz a descrição e o valor.
 */
public class ContasPagarReceberDAO {

    /**
     * Limits the debtor ranking to 10 rows.
     */
    private static final int LIMITE_INADIMPLENTES = 10;

    /**
     * Maps the widget's choice to the TipoFinanceiro whose id filters the query.
     */
    public enum FiltroTipo {
        PAGAR(TipoFinanceiro.PAGAR),
        RECEBER(TipoFinanceiro.RECEBER);

        private final TipoFinanceiro tipoFinanceiro;

        FiltroTipo(TipoFinanceiro tipoFinanceiro) {
            this.tipoFinanceiro = tipoFinanceiro;
        }

        public TipoFinanceiro getTipoFinanceiro() {
            return tipoFinanceiro;
        }
    }

    /**
     * Valor aberto e quitado dos títulos do tipo com vencimento no período, na filial.
     */
    public static Object[][] buscarDados(FiltroTipo filtro, LocalDate dataInicial, LocalDate dataFinal, Long idFilial) {
        USelect uSelect = new USelect(XorStringDecoderA.decryptWithFixedKey(""));

        uSelect.add(new ColunaSQL(XorStringDecoderA.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(Funcao.SUM, XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));

        uSelect.add(new Referencia(XorStringDecoderA.decryptWithFixedKey("")));

        // Filters by the type id, then bounds a date column between dataInicial and dataFinal,
        // both ends included.
        uSelect.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IGUAL, filtro.getTipoFinanceiro().getId()));
        uSelect.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        uSelect.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        // With a null idFilial, no filial condition is added, so all filiais are summed.
        if (idFilial != null) {
            uSelect.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IGUAL, idFilial));
        }
        uSelect.add(new Agrupamento(XorStringDecoderA.decryptWithFixedKey("")));

        Sql sql = new Sql(uSelect); sql.executaQuery();

        List<Object[]> lista = new ArrayList<Object[]>();

        while (sql.next()) {
            // The status is read as a string id. An unknown id gives null, and the row then uses a
            // fallback label instead of failing.
            StatusFinanceiro status = EnumUtils.getPorId(StatusFinanceiro.class, sql.getString(XorStringDecoderA.decryptWithFixedKey("")));
            lista.add(new Object[] {
                    status != null ? status.getDescricao() : XorStringDecoderA.decryptWithFixedKey(""),
                    valor(sql.getBigDecimal(XorStringDecoderA.decryptWithFixedKey("")))
            });
        } sql.close();

        // Passing a sized array fills it directly. With no rows the result is an empty array,
        // never null.
        return lista.toArray(new Object[lista.size()][2]);
    }

    /**
     * Valor em aberto, a pagar e a receber, dos títulos vencidos antes da data.
     */
    public static Object[][] buscarAtrasados(LocalDate data) {
        USelect uSelect = new USelect(XorStringDecoderA.decryptWithFixedKey(""));

        uSelect.add(new ColunaSQL(XorStringDecoderA.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(Funcao.SUM, XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));

        uSelect.add(new Referencia(XorStringDecoderA.decryptWithFixedKey("")));

        // Only open titles count, and only those dated strictly before data, so a title dated on
        // data itself is left out.
        uSelect.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IGUAL, StatusFinanceiro.ABERTO.getId()));
        uSelect.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.MENOR_QUE, data));
        // Unlike the other two queries, this one has no filial filter, so its totals cover every
        // filial.
        uSelect.add(new Agrupamento(XorStringDecoderA.decryptWithFixedKey("")));

        Sql sql = new Sql(uSelect); sql.executaQuery();

        List<Object[]> lista = new ArrayList<Object[]>();

        while (sql.next()) {
            // Here the key is read as an int id and mapped to TipoFinanceiro, giving one row per
            // type.
            TipoFinanceiro tipo = EnumUtils.getPorId(TipoFinanceiro.class, sql.getInt(XorStringDecoderA.decryptWithFixedKey("")));
            lista.add(new Object[] {
                    tipo != null ? tipo.getDescricao() : XorStringDecoderA.decryptWithFixedKey(""),
                    valor(sql.getBigDecimal(XorStringDecoderA.decryptWithFixedKey("")))
            });
        } sql.close();

        return lista.toArray(new Object[lista.size()][2]);
    }

    /**
     * Os clientes que mais devem: valor a receber em aberto vencido antes da data, na filial.
     */
    public static Object[][] buscarInadimplencias(LocalDate data, Long idFilial) {
        USelect uSelect = new USelect(XorStringDecoderA.decryptWithFixedKey(""));

        uSelect.add(new ColunaSQL(XorStringDecoderA.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(Funcao.SUM, XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));

        uSelect.add(new Referencia(XorStringDecoderA.decryptWithFixedKey("")));
        uSelect.add(new Referencia(XorStringDecoderA.decryptWithFixedKey("")));

        // Only receivables that are open and dated strictly before data count.
        uSelect.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IGUAL, TipoFinanceiro.RECEBER.getId()));
        uSelect.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IGUAL, StatusFinanceiro.ABERTO.getId()));
        uSelect.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.MENOR_QUE, data));
        if (idFilial != null) {
            uSelect.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IGUAL, idFilial));
        }
        uSelect.add(new Agrupamento(XorStringDecoderA.decryptWithFixedKey("")));
        // At most LIMITE_INADIMPLENTES rows (10) come back, in the order Ordem sets on the given
        // column.
        uSelect.add(new Ordem(XorStringDecoderA.decryptWithFixedKey(""), true));
        uSelect.setLimit(LIMITE_INADIMPLENTES);

        Sql sql = new Sql(uSelect); sql.executaQuery();

        List<Object[]> lista = new ArrayList<Object[]>();

        while (sql.next()) {
            // The label is passed on as read, so a null name stays null, unlike the enum lookups
            // above that fall back to a label.
            lista.add(new Object[] {
                    sql.getString(XorStringDecoderA.decryptWithFixedKey("")),
                    valor(sql.getBigDecimal(XorStringDecoderA.decryptWithFixedKey("")))
            });
        } sql.close();

        return lista.toArray(new Object[lista.size()][2]);
    }

    /**
     * A group whose sum is null shows as zero, so every row's amount is a BigDecimal.
     */
    private static BigDecimal valor(BigDecimal valor) {
        return valor != null ? valor : BigDecimal.ZERO;
    }
}
