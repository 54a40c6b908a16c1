/*
 * Builds an analytic and a summary report for a list of contract notes with UViewer, and returns
 * the viewer itself, its byte stream or its Remessa. Both builders first run a header query on the
 * first note's contract to create and title the viewer. They then group the notes by contract type
 * and write one section per type with a subtotal, followed by a grand total from a Somar
 * accumulator and a count of distinct final clients. The analytic builder also runs one detail
 * query per note, which gets an extra join and filter when the data dictionary reports a certain
 * column. It ends with a nested section of rows dated in the current month and limited to the
 * contracts it has seen. Viewer calls keep a bracket order: inicioRelatorio, titles, lines and
 * footers, then fimRelatorio, and only after that are the stream or Remessa read.
 */
package br.telnerio.commons.modulo.contrato.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.DicionarioDados;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.vendas.ContratoVendaNotaFiscal;
import br.telnerio.commons.domain.pojo.vendas.TipoContrato;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.contrato.regranegocio.TipoContratoRN;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.time.LocalDate;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Holds no fields, so each call builds its own viewer, accumulator and sets and no state carries
 * over between calls.
 */
public class NotaFiscalContratoRelatorio extends AbstractRelatorio {

    /**
     * Builds the analytic viewer and returns its stream, or null when the builder returned no
     * viewer.
     */
    public byte[] getOutputStreamRelatorioAnalitico(List<ContratoVendaNotaFiscal> contratos) throws UnicoMensagemUsuarioException {
        UViewer uView = getUviewerRelatorioAnalitico(contratos);
        return uView != null ? uView.getStream() : null;
    }

    /**
     * Same path as the stream variant, but returns the viewer's Remessa instead of raw bytes.
     */
    public Remessa getRemessaRelatorioAnalitico(List<ContratoVendaNotaFiscal> contratos) throws UnicoMensagemUsuarioException {
        UViewer uView = getUviewerRelatorioAnalitico(contratos);
        return uView != null ? uView.getRemessa() : null;
    }

    /**
     * Unlike the analytic wrappers, this reads the viewer without a null check.
     */
    public byte[] getOutputStreamRelatorioSintetico(List<ContratoVendaNotaFiscal> contratos) throws UnicoMensagemUsuarioException {
        return getUviewerRelatorioSintetico(contratos).getStream();
    }

    /**
     * Reads the Remessa straight from the summary viewer, with no null check.
     */
    public Remessa getRemessaRelatorioSintetico(List<ContratoVendaNotaFiscal> contratos) throws UnicoMensagemUsuarioException {
        return getUviewerRelatorioSintetico(contratos).getRemessa();
    }

    /**
     * Collectors.groupingBy throws NullPointerException when a note has a null type id and gives
     * no guarantee on map order, so the order of type sections is not fixed here; inside each
     * group the notes keep their list order.
     */
    private Map<Long, List<ContratoVendaNotaFiscal>> separaContratosPorTipo(List<ContratoVendaNotaFiscal> contratos) {
        
        return contratos.stream().collect(Collectors.groupingBy(v -> v.getIdTipoContrato()));
    }
    
