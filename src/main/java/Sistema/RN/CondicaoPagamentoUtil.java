/*
 * Reads payment conditions through queries built on the shared column list from getUSelect, and
 * getObjeto maps each row into a CondicaoPagamentoPdv. For conditions with installments, the
 * stored terms are replaced by day counts from today to computed due dates. Helpers count the
 * installments in a terms string and split a total evenly. One shared instance is exposed through
 * getInstance.
 */
package Sistema.RN;

import Sistema.Model.CondicaoPagamentoPdv;
import Sistema.Model.LinhaCupom;
import Sistema.RN.Operacao.GravarOperacao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Coalesce;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.EscopoCondicaoPagamento;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

public class CondicaoPagamentoUtil {
    /**
     * Created eagerly when the class loads and returned by getInstance.
     */
    private static final CondicaoPagamentoUtil instance = new CondicaoPagamentoUtil();

    /**
     * Returns null when no row matches. A null code is compared as an empty string through
     * firstNonNull.
     */
    public CondicaoPagamentoPdv buscarPorCodigo(String codigo) {
        CondicaoPagamentoPdv condicao = null;

        // montagem da pesquisa
        USelect select = getUSelect();
        select.add(new Condicao(GravarOperacao.decryptString(""), Operador.IGUAL, Util.firstNonNull(codigo, "")));

        Sql sql = new Sql(select);
        sql.executaQuery();
        sql.executaQuery();
        // Only the first matching row is mapped.
        if (sql.next())
            condicao = getObjeto(sql);

        sql.close();
        return condicao;
    }

    public List<CondicaoPagamentoPdv> getListaCondicoesPagamento() {
        List<CondicaoPagamentoPdv> listaCondicoes = new ArrayList<CondicaoPagamentoPdv>();

        USelect select = getUSelect();
        // Adds one extra column to the base select, filters two columns equal to 0 and orders the
        // result.
        select.add(new ColunaSQL(LinhaCupom.xorDecode("")));
        select.add(new Condicao(GravarOperacao.decryptString(""), Operador.IGUAL, 0));
        select.add(new Condicao(LinhaCupom.xorDecode(""), Operador.IGUAL, 0));
        select.add(new Ordem(GravarOperacao.decryptString("")));

        Sql sql = new Sql(select);
        sql.executaQuery();
        // Maps every row, in query order, until sql.next() returns false.
        for (; sql.next(); listaCondicoes.add(getObjeto(sql))) ;
        sql.close();

        return listaCondicoes;
    }

