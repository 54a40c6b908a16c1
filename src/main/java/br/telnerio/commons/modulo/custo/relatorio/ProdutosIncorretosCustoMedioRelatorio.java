/*
 * Builds a PDF listing of the rows that a single query returns for one branch and for one month or
 * a whole year, with five columns per row. The period comes from the record's year and month. The
 * query filters by branch and by a date between the period's first and last day. Each result row
 * goes straight to a UViewer, and the method follows its call order: start, parameter, titles,
 * lines, footer, end. An empty result raises a user message instead of returning a blank report.
 */
package br.telnerio.commons.modulo.custo.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.estoque.CustoMedioDiario;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;

import java.time.LocalDate;

import unnamed.XorStringDecoderB;

/**
 * Produtos cujo custo medio nao pode ser calculado corretamente no calculo diario do periodo (mes/ano) e filial do
 * registro: o produto, a data, o custo medio encontrado e o motivo.
 */
public class ProdutosIncorretosCustoMedioRelatorio extends AbstractRelatorio {

    public Remessa getRelatorio(CustoMedioDiario custoMedioDiario) throws UnicoMensagemUsuarioException {
        // A null record stops the report with a user-facing message before any query runs.
        if (custoMedioDiario == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        // A blank year means the current year; a non-numeric year makes Integer.parseInt throw
        // NumberFormatException.
        int ano = Util.stringNullOrEmpty(custoMedioDiario.getAno()) ? LocalDate.now().getYear() : Integer.parseInt(custoMedioDiario.getAno().trim());
        // A missing month, or a month without an id, counts as 0.
        int mes = custoMedioDiario.getMes() == null || custoMedioDiario.getMes().getId() == null ? 0 : custoMedioDiario.getMes().getId();
        // A month outside 1 to 12, including 0, widens the period to the whole year; month 2 of a
        // leap year runs from day 1 to day 29 through lengthOfMonth.
        LocalDate inicio = mes >= 1 && mes <= 12 ? LocalDate.of(ano, mes, 1) : LocalDate.of(ano, 1, 1);
        LocalDate fim = mes >= 1 && mes <= 12 ? inicio.withDayOfMonth(inicio.lengthOfMonth()) : LocalDate.of(ano, 12, 31);

        USelect select = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        // Filters by the record's branch and by both ends of the period inclusive, then adds two
        // sort keys.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, custoMedioDiario.getIdFilial()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, inicio));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, fim));
        select.add(new Ordem(XorStringDecoderB.decode("")));
        select.add(new Ordem(XorStringDecoderB.decode("")));

        // The column widths 15, 30, 10, 15 and 30 match the five columns written for each row.
        UViewer uViewer = new UViewer(SaidaRelatorio.PDF, XorStringDecoderB.decode(""), new int[]{15, 30, 10, 15, 30});
        uViewer.inicioRelatorio();
        uViewer.escreveParametro(XorStringDecoderB.decode(""), getDataPeriodo(inicio, fim));
        uViewer.inicioTitulo();
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        uViewer.fimTitulo();

        // Counts the rows written, for the footer and for the empty check.
        int quantidade = 0;
        Sql sql = new Sql(select);
        sql.executaQuery();
        // The finally block closes the query even when writing a row throws.
        try {
            while (sql.next()) {
                uViewer.inicioLinha();
                uViewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
                uViewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
                uViewer.escreveColuna(sql.getDate(XorStringDecoderB.decode("")));
                // The numeric column is written with 6 decimal places.
                uViewer.escreveColuna(sql.getBigDecimal(XorStringDecoderB.decode("")), 6);
                uViewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")), true);
                uViewer.fimLinha();
                quantidade++;
            }
        } finally {
            sql.close();
        }
        // Checked after the loop, so an empty result throws after the report has already started
        // and no Remessa is returned.
        if (quantidade == 0) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        uViewer.inicioRodape();
        // The footer puts a label in column 1 and the row count in column 2.
        uViewer.escreveRodape(1, XorStringDecoderB.decode(""));
        uViewer.escreveRodape(2, quantidade);
        uViewer.fimRodape();
        uViewer.fimRelatorio();
        return uViewer.getRemessa();
    }
}