    /**
     * Writes the header, one section per contract type with each note's detail rows and a
     * subtotal, grand totals, and then the current month's rows in a nested level.
     */
    public UViewer getUviewerRelatorioAnalitico(List<ContratoVendaNotaFiscal> contratos) throws UnicoMensagemUsuarioException {

        // Checked once and reused in every per-note query below, so the extra join and filter are
        // either added for all notes or for none.
        boolean considerarFaturamento = DicionarioDados.getInstance().isExisteColuna(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

        Map<Long, List<ContratoVendaNotaFiscal>> parOrdenado = separaContratosPorTipo(contratos);
        SaidaRelatorio saidaRelatorio = new SaidaRelatorio();

        UViewer uView = null;

        // Accumulates the value of every note across all type sections and supplies the grand
        // total.
        Somar soma = new Somar();
        LocalDate data = DataHoraFactory.getData();
        Long idContrato = null;
        BigDecimal valorGeral = BigDecimal.ZERO;
        // Collects getClienteFinal values, not getCnpj, so the footer counts distinct final
        // clients; three notes where two share a client give a count of 2.
        Set<String> cnpjs = new HashSet<>();

        //fase 1 retornando dados do contrato
        USelect usqlCabecalho = new USelect(XorStringDecoderB.decode(""));
        usqlCabecalho.add(new Referencia("", ""));
        // Uses only the first note's contract id, so the header reflects that note alone; an empty
        // list throws IndexOutOfBoundsException here.
        usqlCabecalho.add(new Condicao("", Operador.IGUAL, contratos.get(0).getIdContrato()));
        usqlCabecalho.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usqlCabecalho.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usqlCabecalho.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        Sql sqlCabecalho = new Sql(usqlCabecalho);

        sqlCabecalho.executaQuery();

        // Reads at most one row; without a row, idContrato stays null and no viewer is created.
        if (sqlCabecalho.next()) {
            idContrato = sqlCabecalho.getLong(XorStringDecoderB.decode(""));
            String nomeContrato = sqlCabecalho.getString(XorStringDecoderB.decode(""));
            // The title passed to the viewer ends with the contract name and a newline.
            uView = new UViewer(saidaRelatorio, XorStringDecoderB.decode("") + nomeContrato + "\n", new int[]{});
            uView.setPaisagem(true);
            uView.setFonte(new Font(Font.BOLD, 10, Font.NORMAL));
            // Opens the report before the title row; the eight titles written next match the eight
            // columns each detail row writes below.
            uView.inicioRelatorio();
            uView.inicioTitulo();
            uView.escreveTitulo(XorStringDecoderB.decode(""), false);
            uView.escreveTitulo(XorStringDecoderB.decode(""), false);
            uView.escreveTitulo(XorStringDecoderB.decode(""), false);
            uView.escreveTitulo(XorStringDecoderB.decode(""), true);
            uView.escreveTitulo(XorStringDecoderB.decode(""), true);
            uView.escreveTitulo(XorStringDecoderB.decode(""), true);
            uView.escreveTitulo(XorStringDecoderB.decode(""), false);
            uView.escreveTitulo(XorStringDecoderB.decode(""), false);
            uView.fimTitulo();
        }

        sqlCabecalho.close();

        // Filled with the contract id of every processed note, and later used to limit the monthly
        // section to those contracts.
        Set<Long> contratosIds = new HashSet<>();
        //fase 2 retornar linhas de dados agrupados
        for (Map.Entry<Long, List<ContratoVendaNotaFiscal>> i : parOrdenado.entrySet()) {
            TipoContrato tipoContrato = TipoContratoRN.getInstance().buscarPorId(i.getKey());
            List<ContratoVendaNotaFiscal> tipoSelecionado = i.getValue();

            // Writes to uView without a null check, so this loop relies on the header query having
            // created the viewer.
            uView.saltaLinha();
            uView.escreveTexto(XorStringDecoderB.decode("") + tipoContrato.getDescricao());
            uView.saltaLinha();

            // Reset for each type, so it holds only that section's subtotal; notes of 100 and 50
            // give 150.
            BigDecimal pagoCliente = BigDecimal.ZERO;

            for (ContratoVendaNotaFiscal nf : tipoSelecionado) {

                contratosIds.add(nf.getIdContrato());
                cnpjs.add(nf.getClienteFinal());
                BigDecimal vbruta = nf.getValorContrato();
                // Adds the same value to the shared accumulator and to the section subtotal, so
                // the grand total equals the sum of all section subtotals.
                soma.somarValorVendaBruta(vbruta);
                pagoCliente = pagoCliente.add(vbruta);

                uView.saltaLinha();
                uView.escreveTexto(
                        XorStringDecoderB.decode("") + nf.getClienteFinal() + XorStringDecoderB.decode("") + nf.getCnpj() + XorStringDecoderB.decode("") + new DecimalFormat("").format(vbruta) + XorStringDecoderB.decode("") + nf.getNumeroUsuarios());

                // Builds and runs a fresh query for each note, so the number of detail queries
                // equals the number of notes.
                USelect sqlLinha = new USelect(XorStringDecoderB.decode(""));
                sqlLinha.add(new Referencia(XorStringDecoderB.decode("")));
                sqlLinha.add(new ColunaSQL(""));
                sqlLinha.add(new ColunaSQL(XorStringDecoderB.decode("")));
                sqlLinha.add(new ColunaSQL(XorStringDecoderB.decode("")));
                sqlLinha.add(new ColunaSQL(XorStringDecoderB.decode("")));
                sqlLinha.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
                sqlLinha.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
                sqlLinha.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
                sqlLinha.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
                sqlLinha.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));

                sqlLinha.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, nf.getId()));
                
