/*
 * Builds a billing-close summary for a period, user and list of branches by running several
 * queries through the USelect builder and sorting each result row into sales, cash or term sales,
 * receipts and card-administrator entries, all held by the single faturamento object. buscaDados
 * stores the filters in fields, then runs the sales pass, the receipts pass and the administrator
 * pass in that order. Rows whose service-order count is above one are deferred to a second query
 * keyed by substitute financial events. Receipts that share a key are gathered in
 * recebimentosAgrupar, removed from their lists and re-added merged by trataAgrupamento, which
 * empties the map. Because faturamento is never reset, a second buscaDados call on the same
 * instance adds to the earlier results.
 */
package br.telnerio.commons.modulo.financeiro.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.FechamentoFaturamento;
import br.telnerio.commons.domain.pojo.FechamentoFaturamentoDetalhe;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.enuns.StatusDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoEventoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoPOS;
import br.telnerio.commons.domain.pojo.enuns.nfe.IndicadorPagamentoNFE;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalDocumentoFinanceiro;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.modulo.financeiro.enums.FechamentoFaturamentoFormaPagamento;
import br.telnerio.commons.modulo.financeiro.enums.FechamentoFaturamentoTipoPagamento;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalDocumentoFinanceiroRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import unnamed.XorStringDecoderB;

/**
 * Keeps the filters, the result and the grouping map in instance fields, so concurrent calls on
 * one instance would share them.
 */
public class FechamentoFaturamentoRN extends AbstractRegraNegocioSimplificada {

    /**
     * User filter set by buscaDados. The note queries apply it only when it is neither null nor
     * zero, while the receipts query applies it whenever it is non-null, so a zero id filters
     * receipts by zero.
     */
    private Long idUsuario;
    /**
     * Inclusive lower date bound; null leaves the range open at the start in every query that
     * reads it.
     */
    private LocalDate periodoInicial;
    /**
     * Inclusive upper date bound; null leaves the range open at the end.
     */
    private LocalDate periodoFinal;
    /**
     * Branch filter. The constructor starts it empty, but buscaDados replaces it with the caller's
     * list, which may be null; null or empty adds no branch condition.
     */
    private List<Filial> listaFiliais;

    /**
     * The one accumulator every pass appends to and buscaDados returns; it is final and never
     * cleared, so all passes of all calls land in the same object.
     */
    private final FechamentoFaturamento faturamento;
    /**
     * Groups detail rows by a shared id: the note id in the receipts pass and the event id in the
     * administrator service-order pass. Only keys with more than one row are merged;
     * trataAgrupamento clears the map so each pass starts empty.
     */
    private final Map<Long, List<FechamentoFaturamentoDetalhe>> recebimentosAgrupar;
    /**
     * Every TipoAcaoFinanceiro constant, collected once for the whole class, so the receipts loop
     * can look up an action by its id without rebuilding the array for each row.
     */
    private static final List<TipoAcaoFinanceiro> tipoDeAcoes = Stream.of(TipoAcaoFinanceiro.values()).collect(Collectors.toList());

    /**
     * Creates the result and the grouping map up front; nothing else is set until buscaDados runs.
     */
    public FechamentoFaturamentoRN() {
        listaFiliais = new ArrayList<>();
        faturamento = new FechamentoFaturamento();
        recebimentosAgrupar = new HashMap<>();
    }

    /**
     * Sets the four filter fields before any query, because every query method reads them from
     * fields rather than parameters. The receipts pass must run before the administrator pass: it
     * clears recebimentosAgrupar when it groups, so the administrator service-order pass starts
     * with an empty map and its event-id keys never mix with note-id keys. Failures in the three
     * main queries arrive wrapped in UnicoMensagemUsuarioException; the service-order passes run
     * outside those try blocks, so their exceptions propagate as thrown.
     */
    public FechamentoFaturamento buscaDados(LocalDate periodoInicial, LocalDate periodoFinal, Long idUsuario, List<Filial> listaFiliais)
            throws UnicoMensagemUsuarioException {
        this.periodoInicial = periodoInicial;
        this.periodoFinal = periodoFinal;
        this.idUsuario = idUsuario;
        this.listaFiliais = listaFiliais;

        buscaVendas();
        buscaRecebimentos();
        buscaVendasPorAdministradoras();

        return faturamento;
    }