    private static CondicaoPagamentoPdv getObjeto(Sql sql) {
        // The installment count is read first because it decides whether the stored terms are
        // replaced.
        int parcelas = sql.getInt(LinhaCupom.xorDecode(""));
        CondicaoPagamentoPdv condicao = new CondicaoPagamentoPdv();
        condicao.setId(sql.getLong(GravarOperacao.decryptString("")));
        condicao.setCodigo(sql.getString(LinhaCupom.xorDecode("")));
        condicao.setPrazos(sql.getString(GravarOperacao.decryptString("")));
        condicao.setDescricao(sql.getString(LinhaCupom.xorDecode("")));
        // Flags are true only for the value 1; any other number means false.
        condicao.setInativo(sql.getInt(GravarOperacao.decryptString("")) == 1);
        Class<EscopoCondicaoPagamento> clazz = EscopoCondicaoPagamento.class;
        // The factor is read with a scale of 4.
        condicao.setFator(sql.getBigDecimal(LinhaCupom.xorDecode(""), 4));
        condicao.setParcelas(parcelas);
        condicao.setEscopo((EscopoCondicaoPagamento) EnumUtils.getPorId(clazz, Integer.valueOf(sql.getInt(GravarOperacao.decryptString("")))));
        condicao.setMesesCarencia(sql.getInt(LinhaCupom.xorDecode("")));
        condicao.setNaoUtilizarNoPdv(sql.getInt(GravarOperacao.decryptString("")) == 1);

        // With zero or negative installments, the terms string read at the start is kept as
        // stored.
        if (parcelas > 0) {
            List<LocalDate> listaVencimentos = new ArrayList();
            int vencimento = sql.getInt(LinhaCupom.xorDecode(""));

            int diaCorte = sql.getInt(GravarOperacao.decryptString(""));
            // A cut-off day later than the due day is reset to 0, so any day of the current month
            // pushes the first due date to the next month.
            if (diaCorte > vencimento)
                diaCorte = 0;

            LocalDate dataBase = DataHoraFactory.getData();
            // Today the 15th with cut-off 10 moves the base to next month; with cut-off 20 it
            // stays in the current month.
            if (dataBase.getDayOfMonth() > diaCorte) {
                dataBase = dataBase.plusMonths(1);
            }
            int diaSponsis = Util.trataDiaVencimento(vencimento, dataBase);
            LocalDate dataCorte = dataBase.withDayOfMonth(diaSponsis);
            listaVencimentos.add(dataCorte);

            // Each further installment falls one month after the previous one. The day is
            // recomputed against the previous date before the month is added.
            for (int seq = 1; seq < parcelas; seq++) {
                diaSponsis = Util.trataDiaVencimento(diaSponsis, dataCorte);
                dataCorte = dataCorte.withDayOfMonth(diaSponsis);
                dataCorte = dataCorte.plusMonths(1);
                listaVencimentos.add(dataCorte);
            }

            StringBuilder sb = new StringBuilder(128);
            for (LocalDate data : listaVencimentos) {
                if (sb.length() > 0) {
                    sb.append(LinhaCupom.xorDecode(""));
                }
                // Each term is the number of days from today to that due date, with a separator
                // between terms.
                sb.append(ChronoUnit.DAYS.between(DataHoraFactory.getData(), data));
            }
            condicao.setPrazos(sb.toString());
        }
        return condicao;
    }

    public BigDecimal getValorParcelas(BigDecimal total, String prazos) {
        // Splits the total by the installment count, rounded to 2 decimals half-down. For example,
        // 100 over 3 gives 33.33 each, so the installments add up to 99.99.
        return total.divide(new BigDecimal(getNumeroParcelas(prazos)), 2, BigDecimal.ROUND_HALF_DOWN);
    }

    public int getNumeroParcelas(String prazos) {
        // String.split drops trailing empty pieces, and an empty terms string still counts as one
        // installment.
        return prazos.split(GravarOperacao.decryptString("")).length;
    }

    /**
     * The base query selects twelve columns, the last being a coalesce that falls back to an empty
     * string under an alias.
     */
    private USelect getUSelect() {
        USelect select = new USelect(LinhaCupom.xorDecode(""));
        select.add(new ColunaSQL(GravarOperacao.decryptString("")));
        select.add(new ColunaSQL(LinhaCupom.xorDecode("")));
        select.add(new ColunaSQL(GravarOperacao.decryptString("")));
        select.add(new ColunaSQL(LinhaCupom.xorDecode("")));
        select.add(new ColunaSQL(GravarOperacao.decryptString("")));
        select.add(new ColunaSQL(LinhaCupom.xorDecode("")));
        select.add(new ColunaSQL(GravarOperacao.decryptString("")));
        select.add(new ColunaSQL(LinhaCupom.xorDecode("")));
        select.add(new ColunaSQL(GravarOperacao.decryptString("")));
        select.add(new ColunaSQL(LinhaCupom.xorDecode("")));
        select.add(new ColunaSQL(GravarOperacao.decryptString("")));
        select.add(new ColunaSQL(new Coalesce(LinhaCupom.xorDecode(""), ""), GravarOperacao.decryptString("")));

        return select;
    }

    public static CondicaoPagamentoUtil getInstance() {
        return instance;
    }
}
