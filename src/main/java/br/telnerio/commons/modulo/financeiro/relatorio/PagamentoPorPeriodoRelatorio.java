/*
 * Builds a payments-by-period report in three layouts: a flat analytic list of payment records,
 * the same list grouped under each entity with subtotals, and a synthetic list with one total line
 * per entity. Every layout starts with buscarDocumentos, which merges two sources and keeps only
 * records with at least one means of payment: payments of financial documents, read by two queries
 * with each event's means of payment split among its documents, and payment amounts read from
 * notes of type ENTRADA. The records are then sorted and written to a UViewer in a fixed order:
 * parameters, header, body lines, footers, then getRemessa. A document that spans several rows
 * adds its valor and saldo to the totals once, while interest, discount and total are added for
 * every row. The instance keeps two maps between calls: event ids to record keys, and a cache of
 * document types by id.
 */
package br.telnerio.commons.modulo.financeiro.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.TipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoUsoTipoDocumentoFinanceiro;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Every report method here is private except getRelatorio and escreveRodape.
 * imprimirParametroFilias and getDataPeriodo are not declared in this class, so they reach it
 * through AbstractRelatorio.
 */
public class PagamentoPorPeriodoRelatorio extends AbstractRelatorio {

    /**
     * Keyed by an id read from each payment row of the first query in buscarPagamentosDocumentos,
     * which the code treats as the event id because the non-grouped path matches it against
     * getIdEvento. Each list holds the record keys of rows under that event, and these are the
     * same keys that map the tmp table there. The key set becomes the IN list of the second query,
     * and in grouped mode it maps each means-of-payment row back to its records. Being a field, it
     * keeps its entries from one report call to the next on the same instance.
     */
    private final Map<Long, ArrayList<Long>> idsFinanceiroEvento = new HashMap<>();
    /**
     * Holds the TipoDocumentoFinanceiro lookups made while attaching means of payment, kept for
     * the life of the instance. An id that resolves is fetched once; a null result is stored too,
     * but get returns null again, so that id is looked up anew each time.
     */
    private final HashMap<Long, TipoDocumentoFinanceiro> cacheTipoDocumento = new HashMap<>();

    /**
     * Entry point. tipoRelatorio picks analytic (true) or synthetic (false), and inside analytic,
     * agrupartPorEntidade picks the per-entity layout. The pagamento flag is handed to each layout
     * as its own grouping flag, which buscarPagamentosDocumentos uses to merge rows of one record.
     * exibirUsuario and exibirMeiosPagamento have no effect on the synthetic layout, while
     * formasPagamento filters the means of payment in all three.
     */
    public Remessa getRelatorio(SaidaRelatorio tipoSaida, LocalDate dataInicial, LocalDate dataFinal,
                                Entidade entidade, Long idTipoDocumento, String parametroFiltro, List<Filial> filial,
                                List<Filial> filiaisParticipantes, boolean agrupartPorEntidade, boolean pagamento,
                                Long idUsuario, boolean tipoRelatorio, boolean exibirUsuario, List<Long> formasPagamento,
                                boolean exibirMeiosPagamento) throws UnicoMensagemUsuarioException {

        if (tipoRelatorio) {
            if (agrupartPorEntidade) {
                return getRelatorioAnaliticoPorFornecedor(tipoSaida, dataInicial, dataFinal, entidade, idTipoDocumento,
                        parametroFiltro, filial, filiaisParticipantes, pagamento,
                        idUsuario, exibirUsuario, formasPagamento, exibirMeiosPagamento);
            }
            return getRelatorioAnalitico(tipoSaida, dataInicial, dataFinal, entidade, idTipoDocumento, parametroFiltro,
                    filial, filiaisParticipantes, pagamento, idUsuario, exibirUsuario,
                    formasPagamento, exibirMeiosPagamento);
        }
        return getRelatorioSintetico(tipoSaida, dataInicial, dataFinal, entidade, idTipoDocumento, parametroFiltro,
                filial, filiaisParticipantes, pagamento, idUsuario, formasPagamento);
    }

