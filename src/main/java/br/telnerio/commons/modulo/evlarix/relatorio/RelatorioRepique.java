/*
 * Builds a report of repique values grouped by a key that is later looked up as an entity, with
 * subtotals for each group and a grand total. A main query lists rows in the date range. For each
 * row, a second query fetches the repique value, and only when one is found does a third query
 * fetch one payment method. Rows with a null or zero value are dropped, and the rest are collected
 * per group in a LinkedHashMap. Rows are printed after the main cursor is closed.
 */
package br.telnerio.commons.modulo.evlarix.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class RelatorioRepique extends AbstractRelatorio {
    
    /**
     * One printed row. meioPagamento stays an empty string when no payment row is found, and
     * valorRepique is never zero or null for rows that are kept.
     */
    static class Linha {
        Long conta;
        String meioPagamento;
        LocalDateTime dataHora;
        BigDecimal valorRepique;
    }

    public static Remessa getRelatorio(SaidaRelatorio saidaRelatorio, LocalDate data, LocalDate dataFim, Entidade entidade, Filial filial) throws UnicoMensagemUsuarioException {
        // Without a period, the whole possible date range is used
        if (data == null) data = DataHoraFactory.of(1753, 1, 1);
        if (dataFim == null) dataFim = DataHoraFactory.of(9999, 12, 31);
        USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        // Both date bounds are inclusive. With the defaults, every date from 1753-01-01 to
        // 9999-12-31 qualifies.
        select.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, data));
        select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, dataFim));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 4));
        // The entity filter is added only when an entity is passed. A null entity reports every
        // entity.
        if (entidade != null) select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, entidade.getId()));
        // These two orderings set the order in which groups are first seen, and therefore their
        // print order in the LinkedHashMap, and also the order of rows inside each group.
        select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
        Sql sql = new Sql(select);
        sql.executaQuery();
        
        List<Linha> listLinhas = new ArrayList<Linha>();
        // LinkedHashMap keeps the keys in first-insertion order, so groups print in query order
        // instead of hash order.
        Map<Long, List<Linha>> mapContas = new LinkedHashMap<Long, List<Linha>>();
        while (sql.next()) {
            BigDecimal valorRepique = BigDecimal.ZERO;
            String meioPagamento = "";

            // Looks up the repique value of the row and, if any, the latest payment method
            USelect selectRepique = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
            selectRepique.add(new ColunaSQL(""));
            selectRepique.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
            selectRepique.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
            selectRepique.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, sql.getString(XorStringDecoderB.decryptWithFixedKey("")).trim()));
            selectRepique.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
            selectRepique.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
            selectRepique.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, 0));
            selectRepique.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0));
            Sql sqlRepique = new Sql(selectRepique);
            sqlRepique.executaQuery();
            // Only the first matching row is used, even if the query returns more.
            if (sqlRepique.next()) {
                valorRepique = sqlRepique.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
                USelect selectPagamentoConta = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
                selectPagamentoConta.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
                selectPagamentoConta.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
                selectPagamentoConta.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
                // The payment lookup is keyed by a value taken from the repique row, not from the
                // main row.
                selectPagamentoConta.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, sqlRepique.getLong("")));
                // Descending order combined with a limit of 1 returns a single top row, so at most
                // one payment method is shown even when several exist.
                selectPagamentoConta.add(new Ordem(XorStringDecoderB.decryptWithFixedKey(""), true));
                selectPagamentoConta.setLimit(1);
                Sql sqlPagamentoConta = new Sql(selectPagamentoConta);
                sqlPagamentoConta.executaQuery();
                if (sqlPagamentoConta.next()) meioPagamento = sqlPagamentoConta.getString(XorStringDecoderB.decryptWithFixedKey(""));
                sqlPagamentoConta.close();
            }
            sqlRepique.close();
            // The group entry is created only after this check, so every group in the map holds at
            // least one row.
            if (Util.bigDecimalNullOrZero(valorRepique)) continue;
            Long conta = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
            List<Linha> linhasConta = mapContas.get(conta);
            // The list is created the first time a key is seen, and later rows with the same key
            // are appended to it.
            if (linhasConta == null) mapContas.put(conta, linhasConta = new ArrayList<Linha>());
            Linha l = new Linha();
            l.conta = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
            l.dataHora = sql.getDateTime(XorStringDecoderB.decryptWithFixedKey(""));
            l.valorRepique = valorRepique;
            l.meioPagamento = meioPagamento;
            listLinhas.add(l);
            linhasConta.add(l);
        }
        // The main cursor can be closed here because all needed values have already been copied
        // into Linha objects.
        sql.close();
        UViewer uViewer = new UViewer(saidaRelatorio, XorStringDecoderB.decryptWithFixedKey(""), new int[]{});
        uViewer.setFonte(new Font(Font.BOLD, 6.0f, Font.NORMAL));
        uViewer.inicioRelatorio();
        uViewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().append(Util.formataDataHora(data, "")).append(XorStringDecoderB.decryptWithFixedKey("")).append(Util.formataDataHora(dataFim, "")).toString());
        uViewer.inicioTitulo();
        uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        uViewer.fimTitulo();

        BigDecimal totalMes = BigDecimal.ZERO;
        for (Map.Entry<Long, List<Linha>> entrada : mapContas.entrySet()) {
            // The group key is resolved to an entity through a lookup that uses the system cache.
            // When it returns null, a fallback text is written in its place.
            Entidade entidadeCocina = EntidadeRN.getInstance().buscarPorIdUsadoPeloCacheSistema(entrada.getKey());
            uViewer.escreveTexto(new StringBuilder().append(XorStringDecoderB.decryptWithFixedKey("")).append(entidadeCocina != null ? entidadeCocina.toString() : XorStringDecoderB.decryptWithFixedKey("")).toString());
            BigDecimal totalCocina = BigDecimal.ZERO;
            for (Linha l : entrada.getValue()) {
                uViewer.inicioLinha();
                uViewer.escreveColuna(l.dataHora);
                uViewer.escreveColuna(l.conta.longValue());
                uViewer.escreveColuna(l.meioPagamento);
                // The repique value is written with two decimal places.
                uViewer.escreveColuna(l.valorRepique, 2);
                uViewer.fimLinha();
                uViewer.saltaLinha();
                // Accumulates the group subtotal. For example, rows of 10.00 and 2.50 give 12.50,
                // which is then added to totalMes.
                totalCocina = totalCocina.add(l.valorRepique);
            }
            totalMes = totalMes.add(totalCocina);
            uViewer.inicioRodape();
            // The first two footer cells are left empty, so the label falls in the third cell and
            // the subtotal lines up under the value column.
            uViewer.escreveRodape(1, "");
            uViewer.escreveRodape(2, "");
            uViewer.escreveRodape(3, XorStringDecoderB.decryptWithFixedKey(""));
            uViewer.escreveRodape(4, totalCocina, 2);
            uViewer.fimRodape();
            uViewer.saltaLinha();
        }
        // The grand total is printed after all groups. If no rows survive the filters, no groups
        // are printed and the total is shown as zero.
        uViewer.saltaLinha();
        uViewer.inicioRodape();
        uViewer.escreveRodape(1, "");
        uViewer.escreveRodape(2, "");
        uViewer.escreveRodape(3, XorStringDecoderB.decryptWithFixedKey(""));
        uViewer.escreveRodape(4, totalMes, 2);
        uViewer.fimRodape();
        uViewer.saltaLinha();
        uViewer.fimRelatorio();
        return uViewer.getRemessa();
    }

}