                // The OU alternative is wrapped in parentheses so it binds only to these two tests
                // and does not loosen the earlier condition on the note id; the result keeps rows
                // where the checked value equals NAO or is null.
                if (considerarFaturamento) {
                    sqlLinha.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
                    sqlLinha.add(new Condicao(OperadorLogico.E));
                    sqlLinha.add(new Condicao(Separador.ABRE_PARENTESIS));
                    sqlLinha.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
                    sqlLinha.add(new Condicao(OperadorLogico.OU));
                    sqlLinha.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
                    sqlLinha.add(new Condicao(Separador.FECHA_PARENTESIS));
                }
                
                sqlLinha.add(new Ordem(XorStringDecoderB.decode("")));

                Sql sql = new Sql(sqlLinha);
                sql.executaQuery();

                // Each result row becomes one table line with eight columns, in the same order as
                // the eight titles written in the header.
                while (sql.next()) {

                    uView.inicioLinha();
                    uView.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
                    uView.escreveColuna(sql.getDate(XorStringDecoderB.decode("")));
                    uView.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
                    uView.escreveColuna(sql.getBigDecimal(""), 0);
                    uView.escreveColuna(sql.getBigDecimal(XorStringDecoderB.decode("")), 2);
                    uView.escreveColuna(sql.getBigDecimal(XorStringDecoderB.decode("")), 2);
                    uView.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
                    uView.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
                    uView.fimLinha();

                }
                // Closed inside the note loop, so each per-note query is released before the next
                // one opens.
                sql.close();
            }

            // Writes the section's subtotal footer after all of that type's notes and their detail
            // rows.
            uView.inicioRodape();
            uView.escreveRodape(1, "");
            uView.escreveRodape(3, XorStringDecoderB.decode(""));
            uView.escreveRodape(6, pagoCliente);
            uView.fimRodape();
            uView.saltaLinha();

        }

        // Grand total built from the accumulator after every section; sections of 150 and 30 give
        // 180.
        BigDecimal valorTotal = valorGeral.add(soma.valorTotal);
        // The grand total and the distinct-client count use the same footer positions as the
        // section subtotals, so the three stack under each other.
        if (uView != null) {
            uView.inicioRodape();
            uView.fimLinha();
            uView.escreveRodape(1, "");
            uView.escreveRodape(3, XorStringDecoderB.decode(""));
            uView.escreveRodape(6, valorTotal);
            uView.fimRodape();
            uView.inicioRodape();
            uView.escreveRodape(1, "");
            uView.escreveRodape(3, XorStringDecoderB.decode(""));
            uView.escreveRodape(6, cnpjs.size());
            uView.fimRodape();
        }

        // The monthly section runs only when the factory returned a date.
        if (data != null) {

            // Day one of the current month; adding a month and subtracting a day gives the last
            // day, so any day in a 31-day month yields the range from day 1 to day 31.
            LocalDate dados = DataHoraFactory.of(data.getYear(), data.getMonthValue(), 1);
            LocalDate dataFim = dados.plusMonths(1).minusDays(1);

            //fase 3 remessas do mês da data atual
            USelect rodape = new USelect(XorStringDecoderB.decode(""));
            rodape.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
            rodape.add(new ColunaSQL(XorStringDecoderB.decode("")));
            rodape.add(new ColunaSQL(XorStringDecoderB.decode("")));
            rodape.add(new ColunaSQL(XorStringDecoderB.decode("")));
            rodape.add(new ColunaSQL(XorStringDecoderB.decode("")));
            rodape.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
            rodape.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
            rodape.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
            rodape.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
            rodape.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
            rodape.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
            rodape.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            rodape.add(new Referencia(XorStringDecoderB.decode("")));

            // Filters by the contract id read in the header, and by the inclusive date bounds on
            // the next two lines.
            rodape.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idContrato));

            rodape.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dados));
            rodape.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFim));
            // The IN condition is added only when notes were processed, so no empty list is ever
            // passed to CONTIDO_EM.
            if (contratosIds.size() > 0) {
                rodape.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, contratosIds.toArray(new Long[contratosIds.size()])));
            }
            rodape.add(new Ordem(XorStringDecoderB.decode("")));
            rodape.add(new Ordem(XorStringDecoderB.decode("")));
            rodape.add(new Ordem(XorStringDecoderB.decode("")));

            Sql sql = new Sql(rodape);
            sql.executaQuery();

            uView.saltaLinha();
            uView.saltaLinha();
            // Prints the month range above the nested table, with both bounds formatted by
            // Util.formataDataHora.
            uView.escreveTexto(XorStringDecoderB.decode("") + Util.formataDataHora(dados, XorStringDecoderB.decode("")) + XorStringDecoderB.decode("") + Util.formataDataHora(dataFim, XorStringDecoderB.decode("")));

            uView.saltaLinha();
            // Opens a nested level with its own six titles, matching the six columns each monthly
            // row writes.
            uView.inicioNivel(new int[]{});
            uView.inicioTitulo();
            uView.escreveTitulo(XorStringDecoderB.decode(""), false);
            uView.escreveTitulo(XorStringDecoderB.decode(""), false);
            uView.escreveTitulo(XorStringDecoderB.decode(""), true);
            uView.escreveTitulo(XorStringDecoderB.decode(""), true);
            uView.escreveTitulo(XorStringDecoderB.decode(""), true);
            uView.escreveTitulo(XorStringDecoderB.decode(""), false);
            uView.fimTitulo();

            while (sql.next()) {

                uView.inicioLinha();
                uView.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
                uView.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
                uView.escreveColuna(sql.getBigDecimal(XorStringDecoderB.decode("")), 2);
                uView.escreveColuna(sql.getBigDecimal(XorStringDecoderB.decode("")), 2);
                uView.escreveColuna(sql.getBigDecimal(XorStringDecoderB.decode("")), 2);
                uView.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
                uView.fimLinha();

            }
            uView.saltaLinha();
            // Closes the nested level, which must happen before fimRelatorio ends the report.
            uView.fimNivel();

            sql.close();
        }

        // Ends the report only when a viewer exists, and the viewer must be ended before its
        // stream or Remessa is read.
        if (uView != null) {
            uView.fimRelatorio();
        }
        return uView;
    }

    /**
     * Writes the header, one line per note grouped by contract type with a subtotal per type, a
     * grand total and a distinct-client count, with no per-note queries.
     */
    public UViewer getUviewerRelatorioSintetico(List<ContratoVendaNotaFiscal> contratos) throws UnicoMensagemUsuarioException {

        SaidaRelatorio saidaRelatorio = new SaidaRelatorio();
        UViewer uView = null;

        Somar soma = new Somar();

        Map<Long, List<ContratoVendaNotaFiscal>> parOrdenado = separaContratosPorTipo(contratos);

        Set<String> cnpjs = new HashSet<>();
        BigDecimal valorGeral = BigDecimal.ZERO;

        //fase 1 retornando dados do contrato
        USelect usqlCabecalho = new USelect(XorStringDecoderB.decode(""));
        usqlCabecalho.add(new Referencia("", ""));
        // As in the analytic builder, the header is looked up from the first note's contract id,
        // and an empty list throws here.
        usqlCabecalho.add(new Condicao("", Operador.IGUAL, contratos.get(0).getIdContrato()));
        usqlCabecalho.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        Sql sqlCabecalho = new Sql(usqlCabecalho);

        sqlCabecalho.executaQuery();

        // Each header row builds and starts a new viewer, so when several rows come back only the
        // last viewer is kept.
        while (sqlCabecalho.next()) {
            String nomeContrato = sqlCabecalho.getString(XorStringDecoderB.decode(""));
            // Four column widths, four titles and four values per line keep the table's column
            // count consistent.
            uView = new UViewer(saidaRelatorio, XorStringDecoderB.decode("") + nomeContrato + "\n", new int[]{1, 1, 1, 1});
            uView.setFonte(new Font(Font.BOLD, 10, Font.NORMAL));

            uView.inicioRelatorio();
            uView.inicioTitulo();
            uView.escreveTitulo(XorStringDecoderB.decode(""), false);
            uView.escreveTitulo(XorStringDecoderB.decode(""), false);
            uView.escreveTitulo(XorStringDecoderB.decode(""), false);
            uView.escreveTitulo(XorStringDecoderB.decode(""), true);
            uView.fimTitulo();
        }

        sqlCabecalho.close();
        //fase 2 retornar linhas de dados agrupados
        for (Map.Entry<Long, List<ContratoVendaNotaFiscal>> i : parOrdenado.entrySet()) {
            TipoContrato tipoContrato = TipoContratoRN.getInstance().buscarPorId(i.getKey());
            List<ContratoVendaNotaFiscal> contrato = i.getValue();

            // Writes to uView without a null check, so a header row must have created the viewer.
            uView.saltaLinha();
            uView.escreveTexto(XorStringDecoderB.decode("") + tipoContrato.getDescricao());
            uView.saltaLinha();
            // Per-type subtotal, reset for each section.
            BigDecimal valorPago = BigDecimal.ZERO;

            for (ContratoVendaNotaFiscal nf : contrato) {

                cnpjs.add(nf.getClienteFinal());
                uView.inicioLinha();
                uView.escreveColuna(nf.getClienteFinal());
                uView.escreveColuna(nf.getCnpj());
                // intValue throws NullPointerException when a note has no user count.
                uView.escreveColuna(nf.getNumeroUsuarios().intValue());
                uView.escreveColuna(nf.getValorContrato());
                BigDecimal vbruta = nf.getValorContrato();

                // Adds the same value to the section subtotal and the shared accumulator, keeping
                // the grand total equal to the sum of the subtotals.
                valorPago = valorPago.add(vbruta);
                soma.somarValorVendaBruta(vbruta);

                uView.fimLinha();

            }

            // Subtotal label goes at position 1 and the value at position 4; the grand totals
            // below reuse these positions.
            uView.inicioRodape();
            uView.escreveRodape(1, XorStringDecoderB.decode(""));
            uView.escreveRodape(4, valorPago);
            uView.fimRodape();
            uView.saltaLinha();

        }
        // Grand total across all types, taken from the accumulator after the loop.
        BigDecimal valorTotal = valorGeral.add(soma.valorTotal);
        uView.inicioRodape();
        uView.fimLinha();
        uView.escreveRodape(1, XorStringDecoderB.decode(""));
        uView.escreveRodape(4, valorTotal);
        uView.fimRodape();
        uView.inicioRodape();
        uView.escreveRodape(1, XorStringDecoderB.decode(""));
        // Number of distinct final clients across all sections, not the number of notes.
        uView.escreveRodape(4, cnpjs.size());
        uView.fimRodape();
        // Ends the report; the wrappers read the stream or Remessa only after this.
        uView.fimRelatorio();

        return uView;
    }

    /**
     * Running-sum helper shared by every section of one report build.
     */
    private static class Somar {

        /**
         * Starts at zero, so a report whose sections add no values gets a grand total of zero.
         */
        BigDecimal valorTotal = BigDecimal.ZERO;

        /**
         * BigDecimal.add throws NullPointerException for a null argument, so each note must carry
         * a contract value.
         */
        void somarValorVendaBruta(BigDecimal vValorBruto) {
            valorTotal = valorTotal.add(vValorBruto);
        }
     
    }
}