    /**
     * Writes the flat analytic layout. Records from buscarDocumentos are sorted, and each becomes
     * one line, or a background-filled line plus a nested block of its means of payment when
     * exibirMeiosPagamento is set. All totals go to a single footer, followed by the
     * means-of-payment summary when those are shown.
     */
    private Remessa getRelatorioAnalitico(SaidaRelatorio tipoSaida, LocalDate dataInicial, LocalDate dataFinal,
                                          Entidade entidade, Long idTipoDocumento, String parametroFiltro, List<Filial> filial,
                                          List<Filial> filiaisParticipantes, boolean agrupartPorEntidade,
                                          Long idUsuario, boolean exibirUsuario, List<Long> formasPagamento,
                                          boolean exibirMeiosPagamento) throws UnicoMensagemUsuarioException {

        List<RecebimentoAuxRelatorio> registros = buscarDocumentos(dataInicial, dataFinal, entidade, filial,
                filiaisParticipantes, idTipoDocumento, agrupartPorEntidade,
                idUsuario, formasPagamento);
        // With the grouping flag on, documento leads the sort so that rows sharing getKeyDocumento
        // sit next to each other. The loop below only compares each row with the previous one, so
        // the blanking of repeated valor and saldo depends on this adjacency.
        if (agrupartPorEntidade) {
            registros = registros.stream()
                    .sorted(Comparator.comparing(RecebimentoAuxRelatorio::getDocumento)
                    .thenComparing(RecebimentoAuxRelatorio::getDataPagamento)
                    .thenComparing(RecebimentoAuxRelatorio::getNomeEntidade)
                    .thenComparing(RecebimentoAuxRelatorio::getVencimento))
                    .collect(Collectors.toList());
        } else {
            // Without grouping, the order is payment date, entity name, then due date. Two rows of
            // one document count as one only if this order places them next to each other.
            registros = registros.stream()
                    .sorted(Comparator.comparing(RecebimentoAuxRelatorio::getDataPagamento)
                    .thenComparing(RecebimentoAuxRelatorio::getNomeEntidade)
                    .thenComparing(RecebimentoAuxRelatorio::getVencimento))
                    .collect(Collectors.toList());
        }

        int[] colunasOrdenadas = exibirUsuario ? new int[]{} : new int[]{};
        colunasOrdenadas = exibirMeiosPagamento ? Arrays.copyOf(colunasOrdenadas, colunasOrdenadas.length - 1) : colunasOrdenadas;

        UViewer viewer = new UViewer(tipoSaida, XorStringDecoderB.decode(""), colunasOrdenadas);

        // inicioRelatorio must come before any other write on the viewer, and the 5-point
        // Helvetica font applies to all text written after it.
        viewer.inicioRelatorio();
        viewer.setFonte(new Font(Font.HELVETICA, 5, Font.NORMAL));

        // Filter parameters are written before the header so they appear above the columns.
        escreveParametros(viewer, parametroFiltro, dataInicial, dataFinal, entidade, filial, filiaisParticipantes, idTipoDocumento, idUsuario);

        // The header has fourteen fixed columns, plus one for the account descriptions when means
        // of payment are hidden and one for the user when exibirUsuario is set. escreveLinha and
        // escreveLinhaMeioPagamento write exactly this many cells, so adding a column here means
        // adding it in both of them and in the footer below.
        viewer.inicioTitulo();
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo("", false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo("", true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        if (!exibirMeiosPagamento) {
            viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        }
        if (exibirUsuario) {
            viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        }
        viewer.fimTitulo();
        viewer.saltaLinha();

        // Running totals for the single footer: valor and saldo are added once per document, and
        // the other three are added per row.
        BigDecimal totalJuros = BigDecimal.ZERO;
        BigDecimal totalDesconto = BigDecimal.ZERO;
        BigDecimal totalSaldo = BigDecimal.ZERO;
        BigDecimal totalTotal = BigDecimal.ZERO;
        BigDecimal totalValor = BigDecimal.ZERO;
        String chaveAnterior = null;
        // Keyed by the normalized description of each means of payment. carregaMeiosPagamento
        // fills it during the loop, and imprimirTotalizadorMeiosPagamentos prints it after the
        // footer.
        Map<String, MeioPagtoAuxRelatorio> meiosPagamentoResumo = new HashMap<>();

        for (RecebimentoAuxRelatorio registro : registros) {
            String chave = getKeyDocumento(registro);

            // mostrarDados is true on the first row and whenever the key changes. When consecutive
            // rows share a key, only the first shows valor and saldo; the others print placeholder
            // text in those two cells.
            boolean mostrarDados = chaveAnterior == null || !chaveAnterior.equals(chave);

            chaveAnterior = chave;

            // Each record becomes a filled line with the entity columns, followed by a nested
            // block listing its means of payment, and the same list is folded into the summary
            // map.
            if (exibirMeiosPagamento) {
                escreveLinhaMeioPagamento(viewer, registro, mostrarDados, true, exibirUsuario);

                escrevePagamento(viewer, registro.getRegistrosMeiosPagamento(), exibirUsuario, false);
                carregaMeiosPagamento(registro.getRegistrosMeiosPagamento(), meiosPagamentoResumo);

            } else {
                // Without means of payment, the line is plain and ends with the joined account
                // descriptions column, because linhaCinza is false.
                escreveLinha(viewer, registro, mostrarDados, true, exibirUsuario, false);
            }

            // Example: two adjacent rows of one document with valor 100 add 100 to totalValor, not
            // 200, while the getJurosMulta, getDesconto and getValorTotal of both rows are summed.
            if (mostrarDados) {
                totalValor = totalValor.add(registro.getValor());
                totalSaldo = totalSaldo.add(registro.getSaldo());
            }
            totalJuros = totalJuros.add(registro.getJurosMulta());
            totalDesconto = totalDesconto.add(registro.getDesconto());
            totalTotal = totalTotal.add(registro.getValorTotal());
        }

        // Footer cells are addressed by column position, following the order escreveLinha writes
        // with the entity columns shown. Column 5 holds the label, valor is 9, saldo 10, payment
        // date 11 (left empty), interest 12, discount 13 and total 14.
        viewer.saltaLinha();
        viewer.inicioRodape();
        viewer.escreveRodape(1, "");
        viewer.escreveRodape(5, XorStringDecoderB.decode(""));
        viewer.escreveRodape(9, totalValor);
        viewer.escreveRodape(10, totalSaldo);
        viewer.escreveRodape(12, totalJuros);
        viewer.escreveRodape(13, totalDesconto);
        viewer.escreveRodape(14, totalTotal);

        // These cells keep the footer as wide as the body. The account column is 15 only when
        // means are hidden, so the user cell moves from 16 to 15 when they are shown.
        if (!exibirMeiosPagamento) {
            viewer.escreveRodape(15, "");
        }
        if (exibirUsuario) {
            viewer.escreveRodape(!exibirMeiosPagamento ? 16 : 15, "");
        }
        viewer.fimRodape();

        // The summary relies on the map filled in the loop, which is only filled when means of
        // payment are shown.
        if (exibirMeiosPagamento) {
            imprimirTotalizadorMeiosPagamentos(viewer, meiosPagamentoResumo);
        }

        // fimRelatorio closes the document, and getRemessa is read only after it.
        viewer.fimRelatorio();

        return viewer.getRemessa();
    }

    /**
     * Writes the analytic layout grouped by entity. Each entity gets a text band with its code,
     * name and getCnpjCpf, then its lines without the entity columns, then a subtotal footer. A
     * grand-total footer and the means-of-payment summary close the report.
     */
    private Remessa getRelatorioAnaliticoPorFornecedor(SaidaRelatorio tipoSaida, LocalDate dataInicial, LocalDate dataFinal,
                                                       Entidade entidade, Long idTipoDocumento, String parametroFiltro,
                                                       List<Filial> filial, List<Filial> filiaisParticipantes,
                                                       boolean agrupartPorEntidade, Long idUsuario, boolean exibirUsuario,
                                                       List<Long> formasPagamento, boolean exibirMeiosPagamento
    ) throws UnicoMensagemUsuarioException {

        List<RecebimentoAuxRelatorio> registros = buscarDocumentos(dataInicial, dataFinal, entidade, filial,
                filiaisParticipantes, idTipoDocumento, agrupartPorEntidade,
                idUsuario, formasPagamento);

        // Entity name leads the sort, then documento, payment date and due date. This keeps an
        // entity's rows together and places rows of one document next to each other within it.
        registros = registros.stream()
                .sorted(Comparator.comparing(RecebimentoAuxRelatorio::getNomeEntidade)
                .thenComparing(RecebimentoAuxRelatorio::getDocumento)
                .thenComparing(RecebimentoAuxRelatorio::getDataPagamento)
                .thenComparing(RecebimentoAuxRelatorio::getVencimento))
                .collect(Collectors.toList());

        int[] colunasOrdenadas = exibirUsuario ? new int[]{} : new int[]{};
        colunasOrdenadas = exibirMeiosPagamento ? Arrays.copyOf(colunasOrdenadas, colunasOrdenadas.length - 1) : colunasOrdenadas;

        UViewer viewer = new UViewer(tipoSaida, XorStringDecoderB.decode(""), colunasOrdenadas);

        viewer.inicioRelatorio();
        viewer.setFonte(new Font(Font.HELVETICA, 5, Font.NORMAL));

        escreveParametros(viewer, parametroFiltro, dataInicial, dataFinal, entidade, filial, filiaisParticipantes, idTipoDocumento, idUsuario);

        // There are eleven fixed header columns, three fewer than the flat layout, because the
        // entity columns move into the band. The optional account and user columns follow the same
        // rules as in the flat layout.
        viewer.inicioTitulo();
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo("", false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo("", true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        if (!exibirMeiosPagamento) {
            viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        }
        if (exibirUsuario) {
            viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        }
        viewer.fimTitulo();

        // Subtotals are reset at every entity change, while totals run over the whole report.
        Map<String, MeioPagtoAuxRelatorio> meiosPagamentoResumo = new HashMap<>();
        BigDecimal subtotalJuros = BigDecimal.ZERO;
        BigDecimal subtotalDesconto = BigDecimal.ZERO;
        BigDecimal subtotalSaldo = BigDecimal.ZERO;
        BigDecimal subtotalTotal = BigDecimal.ZERO;
        BigDecimal subtotalValor = BigDecimal.ZERO;
        BigDecimal totalJuros = BigDecimal.ZERO;
        BigDecimal totalDesconto = BigDecimal.ZERO;
        BigDecimal totalSaldo = BigDecimal.ZERO;
        BigDecimal totalTotal = BigDecimal.ZERO;
        BigDecimal totalValor = BigDecimal.ZERO;
        String chaveAnterior = null;
        String codigoAtual = null;
        String codigoAnterior = null;

        // With no records, the loop and the last subtotal are skipped, and only the grand-total
        // footer, with zeros, is written.
        if (!Util.listNullOrEmpty(registros)) {
            for (RecebimentoAuxRelatorio registro : registros) {
                // A new band starts when the entity code differs from the previous row's. The
                // previous entity's subtotal footer is written first, except before the first
                // band, when codigoAnterior is still null.
                if (codigoAnterior == null || !codigoAnterior.equals(registro.getCodigoEntidade())) {
                    if (codigoAnterior != null) {
                        escreveRodapeFornecedor(viewer, subtotalValor, subtotalSaldo, subtotalJuros, subtotalDesconto,
                                subtotalTotal, exibirUsuario, exibirMeiosPagamento);
                    }

                    subtotalJuros = BigDecimal.ZERO;
                    subtotalDesconto = BigDecimal.ZERO;
                    subtotalSaldo = BigDecimal.ZERO;
                    subtotalTotal = BigDecimal.ZERO;
                    subtotalValor = BigDecimal.ZERO;

                    // The band is one free-text line built from the code, the name and getCnpjCpf,
                    // joined by fixed separator strings.
                    viewer.saltaLinha();
                    viewer.escreveTexto(new StringBuilder()
                            .append(XorStringDecoderB.decode(""))
                            .append(registro.getCodigoEntidade())
                            .append(XorStringDecoderB.decode(""))
                            .append(registro.getNomeEntidade())
                            .append(XorStringDecoderB.decode(""))
                            .append(registro.getCnpjCpf())
                            .toString()
                    );

                    codigoAtual = registro.getCodigoEntidade();
                    codigoAnterior = codigoAtual;
                }

                // Same adjacency rule as the flat layout. chaveAnterior is not reset per entity,
                // so only consecutive rows with one key count as one document.
                String chave = getKeyDocumento(registro);

                boolean mostrarDados = (chaveAnterior == null || !chaveAnterior.equals(chave));
                chaveAnterior = chave;

                // linhaCinza follows exibirMeiosPagamento. With means shown, the line is shaded at
                // 0.9 and leaves out the account column, which the header also leaves out.
                escreveLinha(viewer, registro, mostrarDados, false, exibirUsuario, exibirMeiosPagamento);

                // The nested block header is shaded 0.95 here, because linhaCinza is true, against
                // 0.90 in the flat layout.
                if (exibirMeiosPagamento) {
                    escrevePagamento(viewer, registro.getRegistrosMeiosPagamento(), exibirUsuario, true);
                    carregaMeiosPagamento(registro.getRegistrosMeiosPagamento(), meiosPagamentoResumo);
                }

                // Valor and saldo go into both the subtotal and the total once per document key;
                // interest, discount and total are added for every row.
                if (mostrarDados) {
                    subtotalValor = subtotalValor.add(registro.getValor());
                    subtotalSaldo = subtotalSaldo.add(registro.getSaldo());
                    totalValor = totalValor.add(registro.getValor());
                    totalSaldo = totalSaldo.add(registro.getSaldo());
                }
                subtotalJuros = subtotalJuros.add(registro.getJurosMulta());
                subtotalDesconto = subtotalDesconto.add(registro.getDesconto());
                subtotalTotal = subtotalTotal.add(registro.getValorTotal());
                totalJuros = totalJuros.add(registro.getJurosMulta());
                totalDesconto = totalDesconto.add(registro.getDesconto());
                totalTotal = totalTotal.add(registro.getValorTotal());
            }

            // Closes the last entity. Its subtotal would otherwise never be printed, because no
            // later code change triggers it.
            escreveRodapeFornecedor(viewer, subtotalValor, subtotalSaldo, subtotalJuros, subtotalDesconto, subtotalTotal, exibirUsuario, exibirMeiosPagamento);
        }

        // Column positions follow the eleven-column body: label 1, valor 6, saldo 7, payment date
        // 8 (left empty), interest 9, discount 10, total 11. The account and user cells go in 12
        // and 13, or the user goes in 12 when the account column is hidden.
        viewer.saltaLinha();
        viewer.inicioRodape();
        viewer.escreveRodape(1, XorStringDecoderB.decode(""));
        viewer.escreveRodape(6, totalValor);
        viewer.escreveRodape(7, totalSaldo);
        viewer.escreveRodape(9, totalJuros);
        viewer.escreveRodape(10, totalDesconto);
        viewer.escreveRodape(11, totalTotal);
        if (!exibirMeiosPagamento) {
            viewer.escreveRodape(12, "");
        }
        if (exibirUsuario) {
            viewer.escreveRodape(!exibirMeiosPagamento ? 13 : 12, "");
        }
        viewer.fimRodape();

        // Called whatever exibirMeiosPagamento is. When means are hidden, the map stays empty and
        // the method returns at once.
        imprimirTotalizadorMeiosPagamentos(viewer, meiosPagamentoResumo);

        viewer.fimRelatorio();

        return viewer.getRemessa();
    }

    /**
     * Writes an entity subtotal footer at the same column positions as the grand-total footer of
     * the grouped layout, so both line up under the eleven-column body.
     */
    private void escreveRodapeFornecedor(UViewer viewer, BigDecimal subtotalValor, BigDecimal subtotalSaldo,
                                         BigDecimal subtotalJuros, BigDecimal subtotalDesconto, BigDecimal subtotalTotal,
                                         boolean exibirUsuario, boolean exibirMeios) {

        viewer.inicioRodape();
        viewer.escreveRodape(1, XorStringDecoderB.decode(""));
        viewer.escreveRodape(6, subtotalValor);
        viewer.escreveRodape(7, subtotalSaldo);
        viewer.escreveRodape(9, subtotalJuros);
        viewer.escreveRodape(10, subtotalDesconto);
        viewer.escreveRodape(11, subtotalTotal);

        if (!exibirMeios) {
            viewer.escreveRodape(12, "");
        }
        if (exibirUsuario) {
            viewer.escreveRodape(!exibirMeios ? 13 : 12, "");
        }
        viewer.fimRodape();
    }

    /**
     * Writes one line per entity with its summed valor, saldo, interest, discount and total, then
     * a grand-total footer. No per-document lines, users or means of payment are printed.
     */
    private Remessa getRelatorioSintetico(SaidaRelatorio tipoSaida, LocalDate dataInicial, LocalDate dataFinal,
                                          Entidade entidade, Long idTipoDocumento, String parametroFiltro, List<Filial> filial,
                                          List<Filial> filiaisParticipantes, boolean agrupartPorEntidade, Long idUsuario, List<Long> formasPagamento
    ) throws UnicoMensagemUsuarioException {

        List<RecebimentoAuxRelatorio> registros = buscarDocumentos(dataInicial, dataFinal, entidade, filial,
                filiaisParticipantes, idTipoDocumento, agrupartPorEntidade,
                idUsuario, formasPagamento);
        // Sorting is by name only, but the entity-change test below uses the code. Each code
        // therefore gets one line only if its rows stay next to each other after this sort.
        registros = registros.stream().sorted(Comparator.comparing(RecebimentoAuxRelatorio::getNomeEntidade)).collect(Collectors.toList());

        UViewer viewer = new UViewer(tipoSaida, XorStringDecoderB.decode(""), new int[]{});

        viewer.inicioRelatorio();
        viewer.setFonte(new Font(Font.HELVETICA, 5, Font.NORMAL));

        escreveParametros(viewer, parametroFiltro, dataInicial, dataFinal, entidade, filial, filiaisParticipantes, idTipoDocumento, idUsuario);

        // Eight header columns, matching the eight cells written by escreveTotalFornecedor.
        viewer.inicioTitulo();
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo("", true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.fimTitulo();

        BigDecimal totalJuros = BigDecimal.ZERO;
        BigDecimal totalDesconto = BigDecimal.ZERO;
        BigDecimal totalSaldo = BigDecimal.ZERO;
        BigDecimal totalTotal = BigDecimal.ZERO;
        BigDecimal totalValor = BigDecimal.ZERO;
        BigDecimal subtotalJuros = BigDecimal.ZERO;
        BigDecimal subtotalDesconto = BigDecimal.ZERO;
        BigDecimal subtotalSaldo = BigDecimal.ZERO;
        BigDecimal subtotalTotal = BigDecimal.ZERO;
        BigDecimal subtotalValor = BigDecimal.ZERO;

        // The previous-entity fields are seeded from the first record, so the first row does not
        // flush a line of empty subtotals.
        if (!Util.listNullOrEmpty(registros)) {
            String codigoAnterior = registros.get(0).getCodigoEntidade();
            String nomeAnterior = registros.get(0).getNomeEntidade();
            String cnpjAnterior = registros.get(0).getCnpjCpf();
            // processados holds every document key seen in the whole report, not only in the
            // current entity. A key adds valor and saldo only the first time it appears, wherever
            // that is, and each row scans the list linearly.
            List<String> processados = new ArrayList<>();
            for (RecebimentoAuxRelatorio registro : registros) {
                // When the code changes, the previous entity's line is written with its subtotals,
                // and the subtotals are reset. The new entity's code, name and getCnpjCpf are then
                // remembered for its own line.
                if (!registro.getCodigoEntidade().equals(codigoAnterior)) {
                    escreveTotalFornecedor(viewer, subtotalJuros, subtotalDesconto, subtotalSaldo, subtotalTotal, subtotalValor,
                            codigoAnterior, nomeAnterior, cnpjAnterior);
                    subtotalJuros = BigDecimal.ZERO;
                    subtotalDesconto = BigDecimal.ZERO;
                    subtotalSaldo = BigDecimal.ZERO;
                    subtotalTotal = BigDecimal.ZERO;
                    subtotalValor = BigDecimal.ZERO;
                    codigoAnterior = registro.getCodigoEntidade();
                    nomeAnterior = registro.getNomeEntidade();
                    cnpjAnterior = registro.getCnpjCpf();
                }

                String chave = getKeyDocumento(registro);

                // Example: three rows of one document with valor 50 add 50 to subtotalValor once,
                // while the juros, desconto and valorTotal of all three rows are summed.
                if (!processados.contains(chave)) {
                    processados.add(chave);
                    subtotalValor = subtotalValor.add(registro.getValor());
                    subtotalSaldo = subtotalSaldo.add(registro.getSaldo());
                    totalValor = totalValor.add(registro.getValor());
                    totalSaldo = totalSaldo.add(registro.getSaldo());
                }
                subtotalJuros = subtotalJuros.add(registro.getJurosMulta());
                subtotalDesconto = subtotalDesconto.add(registro.getDesconto());
                subtotalTotal = subtotalTotal.add(registro.getValorTotal());
                totalJuros = totalJuros.add(registro.getJurosMulta());
                totalDesconto = totalDesconto.add(registro.getDesconto());
                totalTotal = totalTotal.add(registro.getValorTotal());
            }
            // Writes the line of the last entity, which no later code change would trigger.
            escreveTotalFornecedor(viewer, subtotalJuros, subtotalDesconto, subtotalSaldo, subtotalTotal, subtotalValor,
                    codigoAnterior, nomeAnterior, cnpjAnterior);
        }

        // Footer positions follow the eight columns: label 2, valor 4, saldo 5, interest 6,
        // discount 7, total 8. Column 3, under getCnpjCpf, stays empty.
        viewer.inicioRodape();
        viewer.escreveRodape(1, "");
        viewer.escreveRodape(2, XorStringDecoderB.decode(""));
        viewer.escreveRodape(4, totalValor);
        viewer.escreveRodape(5, totalSaldo);
        viewer.escreveRodape(6, totalJuros);
        viewer.escreveRodape(7, totalDesconto);
        viewer.escreveRodape(8, totalTotal);
        viewer.fimRodape();

        viewer.fimRelatorio();

        return viewer.getRemessa();
    }

    /**
     * Writes one synthetic line: code, name, getCnpjCpf, then valor, saldo, interest, discount and
     * total. The parameter order differs from the column order, so callers pass juros first and
     * valor last.
     */
    private void escreveTotalFornecedor(UViewer viewer, BigDecimal juros, BigDecimal desconto, BigDecimal saldo, BigDecimal total, BigDecimal valor,
                                        String codigo, String nome, String cnpj) {
        viewer.inicioLinha();
        viewer.escreveColuna(codigo);
        viewer.escreveColuna(nome);
        viewer.escreveColuna(cnpj);
        viewer.escreveColuna(valor);
        viewer.escreveColuna(saldo);
        viewer.escreveColuna(juros);
        viewer.escreveColuna(desconto);
        viewer.escreveColuna(total);
        viewer.fimLinha();
    }

    /**
     * Identifies a document for the once-per-document totals by concatenating documento, entity
     * code, tipo and emission date. Example: two payment rows of one document with the same tipo
     * and emission date give the same key, so the second row's valor and saldo are neither shown
     * nor summed. A different tipo gives a different key. A null part is concatenated as the text
     * null.
     */
    private String getKeyDocumento(RecebimentoAuxRelatorio registro) {
        return registro.getDocumento() + "" + registro.getCodigoEntidade() + registro.getTipo() + "" + registro.getEmissao();
    }

    /**
     * Writes the filter parameters: the two branch lists and the period always, then the entity,
     * document type, free filter text and user, each only when given.
     */
    private void escreveParametros(UViewer viewer, String parametroFiltro, LocalDate dataInicial, LocalDate dataFinal, Entidade entidade, List<Filial> filial,
                                   List<Filial> filiaisParticipantes, Long idTipoDocumento, Long idUsuario) {
        imprimirParametroFilias(viewer, filial);
        imprimirParametroFilias(viewer, XorStringDecoderB.decode(""), filiaisParticipantes);
        viewer.escreveParametro(XorStringDecoderB.decode(""), getDataPeriodo(dataInicial, dataFinal));
        if (entidade != null) {
            viewer.escreveParametro(XorStringDecoderB.decode(""), entidade.toString());
        }
        TipoDocumentoFinanceiro tipoDocumento;
        // The type is looked up by id and printed only when found, so an unknown id prints
        // nothing.
        if (idTipoDocumento != null) {
            tipoDocumento = TipoDocumentoFinanceiroRN.getInstance().buscarPorId(idTipoDocumento);
            if (tipoDocumento != null) {
                viewer.escreveParametro(XorStringDecoderB.decode(""), tipoDocumento.toString());
            }
        }
        if (!Util.stringNullOrEmpty(parametroFiltro)) {
            viewer.escreveParametro(XorStringDecoderB.decode(""), parametroFiltro);
        }
        Usuario u;
        // The user is printed only for a non-null, non-zero id that resolves to a user. The
        // assignment inside the condition keeps the lookup to one call.
        if (!Util.longNullOuZero(idUsuario) && (u = UsuarioRN.getInstance().buscarPorId(idUsuario)) != null) {
            viewer.escreveParametro(XorStringDecoderB.decode(""), u.toString());
        }
    }

    /**
     * Merges the two payment sources into one list. ordenar becomes the grouping flag of
     * buscarPagamentosDocumentos, and filtrarContaCorrente is passed as the formasPagamento list
     * of both lookups.
     */
    private List<RecebimentoAuxRelatorio> buscarDocumentos(LocalDate dataInicial, LocalDate dataFinal, Entidade entidade,
                                                           List<Filial> filial, List<Filial> filiaisParticipantes,
                                                           Long idTipoDocumento, boolean ordenar, Long idUsuario,
                                                           List<Long> filtrarContaCorrente
    ) {
        List<RecebimentoAuxRelatorio> registros = new ArrayList<>();

        registros.addAll(buscarPagamentosDocumentos(filtrarContaCorrente, filial, dataInicial, dataFinal,
                filiaisParticipantes, idUsuario, idTipoDocumento, entidade,
                ordenar));
        registros.addAll(buscarPagamentosNotaFiscalAvista(dataInicial, dataFinal, entidade, filial, idTipoDocumento, idUsuario, filtrarContaCorrente));

        // Keeps only records with at least one means of payment. A document whose means were all
        // removed, by the type check or by the formasPagamento filter, never reaches the report.
        return registros.stream()
                .filter(pagamento -> {
                    if (!pagamento.getRegistrosMeiosPagamento().isEmpty()) {
                        return true;
                    }
                    return false;
                })
                .collect(Collectors.toList());
    }

    /**
     * Reads payments of financial documents in two queries and turns them into
     * RecebimentoAuxRelatorio records with their means of payment. The first query lists payment
     * rows; the second fetches the means of payment of the collected events. Those means are then
     * split among the documents of each event, merged per account and document type, and filtered
     * by formasPagamento. With agrupartPorEntidade set, rows sharing a record key merge into one
     * record; otherwise each row is its own record.
     */
    private List<RecebimentoAuxRelatorio> buscarPagamentosDocumentos(List<Long> formasPagamento,
                                                                     List<Filial> filial, LocalDate dataInicial,
                                                                     LocalDate dataFinal,
                                                                     List<Filial> filiaisParticipantes, Long idUsuario,
                                                                     Long idTipoDocumento, Entidade entidade,
                                                                     boolean agrupartPorEntidade
    ) {
        // Correlated subquery limited to one row and tied to the outer row through
        // IGUAL_REFERENCIA_EXTERNA. When formasPagamento is given, it matches only rows whose
        // column value is in that list.
        USelect subQueryUltimoEvento = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        subQueryUltimoEvento.setLimit(1);
        subQueryUltimoEvento.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subQueryUltimoEvento.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subQueryUltimoEvento.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subQueryUltimoEvento.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decode("")));
        if (!Util.listNullOrEmpty(formasPagamento)) {
            subQueryUltimoEvento.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, formasPagamento.toArray(new Long[0])));
        }

        // Main query of payment rows; the correlated subquery above is added among its selected
        // columns.
        USelect subSelectPagamentos = new USelect(XorStringDecoderB.decode(""));
        subSelectPagamentos.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subSelectPagamentos.add(new ColunaSQL("", "", new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        subSelectPagamentos.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        subSelectPagamentos.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        subSelectPagamentos.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subSelectPagamentos.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subSelectPagamentos.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        subSelectPagamentos.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        subSelectPagamentos.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subSelectPagamentos.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subSelectPagamentos.add(new ColunaSQL("", "", XorStringDecoderB.decode("")));
        subSelectPagamentos.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subSelectPagamentos.add(new ColunaSQL("", XorStringDecoderB.decode("")));
        subSelectPagamentos.add(new ColunaSQL(XorStringDecoderB.decode("")));
        subSelectPagamentos.add(new ColunaSQL(XorStringDecoderB.decode("")));
        subSelectPagamentos.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subSelectPagamentos.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subSelectPagamentos.add(new ColunaSQL(XorStringDecoderB.decode("")));
        subSelectPagamentos.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subSelectPagamentos.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        subSelectPagamentos.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        subSelectPagamentos.add(new ColunaSQL(subQueryUltimoEvento));
        subSelectPagamentos.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subSelectPagamentos.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subSelectPagamentos.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subSelectPagamentos.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subSelectPagamentos.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subSelectPagamentos.add(new Referencia(XorStringDecoderB.decode("")));
        subSelectPagamentos.add(new Referencia(XorStringDecoderB.decode("")));
        subSelectPagamentos.add(new Referencia(XorStringDecoderB.decode("")));
        subSelectPagamentos.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subSelectPagamentos.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        // Two fixed filters that apply on every call.
        subSelectPagamentos.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ""));
        subSelectPagamentos.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));

