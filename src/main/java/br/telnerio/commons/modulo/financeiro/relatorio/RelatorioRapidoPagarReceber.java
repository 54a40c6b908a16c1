/*
 * Builds a financial document report: a USelect query is assembled from the caller's flags,
 * executed through Sql, and its rows are written to a UViewer whose Remessa is returned. The
 * detailed flag switches both the query and the layout. Detailed mode selects per-document columns
 * and only orders them, while summary mode adds a SUM aggregate with grouping. The date flags pick
 * a single period filter, with a fixed precedence among them. The query runs before the viewer is
 * built, and the viewer is then driven strictly through report start, title, rows, footer and
 * report end.
 */
package br.telnerio.commons.modulo.financeiro.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.StatusDocumentoFinanceiro;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Relatório rápido de documentos financeiros.
 */
public class RelatorioRapidoPagarReceber extends AbstractRelatorio {

    /** Mesmo relatorio com o tipo financeiro pelo id do enum TipoFinanceiro (0 = pagar, 1 = receber). */
    public Remessa getRelatorio(SaidaRelatorio saida, Integer idTipoFinanceiro,
                                List<Filial> filiais, boolean hoje, boolean vencidos,
                                boolean semanaAtual, boolean mesAtual, boolean prox30,
                                boolean prox60, boolean prox90, boolean quebraPorGrupo,
                                boolean detalhado, StatusDocumentoFinanceiro statusDocumento,
                                Long idEntidadeFiltro) throws UnicoMensagemUsuarioException {
        // Converts the Integer id to its decimal string, for example 1 becomes "1", and passes
        // null through as null, so both overloads share one query path.
        return getRelatorio(saida, idTipoFinanceiro == null ? null : String.valueOf(idTipoFinanceiro), filiais, hoje, vencidos,
                semanaAtual, mesAtual, prox30, prox60, prox90, quebraPorGrupo, detalhado, statusDocumento, idEntidadeFiltro);
    }

