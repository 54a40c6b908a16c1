/*
 * Builds a report of sales grouped by payment condition for a date range and a list of branches,
 * merging invoice sales and ECF sales into one table. getRelatorio runs two queries: one yields
 * invoice rows and the other yields ECF payment rows, grouped per sale. It then folds both into
 * the shared condicoesPagamento map, keyed by condition description, where each entry holds an
 * average term and cash, term, total and exchange sums. geraRelatorio sorts that map and prints
 * one line per entry, then the footers. Because the invoice pass runs first, it decides the
 * average term of any description that both passes produce.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.Coalesce;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoFinalizador;
import br.telnerio.commons.domain.pojo.enuns.TipoFormaPagamentoTef;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.domain.regranegocio.CondicaoPagamentoCommonRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class VendasPorCondicaoPagamentoRelatorio
extends AbstractRelatorio {
    /**
     * Written by both monta methods and read by geraRelatorio. It is replaced on every
     * getRelatorio call, so results from an earlier call never leak into a later one.
     */
    private Map<String, CondicaoPagamento> condicoesPagamento;

    /**
     * Null bounds are widened to the extreme dates built by DataHoraFactory.of. This way an
     * open-ended range still fills both date conditions in each query.
     */
    public Remessa getRelatorio(SaidaRelatorio saida, List<Filial> filiais, LocalDate dataInicio, LocalDate dataFim) throws UnicoMensagemUsuarioException {
        if (dataInicio == null) {
            dataInicio = DataHoraFactory.of(1, 1, 1);
        }
        if (dataFim == null) {
            dataFim = DataHoraFactory.of(9999, 12, 31);
        }
        List<VendaNotaFiscal> notasFiscais = this.buscaDadosViewNotaFiscal(dataInicio, dataFim, filiais);
        Map<Long, VendaECF> vendasEcf = this.buscaDadosEcf(dataInicio, dataFim, filiais);
        // The map must exist before the two monta calls, because both write straight into it.
        this.condicoesPagamento = new HashMap<String, CondicaoPagamento>();
        this.montaCondicoesPagamenetoNotaFiscal(notasFiscais);
        // The ECF pass receives the same map explicitly. A description already created by the
        // invoice pass is reused, and the ECF amounts are added to it.
        this.montaCondicoesPagamenetoECF(vendasEcf, this.condicoesPagamento);
        return this.geraRelatorio(dataInicio, dataFim, filiais, saida);
    }

    /**
     * The footer shows three totals (cash, term and overall), each rounded to 2 places with
     * HALF_EVEN. Two extra footers appear only when an exchange total exists.
     */
    private Remessa geraRelatorio(LocalDate dataInicio, LocalDate dataFim, List<Filial> filiais, SaidaRelatorio saida) throws UnicoMensagemUsuarioException {
        // The five widths of 20 match the five columns written on each line: description, average
        // term, cash, term and total.
        UViewer viewer = new UViewer(saida, XorStringDecoderB.decryptWithFixedKey(""), new int[]{20, 20, 20, 20, 20});
        viewer.inicioRelatorio();
        this.imprimirParametroFilias(viewer, filiais);
        viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().insert(0, Util.formataDataHora(dataInicio, "")).append(XorStringDecoderB.decryptWithFixedKey("")).append(Util.formataDataHora(dataFim, "")).toString());
        viewer.inicioTitulo();
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo("", true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo("", true);
        viewer.fimTitulo();
        // Copies the map values so that sorting does not depend on the HashMap's iteration order.
        ArrayList<CondicaoPagamento> list = new ArrayList<CondicaoPagamento>(this.condicoesPagamento.values());
        // ordena por prazo medio e, em seguida, pela descricao
        list.sort(new Comparator<CondicaoPagamento>(){
            // These arrays are reused on every compare call instead of being allocated each time.
            // The comparator therefore holds state and must not be shared between threads.
            Comparable[] objs1 = new Comparable[2];
            Comparable[] objs2 = new Comparable[2];

            @Override
            public int compare(CondicaoPagamento primeira, CondicaoPagamento segunda) {
                // prazoMedio is boxed to Integer so it can sit in a Comparable array next to the
                // description.
                this.objs1[0] = primeira.prazoMedio;
                this.objs1[1] = primeira.descricao;
                this.objs2[0] = segunda.prazoMedio;
                this.objs2[1] = segunda.descricao;
                return Util.compararObjetos(this.objs1, this.objs2);
            }
        });
        BigDecimal totalGeral = BigDecimal.ZERO;
        BigDecimal totalAvista = BigDecimal.ZERO;
        BigDecimal totalAprazo = BigDecimal.ZERO;
        BigDecimal totalTroca = BigDecimal.ZERO;
        for (CondicaoPagamento condicao : list) {
            viewer.inicioLinha();
            viewer.escreveColuna(condicao.descricao, false);
            viewer.escreveColuna(condicao.prazoMedio);
            viewer.escreveColuna(condicao.valorTotalAvista, 2, true);
            viewer.escreveColuna(condicao.valorTotalAprazo, 2, true);
            viewer.escreveColuna(condicao.valorTotal, 2, true);
            viewer.fimLinha();
            totalAvista = totalAvista.add(condicao.valorTotalAvista);
            totalAprazo = totalAprazo.add(condicao.valorTotalAprazo);
            totalGeral = totalGeral.add(condicao.valorTotal);
            // The exchange amount is not printed per line. It only feeds the optional footers
            // below.
            totalTroca = totalTroca.add(condicao.valorTotalTroca);
        }
        viewer.saltaLinha();
        viewer.inicioRodape();
        // The label goes in column 1 and the sums in columns 3 to 5, so column 2, the average
        // term, stays blank in the footer.
        viewer.escreveRodape(1, XorStringDecoderB.decryptWithFixedKey(""));
        viewer.escreveRodape(3, totalAvista.setScale(2, RoundingMode.HALF_EVEN));
        viewer.escreveRodape(4, totalAprazo.setScale(2, RoundingMode.HALF_EVEN));
        viewer.escreveRodape(5, totalGeral.setScale(2, RoundingMode.HALF_EVEN));
        viewer.fimRodape();
        // Only runs when some ECF sale had an exchange amount. It prints the exchange total, then
        // the overall total minus the exchange total. For example, a total of 1000 with 150 in
        // exchange prints 150 and then 850. These two values are not rescaled.
        if (BigDecimal.ZERO.compareTo(totalTroca) != 0) {
            viewer.saltaLinha();
            viewer.inicioRodape();
            viewer.escreveRodape(1, XorStringDecoderB.decryptWithFixedKey(""));
            viewer.escreveRodape(5, totalTroca);
            viewer.fimRodape();
            viewer.saltaLinha();
            viewer.inicioRodape();
            viewer.escreveRodape(1, XorStringDecoderB.decryptWithFixedKey(""));
            viewer.escreveRodape(5, totalGeral.subtract(totalTroca));
            viewer.fimRodape();
        }
        viewer.fimRelatorio();
        return viewer.getRemessa();
    }

    /**
     * Reads one row per ECF payment and groups the rows by sale id into VendaECF objects. The
     * query keeps only the date range, the given branches, a column equal to 0, the operation
     * types from TipoOperacao.getListaFaturadas and the NFC-e statuses from
     * StatusNfce.getStatusAutorizadasRelatorio.
     */
    private Map<Long, VendaECF> buscaDadosEcf(LocalDate dataInicio, LocalDate dataFim, List<Filial> filiais) {
        HashMap<Long, VendaECF> vendas = new HashMap<Long, VendaECF>();
        USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL("", "", XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL("", "", XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL("", "", XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia("", "", XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(new Coalesce(XorStringDecoderB.decryptWithFixedKey(""), ""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, dataInicio));
        select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, dataFim));
        select.add(new Condicao("", Operador.CONTIDO_EM, Util.formataArrayCodigo(filiais)));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, TipoOperacao.getListaFaturadas()));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, StatusNfce.getStatusAutorizadasRelatorio()));
        Sql sql = new Sql(select);
        sql.executaQuery();
        while (sql.next()) {
            VendaECF ecf;
            Long idVenda = sql.getLong("");
            // The first row of a sale creates its VendaECF and fixes dataEmissao. Later rows of
            // the same sale only add amounts and due dates.
            if ((ecf = vendas.get(idVenda)) == null) {
                ecf = new VendaECF();
                ecf.dataEmissao = sql.getDate("");
                vendas.put(idVenda, ecf);
            }
            // Every row adds to the sale total, so the total is the sum over all of the sale's
            // rows.
            ecf.somaValorTotal(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            String descricao = sql.getString("");
            LocalDate vencimento = sql.getDate(XorStringDecoderB.decryptWithFixedKey(""));
            int numeroParcelas = sql.getInt(XorStringDecoderB.decryptWithFixedKey(""));
            TipoFormaPagamentoTef tipoFormaPagamento = EnumUtils.getPorId(TipoFormaPagamentoTef.class, sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));
            // OperacaoRN decides whether this payment is cash, using the description, emission
            // date, due date, payment type and number of installments.
            if (OperacaoRN.getInstance().isPagamentoAVista(descricao, ecf.dataEmissao, vencimento, tipoFormaPagamento, numeroParcelas)) {
                // A cash row feeds two sums. valorAvista only decides how the description and
                // average term are built later. avistaPorVenda is the cash amount that gets
                // reported.
                ecf.somaValorAvista(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
                ecf.somaValorAvistaPorVenda(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            } else {
                ecf.somaValorAprazoPorVenda(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
                // When this column is empty, the row's own due date is used. Otherwise one due
                // date per installment is generated from the emission date.
                if (sql.getString(XorStringDecoderB.decryptWithFixedKey("")).isEmpty()) {
                    ecf.addVencimento(vencimento);
                } else {
                    // gera um vencimento a cada 30 dias para cada parcela
                    LocalDate dataVencimento = ecf.dataEmissao;
                    // A count of zero or less adds no due dates. In that case the row adds to the
                    // term amount but leaves vencimentos untouched.
                    int parcela = 1;
                    while (parcela <= numeroParcelas) {
                        // Each date is 30 days after the previous one. For example, an emission
                        // date of March 1 with 3 installments gives March 31, April 30 and May 30.
                        dataVencimento = dataVencimento.plusDays(30L);
                        ecf.addVencimento(dataVencimento);
                        ++parcela;
                    }
                }
            }
            // Only rows finalized as a merchandise exchange go on to add to valorTroca. That
            // amount comes on top of the cash or term amount already summed above.
            if (!TipoDocumentoFinalizador.TROCA_MERCADORIA.getId().equals(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")))) continue;
            ecf.somaValorTroca(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
        }
        sql.close();
        return vendas;
    }

    /**
     * Returns one VendaNotaFiscal per grouped invoice row. The main select sums a value per group
     * and adds three correlated subqueries, each tied to the outer row through
     * IGUAL_REFERENCIA_EXTERNA. It filters by branch, by date range and by a column that must be
     * null.
     */
    private List<VendaNotaFiscal> buscaDadosViewNotaFiscal(LocalDate dataInicio, LocalDate dataFim, List<Filial> filiais) {
        ArrayList<VendaNotaFiscal> notas = new ArrayList<VendaNotaFiscal>();
        USelect subSelectA;
        (subSelectA = new USelect(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))).add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        subSelectA.add(new Referencia("", XorStringDecoderB.decryptWithFixedKey("")));
        subSelectA.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
        USelect subSelectB;
        (subSelectB = new USelect(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))).add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        subSelectB.add(new Referencia("", XorStringDecoderB.decryptWithFixedKey("")));
        subSelectB.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
        USelect subSelectC;
        (subSelectC = new USelect(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))).add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        subSelectC.add(new Referencia("", XorStringDecoderB.decryptWithFixedKey("")));
        subSelectC.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
        USelect selectPrincipal = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        selectPrincipal.add(new ColunaSQL(""));
        selectPrincipal.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decryptWithFixedKey(""), ""));
        selectPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectPrincipal.add(new ColunaSQL(subSelectA));
        selectPrincipal.add(new ColunaSQL(subSelectB));
        selectPrincipal.add(new ColunaSQL(subSelectC));
        selectPrincipal.add(new Referencia("", ""));
        selectPrincipal.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selectPrincipal.add(new Condicao("", Operador.CONTIDO_EM, Util.formataArrayCodigo(filiais)));
        selectPrincipal.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicio));
        selectPrincipal.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFim));
        selectPrincipal.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NULL));
        selectPrincipal.add(new Agrupamento(""));
        selectPrincipal.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
        Sql sql = new Sql(selectPrincipal);
        sql.executaQuery();
        // This is a per-call cache from condition id to description, used so each condition is
        // fetched at most once while the rows are read.
        HashMap descricoesCondicao = new HashMap();
        while (sql.next()) {
            BigDecimal valorTotal = sql.getBigDecimal("");
            BigDecimal valorAvista = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
            BigDecimal valorAprazo = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
            VendaNotaFiscal nota = new VendaNotaFiscal();
            nota.idNotaFiscal = sql.getLong("");
            nota.valorTotal = valorTotal;
            nota.dataEmissao = sql.getDate(XorStringDecoderB.decryptWithFixedKey(""));
            // When the whole total is cash, the invoice goes under the fixed cash label that
            // montaCondicoesPagamenetoNotaFiscal checks. It skips the condition lookup and the
            // proportional split.
            if (valorTotal.compareTo(valorAvista) == 0) {
                nota.condicaoPagamento = "";
                nota.valorTotalAvista = valorTotal;
                notas.add(nota);
                continue;
            }
            // A null or zero id keeps the default description instead of querying a condition.
            Long idCondicao = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
            String descricao = XorStringDecoderB.decryptWithFixedKey("");
            if (!Util.longNullOuZero(idCondicao)) {
                descricao = this.getDescricaoCondicaoPagamento(descricoesCondicao, idCondicao);
            }
            nota.condicaoPagamento = descricao;
            // Only the cash and term split is taken from the helper. The invoice total stays the
            // one returned by the query.
            VendaNotaFiscal valores = this.getValoresVendaNotaFiscal(valorAvista, valorAprazo, valorTotal);
            nota.valorTotalAvista = valores.valorTotalAvista;
            nota.valorTotalAprazo = valores.valorTotalAprazo;
            notas.add(nota);
        }
        sql.close();
        return notas;
    }

    /**
     * Returns the cached description when it is not empty. Otherwise it fetches the description
     * through CondicaoPagamentoCommonRN, because the assignment inside the condition runs only
     * after the cache test fails. Only non-empty results are cached, but an empty fetched value is
     * still returned.
     */
    private String getDescricaoCondicaoPagamento(Map<Long, String> descricoes, Long idCondicao) {
        String descricao = descricoes.get(idCondicao);
        if (Util.stringNullOrEmpty(descricao) && !Util.stringNullOrEmpty(descricao = CondicaoPagamentoCommonRN.getInstance().buscarPorId(idCondicao).getDescricao())) {
            descricoes.put(idCondicao, descricao);
        }
        return descricao;
    }

    /**
     * Splits valorTotal into cash and term. If cash plus term already equals the total, both are
     * returned unchanged. Otherwise the total is rescaled by the cash share. For example, cash 30,
     * term 70 and total 110 give a share of 0.3, so cash becomes 33.00 and term becomes 77.00.
     */
    private VendaNotaFiscal getValoresVendaNotaFiscal(BigDecimal valorAvista, BigDecimal valorAprazo, BigDecimal valorTotal) {
        VendaNotaFiscal retorno = new VendaNotaFiscal();
        BigDecimal soma = valorAvista.add(valorAprazo);
        if (soma.compareTo(valorTotal) == 0) {
            retorno.valorTotalAvista = valorAvista;
            retorno.valorTotalAprazo = valorAprazo;
            return retorno;
        }
        // A zero sum would make the division fail, so it is replaced by 1. With cash and term both
        // zero, the share is 0 and the whole total goes to term.
        if (soma.compareTo(BigDecimal.ZERO) == 0) {
            soma = BigDecimal.ONE;
        }
        // rateia o valor total proporcionalmente entre a vista e a prazo
        BigDecimal porCentoAvista = valorAvista.divide(soma, 10, RoundingMode.HALF_EVEN);
        BigDecimal avistaAjustado = valorTotal.multiply(porCentoAvista).setScale(2, RoundingMode.HALF_EVEN);
        // Term is taken as the remainder rather than rounded on its own, so cash plus term always
        // equals valorTotal exactly.
        BigDecimal aprazoAjustado = valorTotal.subtract(avistaAjustado);
        retorno.valorTotalAvista = avistaAjustado;
        retorno.valorTotalAprazo = aprazoAjustado;
        return retorno;
    }

    /**
     * Finds each invoice's average term in days and adds the invoice to the entry for its
     * description. Without financial records the term is 1. Otherwise it is the integer mean of
     * the days from emission to each due date, plus one 1-day entry for the cash label. For
     * example, the cash label with due dates at 30 and 60 days gives (1+30+60)/3 = 30, and without
     * the label (30+60)/2 = 45.
     */
    private void montaCondicoesPagamenetoNotaFiscal(List<VendaNotaFiscal> notas) {
        for (VendaNotaFiscal nota : notas) {
            int somaDias;
            int prazoMedio = 0;
            int quantidade;
            // Records are fetched by origin type 2 and the invoice id.
            List<FinanceiroDado> financeiros = FinanceiroDadoRN.getInstance().buscarListaPorIdOrigemTipoOrigem(2, nota.idNotaFiscal);
            if (Util.listNullOrEmpty(financeiros)) {
                prazoMedio = 1;
            } else {
                quantidade = 0;
                somaDias = 0;
                if (nota.condicaoPagamento.equalsIgnoreCase("")) {
                    prazoMedio = 1;
                    ++quantidade;
                    somaDias += prazoMedio;
                }
                for (FinanceiroDado financeiro : financeiros) {
                    somaDias += (int)ChronoUnit.DAYS.between(nota.dataEmissao, financeiro.getVencimento());
                    // The mean is recomputed after every record, so the value left after the loop
                    // covers all of them. Integer division truncates.
                    prazoMedio = somaDias / ++quantidade;
                }
            }
            // The first invoice with a description sets the entry's average term. Later invoices
            // with the same description only add amounts, even when their own term differs.
            CondicaoPagamento condicao = this.condicoesPagamento.get(nota.condicaoPagamento);
            if (condicao == null) {
                condicao = new CondicaoPagamento();
                condicao.descricao = nota.condicaoPagamento;
                condicao.prazoMedio = prazoMedio;
                this.condicoesPagamento.put(nota.condicaoPagamento, condicao);
            }
            condicao.somaValorTotalAvista(nota.valorTotalAvista);
            condicao.somaValorTotalAprazo(nota.valorTotalAprazo);
            condicao.somaValorTotal(nota.valorTotal);
        }
    }

    /**
     * Builds each ECF sale's description from its sorted due-date offsets in days and its average
     * term. With no due dates, the description comes from an empty builder and the term is 1.
     * Otherwise a cash prefix is added when valorAvista is positive, which also counts as one
     * 1-day entry. For example, due dates at 30 and 60 days give 45 without cash and (1+30+60)/3 =
     * 30 with cash.
     */
    private void montaCondicoesPagamenetoECF(Map<Long, VendaECF> vendas, Map<String, CondicaoPagamento> condicoes) {
        StringBuilder texto = new StringBuilder("");
        for (VendaECF ecf : vendas.values()) {
            int prazoMedio;
            int quantidade;
            int somaDias;
            Iterator<LocalDate> iteradorVencimentos;
            if (ecf.vencimentos.size() == 0) {
                prazoMedio = 1;
                texto = new StringBuilder("");
            } else {
                quantidade = 0;
                somaDias = 0;
                texto = ecf.valorAvista.compareTo(BigDecimal.ZERO) > 0 ? new StringBuilder(XorStringDecoderB.decryptWithFixedKey("")) : new StringBuilder();
                if (ecf.valorAvista.compareTo(BigDecimal.ZERO) > 0) {
                    ++quantidade;
                    ++somaDias;
                }
                // Sorting makes the same set of due dates give the same description whatever the
                // row order was, so such sales land in one entry.
                Collections.sort(ecf.vencimentos);
                Iterator<LocalDate> iterator = iteradorVencimentos = ecf.vencimentos.iterator();
                while (iterator.hasNext()) {
                    LocalDate vencimento = iteradorVencimentos.next();
                    int dias = (int)ChronoUnit.DAYS.between(ecf.dataEmissao, vencimento);
                    somaDias += dias;
                    ++quantidade;
                    texto.append(String.valueOf(dias)).append(XorStringDecoderB.decryptWithFixedKey(""));
                }
                // remove o separador final
                texto.delete(texto.length() - 1, texto.length());
                // quantidade is at least 1 here because vencimentos is not empty. Integer division
                // truncates the mean.
                prazoMedio = somaDias / quantidade;
            }
            String descricao = texto.toString();
            // An ECF sale whose description matches an invoice entry joins that entry and keeps
            // the invoice's average term.
            CondicaoPagamento condicao = condicoes.get(descricao);
            if (condicao == null) {
                condicao = new CondicaoPagamento();
                condicao.descricao = descricao;
                condicao.prazoMedio = prazoMedio;
                condicoes.put(descricao, condicao);
            }
            // The per-sale cash and term sums are reported. valorAvista is used only for the
            // description.
            condicao.somaValorTotalAvista(ecf.avistaPorVenda);
            condicao.somaValorTotalAprazo(ecf.aprazoPorVenda);
            condicao.somaValorTotal(ecf.valorTotal);
            condicao.somaValorTotalTroca(ecf.valorTroca);
        }
    }

    /**
     * Accumulates all query rows of one ECF sale: its total, the cash and term amounts, the
     * exchange amount and the due dates.
     */
    private static class VendaECF {
        protected LocalDate dataEmissao;
        protected BigDecimal valorTotal = BigDecimal.ZERO;
        protected BigDecimal avistaPorVenda = BigDecimal.ZERO;
        protected BigDecimal aprazoPorVenda = BigDecimal.ZERO;
        protected BigDecimal valorTroca = BigDecimal.ZERO;
        /**
         * Decides the cash prefix and the extra 1-day entry in montaCondicoesPagamenetoECF, and is
         * never printed.
         */
        BigDecimal valorAvista = BigDecimal.ZERO;
        /**
         * Stays unsorted until montaCondicoesPagamenetoECF sorts it in place.
         */
        List<LocalDate> vencimentos = new ArrayList<LocalDate>();

        /**
         * BigDecimal is immutable, so every accumulator must reassign the result of add. A null
         * argument makes add throw.
         */
        void somaValorAvista(BigDecimal valor) {
            this.valorAvista = this.valorAvista.add(valor);
        }

        public void somaValorTotal(BigDecimal valor) {
            this.valorTotal = this.valorTotal.add(valor);
        }

        void addVencimento(LocalDate vencimento) {
            this.vencimentos.add(vencimento);
        }

        public void somaValorAvistaPorVenda(BigDecimal valor) {
            this.avistaPorVenda = this.avistaPorVenda.add(valor);
        }

        public void somaValorAprazoPorVenda(BigDecimal valor) {
            this.aprazoPorVenda = this.aprazoPorVenda.add(valor);
        }

        public void somaValorTroca(BigDecimal valor) {
            this.valorTroca = this.valorTroca.add(valor);
        }
    }

    /**
     * Holds one grouped invoice row. getValoresVendaNotaFiscal also uses it only to carry a cash
     * and term pair.
     */
    private static class VendaNotaFiscal {
        protected BigDecimal valorTotal = BigDecimal.ZERO;
        /**
         * This is the key into condicoesPagamento, and it is checked against the cash label when
         * the average term is computed.
         */
        protected String condicaoPagamento;
        protected Long idNotaFiscal;
        protected LocalDate dataEmissao;
        protected BigDecimal valorTotalAvista = BigDecimal.ZERO;
        protected BigDecimal valorTotalAprazo = BigDecimal.ZERO;
    }

    /**
     * Holds one report line: a description, its average term and the summed amounts.
     */
    private static class CondicaoPagamento {
        protected String descricao;
        /**
         * Set only when the entry is created, then used as the first sort key.
         */
        int prazoMedio;
        protected BigDecimal valorTotal = BigDecimal.ZERO;
        protected BigDecimal valorTotalAvista = BigDecimal.ZERO;
        protected BigDecimal valorTotalAprazo = BigDecimal.ZERO;
        /**
         * Only ECF sales add to this field. The invoice pass never touches it.
         */
        protected BigDecimal valorTotalTroca = BigDecimal.ZERO;

        public void somaValorTotal(BigDecimal valor) {
            this.valorTotal = this.valorTotal.add(valor);
        }

        public void somaValorTotalAvista(BigDecimal valor) {
            this.valorTotalAvista = this.valorTotalAvista.add(valor);
        }

        public void somaValorTotalAprazo(BigDecimal valor) {
            this.valorTotalAprazo = this.valorTotalAprazo.add(valor);
        }

        public void somaValorTotalTroca(BigDecimal valor) {
            this.valorTotalTroca = this.valorTotalTroca.add(valor);
        }
    }
}