        // Each date bound is optional and inclusive, so rows dated exactly dataInicial or
        // dataFinal are kept.
        if (dataInicial != null) {
            subSelectPagamentos.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        }
        if (dataFinal != null) {
            subSelectPagamentos.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        }

        // An AND followed by a parenthesised OR, so only one of the two comparisons with zero has
        // to hold for a row to pass.
        subSelectPagamentos.add(new Condicao(OperadorLogico.E));
        subSelectPagamentos.add(new Condicao(Separador.ABRE_PARENTESIS));
        subSelectPagamentos.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0));
        subSelectPagamentos.add(new Condicao(OperadorLogico.OU));
        subSelectPagamentos.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, 0));
        subSelectPagamentos.add(new Condicao(Separador.FECHA_PARENTESIS));

        //filtro pagamento por documentos
        if (!Util.listNullOrEmpty(filial)) {
            // Branch filters use IN over the Filial objects, passed as an AbstractPojo array. A
            // null or empty list adds no filter.
            subSelectPagamentos.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (AbstractPojo[]) filial.toArray(new Filial[0])));
        }
        if (!Util.listNullOrEmpty(filiaisParticipantes)) {
            subSelectPagamentos.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (AbstractPojo[]) filiaisParticipantes.toArray(new Filial[0])));
        }
        // User, entity and document type filters apply only when given; a zero user or type id
        // counts as not given.
        if (!Util.longNullOuZero(idUsuario)) {
            subSelectPagamentos.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idUsuario));
        }
        if (entidade != null) {
            subSelectPagamentos.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, entidade.getId()));
        }
        if (!Util.longNullOuZero(idTipoDocumento)) {
            subSelectPagamentos.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idTipoDocumento));
        }
        // Two more conditions that are added only when formasPagamento filters the results.
        if (!Util.listNullOrEmpty(formasPagamento)) {
            subSelectPagamentos.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, ""));
            subSelectPagamentos.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
        }

        // sql1 refers to the same Sql object as sql, so executing sql and reading through sql1 act
        // on one result set.
        Sql sql = new Sql(subSelectPagamentos);
        Sql sql1 = sql;
        sql.executaQuery();

        // tmp maps a record key to its record so that grouped rows can be merged. registros keeps
        // records in query order for the non-grouped path.
        HashMap<Long, RecebimentoAuxRelatorio> tmp = new HashMap<>();
        List<RecebimentoAuxRelatorio> registros = new ArrayList<>();

        while (sql.next()) {
            LocalDate dataPagamento = sql1.getDate(XorStringDecoderB.decode(""));
            // Rows without a payment date are skipped entirely, before they reach
            // idsFinanceiroEvento.
            if (dataPagamento == null) {
                continue;
            }

            // Appends this row's record key under its event id, creating the list the first time
            // the event is seen. An event shared by several documents ends up with several keys.
            ArrayList<Long> ids = idsFinanceiroEvento.get(sql1.getLong(XorStringDecoderB.decode("")));
            if (ids != null) {
                ids.add(sql1.getLong(XorStringDecoderB.decode("")));
            } else {
                ArrayList<Long> newIds = new ArrayList<>();
                newIds.add(sql1.getLong(XorStringDecoderB.decode("")));
                idsFinanceiroEvento.put(sql1.getLong(XorStringDecoderB.decode("")), newIds);
            }

            // An existing record is reused only in grouped mode. Otherwise every row gets a fresh
            // record, even when its key repeats, and the later row replaces the tmp entry.
            RecebimentoAuxRelatorio registro = agrupartPorEntidade ? tmp.get(sql1.getLong(XorStringDecoderB.decode(""))) : null;
            if (registro == null) {
                registro = new RecebimentoAuxRelatorio();
                registro.setCodigoEntidade(sql1.getString(""));
                registro.setDocumento(sql1.getString(XorStringDecoderB.decode("")));
                registro.setEmissao(sql1.getDate(XorStringDecoderB.decode("")));
                registro.setFilial(sql1.getString(XorStringDecoderB.decode("")));

                String nomeEntidade = sql1.getString(XorStringDecoderB.decode(""));
                // Entity names are cut to their first 25 characters; for example, a 40-character
                // name keeps characters 0 to 24.
                if (nomeEntidade.length() > 25) {
                    nomeEntidade = nomeEntidade.substring(0, 25);
                }
                registro.setNomeEntidade(nomeEntidade);
                registro.setCnpjCpf(sql1.getString(XorStringDecoderB.decode("")));
                registro.setTipo(sql1.getString(XorStringDecoderB.decode("")));
                registro.setVencimento(sql1.getDate(XorStringDecoderB.decode("")));
                registro.setValor(sql1.getBigDecimal(""));
                registro.setSaldo(sql1.getBigDecimal(XorStringDecoderB.decode("")));
                registro.setDataPagamento(dataPagamento);
                registro.setTipoOrigem(sql1.getInt(XorStringDecoderB.decode("")));
                // Origins 0 and 1 carry no fiscal model, origin 2 reads the model from the row,
                // and any other origin gets a fixed label.
                switch (registro.getTipoOrigem()) {
                    case 0:
                    case 1:
                        registro.setModeloDocumentoFiscal("");
                        break;
                    case 2:
                        registro.setModeloDocumentoFiscal(sql1.getString(XorStringDecoderB.decode("")));
                        break;
                    default:
                        registro.setModeloDocumentoFiscal(XorStringDecoderB.decode(""));
                        break;
                }
                registro.setDescricaoContaCorrente(sql1.getString(XorStringDecoderB.decode("")));

                // The record is stored in tmp in both modes. The grouped path later looks records
                // up here by the keys kept in idsFinanceiroEvento.
                tmp.put(sql1.getLong(XorStringDecoderB.decode("")), registro);
                registros.add(registro);
            }
            // These lines run for every row, merged ones included. The event id ends as the last
            // row's, while discount, interest plus fine (two columns added together), paid and
            // substituted amounts accumulate over all rows of the record.
            registro.setIdEvento(sql1.getLong(XorStringDecoderB.decode("")));
            registro.somaDesconto(sql1.getBigDecimal(XorStringDecoderB.decode("")));
            registro.somaJurosMulta(sql1.getBigDecimal(XorStringDecoderB.decode(""))
                    .add(sql1.getBigDecimal(XorStringDecoderB.decode("")))
            );
            registro.somaPago(sql1.getBigDecimal(XorStringDecoderB.decode("")));
            registro.somaSubstituido(sql1.getBigDecimal(XorStringDecoderB.decode("")));

            if (dataPagamento.isAfter(registro.getDataPagamento()) && !agrupartPorEntidade) {
                registro.setDataPagamento(dataPagamento);
            }
            // The event user is overwritten on every row, so a merged record shows the last row's
            // user.
            registro.setNomeUsuarioEvento(sql1.getString(XorStringDecoderB.decode("")));
        }
        // The first result set is closed before the second query is built.
        sql1.close();
        // With no event ids, there are no means of payment to fetch, and the records are returned
        // as read.
        if (idsFinanceiroEvento.isEmpty()) {
            return new ArrayList<>(agrupartPorEntidade ? tmp.values() : registros);
        }

        // Second query. Its rows supply, per event, a document type and an account, each as
        // description and id, plus an amount, as read below.
        USelect subSelectPagamentoMeio = new USelect(XorStringDecoderB.decode(""));
        subSelectPagamentoMeio.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subSelectPagamentoMeio.add(new ColunaSQL("", ""));
        subSelectPagamentoMeio.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subSelectPagamentoMeio.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        subSelectPagamentoMeio.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subSelectPagamentoMeio.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        subSelectPagamentoMeio.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        subSelectPagamentoMeio.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        // Restricted through an IN list to the event ids collected above.
        subSelectPagamentoMeio.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsFinanceiroEvento.keySet().toArray(new Long[0])));

        Sql sql2 = new Sql(subSelectPagamentoMeio);
        Sql sql3 = sql2;
        sql2.executaQuery();
        while (sql3.next()) {
            if (agrupartPorEntidade) {
                // Grouped mode: every record key listed under the row's event gets its own copy of
                // this means of payment. Each document of the event therefore starts with the full
                // amount before the split below.
                for (Long id : idsFinanceiroEvento.get(sql3.getLong(XorStringDecoderB.decode("")))) {

                    MeioPagtoAuxRelatorio aux = new MeioPagtoAuxRelatorio();
                    aux.setDescricaoTipoDocumento(sql3.getString(XorStringDecoderB.decode("")));
                    aux.setDescricaoContaCorrente(sql3.getString(XorStringDecoderB.decode("")));
                    aux.setIdContaCorrente(sql3.getLong(XorStringDecoderB.decode("")));
                    aux.setIdTipoDocumento(sql3.getLong(XorStringDecoderB.decode("")));
                    aux.setValorBaixa(sql3.getBigDecimal(""));

                    RecebimentoAuxRelatorio registro = tmp.get(id);
                    // The type is fetched once per id and reused from cacheTipoDocumento for later
                    // rows and later reports.
                    TipoDocumentoFinanceiro tipoDocumento = cacheTipoDocumento.get(aux.getIdTipoDocumento());
                    if (tipoDocumento == null) {
                        tipoDocumento = TipoDocumentoFinanceiroRN.getInstance().buscarPorId(aux.getIdTipoDocumento());
                        cacheTipoDocumento.put(aux.getIdTipoDocumento(), tipoDocumento);
                    }
                    if (registro != null) {
                        // A row becomes a means of payment only if its type's action defaults to
                        // FORMA_PAGAMENTO_RECEBIMENTO or the action is CHEQUE; other rows of the
                        // second query are ignored.
                        if (TipoUsoTipoDocumentoFinanceiro.FORMA_PAGAMENTO_RECEBIMENTO.equals(tipoDocumento.getAcao().getTipoUsoDefault())
                                || TipoAcaoFinanceiro.CHEQUE.equals(tipoDocumento.getAcao())) {
                            registro.addRegistrosMeiosPagamento(aux);
                        }
                    }
                }
            } else {
                // Non-grouped mode: for each row of the second query, the whole record list is
                // scanned for records whose idEvento equals the row's event. Each match gets its
                // own copy of the means.
                List<RecebimentoAuxRelatorio> financeiroNotas = registros.stream()
                        .filter(p -> p.getIdEvento().equals(sql3.getLong(XorStringDecoderB.decode(""))))
                        .collect(Collectors.toList());
                for (RecebimentoAuxRelatorio financeiroNota : financeiroNotas) {
                    MeioPagtoAuxRelatorio aux = new MeioPagtoAuxRelatorio();
                    aux.setDescricaoTipoDocumento(sql3.getString(XorStringDecoderB.decode("")));
                    aux.setDescricaoContaCorrente(sql3.getString(XorStringDecoderB.decode("")));
                    aux.setIdContaCorrente(sql3.getLong(XorStringDecoderB.decode("")));
                    aux.setIdTipoDocumento(sql3.getLong(XorStringDecoderB.decode("")));
                    aux.setValorBaixa(sql3.getBigDecimal(""));

                    TipoDocumentoFinanceiro tipoDocumento = cacheTipoDocumento.get(aux.getIdTipoDocumento());
                    if (tipoDocumento == null) {
                        tipoDocumento = TipoDocumentoFinanceiroRN.getInstance().buscarPorId(aux.getIdTipoDocumento());
                        cacheTipoDocumento.put(aux.getIdTipoDocumento(), tipoDocumento);
                    }

                    if (financeiroNota != null) {
                        if (TipoUsoTipoDocumentoFinanceiro.FORMA_PAGAMENTO_RECEBIMENTO.equals(tipoDocumento.getAcao().getTipoUsoDefault())
                                || TipoAcaoFinanceiro.CHEQUE.equals(tipoDocumento.getAcao())) {
                            financeiroNota.addRegistrosMeiosPagamento(aux);
                        }
                    }
                }
            }
        }

        // Records are sorted by saldo ascending, then grouped by event. groupingBy keeps that
        // order inside each group, so the last document of an event is the one with the largest
        // saldo.
        Map<Long, List<RecebimentoAuxRelatorio>> coll = agrupartPorEntidade ?
                tmp.values()
                .stream()
                .sorted(Comparator.comparing(RecebimentoAuxRelatorio::getSaldo))
                .collect(Collectors.groupingBy(RecebimentoAuxRelatorio::getIdEvento))
                :
                registros
                .stream()
                .sorted(Comparator.comparing(RecebimentoAuxRelatorio::getSaldo))
                .collect(Collectors.groupingBy(RecebimentoAuxRelatorio::getIdEvento));

        // Rateia o valor baixado de cada meio de pagamento entre os documentos do mesmo evento
        for (List<RecebimentoAuxRelatorio> financeiroNotas : coll.values()) {
            // saldoDocumentos sums the valorTotal of the event's documents. restante starts from
            // that sum and shrinks by each share assigned below.
            BigDecimal saldoDocumentos = financeiroNotas.stream()
                    .map(RecebimentoAuxRelatorio::getValorTotal)
                    .reduce(BigDecimal.ZERO, BigDecimal::add);
            BigDecimal restante = saldoDocumentos;

            // Every document of an event received the same means of payment above, so the first
            // document's list gives the amount paid for the whole event.
            BigDecimal totalBaixado = financeiroNotas.get(0).getRegistrosMeiosPagamento().stream()
                    .map(MeioPagtoAuxRelatorio::getValorBaixa)
                    .reduce(BigDecimal.ZERO, BigDecimal::add);

            // The divisor is the larger of the two sums, so the shares add up to the smaller one.
            // Example: documents of 60 and 40 with one means of 80 give divisor 100 and shares 48
            // and 32. A single document of 50 with a means of 80 gives divisor 80, proportion
            // 0.625 and share 50.
            BigDecimal saldo = saldoDocumentos.compareTo(totalBaixado) < 0 ? totalBaixado : saldoDocumentos;

            // Events whose divisor is null or zero are skipped, since dividing by it would fail.
            if (Util.bigDecimalNullOrZero(saldo)) {
                continue;
            }

            int docaux = 0;
            int parcelaaux = 0;
            for (RecebimentoAuxRelatorio pagamento : financeiroNotas) {
                // Proportion of this document against the divisor, kept to ten decimal places with
                // HALF_EVEN rounding.
                BigDecimal proporcao = pagamento.getValorTotal().divide(saldo, 10, RoundingMode.HALF_EVEN);
                for (MeioPagtoAuxRelatorio meioPagamentoAux : pagamento.getRegistrosMeiosPagamento()) {
                    // Each copy of a means becomes proportion times amount, rounded to cents with
                    // HALF_EVEN; for example, 0.3333333333 times 100 gives 33.33.
                    BigDecimal valorBaixa = proporcao.multiply(meioPagamentoAux.getValorBaixa()).setScale(2, RoundingMode.HALF_EVEN);
                    restante = restante.subtract(valorBaixa);
                    // When docaux points at the last document, parcelaaux at the last position of
                    // its list, and restante is still above zero, the leftover is added to this
                    // share.
                    if (docaux == financeiroNotas.size() - 1 && parcelaaux == pagamento.getRegistrosMeiosPagamento().size() - 1 && BigDecimal.ZERO.compareTo(restante) < 0) {
                        valorBaixa = valorBaixa.add(restante);
                    }
                    parcelaaux++;
                    meioPagamentoAux.setValorBaixa(valorBaixa);
                }
                docaux++;
            }
        }

        // Each record's means are merged by the pair of account id and type id. Amounts with the
        // same pair are summed into the first entry, and every account description is recorded on
        // the record. Example: two means on account 7 with type 3, for 20 and 30, become one entry
        // of 50.
        if (agrupartPorEntidade) {
            for (RecebimentoAuxRelatorio financeiroNotas : tmp.values()) {
                List<MeioPagtoAuxRelatorio> pagamentosMeio = financeiroNotas.getRegistrosMeiosPagamento();
                if (!Util.listNullOrEmpty(pagamentosMeio)) {
                    Map<List<Long>, MeioPagtoAuxRelatorio> meios = new HashMap<>();
                    for (MeioPagtoAuxRelatorio m : pagamentosMeio) {
                        // Arrays.asList builds the key because lists compare by content, so two
                        // separately built pairs with equal ids find the same entry. The merged
                        // list comes from a HashMap, so its order is not fixed.
                        MeioPagtoAuxRelatorio mCache = meios.get(Arrays.asList(m.getIdContaCorrente(), m.getIdTipoDocumento()));
                        if (mCache == null) {
                            meios.put(Arrays.asList(m.getIdContaCorrente(), m.getIdTipoDocumento()), m);
                        } else {
                            mCache.setValorBaixa(mCache.getValorBaixa().add(m.getValorBaixa()));
                        }
                        financeiroNotas.addDescricaoContasCorrentes(m.getDescricaoContaCorrente());
                    }
                    financeiroNotas.setRegistrosMeiosPagamento(new ArrayList<>(meios.values()));
                }
            }
        } else {
            for (RecebimentoAuxRelatorio financeiroNotas : registros) {
                List<MeioPagtoAuxRelatorio> pagamentosMeio = financeiroNotas.getRegistrosMeiosPagamento();
                if (!Util.listNullOrEmpty(pagamentosMeio)) {
                    Map<List<Long>, MeioPagtoAuxRelatorio> meios = new HashMap<>();
                    for (MeioPagtoAuxRelatorio m : pagamentosMeio) {
                        MeioPagtoAuxRelatorio mCache = meios.get(Arrays.asList(m.getIdContaCorrente(), m.getIdTipoDocumento()));
                        if (mCache == null) {
                            meios.put(Arrays.asList(m.getIdContaCorrente(), m.getIdTipoDocumento()), m);
                        } else {
                            mCache.setValorBaixa(mCache.getValorBaixa().add(m.getValorBaixa()));
                        }
                        financeiroNotas.addDescricaoContasCorrentes(m.getDescricaoContaCorrente());
                    }
                    financeiroNotas.setRegistrosMeiosPagamento(new ArrayList<>(meios.values()));
                }
            }
        }

        // When formasPagamento holds ids, each record keeps only the means whose account id is in
        // that list. buscarDocumentos then drops the records left with none.
        if (!formasPagamento.isEmpty()) {
            if (agrupartPorEntidade) {
                tmp.values().forEach(p -> p.setRegistrosMeiosPagamento(p.getRegistrosMeiosPagamento().stream()
                        .filter(m -> formasPagamento.contains(m.getIdContaCorrente()))
                        .collect(Collectors.toList())));
            } else {
                registros.forEach(p -> p.setRegistrosMeiosPagamento(p.getRegistrosMeiosPagamento().stream()
                        .filter(m -> formasPagamento.contains(m.getIdContaCorrente()))
                        .collect(Collectors.toList())));
            }
        }

        // In grouped mode the records come from tmp, so they follow the map's order rather than
        // query order; every caller sorts afterwards.
        return new ArrayList<>(agrupartPorEntidade ? tmp.values() : registros);
    }

    /**
     * Reads payment amounts from notes of type ENTRADA with a billed status and turns each note
     * into one record. The record gets one means of payment per payment kind with a non-zero
     * amount. It returns nothing when a document type filter is set, and otherwise applies date,
     * entity, user, branch and formasPagamento filters like the other lookup.
     */
    private List<RecebimentoAuxRelatorio> buscarPagamentosNotaFiscalAvista(LocalDate dataInicial, LocalDate dataFinal,
                                                                           Entidade entidade, List<Filial> filial,
                                                                           Long idTipoDocumento, Long idUsuario,
                                                                           List<Long> formasPagamento) {
        List<RecebimentoAuxRelatorio> tmp = new ArrayList<>();

        // Any non-null, non-zero idTipoDocumento returns the empty list, so these records appear
        // only in reports without a type filter.
        if (!Util.longNullOuZero(idTipoDocumento)) {
            return tmp;
        }

        // A single query over the notes, in which each payment kind has its own amount column that
        // montaPagamentoAuxRelatorioNotaFiscalAvista reads by name.
        USelect subSelectPagamentos = new USelect(XorStringDecoderB.decode(""));
        subSelectPagamentos.add(new ColunaSQL("", XorStringDecoderB.decode("")));
        subSelectPagamentos.add(new ColunaSQL(XorStringDecoderB.decode("")));
        subSelectPagamentos.add(new ColunaSQL(XorStringDecoderB.decode("")));
        subSelectPagamentos.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subSelectPagamentos.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subSelectPagamentos.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subSelectPagamentos.add(new ColunaSQL(XorStringDecoderB.decode("")));
        subSelectPagamentos.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subSelectPagamentos.add(new ColunaSQL(XorStringDecoderB.decode("")));
        subSelectPagamentos.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subSelectPagamentos.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subSelectPagamentos.add(new ColunaSQL(XorStringDecoderB.decode("")));
        subSelectPagamentos.add(new ColunaSQL(XorStringDecoderB.decode("")));
        subSelectPagamentos.add(new ColunaSQL(XorStringDecoderB.decode("")));
        subSelectPagamentos.add(new ColunaSQL(XorStringDecoderB.decode("")));
        subSelectPagamentos.add(new ColunaSQL(XorStringDecoderB.decode("")));
        subSelectPagamentos.add(new ColunaSQL(XorStringDecoderB.decode("")));
        subSelectPagamentos.add(new ColunaSQL(XorStringDecoderB.decode("")));
        subSelectPagamentos.add(new ColunaSQL(XorStringDecoderB.decode("")));
        subSelectPagamentos.add(new ColunaSQL(XorStringDecoderB.decode("")));
        subSelectPagamentos.add(new ColunaSQL(XorStringDecoderB.decode("")));
        subSelectPagamentos.add(new ColunaSQL(XorStringDecoderB.decode("")));
        subSelectPagamentos.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subSelectPagamentos.add(new ColunaSQL(XorStringDecoderB.decode("")));
        subSelectPagamentos.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subSelectPagamentos.add(new ColunaSQL(XorStringDecoderB.decode("")));
        subSelectPagamentos.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        // Optional, inclusive date bounds, as in buscarPagamentosDocumentos.
        if (dataInicial != null) {
            subSelectPagamentos.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        }
        if (dataFinal != null) {
            subSelectPagamentos.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        }

        // Only notes of type ENTRADA whose status is in StatusNotaFiscal.getListaFaturadas are
        // read.
        subSelectPagamentos.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoNotaFiscal.ENTRADA.getId()));
        subSelectPagamentos.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusNotaFiscal.getListaFaturadas()));

        if (entidade != null) {
            subSelectPagamentos.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, entidade.getId()));
        }
        if (!Util.longNullOuZero(idUsuario)) {
            subSelectPagamentos.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idUsuario));
        }

        if (!Util.listNullOrEmpty(filial)) {
            subSelectPagamentos.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (AbstractPojo[]) filial.toArray(new Filial[0])));
        }
        // Fixed filter that applies on every call.
        subSelectPagamentos.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, 0));

        if (!Util.longNullOuZero(idTipoDocumento)) {
            if (idTipoDocumento.compareTo(0L) < 0) {
                if (idTipoDocumento.longValue() == -1L) {
                    subSelectPagamentos.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0));
                } else if (idTipoDocumento.longValue() == -2L) {
                    subSelectPagamentos.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0));
                } else if (idTipoDocumento.longValue() == -3L) {
                    subSelectPagamentos.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0));
                } else if (idTipoDocumento.longValue() == -15L) {
                    subSelectPagamentos.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0));
                } else if (idTipoDocumento.longValue() == -14L) {
                    subSelectPagamentos.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0));
                } else if (idTipoDocumento.longValue() == -16L) {
                    subSelectPagamentos.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0));
                }
            }
        }

        // With formasPagamento given, the counting subquery is added as a column, along with a
        // greater-than-zero condition.
        if (!Util.listNullOrEmpty(formasPagamento)) {
            subSelectPagamentos.add(new ColunaSQL(subQueryContaCorrenteLancamento(formasPagamento)));
            subSelectPagamentos.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0));
        }

        // Maps a note key to its record, so the several payment kinds of one row attach to the
        // same record. tmp, the list, collects those records in creation order.
        HashMap<Long, RecebimentoAuxRelatorio> registros = new HashMap<>();

        Sql sql = new Sql(subSelectPagamentos);
        Sql sql4 = sql;
        sql.executaQuery();
        // Each row is offered eight times, once per payment kind with its own code: -1, -2, -16,
        // -15, -14, -3, and 0 twice. A call adds a means only when its amount is non-zero and it
        // passes the filters.
        while (sql.next()) {
            montaPagamentoAuxRelatorioNotaFiscalAvista(sql4, XorStringDecoderB.decode(""), idTipoDocumento, -1L,
                    tmp, formasPagamento, registros);

            montaPagamentoAuxRelatorioNotaFiscalAvista(sql4, XorStringDecoderB.decode(""), idTipoDocumento, -2L,
                    tmp, formasPagamento, registros);

            montaPagamentoAuxRelatorioNotaFiscalAvista(sql4, XorStringDecoderB.decode(""), idTipoDocumento, -16L,
                    tmp, formasPagamento, registros);

            montaPagamentoAuxRelatorioNotaFiscalAvista(sql4, XorStringDecoderB.decode(""), idTipoDocumento, -15L,
                    tmp, formasPagamento, registros);

            montaPagamentoAuxRelatorioNotaFiscalAvista(sql4, "", idTipoDocumento, -14L,
                    tmp, formasPagamento, registros);

            montaPagamentoAuxRelatorioNotaFiscalAvista(sql4, XorStringDecoderB.decode(""), idTipoDocumento, -3L,
                    tmp, formasPagamento, registros);

            montaPagamentoAuxRelatorioNotaFiscalAvista(sql4, XorStringDecoderB.decode(""), idTipoDocumento, 0L,
                    tmp, formasPagamento, registros);

            montaPagamentoAuxRelatorioNotaFiscalAvista(sql4, "", idTipoDocumento, 0L,
                    tmp, formasPagamento, registros);
        }
        sql4.close();

        // Stays empty unless formasPagamento is given, in which case it becomes an SQL fragment
        // holding the ids joined by a separator.
        String filtroFormasPagamento = "";

        if (!Util.listNullOrEmpty(formasPagamento)) {
            filtroFormasPagamento = XorStringDecoderB.decode("") +
                    formasPagamento.stream().map(String::valueOf).collect(Collectors.joining(XorStringDecoderB.decode(""))) +
                    XorStringDecoderB.decode("");
        }

        // Runs when some notes were collected and idTipoDocumento is null or -1. The native query
        // is built from the collected note keys plus the optional fragment.
        if (!registros.isEmpty() && (idTipoDocumento == null || idTipoDocumento.longValue() == -1L)) {
            SqlNativo nativo = new SqlNativo(XorStringDecoderB.decode("") +
                    registros.keySet().stream().map(String::valueOf).collect(Collectors.joining(XorStringDecoderB.decode(""))) +
                    XorStringDecoderB.decode("") +
                    filtroFormasPagamento);
            nativo.executaQuery();
            while (nativo.next()) {
                // Rows for note keys not in the map are skipped.
                if (registros.get(nativo.getLong("")) == null) {
                    continue;
                }

                // Each row adds an account description to its note and sets the same description
                // on the note's means whose type code is -1.
                registros.get(nativo.getLong("")).addDescricaoContasCorrentes(nativo.getString(XorStringDecoderB.decode("")));
                for (MeioPagtoAuxRelatorio m : registros.get(nativo.getLong("")).getRegistrosMeiosPagamento()) {
                    if (m.getIdTipoDocumento() != null && m.getIdTipoDocumento().longValue() == -1L) {
                        m.setDescricaoContaCorrente(nativo.getString(XorStringDecoderB.decode("")));
                    }
                }
            }
            nativo.close();
        }

        return tmp;
    }

    /**
     * Builds a correlated subquery that counts rows tied to the outer note, where one column
     * equals 2 and the account id is in formasPagamento. The invoice query uses it as a column.
     */
    private USelect subQueryContaCorrenteLancamento(List<Long> formasPagamento) {
        USelect lancamentoCC = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        lancamentoCC.add(new ColunaSQL(Funcao.COUNT, "", XorStringDecoderB.decode("")));

        lancamentoCC.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        lancamentoCC.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        lancamentoCC.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        lancamentoCC.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 2));
        lancamentoCC.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decode("")));
        lancamentoCC.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, formasPagamento.toArray(new Long[0])));
        return lancamentoCC;
    }

    /**
     * Turns one payment kind of one query row into a means of payment on the note's record. The
     * kind is named by tipoRecebimento and coded by tipoCompensacao, and lista and the map tmp
     * receive a new record the first time a note key is seen.
     */
    private void montaPagamentoAuxRelatorioNotaFiscalAvista(Sql sql, String tipoRecebimento, Long idTipoDocumento,
                                                            Long tipoCompensacao, List<RecebimentoAuxRelatorio> lista,
                                                            List<Long> formasPagamento,
                                                            HashMap<Long, RecebimentoAuxRelatorio> tmp) {
        // Without a document type filter every kind passes; with one, only the kind whose code
        // equals it passes.
        boolean validado = Util.longNullOuZero(idTipoDocumento) || idTipoDocumento.compareTo(tipoCompensacao) == 0;

        // Accents and spaces are removed from the kind's name, and the result is the name of the
        // amount column read into valorRecebido.
        String tipoDescricao = Util.removerAcentos(tipoRecebimento);
        tipoDescricao = Util.removeChar(tipoDescricao, ' ');

        // Only some kinds carry an account description and an account id in the row. For the
        // others, tipoValor is empty and idContaCorrente is null.
        String tipoValor = tipoDescricao.equalsIgnoreCase("") ? sql.getString(XorStringDecoderB.decode(""))
                : tipoDescricao.toUpperCase().compareTo(XorStringDecoderB.decode("")) == 0 ? sql.getString(XorStringDecoderB.decode(""))
                : "";

        Long idContaCorrente = tipoDescricao.equalsIgnoreCase("") ? sql.getLong(XorStringDecoderB.decode(""))
                : tipoDescricao.equalsIgnoreCase(XorStringDecoderB.decode("")) ? sql.getLong(XorStringDecoderB.decode("")) : null;

        BigDecimal valorRecebido = sql.getBigDecimal(tipoDescricao);
        // With formasPagamento set, a kind that passed is rejected unless a branch below accepts
        // it. Two kinds pass when the list holds -1, two others when their own account id in the
        // row is non-zero and listed, and one is re-valued by a sum.
        if (validado && !Util.listNullOrEmpty(formasPagamento)) {
            validado = false;

            // Mantém apenas os recebimentos das formas de pagamento filtradas
            if ((tipoDescricao.toUpperCase().compareTo(XorStringDecoderB.decode("")) == 0
                    || tipoDescricao.toUpperCase().compareTo(XorStringDecoderB.decode("")) == 0)
                    && formasPagamento.stream().anyMatch(f -> f.compareTo(-1L) == 0)) {
                validado = true;
            } else if (tipoDescricao.toUpperCase().compareTo("") == 0
                    && !Util.longNullOuZero(sql.getLong(XorStringDecoderB.decode("")))
                    && formasPagamento.stream().anyMatch(id -> id.compareTo(sql.getLong(XorStringDecoderB.decode(""))) == 0)) {
                validado = true;
            } else if (tipoDescricao.toUpperCase().compareTo(XorStringDecoderB.decode("")) == 0
                    && !Util.longNullOuZero(sql.getLong(XorStringDecoderB.decode("")))
                    && formasPagamento.stream().anyMatch(id -> id.compareTo(sql.getLong(XorStringDecoderB.decode(""))) == 0)) {
                validado = true;
            } else if (tipoDescricao.toUpperCase().compareTo(XorStringDecoderB.decode("")) == 0) {
                // This kind's amount is replaced by a SUM over rows tied to the note, where one
                // column equals 2 and the account id is in formasPagamento. The kind passes only
                // when the resulting amount is non-zero, and the original amount is kept if the
                // sum query returns no row.
                USelect lancamentoCC = new USelect(XorStringDecoderB.decode(""));
                lancamentoCC.add(new ColunaSQL(Funcao.SUM, "", XorStringDecoderB.decode("")));

                lancamentoCC.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
                lancamentoCC.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
                lancamentoCC.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

                lancamentoCC.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 2));
                lancamentoCC.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sql.getLong(XorStringDecoderB.decode(""))));
                lancamentoCC.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, formasPagamento.toArray(new Long[0])));
                Sql sqlCC = new Sql(lancamentoCC);
                sqlCC.executaQuery();
                if (sqlCC.next()) {
                    valorRecebido = sqlCC.getBigDecimal(XorStringDecoderB.decode(""));
                }
                if (!Util.bigDecimalNullOrZero(valorRecebido)) {
                    validado = true;
                }
                sqlCC.close();
            }
        }
        // Kinds that passed but have a null or zero amount add nothing.
        if (validado) {
            if (!Util.bigDecimalNullOrZero(valorRecebido)) {
                // The first kind with an amount creates the note's record; later kinds of the same
                // row, and later rows of the same note, reuse it.
                RecebimentoAuxRelatorio pagamento = tmp.get(sql.getLong(XorStringDecoderB.decode("")));
                if (pagamento == null) {
                    pagamento = new RecebimentoAuxRelatorio();
                    pagamento.setCodigoEntidade(sql.getString(XorStringDecoderB.decode("")));
                    // The document text joins two columns with a fixed separator. Emission,
                    // branch, due date, payment date and model come from the row, and the name is
                    // cut to 25 characters as in the other lookup.
                    pagamento.setDocumento(sql.getString(XorStringDecoderB.decode("")).concat("").concat(sql.getString(XorStringDecoderB.decode(""))));

                    pagamento.setEmissao(sql.getDate(XorStringDecoderB.decode("")));
                    pagamento.setFilial(sql.getString(XorStringDecoderB.decode("")));
                    String nomeEntidade = sql.getString(XorStringDecoderB.decode(""));
                    if (nomeEntidade.length() > 25) {
                        nomeEntidade = nomeEntidade.substring(0, 25);
                    }
                    pagamento.setNomeEntidade(nomeEntidade);
                    pagamento.setCnpjCpf(sql.getString(XorStringDecoderB.decode("")));
                    pagamento.setTipo(XorStringDecoderB.decode(""));
                    pagamento.setVencimento(sql.getDate(XorStringDecoderB.decode("")));
                    // Saldo, discount and interest are fixed at zero and the origin at 2; valor is
                    // the sum of two columns of the row.
                    pagamento.setSaldo(BigDecimal.ZERO);
                    pagamento.setDataPagamento(sql.getDate(XorStringDecoderB.decode("")));
                    pagamento.setTipoOrigem(2);
                    pagamento.setModeloDocumentoFiscal(sql.getString(XorStringDecoderB.decode("")));
                    pagamento.setDescricaoPagamento(XorStringDecoderB.decode(""));
                    pagamento.somaDesconto(BigDecimal.ZERO);

                    pagamento.somaValor(sql.getBigDecimal(XorStringDecoderB.decode("")).add(sql.getBigDecimal(XorStringDecoderB.decode(""))));
                    pagamento.somaJurosMulta(BigDecimal.ZERO);

                    lista.add(pagamento);
                    tmp.put(sql.getLong(XorStringDecoderB.decode("")), pagamento);
                }

                MeioPagtoAuxRelatorio aux = new MeioPagtoAuxRelatorio();
                // A zero code, as for the last two kinds, leaves the type id unset, and a null or
                // zero account id leaves the account unset.
                if (!Util.longNullOuZero(tipoCompensacao)) {
                    aux.setIdTipoDocumento(tipoCompensacao);
                }

                if (!Util.longNullOuZero(idContaCorrente)) {
                    aux.setIdContaCorrente(idContaCorrente);
                }

                // The account description, when present, is set on the means and also added to the
                // record.
                if (!Util.stringNullOrEmpty(tipoValor)) {
                    aux.setDescricaoContaCorrente(tipoValor);
                    pagamento.addDescricaoContasCorrentes(tipoValor);
                }

                aux.setDescricaoTipoDocumento(tipoRecebimento);
                aux.setValorBaixa(valorRecebido);

                // The amount counts as paid on the record and is appended as a means.
                pagamento.somaPago(valorRecebido);
                pagamento.addRegistrosMeiosPagamento(aux);

                // With a single means, the record's tipo is that kind's name. From the second
                // means on it becomes a fixed combined label, so a note paid by two kinds shows
                // the label rather than either name.
                if (pagamento.getRegistrosMeiosPagamento().size() <= 1) {
                    pagamento.setTipo(aux.getDescricaoTipoDocumento());
                } else {
                    pagamento.setTipo(XorStringDecoderB.decode(""));
                }
            }
        }
    }

    /**
     * Writes one record as a background-filled line, used by the flat layout when means are shown.
     * It writes no account descriptions column, matching the header, which leaves that column out
     * in this mode.
     */
    private void escreveLinhaMeioPagamento(UViewer viewer, RecebimentoAuxRelatorio registro,
                                           boolean mostrarDados, boolean mostrarEntidade,
                                           boolean exibirUsuario) {

        viewer.inicioLinha();

        viewer.escreveColunaComFundo(registro.getDocumento());
        viewer.escreveColunaComFundo(registro.getFilial());
        viewer.escreveColunaComFundo(registro.getTipo());

        if (mostrarEntidade) {
            viewer.escreveColunaComFundo(registro.getCodigoEntidade());
            viewer.escreveColunaComFundo(registro.getNomeEntidade());
            viewer.escreveColunaComFundo(registro.getCnpjCpf());
        }
        viewer.escreveColunaComFundo(registro.getEmissao());
        viewer.escreveColunaComFundo(registro.getVencimento());

        // When the document already appeared on the previous line, valor and saldo print
        // placeholder text instead of numbers.
        if (mostrarDados) {
            viewer.escreveColunaComFundo(registro.getValor(), 2);
            viewer.escreveColunaComFundo(registro.getSaldo(), 2);
        } else {
            viewer.escreveColunaComFundo(XorStringDecoderB.decode(""), true);			// valor
            viewer.escreveColunaComFundo(XorStringDecoderB.decode(""), true);			// saldo
        }

        viewer.escreveColunaComFundo(registro.getDataPagamento());
        viewer.escreveColunaComFundo(registro.getJurosMulta(), 2);
        viewer.escreveColunaComFundo(registro.getDesconto(), 2);
        viewer.escreveColunaComFundo(registro.getValorTotal(), 2);

        if (exibirUsuario) {
            viewer.escreveColunaComFundo(registro.getNomeUsuarioEvento());
        }
        viewer.fimLinha();
    }

    /**
     * Writes one record line. The entity columns appear only when mostrarEntidade is set, and the
     * account descriptions column only when linhaCinza is false.
     */
    private void escreveLinha(UViewer viewer, RecebimentoAuxRelatorio registro, boolean mostrarDados, boolean mostrarEntidade,
                              boolean exibirUsuario, boolean linhaCinza) {
        // The current shade is saved and restored at the end, so the 0.9 shade of a grouped line
        // does not carry over to later lines.
        float grauCinza = viewer.getGrauCinza();
        if (!mostrarEntidade && linhaCinza) {
            viewer.setGrauCinza(0.9f);
        }

        viewer.inicioLinha();

        viewer.escreveColuna(registro.getDocumento());
        viewer.escreveColuna(registro.getFilial());
        viewer.escreveColuna(registro.getTipo());

        if (mostrarEntidade) {
            viewer.escreveColuna(registro.getCodigoEntidade());
            viewer.escreveColuna(registro.getNomeEntidade());
            viewer.escreveColuna(registro.getCnpjCpf());
        }
        viewer.escreveColuna(registro.getEmissao());
        viewer.escreveColuna(registro.getVencimento());

        if (mostrarDados) {
            viewer.escreveColuna(registro.getValor(), 2);
            viewer.escreveColuna(registro.getSaldo(), 2);
        } else {
            viewer.escreveColuna(XorStringDecoderB.decode(""), true);			// valor
            viewer.escreveColuna(XorStringDecoderB.decode(""), true);			// saldo
        }
        viewer.escreveColuna(registro.getDataPagamento());
        viewer.escreveColuna(registro.getJurosMulta(), 2);
        viewer.escreveColuna(registro.getDesconto(), 2);
        viewer.escreveColuna(registro.getValorTotal(), 2);

        if (!linhaCinza) {
            // The account descriptions are joined with a separator into one cell.
            viewer.escreveColuna(String.join(XorStringDecoderB.decode(""), registro.getDescricaoContasCorrentes()));
        }
        if (exibirUsuario) {
            viewer.escreveColuna(registro.getNomeUsuarioEvento());
        }
        viewer.fimLinha();

        viewer.setGrauCinza(grauCinza);
    }

    /**
     * Writes a record's means of payment as a nested level: a header row, then one row per means
     * with account description, type description and amount to two decimals. Returns at once when
     * the list is null or empty.
     */
    private void escrevePagamento(UViewer viewer, List<MeioPagtoAuxRelatorio> meios, boolean exibirUsuario, boolean linhaCinza) {
        if (Util.listNullOrEmpty(meios)) {
            return;
        }

        if (exibirUsuario) {
            viewer.inicioNivel(new int[]{});
        } else {
            viewer.inicioNivel(new int[]{});
        }

        // The header row is shaded 0.95 in the grouped layout and 0.90 in the flat one, and the
        // previous shade is restored before the means rows.
        float grauCinza = viewer.getGrauCinza();
        viewer.setGrauCinza(linhaCinza ? 0.95f : 0.90f);

        viewer.inicioLinha();
        viewer.escreveColuna("");
        viewer.escreveColuna(XorStringDecoderB.decode(""));
        viewer.escreveColuna(XorStringDecoderB.decode(""), true);

        viewer.escreveColuna(XorStringDecoderB.decode(""), true);
        if (exibirUsuario) {
            viewer.escreveColuna("");
        }
        viewer.fimLinha();
        viewer.setGrauCinza(grauCinza);

        // Each row starts with an empty cell so the means line up under the header's later cells.
        // An extra empty cell fills the user column when exibirUsuario is set.
        for (MeioPagtoAuxRelatorio meio : meios) {
            viewer.inicioLinha();
            viewer.escreveColuna("");
            viewer.escreveColuna(meio.getDescricaoContaCorrente());
            viewer.escreveColuna(meio.getDescricaoTipoDocumento(), true);

            viewer.escreveColuna(meio.getValorBaixa(), 2);

            if (exibirUsuario) {
                viewer.escreveColuna("");
            }
            viewer.fimLinha();
        }
        // fimNivel closes the level opened above before the blank line is written.
        viewer.fimNivel();
        viewer.saltaLinha();
    }

    /**
     * Writes a labelled footer at the flat layout's positions: label 7, valor 9, saldo 10,
     * interest 12, discount 13, total 14.
     */
    public void escreveRodape(UViewer viewer, String texto, BigDecimal valor, BigDecimal juros, BigDecimal desconto, BigDecimal saldo, BigDecimal total) {
        viewer.inicioRodape();

        viewer.escreveRodape(1, "");
        viewer.escreveRodape(7, texto);
        viewer.escreveRodape(9, valor);
        viewer.escreveRodape(10, saldo);
        viewer.escreveRodape(12, juros);
        viewer.escreveRodape(13, desconto);
        viewer.escreveRodape(14, total);

        viewer.fimRodape();
    }

    /**
     * Folds means of payment into a summary keyed by type description, trimmed, upper-cased and
     * stripped of accents, so "Cheque" and "CHEQUE " share one entry. Each means adds its amount,
     * and one to the count, of its entry.
     */
    private void carregaMeiosPagamento(List<MeioPagtoAuxRelatorio> meios, Map<String, MeioPagtoAuxRelatorio> meiosPagamento) {
        if (Util.listNullOrEmpty(meios)) {
            return;
        }

        for (MeioPagtoAuxRelatorio meio : meios) {

            // Means without a type description go under a fixed default key.
            String descricao = XorStringDecoderB.decode("");
            if (!Util.stringNullOrEmpty(meio.getDescricaoTipoDocumento())) {
                descricao = Util.removerAcentos(meio.getDescricaoTipoDocumento().trim().toUpperCase());
            }

            MeioPagtoAuxRelatorio agrupado = meiosPagamento.get(descricao);
            if (agrupado == null) {
                agrupado = new MeioPagtoAuxRelatorio();
                // A new entry keeps the first means's original description for display; later
                // means only add to its amount and count.
                agrupado.setDescricaoTipoDocumento(meio.getDescricaoTipoDocumento());
                agrupado.setValorBaixa(BigDecimal.ZERO);
                meiosPagamento.put(descricao, agrupado);
            }
            agrupado.setValorBaixa(agrupado.getValorBaixa().add(meio.getValorBaixa()));
            agrupado.somaQuantidade();
        }
    }

    /**
     * Prints the means-of-payment summary: a shaded title band, a header row, one row per
     * description with its count and amount, and a closing row with the summed count and amount.
     * Rows come from a HashMap, so their order is not fixed. Nothing is written when the map is
     * null or empty.
     */
    private void imprimirTotalizadorMeiosPagamentos(UViewer viewer, Map<String, MeioPagtoAuxRelatorio> meiosPagamento) {
        if (Util.mapNullOrEmpty(meiosPagamento)) {
            return;
        }

        viewer.saltaLinha();
        float grauCinza = viewer.getGrauCinza();
        // Each band is its own level, and each shade is restored after use, so later output keeps
        // the viewer's previous shade.
        viewer.inicioNivel(new int[]{});

        viewer.setGrauCinza(.80f);
        viewer.inicioLinha();
        viewer.escreveColuna(XorStringDecoderB.decode(""), false);
        viewer.fimLinha();
        viewer.fimNivel();
        viewer.setGrauCinza(grauCinza);

        viewer.inicioNivel(new int[]{});
        grauCinza = viewer.getGrauCinza();
        viewer.setGrauCinza(0.95f);

        viewer.inicioLinha();
        viewer.escreveColuna(XorStringDecoderB.decode(""), false);
        viewer.escreveColuna(XorStringDecoderB.decode(""), true);
        viewer.escreveColuna(XorStringDecoderB.decode(""), true);
        viewer.fimLinha();
        viewer.setGrauCinza(grauCinza);

        MeioPagtoAuxRelatorio totalizador = new MeioPagtoAuxRelatorio();
        totalizador.setValorBaixa(BigDecimal.ZERO);

        // The totalizer's count and amount are accumulated as each row is written.
        for (MeioPagtoAuxRelatorio meio : meiosPagamento.values()) {
            totalizador.setQuantidade(totalizador.getQuantidade().intValue() + meio.getQuantidade().intValue());
            totalizador.setValorBaixa(totalizador.getValorBaixa().add(meio.getValorBaixa()));

            viewer.inicioLinha();
            viewer.escreveColuna(meio.getDescricaoTipoDocumento(), false);
            viewer.escreveColuna(meio.getQuantidade().intValue());
            viewer.escreveColuna(meio.getValorBaixa(), 2);
            viewer.fimLinha();
        }

        // The closing row uses escreveRodape cells 1 to 3 inside a normal line, so it lines up
        // under the three columns of the rows above.
        viewer.inicioLinha();
        viewer.escreveRodape(1, XorStringDecoderB.decode(""), false);
        viewer.escreveRodape(2, totalizador.getQuantidade().intValue());
        viewer.escreveRodape(3, totalizador.getValorBaixa(), 2);
        viewer.fimLinha();

        viewer.fimNivel();
        viewer.saltaLinha();
    }
}