    /**
     * Gera o relatório rápido de documentos financeiros.
     * @param saida formato de saída
     * @param tipoDocumentoFinanceiro tipo de documento financeiro
     * @param filiais filiais consideradas no relatório
     * @param hoje considera hoje
     * @param vencidos considera vencidos
     * @param semanaAtual considera semana atual
     * @param mesAtual considera mês atual
     * @param prox30 considera 30 dias
     * @param prox60 considera 60 dias
     * @param prox90 considera 90 dias
     * @param quebraPorGrupo se vai quebrar por grupo
     * @param detalhado se vai imprimir em modo detalhado
     * @param statusDocumento filtro por status do documento
     * @param idEntidadeFiltro filtro por entidade
     * @return o retorno da remessa do relatório
     * @throws UnicoMensagemUsuarioException
     */
    public Remessa getRelatorio(SaidaRelatorio saida, String tipoDocumentoFinanceiro,
                                List<Filial> filiais, boolean hoje, boolean vencidos,
                                boolean semanaAtual, boolean mesAtual, boolean prox30,
                                boolean prox60, boolean prox90, boolean quebraPorGrupo,
                                boolean detalhado, StatusDocumentoFinanceiro statusDocumento,
                                Long idEntidadeFiltro) throws UnicoMensagemUsuarioException {

        // The query is assembled piece by piece, and each add appends a column, join reference,
        // condition, grouping or ordering to the same USelect before it is handed to Sql.
        USelect uselect = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        uselect.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey("")));
        uselect.add(new ColunaSQL(
                XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey("")));
        // Detailed mode selects individual document columns, while summary mode instead selects a
        // SUM aggregate and one extra reference. The rest of the method branches on the same flag,
        // so the columns read later must match this choice.
        if (detalhado) {
            uselect.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey("")));
            uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
            uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
            uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
            uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
            uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey("")));
        } else {
            uselect.add(new ColunaSQL(Funcao.SUM,
                    XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey("")));
            uselect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        }
        // These three references are joined in both modes.
        uselect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        uselect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        uselect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        uselect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
                tipoDocumentoFinanceiro));
        // statusDocumento and filiais are dereferenced here and below, so both must be non-null.
        uselect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
                statusDocumento.getId()));
        // The branch list is turned into an AbstractPojo array for the in-list operator, and an
        // empty list yields a zero-length array.
        uselect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM,
                (AbstractPojo[]) filiais.toArray(new Filial[filiais.size()])));

        // The entity filter, with its extra join, is added only when the id is neither null nor
        // zero.
        if (!Util.longNullOuZero(idEntidadeFiltro)) {
            uselect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
            uselect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
                    idEntidadeFiltro));
        }
        // Only one period filter is applied: hoje wins over vencidos, and both win over the range
        // flags. Hoje tests equality with today, and vencidos tests strictly before today.
        if (hoje) {
            uselect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
                    DataHoraFactory.getData()));
        } else if (vencidos) {
            uselect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_QUE,
                    DataHoraFactory.getData()));
        } else {
            LocalDate dataInicio = null;
            LocalDate dataFim = null;
            // Inside the range branch the later flags overwrite earlier ones, so if several are
            // set prox90 beats prox60, which beats prox30, mesAtual and semanaAtual.
            if (semanaAtual) {
                dataInicio = DataHoraFactory.getData();
                DataHoraFactory.getData();
                // ISO day-of-week runs from 1 on Monday to 7 on Sunday. On a Wednesday (value 3)
                // this steps back three days to the preceding Sunday, and dataFim six days later
                // is the Saturday.
                dataInicio = dataInicio.minusDays(
                        dataInicio.getDayOfWeek().getValue()
                );
                dataFim = dataInicio.plusDays(6);
            }
            if (mesAtual) {
                dataInicio = DataHoraFactory.getData();
                dataInicio = dataInicio.withDayOfMonth(1);
                dataFim = DataHoraFactory.getData();
                // The first day of next month minus one day gives the last day of the current
                // month, for example February 29 in a leap year.
                dataFim = dataFim.plusMonths(1).withDayOfMonth(1);
                dataFim = dataFim.minusDays(1);
            }
            if (prox30) {
                // Each forward range starts today and ends N days ahead. Both bounds are inclusive
                // through the greater-or-equal and less-or-equal conditions below.
                dataInicio = DataHoraFactory.getData();
                dataFim = DataHoraFactory.getData();
                dataFim = dataFim.plusDays(30);
            }
            if (prox60) {
                dataInicio = DataHoraFactory.getData();
                dataFim = DataHoraFactory.getData();
                dataFim = dataFim.plusDays(60);
            }
            if (prox90) {
                dataInicio = DataHoraFactory.getData();
                dataFim = DataHoraFactory.getData();
                dataFim = dataFim.plusDays(90);
            }
            uselect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE,
                    dataInicio));
            uselect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE,
                    dataFim));
        }
        // Summary mode groups on two columns so the SUM yields one row per group, while detailed
        // mode only orders the rows.
        if (detalhado) {
            uselect.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
        } else {
            uselect.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
            uselect.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
            uselect.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
        }
        // The query is executed here, before any output is written, and the cursor stays open
        // until close after the row loop.
        Sql sql = new Sql(uselect);
        sql.executaQuery();

        UViewer pv;

        if (detalhado) {
            // tipoDocumentoFinanceiro must be non-null here because equals is called on it. The
            // title is a fixed prefix plus one of two suffixes chosen by that comparison. The
            // detailed layout passes an empty width array.
            pv = new UViewer(saida,
                    XorStringDecoderB.decryptWithFixedKey("") +
                            (tipoDocumentoFinanceiro.equals(
                                    XorStringDecoderB.decryptWithFixedKey("")) ?
                            XorStringDecoderB.decryptWithFixedKey("") :
                            XorStringDecoderB.decryptWithFixedKey("")),
                    new int[] {}
            );
        } else {
            // The summary layout passes three widths, 15, 30 and 10, one per column: two text
            // columns and the value.
            pv = new UViewer(saida,
                    XorStringDecoderB.decryptWithFixedKey("") +
                            (tipoDocumentoFinanceiro.equals(
                                    XorStringDecoderB.decryptWithFixedKey("")) ?
                            XorStringDecoderB.decryptWithFixedKey("") :
                            XorStringDecoderB.decryptWithFixedKey("")),
                    new int[] { 15, 30, 10 }
            );
        }
        // The viewer calls must keep this order: report start, branch parameters, title block,
        // lines, footer, report end, and only then getRemessa.
        pv.inicioRelatorio();
        imprimirParametroFilias(pv, filiais);

        pv.inicioTitulo();
        // Detailed mode writes five headers, the first blank, and summary mode writes two. With
        // the value header added below, that gives six or three columns.
        if (detalhado) {
            pv.escreveTitulo("", false);
            pv.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false, 18);
            pv.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false,
                    18);
            pv.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
            pv.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        } else {
            pv.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
            pv.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        }
        pv.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        pv.fimTitulo();

        // The running total starts at zero and sums the value read from every row at scale 2. With
        // no rows, the footer shows zero.
        BigDecimal valorTotal = BigDecimal.ZERO;
        while (sql.next()) {
            pv.inicioLinha();
            // The columns written per row must follow the title order above, with dates read
            // through getDate in detailed mode.
            if (detalhado) {
                pv.escreveColuna(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
                pv.escreveColuna(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
                pv.escreveColuna(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
                pv.escreveColuna(sql.getDate(XorStringDecoderB.decryptWithFixedKey("")));
                pv.escreveColuna(sql.getDate(XorStringDecoderB.decryptWithFixedKey("")));
            } else {
                pv.escreveColuna(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
                pv.escreveColuna(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            }
            pv.escreveColuna(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""), 2));
            valorTotal = valorTotal.add(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""), 2));
            pv.fimLinha();
            // In detailed mode with quebraPorGrupo, a background-free text line with a prefix and
            // the row's field is written after the row, but only when that field is non-null and
            // non-empty.
            if (detalhado && quebraPorGrupo &&
                    !Util.stringNullOrEmpty(sql.getString(XorStringDecoderB.decryptWithFixedKey("")))) {
                pv.escreveTextoSemFundo(XorStringDecoderB.decryptWithFixedKey("") +
                        sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            }
        }
        // Closes the query cursor once every row has been written and added into the total.
        sql.close();

        // The footer puts its label in the second-to-last column and the total in the last, which
        // is column 6 in detailed mode and column 3 in summary mode. For example, summary rows of
        // 100.00 and 50.50 give a footer total of 150.50.
        pv.inicioRodape();
        pv.escreveRodape(1, "");
        pv.escreveRodape(detalhado ? 5 : 2, XorStringDecoderB.decryptWithFixedKey(""));
        pv.escreveRodape(detalhado ? 6 : 3, valorTotal);
        pv.fimRodape();
        pv.fimRelatorio();
        // The Remessa is taken only after fimRelatorio, once the whole report has been written.
        return pv.getRemessa();
    }
}