    /**
     * Loads the billed notes, turns each row into a FechamentoFaturamentoDetalhe with its payment
     * entries, and files it under cash or term sales and under all sales. Rows with a
     * service-order count above one are not filed here; their ids are collected and handled by
     * processaNotasGeradasPorOrdemServico after the main loop.
     */
    public void buscaVendas() throws UnicoMensagemUsuarioException {
        // Collects the deferred service-order ids; duplicates are possible here and are reduced
        // later by buscaIdsEventosSubstitutosOS.
        List<Long> idsOS = new ArrayList<>();

        // Correlated subquery: IGUAL_REFERENCIA_EXTERNA ties it to the current outer row, and it
        // sums a column over the joined rows that pass one IS NULL and one IS NOT NULL test. It
        // becomes a computed column of the main select.
        USelect subselNss = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        subselNss.add(new ColunaSQL(Funcao.SUM, "", ""));
        subselNss.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subselNss.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subselNss.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subselNss.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
        subselNss.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
        subselNss.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));

        // Correlated count of rows whose tested column equals 6, linked to the enclosing subquery
        // rather than to the main select.
        USelect subselFd8 = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        subselFd8.add(new ColunaSQL(Funcao.COUNT, "", XorStringDecoderB.decode("")));
        subselFd8.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subselFd8.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subselFd8.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 6));
        subselFd8.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decode("")));

        // Wraps the count above as its only column, filtered on the same value 6 and linked to the
        // main select; setLimit(1) keeps it to a single value so it can sit in the column list.
        USelect subselFd7 = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        subselFd7.add(new ColunaSQL(subselFd8));
        subselFd7.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subselFd7.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subselFd7.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subselFd7.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 6));
        subselFd7.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
        subselFd7.setLimit(1);

        // Main note query. Each column alias here must match a name read from the result set in
        // the loop below, so adding or renaming a column means changing both places.
        USelect subselNotasOs = new USelect(XorStringDecoderB.decode(""));
        subselNotasOs.add(new ColunaSQL(""));
        subselNotasOs.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subselNotasOs.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subselNotasOs.add(new ColunaSQL(XorStringDecoderB.decode("")));
        subselNotasOs.add(new ColunaSQL(XorStringDecoderB.decode("")));
        subselNotasOs.add(new ColunaSQL(XorStringDecoderB.decode("")));
        subselNotasOs.add(new ColunaSQL(XorStringDecoderB.decode("")));
        subselNotasOs.add(new ColunaSQL(XorStringDecoderB.decode("")));
        subselNotasOs.add(new ColunaSQL(XorStringDecoderB.decode("")));
        subselNotasOs.add(new ColunaSQL(XorStringDecoderB.decode("")));
        subselNotasOs.add(new ColunaSQL(XorStringDecoderB.decode("")));
        subselNotasOs.add(new ColunaSQL(XorStringDecoderB.decode("")));
        subselNotasOs.add(new ColunaSQL(XorStringDecoderB.decode("")));
        subselNotasOs.add(new ColunaSQL(XorStringDecoderB.decode("")));
        subselNotasOs.add(new ColunaSQL(XorStringDecoderB.decode("")));
        subselNotasOs.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subselNotasOs.add(new ColunaSQL(XorStringDecoderB.decode("")));
        subselNotasOs.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subselNotasOs.add(new ColunaSQL(XorStringDecoderB.decode("")));
        subselNotasOs.add(new ColunaSQL(XorStringDecoderB.decode("")));
        subselNotasOs.add(new ColunaSQL(XorStringDecoderB.decode("")));
        subselNotasOs.add(new ColunaSQL(XorStringDecoderB.decode("")));
        // The sum and the nested count are attached as computed columns, evaluated once per
        // returned note.
        subselNotasOs.add(new ColunaSQL(subselNss));
        subselNotasOs.add(new ColunaSQL(subselFd7));
        subselNotasOs.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subselNotasOs.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subselNotasOs.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subselNotasOs.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subselNotasOs.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        // Uses the same WHERE builder as buscaVendasPorAdministradoras, so both passes select the
        // same notes for the same filters.
        montaCondicoesParaBuscarNotas(subselNotasOs);
        // The try-with-resources closes the statement even when a row throws inside the loop.
        try (Sql sql = new Sql(subselNotasOs)) {
            sql.executaQuery();
            while (sql.next()) {
                // Payment entry named by one column; its value stays unset until one of the
                // branches below fills it or it is left for the single-entry rule further down.
                FechamentoFaturamentoFormaPagamento meioPagamento = new FechamentoFaturamentoFormaPagamento(
                        sql.getString(XorStringDecoderB.decode(""))
                );
                // A sale counts as cash when this amount is above zero and as term when the next
                // amount is above zero; a row may be both. If either column came back null,
                // compareTo would throw and the catch below would wrap it.
                boolean vendaAvista = sql.getBigDecimal(XorStringDecoderB.decode("")).compareTo(BigDecimal.ZERO) > 0;
                boolean vendaAprazo = sql.getBigDecimal(XorStringDecoderB.decode(""))
                        .compareTo(BigDecimal.ZERO) > 0;
                // A service-order count of two or more diverts the row: its id is saved and the
                // row is skipped here. Example: a count of 3 defers the row, while 1, 0 or null
                // lets it through.
                if (!Util.intNullOuZero(sql.getInt(XorStringDecoderB.decode("")))
                        && sql.getInt(XorStringDecoderB.decode("")) > 1) {
                    idsOS.add(sql.getLong(""));
                    continue;
                }
                // Rows with neither a positive cash nor a positive term amount produce no detail
                // at all.
                if (!vendaAvista && !vendaAprazo) {
                    continue;
                }
                // Detail built from the row's ids, texts, date and document amount;
                // getValorDocumento later returns that amount for the term calculation and the
                // single-entry fill.
                FechamentoFaturamentoDetalhe vendaDetalhada = new FechamentoFaturamentoDetalhe(sql.getLong(""), sql.getString(XorStringDecoderB.decode("")),
                        sql.getString(XorStringDecoderB.decode("")),
                        sql.getString(XorStringDecoderB.decode("")), sql.getDate(XorStringDecoderB.decode("")),
                        sql.getLong(XorStringDecoderB.decode("")),
                        sql.getBigDecimal(XorStringDecoderB.decode("")));

                // Cash with a described payment: the entry takes the term column's amount when the
                // sale is also term, otherwise zero, which the single-entry rule below may later
                // replace. Term only, with a positive term amount: the value comes from
                // insereMeioPagamentoAPrazoParcelamento. Otherwise a described entry is added with
                // no value set.
                if (vendaAvista && !Util.stringNullOrEmpty(meioPagamento.getDescricao())) {
                    meioPagamento.setValor(vendaAprazo ? sql.getBigDecimal(XorStringDecoderB.decode("")) : BigDecimal.ZERO);
                    vendaDetalhada.addMeioPagamento(meioPagamento);
                } else if (vendaAprazo && (sql.getBigDecimal(XorStringDecoderB.decode(""))
                        .compareTo(BigDecimal.ZERO) > 0)) {
                    vendaDetalhada.addMeioPagamento(insereMeioPagamentoAPrazoParcelamento(sql, meioPagamento.getDescricao(),
                            vendaDetalhada.getValorDocumento()));
                } else if (!Util.stringNullOrEmpty(meioPagamento.getDescricao())) {
                    vendaDetalhada.addMeioPagamento(meioPagamento);
                }

                // Reads one amount column per FechamentoFaturamentoTipoPagamento constant, using
                // getNomeFormatado as the column name; each non-zero amount becomes an extra
                // payment entry labelled with getDescricao.
                for (FechamentoFaturamentoTipoPagamento val : FechamentoFaturamentoTipoPagamento.values()) {
                    insereMeioPagamentoDocumento(vendaDetalhada, sql, val.getDescricao(), val.getNomeFormatado());
                }

                // When exactly one entry exists and it has no value, it gets the full document
                // amount. Example: a 150.00 cash sale whose only entry holds zero ends with that
                // entry at 150.00; a sale with two entries is left unchanged.
                if (vendaDetalhada.getMeioPagamento().size() == 1
                        && Util.bigDecimalNullOrZero(vendaDetalhada.getMeioPagamento().get(0).getValor())) {
                    vendaDetalhada.getMeioPagamento().get(0).setValor(vendaDetalhada.getValorDocumento());
                }

                // Mixed cash-and-term rows go to cash because vendaAvista is tested first; every
                // filed row also goes into the general sales list.
                if (vendaAvista) {
                    faturamento.addVendasAVista(vendaDetalhada);
                } else {
                    faturamento.addVendasAPrazo(vendaDetalhada);
                }
                faturamento.addVendas(vendaDetalhada);
            }
        } catch (Throwable e) {
            // Throwable is caught, so errors as well as exceptions from building, running or
            // reading the query surface as one user-message exception carrying the cause.
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
        }

        // Deferred service-order notes are processed only after the main loop, so the duplicate
        // check there sees every sale already filed by this pass.
        if (!idsOS.isEmpty()) {
            processaNotasGeradasPorOrdemServico(idsOS);
        }
    }

    /**
     * Reads the amount from the column named nomeTipoPagamento and adds an entry labelled
     * tipoPagamento; a null or zero amount, or a null detail, adds nothing.
     */
    private void insereMeioPagamentoDocumento(FechamentoFaturamentoDetalhe vendaDetalhada, Sql sql, String tipoPagamento,
                                              String nomeTipoPagamento) {
        BigDecimal valor = sql.getBigDecimal(nomeTipoPagamento);
        if (vendaDetalhada != null && (!Util.bigDecimalNullOrZero(valor))) {
            vendaDetalhada.addMeioPagamento(
                    new FechamentoFaturamentoFormaPagamento(tipoPagamento, valor, 0));
        }
    }

    /**
     * Works out the term payment amount: when the note has at least one financial document with a
     * due date and no POS payment type, it totals the values of the note's financial documents
     * whose status is SUBSTITUIDO. A zero total falls back to the document amount. Example:
     * substituted documents of 40.00 and 60.00 give 100.00; none gives valorDocumento, say 250.00.
     */
    private FechamentoFaturamentoFormaPagamento insereMeioPagamentoAPrazoParcelamento(Sql sql, String meioPagamentoDescricao,
                                                                                       BigDecimal valorDocumento) {
        BigDecimal vencimentoRealizado = BigDecimal.ZERO;
        Long idNota = sql.getLong("");
        Long movimento = sql.getLong(XorStringDecoderB.decode(""));
        String serie = sql.getString(XorStringDecoderB.decode(""));
        // With a null or zero note id no lookup runs, so the total stays zero and the document
        // amount is returned.
        if (!Util.longNullOuZero(idNota)) {
            List<NotaFiscalDocumentoFinanceiro> list = NotaFiscalDocumentoFinanceiroRN.
                    getInstance().buscarListaPorIdNotaFiscal(idNota);
            // Counts the note's financial links that have a due date and no POS type; only a
            // positive count triggers the document lookup below.
            long count = list.stream().filter(it -> {
                return (it.getVencimento() != null && it.getTipoPagamentoPOS() == null);
            }).count();
            if (count > 0) {
                // Financial documents are fetched by movement, note id and series, all read from
                // the current result row.
                List<FinanceiroDado> lista = FinanceiroDadoRN.getInstance().buscarDocumentosDeNota(movimento, idNota, serie);
                for (FinanceiroDado documento : lista) {
                    // Only SUBSTITUIDO documents add to the total; other statuses are ignored, so
                    // a note with no substituted document falls back to the document amount.
                    if (StatusDocumentoFinanceiro.SUBSTITUIDO.getId().equals(documento.getStatus())) {
                        vencimentoRealizado = vencimentoRealizado.add(documento.getValor());
                    }
                }
            }

        }
        // The trailing 0 matches the third constructor argument used for every payment entry in
        // this class.
        return new FechamentoFaturamentoFormaPagamento(meioPagamentoDescricao,
                Util.bigDecimalNullOrZero(vencimentoRealizado) ? valorDocumento : vencimentoRealizado, 0);
    }

    /**
     * Appends the shared WHERE conditions for note queries to the given select; both buscaVendas
     * and buscaVendasPorAdministradoras call it, so a change here affects both passes.
     */
    private void montaCondicoesParaBuscarNotas(USelect subselNotasOs) {
        // Excludes notes whose flag column holds the SIM id.
        subselNotasOs.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, EnumSimNao.SIM.getId().intValue()));

        // Null and zero both mean no user filter here.
        if (!Util.longNullOuZero(idUsuario)) {
            subselNotasOs.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idUsuario));
        }

        // Both date bounds are inclusive and each is skipped independently when null.
        if (periodoInicial != null) {
            subselNotasOs.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, periodoInicial));
        }
        if (periodoFinal != null) {
            subselNotasOs.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, periodoFinal));
        }

        subselNotasOs.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ""));
        // Keeps only notes whose status is in the list returned by
        // StatusNotaFiscal.getListaFaturadas.
        subselNotasOs.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusNotaFiscal.getListaFaturadas()));

        // The explicit E and the parentheses keep the OU between the two SIM tests from binding to
        // the neighbouring conditions, so a note must satisfy at least one of the two flags as
        // well as every other filter.
        subselNotasOs.add(new Condicao(OperadorLogico.E));
        subselNotasOs.add(new Condicao(Separador.ABRE_PARENTESIS));
        subselNotasOs.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        subselNotasOs.add(new Condicao(OperadorLogico.OU));
        subselNotasOs.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        subselNotasOs.add(new Condicao(Separador.FECHA_PARENTESIS));

        // Branch filter only when a non-empty list was passed to buscaDados.
        if (!Util.listNullOrEmpty(listaFiliais)) {
            subselNotasOs.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, listaFiliais.toArray(new Filial[0])));
        }
    }

    /**
     * Handles notes diverted from the sales pass: finds the substitute events for their service
     * orders and files one sale per distinct document, using the financial event rather than the
     * note for the amount and payment name.
     */
    private void processaNotasGeradasPorOrdemServico(List<Long> idsOS) {

        // An empty result ends the method without running the second query.
        List<Long> idsOsSubstituto = buscaIdsEventosSubstitutosOS(idsOS);

        if (!Util.listNullOrEmpty(idsOsSubstituto)) {
            USelect select = new USelect(XorStringDecoderB.decode(""));

            select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new ColunaSQL("", XorStringDecoderB.decode(""),
                    new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
            select.add(new ColunaSQL("", ""));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

            // Restricts the query to the substitute event ids; the list is non-empty here because
            // of the guard above.
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsOsSubstituto.toArray(new Long[0])));

            Sql sql = new Sql(select);
            sql.executaQuery();

            // For each row, the document number and the date come from the note when a non-zero
            // note id is present, otherwise from the financial record.
            while (sql.next()) {
                String documento;
                Long nota = sql.getLong(XorStringDecoderB.decode(""));
                if (!Util.longNullOuZero(nota)) {
                    documento = sql.getString(XorStringDecoderB.decode(""));
                } else {
                    documento = sql.getString(XorStringDecoderB.decode(""));
                }

                // This amount becomes both the payment entry value and the detail's document
                // amount.
                BigDecimal valor = sql.getBigDecimal("");
                String nomeCompletoTipoPagamento = sql.getString(XorStringDecoderB.decode(""));
                final int idAcao = sql.getInt(XorStringDecoderB.decode(""));

                // For debit card, credit card and PIX actions the payment name read from the row
                // is replaced with a fixed label; other actions keep the column value.
                if (!Util.intNullOuZero(idAcao)) {
                    if (TipoAcaoFinanceiro.RECEBER_CARTAO_DEBITO.getId().equals(idAcao)) {
                        nomeCompletoTipoPagamento = XorStringDecoderB.decode("");
                    } else if (TipoAcaoFinanceiro.RECEBER_CARTAO_CREDITO.getId().equals(idAcao)) {
                        nomeCompletoTipoPagamento = XorStringDecoderB.decode("");
                    } else if (TipoAcaoFinanceiro.PIX.getId().equals(idAcao)) {
                        nomeCompletoTipoPagamento = XorStringDecoderB.decode("");
                    }
                }

                // Each deferred sale carries exactly one payment entry, built from the event
                // amount.
                FechamentoFaturamentoFormaPagamento meioPagamento = new FechamentoFaturamentoFormaPagamento(
                        nomeCompletoTipoPagamento, valor, 0
                );
                // Same note-or-record choice as the document number, so a row's document and date
                // always come from the same source.
                LocalDate data = !Util.longNullOuZero(nota) ?
                        sql.getDate(XorStringDecoderB.decode("")) :
                        sql.getDate(XorStringDecoderB.decode(""));

                // Matches the action by id; idAcao is final so the lambda can read it. Rows whose
                // id matches no constant are dropped.
                TipoAcaoFinanceiro acao = Arrays.stream(TipoAcaoFinanceiro.values()).filter(t -> t.getId().equals(idAcao)).findFirst().orElse(null);

                if (acao != null) {
                    // Skips a document already present in the sales list, which includes sales
                    // added earlier in this loop, so two substitute rows with the same document
                    // produce one sale.
                    if (faturamento.getVendas().stream().noneMatch(fe -> fe.getDocumento().compareTo(documento) == 0)) {
                        FechamentoFaturamentoDetalhe vendaDetalhada = new FechamentoFaturamentoDetalhe(sql.getLong(XorStringDecoderB.decode("")), documento,
                                sql.getString(XorStringDecoderB.decode("")),
                                sql.getString(XorStringDecoderB.decode("")), data,
                                sql.getLong(XorStringDecoderB.decode("")),
                                valor);

                        vendaDetalhada.addMeioPagamento(meioPagamento);

                        // The action's NF-e payment indicator decides the list: PRAZO goes to term
                        // sales, anything else to cash sales, and both go to the general sales
                        // list.
                        if (IndicadorPagamentoNFE.PRAZO.equals(acao.getFormaPagamentoNFe().getIndicadorPagamentoNFE())) {
                            faturamento.addVendas(vendaDetalhada);
                            faturamento.addVendasAPrazo(vendaDetalhada);
                        } else {
                            faturamento.addVendas(vendaDetalhada);
                            faturamento.addVendasAVista(vendaDetalhada);
                        }

                    }
                }
            }
            sql.close();
        }
    }

    /**
     * Maps service-order ids to the financial event ids to load. Each returned row yields one id,
     * with a fallback column when the first is zero or null, and the result holds each id once in
     * first-seen order; it can be empty.
     */
    private List<Long> buscaIdsEventosSubstitutosOS(List<Long> idsOS) {
        // Correlated subquery returning the first linked event whose status is SUBSTITUIDO;
        // setLimit(1) keeps it a single value for the column list.
        USelect subselEventos = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        subselEventos.add(new ColunaSQL(XorStringDecoderB.decode("")));
        subselEventos.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subselEventos.add(new Referencia(XorStringDecoderB.decode("")));
        subselEventos.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decode("")));
        subselEventos.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusDocumentoFinanceiro.SUBSTITUIDO.getId()));
        subselEventos.setLimit(1);

        // Second correlated single-value lookup, also limited to one row, used as the fallback id.
        USelect subselFd4 = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        subselFd4.add(new ColunaSQL(XorStringDecoderB.decode("")));
        subselFd4.add(new Referencia(""));
        subselFd4.add(new Condicao("", Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decode("")));
        subselFd4.setLimit(1);

        USelect subselFd3 = new USelect(XorStringDecoderB.decode(""));
        subselFd3.add(new ColunaSQL(subselEventos));
        subselFd3.add(new ColunaSQL(subselFd4));
        subselFd3.add(new ColunaSQL(XorStringDecoderB.decode("")));
        subselFd3.add(new ColunaSQL(XorStringDecoderB.decode("")));
        subselFd3.add(new ColunaSQL(XorStringDecoderB.decode("")));

        subselFd3.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subselFd3.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        // Only the given service-order ids are considered, together with the filter on the value
        // 2.
        subselFd3.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsOS.toArray(new Long[0])));
        // The E plus parentheses require at least one of the two IS NOT NULL tests to hold while
        // every other condition also applies.
        subselFd3.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 2));
        subselFd3.add(new Condicao(OperadorLogico.E));
        subselFd3.add(new Condicao(Separador.ABRE_PARENTESIS));
        subselFd3.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
        subselFd3.add(new Condicao(OperadorLogico.OU));
        subselFd3.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
        subselFd3.add(new Condicao(Separador.FECHA_PARENTESIS));

        // A List with contains keeps first-seen order; each check scans the list, which is fine
        // for the small id sets collected per call.
        List<Long> idsOSReduzidos = new ArrayList<>();
        Sql sql = new Sql(subselFd3);
        sql.executaQuery();
        while (sql.next()) {
            // A non-zero value in the checked column is collected; otherwise the fallback column's
            // value is collected instead, and in both cases an id already present is not added
            // again.
            if (!Util.longNullOuZero(sql.getLong(XorStringDecoderB.decode("")))) {
                if (!idsOSReduzidos.contains(sql.getLong(XorStringDecoderB.decode(""))))
                    idsOSReduzidos.add(sql.getLong(XorStringDecoderB.decode("")));
            } else {
                if (!idsOSReduzidos.contains(sql.getLong(XorStringDecoderB.decode(""))))
                    idsOSReduzidos.add(sql.getLong(XorStringDecoderB.decode("")));
            }
        }
        sql.close();

        return idsOSReduzidos;
    }

    /**
     * Loads settlement events of receivable financial documents for the filters, builds one
     * receipt detail per row and files card receipts through geraInfoCartaoRecebimento. Rows tied
     * to a note are gathered by note id so that several receipts of the same note can be merged
     * afterwards.
     */
    private void buscaRecebimentos() throws UnicoMensagemUsuarioException {
        // Receipts query. The multi-name column entries pass an array of names for one aliased
        // column; the aliases must match the names read in the loop below.
        USelect subselect = new USelect(XorStringDecoderB.decode(""));

        subselect.add(new ColunaSQL("", XorStringDecoderB.decode("")));
        subselect.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subselect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subselect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subselect.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subselect.add(new ColunaSQL("", XorStringDecoderB.decode(""),
                new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        subselect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subselect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        subselect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        subselect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subselect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        subselect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        subselect.add(new ColunaSQL("", XorStringDecoderB.decode(""),
                new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        subselect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        subselect.add(new ColunaSQL("", XorStringDecoderB.decode("")));
        subselect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subselect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subselect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subselect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        subselect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        subselect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        subselect.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        subselect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subselect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        subselect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subselect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subselect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subselect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        // Unlike the note filters, a zero user id is still applied here because only null is
        // checked.
        if (idUsuario != null) {
            subselect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idUsuario));
        }
        if (!Util.listNullOrEmpty(listaFiliais)) {
            subselect.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, listaFiliais.toArray(new Filial[0])));
        }
        if (periodoInicial != null) {
            subselect.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, periodoInicial));
        }
        if (periodoFinal != null) {
            subselect.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, periodoFinal));
        }
        // Excludes BAIXA actions, keeps RECEBER financial types and keeps only BAIXA events.
        subselect.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, TipoAcaoFinanceiro.BAIXA.getId().intValue()));
        subselect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoFinanceiro.RECEBER.getId()));
        subselect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoEventoFinanceiro.BAIXA.getId().intValue()));

        // Appends the grouped condition that also lets some payable documents through; it must
        // follow the other conditions so its leading E joins it to them.
        montaCondicoesParaBuscarAdiantamentos(subselect);

        // Result order decides which receipt of a group is met first in trataAgrupamento, and so
        // which one keeps its own data when others are merged into it.
        subselect.add(new Ordem(XorStringDecoderB.decode("")));
        try (Sql sql = new Sql(subselect)) {
            sql.executaQuery();

            // Card credit and debit rows take a separate path and are never placed in the grouping
            // map, so they are never merged.
            while (sql.next()) {
                FechamentoFaturamentoDetalhe recebimento;
                int tipoDocumento = sql.getInt(XorStringDecoderB.decode(""));
                Long nota = sql.getLong(XorStringDecoderB.decode(""));
                String documento = sql.getString(XorStringDecoderB.decode(""));
                BigDecimal valorJuros = sql.getBigDecimal(XorStringDecoderB.decode(""));
                BigDecimal valorMulta = sql.getBigDecimal(XorStringDecoderB.decode(""));

                // tipoDocumento is compared with the action ids of the two card types; any other
                // value takes the general branch.
                if (TipoAcaoFinanceiro.RECEBER_CARTAO_CREDITO.getId().equals(tipoDocumento) ||
                        TipoAcaoFinanceiro.RECEBER_CARTAO_DEBITO.getId().equals(tipoDocumento)) {
                    geraInfoCartaoRecebimento(sql, tipoDocumento);
                } else {
                    String nomeCompletoTipoPagamento = sql.getString(XorStringDecoderB.decode(""));
                    // An unknown action id yields an empty description rather than an exception.
                    TipoAcaoFinanceiro acao = tipoDeAcoes.stream().filter(t -> t.getId().equals(tipoDocumento)).findFirst().orElse(null);
                    String tipoDocFinanceiro = acao == null ? "" : acao.getDescricao();

                    // Capitalises only the first letter: an all-caps description such as XYZ
                    // becomes Xyz. Empty descriptions are left unchanged because charAt(0) would
                    // throw on them.
                    if (!tipoDocFinanceiro.equals("")) {
                        tipoDocFinanceiro = tipoDocFinanceiro.charAt(0) + tipoDocFinanceiro.substring(1).toLowerCase();
                    }

                    // Falls back to another column for the payment name only when the document is
                    // non-empty, the name is empty, and SUBSTITUIDO's id equals the document
                    // value.
                    if (!Util.stringNullOrEmpty(documento) && Util.stringNullOrEmpty(nomeCompletoTipoPagamento) &&
                            StatusDocumentoFinanceiro.SUBSTITUIDO.getId().equals(documento)) {
                        nomeCompletoTipoPagamento = sql.getString(XorStringDecoderB.decode(""));
                    }

                    // Thirteen-argument detail carrying the note id and the row's amount, interest
                    // and fine; trataAgrupamento reads the interest and fine when it decides
                    // whether to keep a duplicate.
                    recebimento = new FechamentoFaturamentoDetalhe(sql.getLong(XorStringDecoderB.decode("")),
                            sql.getString(XorStringDecoderB.decode("")),
                            sql.getString(XorStringDecoderB.decode("")),
                            sql.getString(XorStringDecoderB.decode("")), sql.getDate(XorStringDecoderB.decode("")),
                            sql.getInt(XorStringDecoderB.decode("")),
                            sql.getLong(XorStringDecoderB.decode("")),
                            nota,
                            sql.getLong(XorStringDecoderB.decode("")),
                            nomeCompletoTipoPagamento,
                            sql.getBigDecimal(XorStringDecoderB.decode("")),
                            valorJuros,
                            valorMulta
                    );

                    // Each general receipt gets exactly one payment entry, which trataAgrupamento
                    // relies on when it reads the first entry of each grouped row.
                    final FechamentoFaturamentoFormaPagamento meioPagamento = new FechamentoFaturamentoFormaPagamento(
                            tipoDocFinanceiro, sql.getString(XorStringDecoderB.decode("")),
                            sql.getBigDecimal(XorStringDecoderB.decode("")), 0);
                    recebimento.addMeioPagamento(meioPagamento);

                    // Rows with a note join that note's group; a null or zero note leaves the
                    // receipt ungrouped.
                    if (!Util.longNullOuZero(nota)) {
                        recebimentosAgrupar.computeIfAbsent(nota, k -> new ArrayList<>()).add(recebimento);
                    }
                    // Every receipt is added at once, including grouped ones; the block after the
                    // loop removes those that must be merged.
                    faturamento.addRecebimentos(recebimento);
                }
            }
        } catch (Throwable e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
        }

        // Remover antes de agrupar
        if (!Util.mapNullOrEmpty(recebimentosAgrupar)) {
            // Only groups of two or more are taken out of the receipts list; a group of one stays
            // where it was added and is skipped by trataAgrupamento. Example: note 10 with
            // receipts A and B and note 11 with C: A and B are removed, C stays.
            for (List<FechamentoFaturamentoDetalhe> itens : recebimentosAgrupar.values()) {
                if (itens.size() > 1) {
                    faturamento.getRecebimentos().removeAll(itens);
                }
            }
            // false sends the merged receipts back to the receipts list rather than the
            // administrator lists; the map is cleared inside.
            trataAgrupamento(false);
        }
    }

    /**
     * Appends one bracketed OR to the receipts WHERE clause: either a zero-valued column with a
     * RECEBER type, or the value 2 with a PAGAR type and a linked count equal to 1.
     */
    private void montaCondicoesParaBuscarAdiantamentos(USelect subselect) {

        // Correlated count of linked rows whose status is in the billed list; it is compared with
        // 1 below.
        final USelect subSelectAdiantamentos = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        subSelectAdiantamentos.add(new ColunaSQL(Funcao.COUNT, "", XorStringDecoderB.decode("")));
        subSelectAdiantamentos.add(new Referencia("", XorStringDecoderB.decode("")));
        subSelectAdiantamentos.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subSelectAdiantamentos.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decode("")));
        subSelectAdiantamentos.add(new Condicao(OperadorLogico.E));
        subSelectAdiantamentos.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusNotaFiscal.getListaFaturadas()));

        // Two opening parentheses: the outer one holds the whole OR, and the inner one holds its
        // first alternative. The three closing parentheses at the end balance the three opened
        // here.
        subselect.add(new Condicao(OperadorLogico.E));
        subselect.add(new Condicao(Separador.ABRE_PARENTESIS));
        subselect.add(new Condicao(Separador.ABRE_PARENTESIS));
        subselect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
        subselect.add(new Condicao(OperadorLogico.E));
        subselect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoFinanceiro.RECEBER.getId()));
        subselect.add(new Condicao(Separador.FECHA_PARENTESIS));
        subselect.add(new Condicao(OperadorLogico.OU));
        subselect.add(new Condicao(Separador.ABRE_PARENTESIS));
        subselect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 2));
        subselect.add(new Condicao(OperadorLogico.E));
        subselect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoFinanceiro.PAGAR.getId()));
        subselect.add(new Condicao(OperadorLogico.E));
        // Attaches the count subquery under an alias; the next condition requires that alias to
        // equal 1, so exactly one matching linked row is needed.
        subselect.add(new Referencia(subSelectAdiantamentos, XorStringDecoderB.decode("")));
        subselect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
        subselect.add(new Condicao(Separador.FECHA_PARENTESIS));
        subselect.add(new Condicao(Separador.FECHA_PARENTESIS));
    }

    /**
     * Builds a card receipt twice: once for the receipts list and once, cloned, for the
     * administrator lists with a description made of the transaction label, the administrator and
     * the brand.
     */
    private void geraInfoCartaoRecebimento(Sql sql, int tipoDocumento) {
        // Credit gets one label; debit and any other type passed in get the other.
        String transacao = TipoAcaoFinanceiro.RECEBER_CARTAO_CREDITO.getId().equals(tipoDocumento) ?
                XorStringDecoderB.decode("") : XorStringDecoderB.decode("");
        String descricaoAdm = sql.getString(XorStringDecoderB.decode(""));
        String bandeira = sql.getString(XorStringDecoderB.decode(""));
        BigDecimal valorOriginalDocumento = sql.getBigDecimal(XorStringDecoderB.decode(""));
        BigDecimal valorJuros = sql.getBigDecimal(XorStringDecoderB.decode(""));
        BigDecimal valorMulta = sql.getBigDecimal(XorStringDecoderB.decode(""));

        // When the status column is non-empty and equals SUBSTITUIDO's id, the original value and
        // the administrator description are taken from alternative columns instead.
        if (!Util.stringNullOrEmpty(sql.getString(XorStringDecoderB.decode(""))) &&
                StatusDocumentoFinanceiro.SUBSTITUIDO.getId().equals(sql.getString(XorStringDecoderB.decode("")))) {
            valorOriginalDocumento = sql.getBigDecimal(XorStringDecoderB.decode(""));
            descricaoAdm = sql.getString(XorStringDecoderB.decode(""));
        }

        // The brand is appended with a separator only when present; otherwise the description is
        // just the label, a space and the administrator.
        String dados = transacao + " " + descricaoAdm
                + (!Util.stringNullOrEmpty(bandeira) ? XorStringDecoderB.decode("") + bandeira : "");

        // Both long ids after the event fields are 0L, so card receipts carry no note id and could
        // not be grouped even if they were placed in the map.
        FechamentoFaturamentoDetalhe recebimento = new FechamentoFaturamentoDetalhe(sql.getLong(XorStringDecoderB.decode("")),
                sql.getString(XorStringDecoderB.decode("")),
                sql.getString(XorStringDecoderB.decode("")), sql.getString(XorStringDecoderB.decode("")),
                sql.getDate(XorStringDecoderB.decode("")), sql.getInt(XorStringDecoderB.decode("")), 0L,
                sql.getLong(XorStringDecoderB.decode("")), 0L,
                descricaoAdm, valorOriginalDocumento, valorJuros, valorMulta);

        // The entry value is the detail's document amount, which is the original value chosen
        // above.
        FechamentoFaturamentoFormaPagamento meioPagamento = new FechamentoFaturamentoFormaPagamento(
                sql.getString(XorStringDecoderB.decode("")), sql.getString(XorStringDecoderB.decode("")),
                recebimento.getValorDocumento(), 0);

        // Cloning lets the administrator copy take its own description without changing the
        // receipt shown in the receipts list.
        FechamentoFaturamentoDetalhe recebimentoAdministradora = (FechamentoFaturamentoDetalhe) recebimento.clonar();
        FechamentoFaturamentoFormaPagamento meioPagamentoAdministrado = (FechamentoFaturamentoFormaPagamento) meioPagamento.clonar();

        // Only the clone's entry gets the combined description; the receipt keeps the column's own
        // description.
        meioPagamentoAdministrado.setDescricao(dados);
        meioPagamentoAdministrado.setDescricaoAdministradora(descricaoAdm);

        // Each copy receives its own entry, so later changes to one entry do not show in the other
        // list.
        recebimento.addMeioPagamento(meioPagamento);
        recebimentoAdministradora.addMeioPagamento(meioPagamentoAdministrado);

        // The same clone object goes into both administrator lists.
        faturamento.addRecebimentos(recebimento);
        faturamento.addAdministradoras(recebimentoAdministradora);
        faturamento.addAdministradorasRecebimentos(recebimentoAdministradora);
    }

    /**
     * Merges every map group of two or more rows into listaFinal, then adds listaFinal to the
     * administrator lists when fazerAdm is true or to the receipts list otherwise, and clears the
     * map. Rows match when they share the event id, an equal document amount and the description
     * of their first payment entry. A matching row appends its document number to the kept row,
     * unless that number is already contained in it.
     */
    private void trataAgrupamento(Boolean fazerAdm) {
        // listaFinal spans all groups, so rows from different keys that match each other are
        // merged into one entry as well.
        List<FechamentoFaturamentoDetalhe> listaFinal = new ArrayList<>();
        for (Map.Entry<Long, List<FechamentoFaturamentoDetalhe>> entry : recebimentosAgrupar.entrySet()) {
            if (entry.getValue().size() > 1) {
                for (FechamentoFaturamentoDetalhe rec : entry.getValue()) {
                    // A row with no earlier match is returned as itself. BigDecimal.equals also
                    // compares scale, so 10.0 and 10.00 do not match.
                    FechamentoFaturamentoDetalhe detalheExistente = listaFinal.stream().filter(it -> {
                        return (it.getIdEvento().equals(rec.getIdEvento()) && it.getValorDocumento().equals(rec.getValorDocumento())
                                && it.getMeioPagamento().get(0).getDescricao().equals(rec.getMeioPagamento().get(0).getDescricao()));
                    }).findFirst().orElse(rec);

                    if (detalheExistente != null) {
                        String documento = detalheExistente.getDocumento();
                        String novoDocumento = rec.getDocumento();
                        BigDecimal juros = rec.getValorJuros();
                        BigDecimal multa = rec.getValorMulta();

                        // The check is a substring test. Example: kept document A, new document B
                        // gives A plus the separator plus B; a new document 1 against a kept
                        // document 12 counts as already present and is not appended.
                        if (!documento.contains(novoDocumento)) {
                            documento += XorStringDecoderB.decode("") + novoDocumento;
                            detalheExistente.setDocumento(documento);
                        } else {
                            // A row whose document is already covered is kept as a separate entry
                            // only when its interest and fine are equal and above zero; otherwise
                            // it is dropped. A row with no earlier match always lands here, since
                            // its document contains itself.
                            if (juros.equals(multa) && juros.compareTo(BigDecimal.ZERO) > 0) {
                                listaFinal.add(rec);
                            }
                        }
                    }

                    // Adds the kept row the first time it is met; later matches only change its
                    // document text, and that change is made on the original row object.
                    if (!listaFinal.contains(detalheExistente)) {
                        listaFinal.add(detalheExistente);
                    }
                }
            }
        }

        // Merged entries go into both administrator lists for the administrator pass, or into the
        // receipts list for the receipts pass.
        if (fazerAdm) {
            listaFinal.forEach(it -> {
                faturamento.addAdministradoras(it);
                faturamento.addAdministradorasRecebimentos(it);
            });
        } else {
            listaFinal.forEach(faturamento::addRecebimentos);
        }

        // Clearing here is what gives the next pass an empty map.
        recebimentosAgrupar.clear();
    }

    private void buscaVendasPorAdministradoras() throws UnicoMensagemUsuarioException {
        // Same correlated count pattern as in buscaVendas: count rows equal to 6 linked to the
        // enclosing subquery, then wrap it as a single-value column.
        USelect subSelectFd8 = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        subSelectFd8.add(new ColunaSQL(Funcao.COUNT, "", XorStringDecoderB.decode("")));
        subSelectFd8.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subSelectFd8.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subSelectFd8.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 6));
        subSelectFd8.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decode("")));

        USelect subselFd7 = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        subselFd7.add(new ColunaSQL(subSelectFd8));
        subselFd7.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subselFd7.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subselFd7.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subselFd7.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 6));
        subselFd7.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decode("")));
        subselFd7.setLimit(1);

        // Administrator query over the same notes as buscaVendas, with the POS, brand and
        // administrator columns read below.
        USelect subselNotasOs = new USelect(XorStringDecoderB.decode(""));
        subselNotasOs.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subselNotasOs.add(new ColunaSQL("", ""));
        subselNotasOs.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subselNotasOs.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subselNotasOs.add(new ColunaSQL("", ""));
        subselNotasOs.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subselNotasOs.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subselNotasOs.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subselNotasOs.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subselNotasOs.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subselNotasOs.add(new ColunaSQL("", XorStringDecoderB.decode(""),
                new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        subselNotasOs.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        subselNotasOs.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subselNotasOs.add(new ColunaSQL(subselFd7));

        subselNotasOs.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subselNotasOs.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subselNotasOs.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        subselNotasOs.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        subselNotasOs.add(new Referencia("", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        subselNotasOs.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subselNotasOs.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        // Same filters as buscaVendas, so both passes cover the same notes.
        montaCondicoesParaBuscarNotas(subselNotasOs);

        // Service-order ids deferred from this pass, handled after the loop.
        List<Long> idsOs = new ArrayList<>();
        try (Sql sql = new Sql(subselNotasOs)) {
            sql.executaQuery();
            while (sql.next()) {
                // Same rule as in buscaVendas: a service-order count of two or more defers the
                // row.
                if (!Util.intNullOuZero(sql.getInt(XorStringDecoderB.decode("")))
                        && sql.getInt(XorStringDecoderB.decode("")) > 1) {
                    idsOs.add(sql.getLong(XorStringDecoderB.decode("")));
                    continue;
                }
                // Default administrator code; it is replaced by the document type when that type
                // is 99 or 98.
                int codigoFdAdministradora = sql.getInt(XorStringDecoderB.decode(""));
                String informacaoPos = sql.getString(XorStringDecoderB.decode(""));
                boolean adicionar = false;
                int tipoDocFinanceiro = sql.getInt(XorStringDecoderB.decode(""));

                // No POS information: the row is kept only when the document type is 99 or 98, in
                // which case that type becomes the code, or when the code is a credit or debit
                // card id. Any POS information keeps the row. Example: empty POS text with type 98
                // is kept with code 98; empty POS text, another type and a non-card code is
                // skipped.
                if (Util.stringNullOrEmpty(informacaoPos)) {
                    if (tipoDocFinanceiro == 99 || tipoDocFinanceiro == 98) {
                        codigoFdAdministradora = tipoDocFinanceiro;
                        adicionar = true;
                    } else if (TipoAcaoFinanceiro.RECEBER_CARTAO_CREDITO.getId().equals(codigoFdAdministradora) ||
                            TipoAcaoFinanceiro.RECEBER_CARTAO_DEBITO.getId().equals(codigoFdAdministradora)) {
                        adicionar = true;
                    }
                } else {
                    adicionar = true;
                }

                if (adicionar) {
                    // The label depends on the POS type column being CREDITO, unlike the
                    // service-order pass, which decides by the administrator code.
                    String tituloPagamento = TipoPOS.CREDITO.getId().
                            equals(sql.getInt(XorStringDecoderB.decode(""))) ? XorStringDecoderB.decode("") : XorStringDecoderB.decode("");
                    String bandeira = sql.getString(XorStringDecoderB.decode(""));

                    // Combined description: label, a space, the POS text, and a separator with the
                    // brand when one is present.
                    String dados = tituloPagamento + " " + informacaoPos +
                            (!Util.stringNullOrEmpty(bandeira) ? XorStringDecoderB.decode("") + bandeira : "");

                    // Interest and fine are zero, and the POS text is stored as the detail's
                    // payment name.
                    FechamentoFaturamentoDetalhe meioPagamentoAdministradora = new FechamentoFaturamentoDetalhe(sql.getLong(""),
                            sql.getString(XorStringDecoderB.decode("")),
                            sql.getString(XorStringDecoderB.decode("")),
                            sql.getString(XorStringDecoderB.decode("")),
                            sql.getDate(XorStringDecoderB.decode("")),
                            codigoFdAdministradora, 0L,
                            sql.getLong(""),
                            0L,
                            informacaoPos,
                            sql.getBigDecimal(""), BigDecimal.ZERO, BigDecimal.ZERO);

                    // Single entry whose value is the detail's document amount, with the POS text
                    // as its administrator description.
                    FechamentoFaturamentoFormaPagamento meioPagamento = new FechamentoFaturamentoFormaPagamento(
                            dados, meioPagamentoAdministradora.getValorDocumento(), 0
                    );
                    meioPagamento.setDescricaoAdministradora(informacaoPos);
                    meioPagamentoAdministradora.addMeioPagamento(meioPagamento);

                    // These rows go to the administrator and administrator-sales lists only and
                    // are never grouped.
                    faturamento.addAdministradoras(meioPagamentoAdministradora);
                    faturamento.addAdministradorasVendas(meioPagamentoAdministradora);
                }
            }

        } catch (Throwable e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
        }

        // Runs the deferred service orders after the main loop has finished.
        if (!idsOs.isEmpty()) {
            processaNotasGeradasPorOrdemServicoAdministradora(idsOs);
        }
    }

    /**
     * Administrator counterpart of processaNotasGeradasPorOrdemServico: loads the substitute
     * events of the deferred service orders, keeps card and POS rows by the same rule as the
     * administrator pass, and merges rows that share an event id.
     */
    private void processaNotasGeradasPorOrdemServicoAdministradora(List<Long> idsOS) {
        // An empty id list skips the query and the grouping.
        List<Long> idsEventoSubstitutoOS = buscaIdsEventosSubstitutosOS(idsOS);

        if (!Util.listNullOrEmpty(idsEventoSubstitutoOS)) {
            USelect select = new USelect(XorStringDecoderB.decode(""));

            select.add(new ColunaSQL("", XorStringDecoderB.decode(""),
                    new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
            select.add(new ColunaSQL("", ""));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

            // Only the substitute event ids returned above are loaded.
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsEventoSubstitutoOS.toArray(new Long[0])));

            Sql sql = new Sql(select);
            sql.executaQuery();
            // Each row's event id becomes the grouping key further down.
            while (sql.next()) {
                Long eventoid = sql.getLong(XorStringDecoderB.decode(""));
                int codigoFdAdministradora = sql.getInt(XorStringDecoderB.decode(""));
                String informacaoPos = sql.getString(XorStringDecoderB.decode(""));

                boolean adicionar = false;
                int tipoDocFinanceiro = sql.getInt(XorStringDecoderB.decode(""));

                // Same keep rule as buscaVendasPorAdministradoras, including the 99 and 98
                // override of the code.
                if (Util.stringNullOrEmpty(informacaoPos)) {
                    if (tipoDocFinanceiro == 99 || tipoDocFinanceiro == 98) {
                        codigoFdAdministradora = tipoDocFinanceiro;
                        adicionar = true;
                    } else if (TipoAcaoFinanceiro.RECEBER_CARTAO_CREDITO.getId().equals(codigoFdAdministradora) ||
                            TipoAcaoFinanceiro.RECEBER_CARTAO_DEBITO.getId().equals(codigoFdAdministradora)) {
                        adicionar = true;
                    }
                } else {
                    adicionar = true;
                }

                if (adicionar) {
                    // The label is chosen by whether the administrator code equals the credit card
                    // action id.
                    String tituloPagamento = TipoAcaoFinanceiro.RECEBER_CARTAO_CREDITO.getId().
                            equals(codigoFdAdministradora) ? XorStringDecoderB.decode("") : XorStringDecoderB.decode("");
                    String bandeira = sql.getString(XorStringDecoderB.decode(""));

                    String dados = tituloPagamento + " " + informacaoPos +
                            (!Util.stringNullOrEmpty(bandeira) ? XorStringDecoderB.decode("") + bandeira : "");

                    // The event id goes into the detail, so trataAgrupamento can match rows from
                    // the same event.
                    FechamentoFaturamentoDetalhe meioPagamentoAdm = new FechamentoFaturamentoDetalhe(sql.getLong(XorStringDecoderB.decode("")),
                            sql.getString(XorStringDecoderB.decode("")),
                            sql.getString(XorStringDecoderB.decode("")),
                            sql.getString(XorStringDecoderB.decode("")),
                            sql.getDate(XorStringDecoderB.decode("")),
                            sql.getInt(XorStringDecoderB.decode("")), 0L,
                            eventoid,
                            sql.getLong(XorStringDecoderB.decode("")),
                            sql.getString(XorStringDecoderB.decode("")), sql.getBigDecimal(""),
                            BigDecimal.ZERO, BigDecimal.ZERO);

                    FechamentoFaturamentoFormaPagamento formaPagamento = new FechamentoFaturamentoFormaPagamento(
                            dados, meioPagamentoAdm.getValorDocumento(), 0
                    );
                    formaPagamento.setDescricaoAdministradora(informacaoPos);
                    meioPagamentoAdm.addMeioPagamento(formaPagamento);

                    // Rows with a non-zero event id join that event's group; others stay
                    // ungrouped.
                    if (!Util.longNullOuZero(eventoid)) {
                        recebimentosAgrupar.computeIfAbsent(eventoid, k -> new ArrayList<>()).add(meioPagamentoAdm);
                    }
                    // Added to both lists now; groups of two or more are removed again below
                    // before merging.
                    faturamento.addAdministradoras(meioPagamentoAdm);
                    faturamento.addAdministradorasRecebimentos(meioPagamentoAdm);
                }
            }

            // Remover antes de agrupar
            if (!Util.mapNullOrEmpty(recebimentosAgrupar)) {
                // Groups must be removed from both administrator lists, because
                // trataAgrupamento(true) adds each merged entry back to both.
                for (List<FechamentoFaturamentoDetalhe> itens : recebimentosAgrupar.values()) {
                    if (itens.size() > 1) {
                        faturamento.getAdministradoras().removeAll(itens);
                        faturamento.getAdministradorasRecebimentos().removeAll(itens);
                    }
                }
                // true sends the merged rows to the administrator lists and clears the map.
                trataAgrupamento(true);
            }

            // The statement is closed only after grouping, and only when the query ran.
            sql.close();
        }
    }
}
