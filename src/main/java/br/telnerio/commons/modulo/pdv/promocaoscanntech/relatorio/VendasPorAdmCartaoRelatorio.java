/*
 * Builds a card-sales report through UViewer, grouped by date and then by card network or brand,
 * with a fee and a net value for each sale. getRelatorio writes the filter header, then
 * geraDadosRelatorio fills a date-ordered TreeMap from a payment query and, when no installment
 * type is given, from an invoice query in verificaNotasFiscais; addRegistroVenda and
 * processarVendas place each sale into a VencimentoAuxRelatorio bucket and an
 * AdmCartaoAuxRelatorio group inside it. The map then goes to escreverAnalitico (one line per
 * sale) or escreverSintetico (one line per group), which price fees through getTaxaCartao or
 * getTaxaPix and add group sums to a shared map of AcumuladorTotais. escreverAcumuladosTotais ends
 * the report with that map sorted by net value. Administrator, brand and Pix-fee lookups are
 * cached in instance maps, so an instance reused for another report keeps the earlier results.
 */
package br.telnerio.commons.modulo.pdv.promocaoscanntech.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Coalesce;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.DoubleKeyMap;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.RelacionaBandeira;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoFinalizador;
import br.telnerio.commons.domain.pojo.enuns.TipoFormaPagamentoTef;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoPOS;
import br.telnerio.commons.domain.pojo.enuns.TipoPagamentoPOS;
import br.telnerio.commons.domain.pojo.enuns.pafecf.ParcelamentoPosDebCred;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.pafecf.AdministradoraCartao;
import br.telnerio.commons.domain.pojo.pafecf.BandeiraCartao;
import br.telnerio.commons.domain.pojo.pafecf.Finalizador;
import br.telnerio.commons.domain.pojo.pafecf.FinalizadorContaCorrente;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.AdministradoraCartaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.AdministradoraCartaoTaxaRN;
import br.telnerio.commons.modulo.pdv.regranegocio.BandeiraAdmCartaoTaxaRN;
import br.telnerio.commons.modulo.pdv.regranegocio.BandeiraCartaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.FinalizadorContaCorrenteRN;
import br.telnerio.commons.modulo.pdv.regranegocio.FinalizadorRN;
import br.telnerio.commons.modulo.pdv.regranegocio.RelacionaBandeiraRN;

import com.google.api.client.util.ArrayMap;
import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import static unnamed.XorStringDecoderB.decode;

/**
 * Holds three lookup caches as instance state. They are filled while a report is written and are
 * never cleared, so they carry over to any later call of getRelatorio on the same object.
 */
public class VendasPorAdmCartaoRelatorio extends AbstractRelatorio {
    /**
     * Payment-form labels stored on each VendaAuxRelatorio and printed in the first analytic
     * column. The filters in processarVendas and addRegistroVenda compare getFormaPagamento
     * against literals, so these labels and those literals must stay in step.
     */
    private static final String CREDITO = "";
    private static final String DEBITO = "";
    private static final String PIX = "";

    /**
     * Installment-type codes. addRegistroVenda and the main query compare the same numeric values
     * 0 to 3 as literals, so changing a value here does not change that logic.
     */
    private static final int A_VISTA = 0;
    private static final int PRE_DATADO = 1;
    private static final int PARC_ESTABELECIMENTO = 2;
    private static final int PARC_ADMINISTRADORA = 3;

    /**
     * Cache for getAdministradora, keyed by the joined network and brand codes and names.
     * computeIfAbsent does not store null results, so a combination that resolves to no
     * administrator is queried again each time it appears.
     */
    private final Map<String, AdministradoraCartao> mapAdm = new HashMap<>();
    /**
     * Cache for getBandeira, keyed by the joined brand code and name. Unresolved brands are not
     * stored and are looked up again on every call.
     */
    private final Map<String, BandeiraCartao> mapBandeira = new HashMap<>();
    /**
     * Cache for getTaxaPix, keyed by a DoubleKeyMap of branch id and finalizer id. Unlike the two
     * maps above, it also stores a zero rate, so every pair goes to the database at most once.
     */
    private final Map<DoubleKeyMap, BigDecimal> taxaPix = new HashMap<>();

    /**
     * Writes the whole report and returns the UViewer remessa. The order is fixed:
     * inicioRelatorio, filter lines, data collection, column titles, body, totals section,
     * fimRelatorio, then getRemessa. tipoRelatorio 0 selects the per-sale body and any other value
     * selects the per-group body. tipoParcelamento above 0 filters the payment query and also
     * drops the invoice query.
     */
    public Remessa getRelatorio(SaidaRelatorio formato, List<Filial> filiais, LocalDate dataInicial, LocalDate dataFinal,
                                LocalDate dataPagamento, boolean considerarDataPagamento, boolean ordenarPorEmissao,
                                boolean filtroPreDatado, boolean filtroParcEstabelecimento, boolean filtroPrazo,
                                boolean filtroFormaPagamento, boolean filtroFormaPagamentoSecundario,
                                Long idAdministradora, Long idBandeira, int tipoRelatorio,
                                Usuario usuario, int tipoParcelamento) throws UnicoMensagemUsuarioException {

        AdministradoraCartao adm = null;
        BandeiraCartao bandeira = null;

        // A missing start date becomes 1753-01-01, which leaves the range open below. Later SQL
        // conditions and Java date comparisons therefore never receive a null bound.
        if (dataInicial == null) {
            dataInicial = DataHoraFactory.of(1753, 1, 1);
        }

        // A missing end date becomes 9999-12-31, which leaves the range open above. For example,
        // with both dates null, every payment date passes the in-Java checks in
        // geraDadosRelatorio.
        if (dataFinal == null) {
            dataFinal = DataHoraFactory.of(9999, 12, 31);
        }

        // Level layout handed to the UViewer constructor. A non-zero tipoRelatorio assigns its own
        // array before the viewer is created.
        int[] niveis = {};

        if (tipoRelatorio != 0) {
            niveis = new int[] {};
        }

        // The viewer must be created and started before any line is written. The 6-point font set
        // here is the normal style that escreverSintetico switches back to after its bold subtotal
        // lines.
        UViewer uViewer = new UViewer(formato, decode(""), niveis);

        uViewer.setFonte(new Font(1, 6F, 0));
        uViewer.inicioRelatorio();

        //FILTROS
        uViewer.escreveTextoSemFundo(decode("") + escreverFiliaisFiltro(filiais));
        uViewer.escreveTextoSemFundo(decode("") + getDataPeriodo(dataInicial, dataFinal));
        uViewer.escreveTextoSemFundo(decode("") +
                (considerarDataPagamento ? decode("") : decode("")));

        // The payment date is printed only in payment-date mode. That is also the only mode in
        // which the query uses it.
        if (considerarDataPagamento) {
            uViewer.escreveTextoSemFundo(decode("") + Util.formataDataHora(dataPagamento, ""));
        }

        uViewer.escreveTextoSemFundo(decode("") +
                (filtroFormaPagamento ? "" :
                        (filtroFormaPagamentoSecundario ? "" : decode(""))));

        // Null or -1 means no administrator filter, and an id of 0 is still looked up. The loaded
        // entity is passed to geraDadosRelatorio, where it filters rows by name in
        // addRegistroVenda and by id in the invoice query.
        if (idAdministradora != null && idAdministradora > -1L) {
            adm = AdministradoraCartaoRN.getInstance().buscarPorId(idAdministradora);
            uViewer.escreveTextoSemFundo(decode("") + adm.getNome());
        }

        // The brand filter applies only to ids above 0. As with the administrator, the entity
        // filters payment rows by name and invoice rows by id.
        if (idBandeira != null && idBandeira > 0L) {
            bandeira = BandeiraCartaoRN.getInstance().buscarPorId(idBandeira);
            uViewer.escreveTextoSemFundo(decode("") + bandeira.getNome());
        }

        // Printed only when positive. The same value is added as an equality condition on the
        // payment query and stops verificaNotasFiscais from running.
        if (tipoParcelamento > 0) {
            uViewer.escreveTextoSemFundo(decode("") + tipoParcelamento);
        }

        if (usuario != null) {
            uViewer.escreveTextoSemFundo(decode("") + usuario.getCodigo() + decode("") + usuario.getNome());
        }

        uViewer.escreveTextoSemFundo(decode("") +
                (tipoRelatorio == 0 ? decode("") : decode("")));

        // Data is collected only after the header is written and before the column titles. The
        // returned TreeMap iterates its dates in ascending order.
        Map<LocalDate, VencimentoAuxRelatorio> dadosRelatorio = geraDadosRelatorio(filiais, dataInicial, dataFinal, dataPagamento,
                considerarDataPagamento, ordenarPorEmissao, filtroPreDatado, filtroParcEstabelecimento, filtroPrazo,
                filtroFormaPagamento, filtroFormaPagamentoSecundario, adm, bandeira, usuario, tipoParcelamento);

        // Column titles must match the body that follows: 13 columns for the analytic body and 5
        // for the synthetic body.
        escreverTitulo(uViewer, ordenarPorEmissao, considerarDataPagamento, tipoRelatorio);

        // Shared accumulator map, filled by either body writer under keys from getChaveAcumulador.
        // Its order does not matter, because escreverAcumuladosTotais sorts the values by net
        // amount.
        Map<String, AcumuladorTotais> mapTotais = new ArrayMap<>();

        if (tipoRelatorio == 0) {
            escreverAnalitico(uViewer, ordenarPorEmissao, considerarDataPagamento, dadosRelatorio, mapTotais);
        } else {
            escreverSintetico(uViewer, ordenarPorEmissao, considerarDataPagamento, dadosRelatorio, mapTotais);
        }

        // Written after the body so the closing section totals every group seen across all dates.
        // Nothing is written when no group had a sale.
        escreverAcumuladosTotais(uViewer, mapTotais, ordenarPorEmissao);

        uViewer.fimRelatorio();
        return uViewer.getRemessa();
    }

    /**
     * Footer for one analytic group. Column numbers line up with the 13 row columns: 10 is the
     * sale value, 12 the fee amount and 13 the net. Column 11, the per-row rate, is left blank
     * because rates are not summed.
     */
    private void escreveRodape(UViewer uViewer, BigDecimal somaVenda, BigDecimal somaTaxa, BigDecimal somaLiquido) {
        uViewer.inicioRodape();
        uViewer.escreveRodape(1, "");
        uViewer.escreveRodape(7, "");
        uViewer.escreveRodape(10, somaVenda, 2);
        uViewer.escreveRodape(12, somaTaxa, 2);
        uViewer.escreveRodape(13, somaLiquido, 2);
        uViewer.fimRodape();
    }

    /**
     * Resolves the percentage rate for a Pix sale. The cache is checked first. On a miss, the
     * branch-specific rate is used when it is non-null and non-zero; otherwise the finalizer's
     * general rate is used, and zero is used when neither gives a value. The result is cached per
     * branch and finalizer pair.
     */
    private BigDecimal getTaxaPix(VendaAuxRelatorio vendaRelatorio) {
        BigDecimal taxa;
        DoubleKeyMap dupla = new DoubleKeyMap(vendaRelatorio.getIdFilial(), vendaRelatorio.getIdFinalizador());

        if ((taxa = taxaPix.get(dupla)) != null) {
            return taxa;
        }

        // The branch-specific finalizer setting takes priority. A stored rate of zero counts as
        // unset and falls through to the general finalizer rate.
        FinalizadorContaCorrente finCC = FinalizadorContaCorrenteRN.getInstace().buscarPorFinalizadorFilial(vendaRelatorio.getIdFinalizador(), vendaRelatorio.getIdFilial());

        if (finCC != null && !Util.bigDecimalNullOrZero(finCC.getTaxa())) {
            taxa = finCC.getTaxa();
        } else {
            Finalizador fin = FinalizadorRN.getInstance().buscarPorId(vendaRelatorio.getIdFinalizador());

            if (fin != null) {
                taxa = fin.getTaxa();
            }
        }

        // Defaults to zero when no rate was found. The zero is cached as well, so the lookups
        // above are not repeated for this pair.
        if (taxa == null) {
            taxa = BigDecimal.ZERO;
        }

        // The cache key relies on the ids set in addRegistroVenda. Sales built in processarVendas
        // do not set those ids and are not marked as Pix, so they never reach this method.
        taxaPix.put(dupla, taxa);

        return taxa;
    }


    /**
     * Resolves the percentage rate for a credit or debit sale in two steps. The first tries the
     * administrator-and-brand relation rate for the sale's installment count and credit or debit
     * type. If that gives null or zero, it falls back to the administrator's rate by name for the
     * same type, installments and branch. The result stays zero when no administrator resolves.
     */
    private BigDecimal getTaxaCartao(VendaAuxRelatorio vendaRelatorio) throws UnicoMensagemUsuarioException {
        BigDecimal taxa = BigDecimal.ZERO;
        AdministradoraCartao adm = getAdministradora(vendaRelatorio.getCodigoRede(), vendaRelatorio.getNomeRede(),
                vendaRelatorio.getCodigoBandeira(), vendaRelatorio.getNomeBandeira());
        BandeiraCartao bandeira = getBandeira(vendaRelatorio.getCodigoBandeira(), vendaRelatorio.getNomeBandeira());

        // The branch id is parsed from the branch code when the code is all digits, and is 0
        // otherwise. For example, code "12" gives 12 and code "A1" gives 0, which is then passed
        // to both rate lookups.
        Long idFilial = Util.isApenasNumeros(vendaRelatorio.getFilial()) ? Long.parseLong(vendaRelatorio.getFilial()) : 0L;

        // The relation rate needs both entities and an existing relation between them. If any one
        // of the three is missing, the rate stays zero and the fallback below runs.
        if (adm != null && bandeira != null) {
            RelacionaBandeira relAdmBandeira = RelacionaBandeiraRN.getInstance()
                    .getRelacionaBandeiraPorIdAdmIdBandeira(adm.getId(), bandeira.getId());

            if (relAdmBandeira != null) {
                taxa = BandeiraAdmCartaoTaxaRN.getInstance().buscarTaxaAdmCartao(relAdmBandeira.getId(),
                        vendaRelatorio.getTotalParcelas(), vendaRelatorio.isVendaCredito() ? TipoPOS.CREDITO : TipoPOS.DEBITO, idFilial);
            }
        }

        // The fallback also runs when the relation lookup returned exactly zero, so a configured
        // zero relation rate never wins over the administrator's own rate.
        if (Util.bigDecimalNullOrZero(taxa)) {
            if (adm != null) {
                taxa = AdministradoraCartaoTaxaRN.getInstance().getTaxaPorFilial(adm.getNome(),
                        vendaRelatorio.isVendaCredito() ? TipoFormaPagamentoTef.CREDITO : TipoFormaPagamentoTef.DEBITO,
                        vendaRelatorio.getTotalParcelas(), idFilial);
            }
        }

        return taxa;
    }

    /**
     * Gathers payment-based sales into a date-keyed TreeMap, then merges invoice-based sales into
     * the same map. In payment-date mode, a row whose grouping column is not 1 is split into its
     * financial records; each record in range becomes a separate sale under its own due date with
     * its own value. All other rows become one sale with the row's value. Date limits are applied
     * in SQL in emission mode and in Java in payment-date mode.
     */
    private Map<LocalDate, VencimentoAuxRelatorio> geraDadosRelatorio(List<Filial> filiais, LocalDate dataInicial, LocalDate dataFinal,
                                                                      LocalDate dataPagamento, boolean considerarDataPagamento, boolean ordenarPorEmissao,
                                                                      boolean filtroPreDatado, boolean filtroParcEstabelecimento, boolean filtroPrazo,
                                                                      boolean filtroFormaPagamento, boolean filtroFormaPagamentoSecundario,
                                                                      AdministradoraCartao admFiltro, BandeiraCartao bandeiraFiltro, Usuario usuario,
                                                                      int tipoParcelamento) {

        // 1 when the establishment-installment filter is on, and only used to choose the condition
        // below.
        int tipoGroup = filtroParcEstabelecimento ? 1 : 0;

        USelect uSelect = new USelect(decode(""));
        uSelect.add(new ColunaSQL("", decode("")));
        uSelect.add(new ColunaSQL(decode("")));
        uSelect.add(new ColunaSQL(decode("")));
        uSelect.add(new ColunaSQL(decode("")));
        uSelect.add(new ColunaSQL(decode("")));
        uSelect.add(new ColunaSQL(decode("")));
        uSelect.add(new ColunaSQL(decode("")));
        uSelect.add(new ColunaSQL(decode("")));
        uSelect.add(new ColunaSQL(decode("")));
        uSelect.add(new ColunaSQL(decode("")));
        uSelect.add(new ColunaSQL(decode("")));
        uSelect.add(new ColunaSQL(decode("")));
        uSelect.add(new ColunaSQL(decode("")));
        uSelect.add(new ColunaSQL("", "", decode("")));
        uSelect.add(new ColunaSQL("", decode(""), new String[]{decode(""), decode("")}));
        uSelect.add(new ColunaSQL(decode(""), decode(""), decode("")));
        uSelect.add(new ColunaSQL(decode(""), decode(""), decode("")));
        uSelect.add(new ColunaSQL(decode(""), decode(""), decode("")));
        uSelect.add(new ColunaSQL(decode(""), decode(""), decode("")));
        uSelect.add(new ColunaSQL("", "", decode("")));
        uSelect.add(new ColunaSQL(decode(""), decode(""), decode("")));
        uSelect.add(new ColunaSQL(decode(""), decode(""), decode("")));
        uSelect.add(new ColunaSQL("", decode(""), decode("")));
        uSelect.add(new Referencia(decode(""), decode(""), decode("")));

        uSelect.add(new Referencia(decode(""), decode(""), decode("")));
        uSelect.add(new Referencia(new Coalesce(decode(""), ""), decode(""), decode("")));
        uSelect.add(new Referencia("", "", decode("")));
        uSelect.add(new Referencia(decode(""), decode(""), decode("")));

        // Restricts rows to the selected branches; the list is formatted into an IN list of codes.
        uSelect.add(new Condicao("", Operador.CONTIDO_EM, Util.formataArrayCodigo(filiais)));

        uSelect.add(new Condicao(decode(""), Operador.IGUAL, 0));

        // The three installment filters follow a fixed priority: filtroPrazo wins, then
        // filtroPreDatado, then the establishment filter. With none of them set, the values 1 and
        // 2 are both excluded, so, for example, only rows with any other value in that column
        // pass.
        if (filtroPrazo) {
            uSelect.add(new Condicao(decode(""), Operador.MAIOR_QUE, 0));
        } else {
            if (filtroPreDatado) {
                uSelect.add(new Condicao(decode(""), Operador.IGUAL, 1));
            } else if (tipoGroup != 0) {
                uSelect.add(new Condicao(decode(""), Operador.IGUAL, 2));
            } else {
                uSelect.add(new Condicao(decode(""), Operador.DIFERENTE, 1));
                uSelect.add(new Condicao(decode(""), Operador.DIFERENTE, 2));
            }
        }

        // Keeps only TEF and POS finalizer document types, credit and debit alike.
        uSelect.add(new Condicao(decode(""), Operador.CONTIDO_EM,
                TipoDocumentoFinalizador.TEF.getId(), TipoDocumentoFinalizador.POS_CREDITO.getId(),
                TipoDocumentoFinalizador.POS_DEBITO.getId(), TipoDocumentoFinalizador.TEF_CREDITO.getId(),
                TipoDocumentoFinalizador.TEF_DEBITO.getId()));

        // In payment-date mode the SQL gets only an optional lower bound from dataPagamento, and
        // the report range is checked per row in Java further down. In emission mode the inclusive
        // range goes straight into SQL.
        if (considerarDataPagamento) {
            if (dataPagamento != null) {
                uSelect.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, dataPagamento));
            }
        } else {
            uSelect.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, dataInicial));
            uSelect.add(new Condicao("", Operador.MENOR_IGUAL_QUE, dataFinal));
        }

        // Only statuses listed as authorized for reports pass.
        uSelect.add(new Condicao(decode(""), Operador.CONTIDO_EM, StatusNfce.getStatusAutorizadasRelatorio()));

        // Builds an AND followed by two parenthesized pairs of tests joined by OR, all inside an
        // outer pair of parentheses. A row passes when either pair holds, and the group as a whole
        // is ANDed with the earlier conditions. The separators must stay balanced, or the
        // generated SQL will not parse.
        uSelect.add(new Condicao(OperadorLogico.E));
        uSelect.add(new Condicao(Separador.ABRE_PARENTESIS));
        uSelect.add(new Condicao(Separador.ABRE_PARENTESIS));
        uSelect.add(new Condicao(decode(""), Operador.IS_NOT_NULL));
        uSelect.add(new Condicao(decode(""), Operador.DIFERENTE, ""));
        uSelect.add(new Condicao(Separador.FECHA_PARENTESIS));
        uSelect.add(new Condicao(OperadorLogico.OU));
        uSelect.add(new Condicao(Separador.ABRE_PARENTESIS));
        uSelect.add(new Condicao(decode(""), Operador.IS_NOT_NULL));
        uSelect.add(new Condicao(decode(""), Operador.DIFERENTE, ""));
        uSelect.add(new Condicao(Separador.FECHA_PARENTESIS));
        uSelect.add(new Condicao(Separador.FECHA_PARENTESIS));

        // Filters by the user's code here; the invoice query in addCondicoes filters by the user's
        // id instead.
        if (usuario != null) {
            uSelect.add(new Condicao("", Operador.IGUAL, usuario.getCodigo()));
        }

        // Only a positive value filters; 0 means every installment type.
        if (tipoParcelamento > 0) {
            uSelect.add(new Condicao(decode(""), Operador.IGUAL, tipoParcelamento));
        }

        // TreeMap keeps the date buckets in ascending order, which both body writers rely on for
        // chronological output.
        Map<LocalDate, VencimentoAuxRelatorio> mapVencimento = new TreeMap<>();
        LocalDate data, dataPagamentoParcela;
        int agrupamentoPagamento;

        Sql sql = new Sql(uSelect);
        sql.executaQuery();

        while (sql.next()) {
            // The grouping value decides below whether a row is split into financial records or
            // kept whole.
            agrupamentoPagamento = sql.getInt(decode(""));
            data = sql.getDate(decode(""));
            dataPagamentoParcela = sql.getDate("");

            // Splitting happens only in payment-date mode. For example, a sale whose financial
            // records fall due 10 Jan, 10 Feb and 10 Mar, with a range of 1 Jan to 28 Feb, adds
            // two sales: one under 10 Jan and one under 10 Feb, each carrying its record's value.
            // A row with no financial records adds nothing.
            if (agrupamentoPagamento != 1 && considerarDataPagamento) {
                List<FinanceiroDado> listaFinanceiroDado = FinanceiroDadoRN.getInstance().buscarListaPorIdOrigemTipoOrigem(1, sql.getLong(decode("")));

                if (!Util.listNullOrEmpty(listaFinanceiroDado)) {
                    for (FinanceiroDado financeiroDado : listaFinanceiroDado) {
                        // verifica se dado financeiro esta entre as datas informadas no filtro
                        if (financeiroDado.getVencimento().compareTo(dataInicial) < 0 || financeiroDado.getVencimento().compareTo(dataFinal) > 0) {
                            continue;
                        }

                        // verifica se o documento do dado financeiro contem o documento da venda
                        if (!financeiroDado.getDocumento().contains(sql.getString(decode("")))) {
                            continue;
                        }

                        // The record's due date becomes the bucket and vencimento, and the
                        // record's value replaces the row value.
                        addRegistroVenda(sql, mapVencimento, financeiroDado.getVencimento(), dataPagamentoParcela, admFiltro,
                                bandeiraFiltro, ordenarPorEmissao, filtroFormaPagamentoSecundario, filtroFormaPagamento, true,
                                financeiroDado.getValor());
                    }
                }
            } else {
                // Rows kept whole are range-checked in Java only in payment-date mode, with
                // inclusive bounds. In emission mode the SQL has already applied the range.
                if (considerarDataPagamento) {
                    if (data.compareTo(dataInicial) < 0) {
                        continue;
                    }

                    if (data.compareTo(dataFinal) > 0) {
                        continue;
                    }
                }

                // The row value is read with scale 2 and becomes the sale's parcel value.
                addRegistroVenda(sql, mapVencimento, data, dataPagamentoParcela, admFiltro, bandeiraFiltro,
                        ordenarPorEmissao, filtroFormaPagamentoSecundario, filtroFormaPagamento, considerarDataPagamento,
                        sql.getBigDecimal(decode(""), 2));
            }
        }

        sql.close();

        // Invoice-based sales are merged only when no installment type was chosen, so any positive
        // tipoParcelamento leaves them out of the report.
        if (tipoParcelamento == 0) {
            verificaNotasFiscais(filiais, dataInicial, dataFinal, considerarDataPagamento, ordenarPorEmissao, filtroFormaPagamento,
                    filtroFormaPagamentoSecundario, admFiltro, bandeiraFiltro, mapVencimento, usuario);
        }

        return mapVencimento;
    }

    /**
     * Adds invoice-based card sales to the same map. It builds the columns, joins, an optional
     * first-due-date subquery, a document subquery and the filter conditions, in that order, then
     * hands the rows to processarVendas. In payment-date mode the subquery condition replaces the
     * date range that addCondicoes leaves out.
     */
    private void verificaNotasFiscais(List<Filial> filiais, LocalDate dataInicial, LocalDate dataFinal, boolean considerarDataPagamento,
                                      boolean ordenarPorEmissao, boolean filtroFormaPagamento, boolean filtroFormaPagamentoSecundario,
                                      AdministradoraCartao admFiltro, BandeiraCartao bandeiraFiltro,
                                      Map<LocalDate, VencimentoAuxRelatorio> mapVencimento, Usuario usuario) {

        USelect uSelect = new USelect(decode(""));

        addColunas(uSelect);
        addReferencias(uSelect);

        if (considerarDataPagamento) {
            addSubQueryPrimeiroVencimento(uSelect, dataInicial, dataFinal);
        }

        addSubQueryDocumentoFinanceiro(uSelect);

        addCondicoes(uSelect, filiais, dataInicial, dataFinal, considerarDataPagamento, admFiltro, bandeiraFiltro, usuario);

        Sql sql = new Sql(uSelect);
        sql.executaQuery();

        processarVendas(sql, mapVencimento, considerarDataPagamento, ordenarPorEmissao, filtroFormaPagamentoSecundario, filtroFormaPagamento);

        sql.close();
    }

    /**
     * Plain and aliased columns read by name in processarVendas. A column removed here makes the
     * matching getter there fail or return null.
     */
    private void addColunas(USelect uSelect) {
        uSelect.add(new ColunaSQL(decode("")));
        uSelect.add(new ColunaSQL(decode("")));
        uSelect.add(new ColunaSQL(decode("")));
        uSelect.add(new ColunaSQL(decode("")));
        uSelect.add(new ColunaSQL(decode("")));
        uSelect.add(new ColunaSQL(decode("")));
        uSelect.add(new ColunaSQL(decode("")));
        uSelect.add(new ColunaSQL(""));
        uSelect.add(new ColunaSQL(decode(""), decode(""), decode("")));
        uSelect.add(new ColunaSQL(decode(""), decode(""), decode("")));
        uSelect.add(new ColunaSQL(decode(""), decode(""), decode("")));
        uSelect.add(new ColunaSQL(decode(""), decode(""), decode("")));
        uSelect.add(new ColunaSQL("", decode(""), decode("")));
        uSelect.add(new ColunaSQL(decode(""), decode(""), decode("")));
        uSelect.add(new ColunaSQL("", decode(""), decode("")));
        uSelect.add(new ColunaSQL(decode(""), decode(""), decode("")));
        uSelect.add(new ColunaSQL("", decode(""), decode("")));
        uSelect.add(new ColunaSQL(decode(""), decode(""), decode("")));
    }

    /**
     * Adds a correlated column holding the earliest due date of the invoice's related rows of type
     * 2 inside the inclusive report range. The outer IS NOT NULL condition drops invoices with no
     * due date in that range; for example, an invoice with due dates only in March is excluded
     * from a January report.
     */
    private void addSubQueryPrimeiroVencimento(USelect uSelect, LocalDate dataInicial, LocalDate dataFinal) {
        USelect subQuery = new USelect(decode(""), decode(""));
        subQuery.add(new ColunaSQL(Funcao.MIN, decode(""), decode("")));
        subQuery.add(new Referencia(decode("")));
        subQuery.add(new Referencia(decode("")));
        subQuery.add(new Referencia(decode("")));
        subQuery.add(new Referencia(decode(""), decode("")));
        subQuery.add(new Condicao(decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, decode("")));
        subQuery.add(new Condicao(decode(""), Operador.IGUAL, 2));
        subQuery.add(new Condicao(decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        subQuery.add(new Condicao(decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        uSelect.add(new ColunaSQL(subQuery));
        uSelect.add(new Referencia(subQuery, decode("")));
        uSelect.add(new Condicao(decode(""), Operador.IS_NOT_NULL));
    }

    /**
     * Adds a correlated column holding the largest value among related rows of type 2 that match
     * the outer row by prefix. The column is null when nothing matches.
     */
    private void addSubQueryDocumentoFinanceiro(USelect uSelect) {
        USelect subQuery = new USelect(decode(""), decode(""));
        subQuery.add(new ColunaSQL(Funcao.MAX, decode(""), decode("")));
        subQuery.add(new Referencia(decode("")));
        subQuery.add(new Referencia(decode("")));
        subQuery.add(new Referencia(decode(""), decode("")));
        subQuery.add(new Referencia(decode(""), decode("")));
        subQuery.add(new Condicao(decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, decode("")));
        subQuery.add(new Condicao(decode(""), Operador.IGUAL, 2));
        subQuery.add(new Condicao(decode(""), Operador.COMECE_COM_REFERENCIA_EXTERNA, decode("")));
        uSelect.add(new ColunaSQL(subQuery));
    }

    /**
     * The three joins that supply the administrator, brand and related columns used by the
     * conditions and by processarVendas.
     */
    private void addReferencias(USelect uSelect) {
        uSelect.add(new Referencia(decode(""), decode(""), decode("")));
        uSelect.add(new Referencia(decode(""), decode(""), decode("")));
        uSelect.add(new Referencia(decode(""), decode(""), decode("")));
    }

    /**
     * Filter conditions for the invoice query. Without an administrator filter, the administrator
     * column must be non-null and non-zero; with one, it must equal that id. The brand filter is
     * optional. The date range is added only in emission mode, and the user is matched by id.
     */
    private void addCondicoes(USelect uSelect, List<Filial> filiais, LocalDate dataInicial, LocalDate dataFinal,
                              boolean considerarDataPagamento, AdministradoraCartao admFiltro, BandeiraCartao bandeiraFiltro,
                              Usuario usuario) {
        if (admFiltro == null) {
            uSelect.add(new Condicao(decode(""), Operador.IS_NOT_NULL));
            uSelect.add(new Condicao(decode(""), Operador.DIFERENTE, 0L));
        } else {
            uSelect.add(new Condicao(decode(""), Operador.IGUAL, admFiltro.getId()));
        }

        if (bandeiraFiltro != null) {
            uSelect.add(new Condicao(decode(""), Operador.IGUAL, bandeiraFiltro.getId()));
        }

        // The cast to AbstractPojo[] selects the array form of the IN condition, built from the
        // branch entities themselves.
        uSelect.add(new Condicao(decode(""), Operador.CONTIDO_EM, (AbstractPojo[]) filiais.toArray(new Filial[0])));
        // Only outgoing invoices with one of the three listed authorized or normal statuses pass.
        uSelect.add(new Condicao(decode(""), Operador.IGUAL, TipoNotaFiscal.SAIDA.getId()));
        uSelect.add(new Condicao(decode(""), Operador.CONTIDO_EM,
                StatusNotaFiscal.NFE_AUTORIZADA.getId(), StatusNotaFiscal.NORMAL.getId(), StatusNotaFiscal.NFSE_AUTORIZADA.getId()));

        if (!considerarDataPagamento) {
            uSelect.add(new Condicao(decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
            uSelect.add(new Condicao(decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        }

        if (usuario != null) {
            uSelect.add(new Condicao(decode(""), Operador.IGUAL, usuario.getId()));
        }
    }

    /**
     * Turns each invoice row into a sale and files it. Rows whose document is empty or does not
     * start with the authorization are skipped. The bucket is the first due date in payment-date
     * mode and the emission date otherwise. The group key is the raw network code when sorting by
     * emission and the raw brand code otherwise, so an empty or zero code is used as it stands.
     */
    private void processarVendas(Sql sql, Map<LocalDate, VencimentoAuxRelatorio> mapVencimento,
                                 boolean considerarDataPagamento, boolean ordenarPorEmissao,
                                 boolean filtroFormaPagamentoSecundario, boolean filtroFormaPagamento) {
        while (sql.next()) {
            String autorizacao = sql.getString(decode(""));
            // The due date exists only in payment-date mode, because only then does the query
            // include the first-due-date subquery; in emission mode it stays null.
            LocalDate vencimento = considerarDataPagamento ? sql.getDate(decode("")) : null;

            String codBandeira = sql.getString(decode(""));
            String nomeBandeira = sql.getString(decode(""));
            String codRede = sql.getString(decode(""));
            String nomeRede = sql.getString(decode(""));

            String documento = sql.getString(decode(""));

            // Only a document that starts with the authorization is treated as this sale's record.
            if (Util.stringNullOrEmpty(documento) || !documento.startsWith(autorizacao)) {
                continue;
            }

            // Unlike addRegistroVenda, which falls back to the name for an empty or zero code,
            // this grouping uses the raw code. Rows from the two loaders share a group only when
            // the key strings match exactly.
            VencimentoAuxRelatorio vencimentoAuxRelatorio = considerarDataPagamento ? mapVencimento.get(vencimento) : mapVencimento.get(sql.getDate(decode("")));

            if (vencimentoAuxRelatorio == null) {
                vencimentoAuxRelatorio = new VencimentoAuxRelatorio();

                if (considerarDataPagamento) {
                    mapVencimento.put(vencimento, vencimentoAuxRelatorio);
                } else {
                    mapVencimento.put(sql.getDate(decode("")), vencimentoAuxRelatorio);
                }
            }

            String chave = ordenarPorEmissao ? codRede : codBandeira;

            AdmCartaoAuxRelatorio admCartaoAuxRelatorio = vencimentoAuxRelatorio.getAdministradora(chave);

            // A new group resolves its administrator directly, bypassing the mapAdm cache. The
            // brand is attached only when a relation links it to that administrator; otherwise it
            // stays null, and names and accumulator keys fall back to the row's original names.
            if (admCartaoAuxRelatorio == null) {
                admCartaoAuxRelatorio = new AdmCartaoAuxRelatorio();
                admCartaoAuxRelatorio.setRede(codRede);
                admCartaoAuxRelatorio.setCodigoBandeira(codBandeira);
                admCartaoAuxRelatorio.setRedeOriginal(nomeRede);
                admCartaoAuxRelatorio.setBandeiraOriginal(nomeBandeira);

                AdministradoraCartao adm = AdministradoraCartaoRN.getInstance().getAdministradoraCartao(codRede, nomeRede,
                        codBandeira, nomeBandeira);

                if (adm != null) {
                    admCartaoAuxRelatorio.setAdministradoraCartao(adm);

                    BandeiraCartao bandeiraAux = BandeiraCartaoRN.getInstance().buscarBandeiraPorCodigoOrNome(
                            admCartaoAuxRelatorio.getCodigoBandeira(), admCartaoAuxRelatorio.getBandeiraOriginal());

                    if (bandeiraAux != null) {
                        if (RelacionaBandeiraRN.getInstance().getRelacionaBandeiraPorIdAdmIdBandeira(adm.getId(),
                                bandeiraAux.getId()) != null) {
                            admCartaoAuxRelatorio.setBandeiraCartao(bandeiraAux);
                        }
                    }
                }

                vencimentoAuxRelatorio.addAdministradora(chave, admCartaoAuxRelatorio);
            }

            VendaAuxRelatorio vendaAuxRelatorio = new VendaAuxRelatorio();
            vendaAuxRelatorio.setAutorizacao(autorizacao);
            // The document shown joins two invoice columns.
            vendaAuxRelatorio.setDocumento(sql.getString(decode("")) + "" + sql.getString(decode("")));

            // The branch is loaded by id to print its code, which is also what getTaxaCartao
            // parses into a branch id.
            Filial filial = FilialRN.getInstance().buscarPorId(sql.getLong(decode("")));

            vendaAuxRelatorio.setFilial(filial.getCodigo());
            // Invoice sales have no PDV number, so 0 is printed.
            vendaAuxRelatorio.setPdv(0);
            vendaAuxRelatorio.setEmissao(sql.getDate(decode("")));
            vendaAuxRelatorio.setVencimento(vencimento);
            vendaAuxRelatorio.setValorParcela(sql.getBigDecimal("", 2));
            vendaAuxRelatorio.setTotalParcelas(sql.getInt(decode("")));

            vendaAuxRelatorio.setNomeRede(nomeRede);
            vendaAuxRelatorio.setNomeBandeira(nomeBandeira);
            vendaAuxRelatorio.setCodigoRede(codRede);
            vendaAuxRelatorio.setCodigoBandeira(codBandeira);

            // Credit and debit map to the labels; credit also marks the sale so getTaxaCartao uses
            // the credit rate. Any other POS type leaves the payment form unset.
            TipoPOS tipoPOS = EnumUtils.getPorId(TipoPOS.class, sql.getInt(decode("")));

            if (TipoPOS.CREDITO.equals(tipoPOS)) {
                vendaAuxRelatorio.setFormaPagamento(CREDITO);
                vendaAuxRelatorio.setVendaCredito(true);
            } else if (TipoPOS.DEBITO.equals(tipoPOS)) {
                vendaAuxRelatorio.setFormaPagamento(DEBITO);
            }

            // Cash sales get a fixed label. Instalment sales get a label only when the checked
            // column is non-null and the installment enum resolves to administrator or
            // establishment; otherwise the label stays unset.
            TipoPagamentoPOS tipoPagamentoPOS = EnumUtils.getPorId(TipoPagamentoPOS.class, sql.getInt(decode("")));

            if (TipoPagamentoPOS.AVISTA.equals(tipoPagamentoPOS)) {
                vendaAuxRelatorio.setParcelamento(decode(""));
            } else if (TipoPagamentoPOS.APRAZO.equals(tipoPagamentoPOS)
                    && sql.getLong(decode("")) != null) {

                ParcelamentoPosDebCred parcelamentoPosDebCred = EnumUtils.getPorId(ParcelamentoPosDebCred.class,
                        sql.getInt(decode("")));

                if (parcelamentoPosDebCred != null) {
                    if (ParcelamentoPosDebCred.ADMINISTRADORA.equals(parcelamentoPosDebCred)) {
                        vendaAuxRelatorio.setParcelamento(decode(""));
                    } else if (ParcelamentoPosDebCred.ESTABELECIMENTO.equals(parcelamentoPosDebCred)) {
                        vendaAuxRelatorio.setParcelamento(decode(""));
                    }
                }
            }


            // The group was already created above, so a sale removed by these filters can leave a
            // group with no sales. Both body writers skip such groups.
            if (filtroFormaPagamentoSecundario) {
                if (!vendaAuxRelatorio.getFormaPagamento().equals("")) {
                    continue;
                }
            }

            if (filtroFormaPagamento) {
                if (!vendaAuxRelatorio.getFormaPagamento().equals("")) {
                    continue;
                }
            }

            admCartaoAuxRelatorio.addVenda(vendaAuxRelatorio);
        }
    }

    /**
     * Files one payment-based sale. Administrator and brand resolve through the caches; when a
     * filter is set, a row is dropped unless the resolved entity exists and has the same name. The
     * bucket is the due date in payment-date mode and the parcel payment date otherwise. The group
     * key falls back from code to name, and resolved names replace the row's names on the sale.
     */
    private void addRegistroVenda(Sql sql, Map<LocalDate, VencimentoAuxRelatorio> mapVencimento, LocalDate vencimento,
                                  LocalDate dataPagamentoParcela, AdministradoraCartao admFiltro, BandeiraCartao bandeiraFiltro,
                                  boolean ordenarPorEmissao, boolean filtroFormaPagamentoSecundario, boolean filtroFormaPagamento,
                                  boolean considerarDataPagamento, BigDecimal valor) {
        String nomeRede = sql.getString(decode(""));
        String nomeBandeira = sql.getString(decode(""));
        String codRede = sql.getString(decode(""));
        String codBandeira = sql.getString(decode(""));
        // A flag value of 1 selects the two-column document format below.
        boolean temNota = sql.getInt(decode("")) == 1;

        AdministradoraCartao adm = getAdministradora(codRede, nomeRede, codBandeira, nomeBandeira);

        // Filters compare by name, so two administrator records with the same name both pass.
        if (admFiltro != null) {
            if (adm == null || !admFiltro.getNome().equals(adm.getNome())) {
                return;
            }
        }

        BandeiraCartao bandeira = getBandeira(codBandeira, nomeBandeira);

        if (bandeiraFiltro != null) {
            if (bandeira == null || !bandeiraFiltro.getNome().equals(bandeira.getNome())) {
                return;
            }
        }

        // In emission mode dataPagamentoParcela is both the bucket key and, further down, the
        // emission date of the sale.
        VencimentoAuxRelatorio vencimentoAuxRelatorio = mapVencimento.get(considerarDataPagamento ? vencimento : dataPagamentoParcela);

        if (vencimentoAuxRelatorio == null) {
            vencimentoAuxRelatorio = new VencimentoAuxRelatorio();

            if (considerarDataPagamento) {
                mapVencimento.put(vencimento, vencimentoAuxRelatorio);
            } else {
                mapVencimento.put(dataPagamentoParcela, vencimentoAuxRelatorio);
            }
        }

        // usa o codigo como chave quando numerico e diferente de zero, senao o nome
        String chave;

        // The code is the key only when it is present and parses to a non-zero number. For
        // example, a network code "0" or an empty code groups by the network name, while "105"
        // groups under "105".
        if (ordenarPorEmissao) {
            chave = (Util.stringNullOrEmpty(codRede) || Util.string2Long(codRede) == 0L) ? nomeRede : codRede;
        } else {
            chave = (Util.stringNullOrEmpty(codBandeira) || Util.string2Long(codBandeira) == 0L) ? nomeBandeira : codBandeira;
        }

        AdmCartaoAuxRelatorio admCartaoAuxRelatorio = vencimentoAuxRelatorio.getAdministradora(chave);

        // A new group keeps both the raw codes and names and the resolved entities. escreveNome
        // and getChaveAcumulador prefer the entities and fall back to the raw names.
        if (admCartaoAuxRelatorio == null) {
            admCartaoAuxRelatorio = new AdmCartaoAuxRelatorio();
            admCartaoAuxRelatorio.setRede(codRede);
            admCartaoAuxRelatorio.setCodigoBandeira(codBandeira);

            admCartaoAuxRelatorio.setRedeOriginal(nomeRede);
            admCartaoAuxRelatorio.setBandeiraOriginal(nomeBandeira);

            admCartaoAuxRelatorio.setAdministradoraCartao(adm);
            admCartaoAuxRelatorio.setBandeiraCartao(bandeira);

            vencimentoAuxRelatorio.addAdministradora(chave, admCartaoAuxRelatorio);
        }

        VendaAuxRelatorio vendaAuxRelatorio = new VendaAuxRelatorio();
        vendaAuxRelatorio.setAutorizacao(sql.getString(decode("")));

        // Sales with an invoice show two joined columns; other sales show a single document
        // column.
        if (temNota) {
            vendaAuxRelatorio.setDocumento(sql.getString(decode("")) + "" + sql.getString(decode("")));
        } else {
            vendaAuxRelatorio.setDocumento(sql.getString(decode("")));
        }

        // The branch code string, parsed back into an id by getTaxaCartao.
        vendaAuxRelatorio.setFilial(sql.getString(""));

        // The branch and finalizer ids are the key getTaxaPix uses for its cache and lookups.
        vendaAuxRelatorio.setIdFilial(sql.getLong(decode("")));
        vendaAuxRelatorio.setIdFinalizador(sql.getLong(decode("")));

        vendaAuxRelatorio.setPdv(sql.getInt(decode("")));
        vendaAuxRelatorio.setVencimento(vencimento);
        // The emission date is the parcel payment date, so the analytic date column shows it in
        // payment-date mode.
        vendaAuxRelatorio.setEmissao(dataPagamentoParcela);
        vendaAuxRelatorio.setTotalParcelas(sql.getInt(decode("")));
        vendaAuxRelatorio.setValorParcela(valor);

        vendaAuxRelatorio.setCodigoRede(codRede);

        // The resolved administrator and brand names replace the row's names when available, and
        // those names are the ones printed.
        if (adm != null) {
            vendaAuxRelatorio.setNomeRede(adm.getNome());
        } else {
            vendaAuxRelatorio.setNomeRede(nomeRede);
        }

        vendaAuxRelatorio.setCodigoBandeira(codBandeira);

        if (bandeira != null) {
            vendaAuxRelatorio.setNomeBandeira(bandeira.getNome());
        } else {
            vendaAuxRelatorio.setNomeBandeira(nomeBandeira);
        }

        // Credit and Pix are matched explicitly; any other TEF type, unknown values included, is
        // labelled as debit and uses the debit rate.
        int tipoTef = sql.getInt(decode(""));

        // Pix is matched here and in no other place. A sale marked Pix is priced by getTaxaPix
        // rather than getTaxaCartao in both body writers.
        if (tipoTef == TipoFormaPagamentoTef.CREDITO.getId()) {
            vendaAuxRelatorio.setFormaPagamento(CREDITO);
            vendaAuxRelatorio.setVendaCredito(true);
        } else if (tipoTef == TipoFormaPagamentoTef.PIX.getId()) {
            vendaAuxRelatorio.setFormaPagamento(PIX);
            vendaAuxRelatorio.setVendaPix(true);
        } else {
            vendaAuxRelatorio.setFormaPagamento(DEBITO);
        }

        // Values 0 to 3 get a label; any other value leaves the installment label unset.
        int tipoParcelamento = sql.getInt(decode(""));

        if (tipoParcelamento == 0) {
            vendaAuxRelatorio.setParcelamento(decode(""));
        } else if (tipoParcelamento == 1) {
            vendaAuxRelatorio.setParcelamento(decode(""));
        } else if (tipoParcelamento == 2) {
            vendaAuxRelatorio.setParcelamento(decode(""));
        } else if (tipoParcelamento == 3) {
            vendaAuxRelatorio.setParcelamento(decode(""));
        }

        // As in processarVendas, the group already exists when these checks reject a sale, so it
        // may end up empty and be skipped when writing.
        if (filtroFormaPagamentoSecundario && !vendaAuxRelatorio.getFormaPagamento().equals("")) {
            return;
        }
        if (filtroFormaPagamento && !vendaAuxRelatorio.getFormaPagamento().equals("")) {
            return;
        }

        admCartaoAuxRelatorio.addVenda(vendaAuxRelatorio);
    }


    /**
     * Group header line: a date label chosen by mode, the formatted bucket date, then the network
     * of the resolved administrator when sorting by emission or the resolved brand code otherwise,
     * and finally the display name. The middle part is left out when no entity was resolved.
     */
    private String escreveTexto(boolean ordenarPorEmissao, boolean considerarDataPagamento,
                                AdmCartaoAuxRelatorio admAux, LocalDate vencimento) {
        String nomeAdm = (considerarDataPagamento ? decode("") : decode("")) + Util.formataDataHora(vencimento, "");
        if (ordenarPorEmissao) {
            if (admAux.getAdministradoraCartao() != null) {
                nomeAdm += decode("") + admAux.getAdministradoraCartao().getRede();
            }
        } else {
            if (admAux.getBandeiraCartao() != null) {
                nomeAdm += decode("") + admAux.getBandeiraCartao().getCodigo();
            }
        }

        nomeAdm += decode("") + escreveNome(ordenarPorEmissao, admAux);
        return nomeAdm;
    }

    /**
     * Display name for a group: the resolved administrator or brand name, or the name read from
     * the row when nothing was resolved.
     */
    private String escreveNome(boolean ordenarPorEmissao, AdmCartaoAuxRelatorio admAux) {
        if (ordenarPorEmissao) {
            if (admAux.getAdministradoraCartao() != null) {
                return admAux.getAdministradoraCartao().getNome();
            } else {
                return admAux.getRedeOriginal();
            }
        } else {
            if (admAux.getBandeiraCartao() != null) {
                return admAux.getBandeiraCartao().getNome();
            } else {
                return admAux.getBandeiraOriginal();
            }
        }
    }

    /**
     * Writes the column titles. The analytic layout writes 11 titles plus the two shared at the
     * end, 13 in all, one per column of the rows and footer. The synthetic layout writes 3 plus
     * the same two, 5 in all, matching its group rows. status is used only in the synthetic
     * layout.
     */
    private void escreverTitulo(UViewer uViewer, boolean ordenarPorEmissao, boolean considerarDataPagamento, int tipoRelatorio) {
        String status = ordenarPorEmissao ? decode("") : decode("");

        uViewer.inicioTitulo();
        if (tipoRelatorio == 0) {
            uViewer.escreveTitulo(decode(""), false);
            uViewer.escreveTitulo("", false);
            uViewer.escreveTitulo(decode(""), false);
            uViewer.escreveTitulo("", true);
            uViewer.escreveTitulo(decode(""), false);

            if (ordenarPorEmissao) {
                uViewer.escreveTitulo(decode(""), false);
            } else {
                uViewer.escreveTitulo(decode(""), false);
            }

            uViewer.escreveTitulo(considerarDataPagamento ? decode("") : decode(""), false);
            uViewer.escreveTitulo(decode(""), false);

            uViewer.escreveTitulo(decode(""), true);
            uViewer.escreveTitulo(decode(""), true);
            uViewer.escreveTitulo(decode(""), true);
        } else {
            uViewer.escreveTitulo(decode(""), false);
            uViewer.escreveTitulo(status, false);
            uViewer.escreveTitulo(decode(""), true);
        }

        // These two shared titles close both layouts and head the last two columns in either case.
        uViewer.escreveTitulo(decode(""), true);
        uViewer.escreveTitulo(decode(""), true);

        uViewer.fimTitulo();
    }

    /**
     * Returns the running total for a group, creating and registering one on first use. Groups
     * whose key comes out the same share a single accumulator across all dates. For a null or
     * empty key, nothing is registered and null is returned.
     */
    private AcumuladorTotais getAcumulador(boolean ordenarPorEmissao, Map<String, AcumuladorTotais> map,
                                           AdmCartaoAuxRelatorio admCartaoAuxRelatorio) {
        AcumuladorTotais acumuladorTotais = null;

        String identificador = getChaveAcumulador(ordenarPorEmissao, admCartaoAuxRelatorio);

        if (!Util.stringNullOrEmpty(identificador)) {
            acumuladorTotais = map.get(identificador);

            if (acumuladorTotais == null) {
                acumuladorTotais = new AcumuladorTotais();
                acumuladorTotais.setIdentificador(identificador);
                map.put(identificador, acumuladorTotais);
            }
        }

        return acumuladorTotais;
    }

    /**
     * Accumulator key and synthetic row label. A resolved administrator or brand uses its name, so
     * groups with different codes but the same resolved name are totalled together. Unresolved
     * groups use a prefix plus the raw code and original name.
     */
    private String getChaveAcumulador(boolean ordenarPorEmissao, AdmCartaoAuxRelatorio admCartaoAuxRelatorio) {
        if (ordenarPorEmissao) {
            if (admCartaoAuxRelatorio.getAdministradoraCartao() != null) {
                return escreveNome(true, admCartaoAuxRelatorio);
            } else {
                return decode("").concat(admCartaoAuxRelatorio.getRede()).concat("").concat(admCartaoAuxRelatorio.getRedeOriginal());
            }
        } else {
            if (admCartaoAuxRelatorio.getBandeiraCartao() != null) {
                return escreveNome(false, admCartaoAuxRelatorio);
            } else {
                return decode("").concat(admCartaoAuxRelatorio.getCodigoBandeira()).concat("").concat(admCartaoAuxRelatorio.getBandeiraOriginal());
            }
        }
    }

    /**
     * Writes the closing totals table, one row per accumulator, sorted by net value from highest
     * to lowest, with a footer holding the sums of all rows. The table sits inside its own
     * inicioNivel/fimNivel pair, with a 4-column header matching the 4 columns written per row.
     * Nothing is written when no accumulator exists.
     */
    private void escreverAcumuladosTotais(UViewer uViewer, Map<String, AcumuladorTotais> map,
                                          boolean ordenarPorEmissao) {
        if (!Util.mapNullOrEmpty(map)) {
            List<AcumuladorTotais> listaTotais = new ArrayList<>(map.values());
            // Descending by net. For example, nets of 50, 200 and 120 print in the order 200, 120,
            // 50.
            listaTotais.sort(Comparator.comparing(AcumuladorTotais::getValorLiquido).reversed());

            String titulo = ordenarPorEmissao ? decode("") : decode("");

            uViewer.saltaLinha();
            uViewer.inicioLinha();
            uViewer.escreveTexto(decode(""));
            uViewer.fimLinha();

            uViewer.inicioNivel(new int[] {});

            uViewer.inicioTitulo();
            uViewer.escreveTitulo(titulo, false);
            uViewer.escreveTitulo(decode(""), true);
            uViewer.escreveTitulo(decode(""), true);
            uViewer.escreveTitulo(decode(""), true);
            uViewer.fimTitulo();

            BigDecimal somaVenda = BigDecimal.ZERO;
            BigDecimal somaTaxa = BigDecimal.ZERO;
            BigDecimal somaLiquido = BigDecimal.ZERO;

            for (AcumuladorTotais acumulador : listaTotais) {
                uViewer.inicioLinha();
                uViewer.escreveColuna(acumulador.getIdentificador());
                uViewer.escreveColuna(acumulador.getValorVenda(), 2);
                uViewer.escreveColuna(acumulador.getValorTaxa(), 2);
                uViewer.escreveColuna(acumulador.getValorLiquido(), 2);
                uViewer.fimLinha();

                somaVenda = somaVenda.add(acumulador.getValorVenda());
                somaTaxa = somaTaxa.add(acumulador.getValorTaxa());
                somaLiquido = somaLiquido.add(acumulador.getValorLiquido());
            }

            // Rodape
            uViewer.inicioRodape();
            // Footer columns 1 to 4 match the four row columns: label, sale, fee and net sums.
            uViewer.escreveRodape(1, decode(""));
            uViewer.escreveRodape(2, somaVenda, 2);
            uViewer.escreveRodape(3, somaTaxa, 2);
            uViewer.escreveRodape(4, somaLiquido, 2);
            uViewer.fimRodape();

            uViewer.fimNivel();
        }
    }

    /**
     * Branch codes sorted and joined for the header line; a null or empty list gives an empty
     * string.
     */
    private String escreverFiliaisFiltro(List<Filial> filiais) {
        String filiaisStr = "";

        if (!Util.listNullOrEmpty(filiais)) {
            filiaisStr = filiais.stream().map(Filial::getCodigo).sorted().collect(Collectors.joining(decode("")));
        }

        return filiaisStr;
    }

    /**
     * Per-sale body. Buckets are visited in ascending date order and groups in their map order;
     * groups without sales are skipped. Each group gets a header line, one 13-column row per sale
     * with its rate, fee and net, and a footer with the group sums. The same sums are also added
     * to the shared accumulator for the group.
     */
    private void escreverAnalitico(UViewer uViewer, boolean ordenarPorEmissao,
                                   boolean considerarDataPagamento, Map<LocalDate, VencimentoAuxRelatorio> dadosRelatorio,
                                   Map<String, AcumuladorTotais> mapTotais) throws UnicoMensagemUsuarioException {

        Iterator<Map.Entry<LocalDate, VencimentoAuxRelatorio>> iterator = dadosRelatorio.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<LocalDate, VencimentoAuxRelatorio> entry = iterator.next();
            VencimentoAuxRelatorio vencimentoAuxRelatorio = entry.getValue();

            Iterator<String> iterator2 = vencimentoAuxRelatorio.getAdministradoras().keySet().iterator();

            while (iterator2.hasNext()) {
                AdmCartaoAuxRelatorio admCartaoAuxRelatorio = vencimentoAuxRelatorio.getAdministradora(iterator2.next());

                if (Util.listNullOrEmpty(admCartaoAuxRelatorio.getVendasOrdenada())) {
                    continue;
                }

                AcumuladorTotais acumuladorTotais = getAcumulador(ordenarPorEmissao, mapTotais, admCartaoAuxRelatorio);

                uViewer.saltaLinha();
                uViewer.inicioLinha();

                uViewer.escreveTexto(escreveTexto(ordenarPorEmissao, considerarDataPagamento, admCartaoAuxRelatorio, entry.getKey()));

                uViewer.fimLinha();

                int totalParcela = 0;

                BigDecimal somaParcela = BigDecimal.ZERO;
                BigDecimal somaTaxa = BigDecimal.ZERO;
                BigDecimal somaLiquido = BigDecimal.ZERO;
                BigDecimal taxa = BigDecimal.ZERO;
                BigDecimal liquido = BigDecimal.ZERO;
                BigDecimal taxaCartao;

                Iterator<VendaAuxRelatorio> iteratorVendas = admCartaoAuxRelatorio.getVendasOrdenada().iterator();

                while (iteratorVendas.hasNext()) {
                    VendaAuxRelatorio vendaAuxRelatorio = iteratorVendas.next();

                    // Pix sales use the branch and finalizer rate; all others use the
                    // administrator and brand rate.
                    if (vendaAuxRelatorio.isVendaPix()) {
                        taxaCartao = getTaxaPix(vendaAuxRelatorio);
                    } else {
                        taxaCartao = getTaxaCartao(vendaAuxRelatorio);
                    }

                    // The product is a percentage amount. For example, 150.00 at a 2.5 rate gives
                    // 375.000, which becomes a fee of 3.75 after the division below, leaving a net
                    // of 146.25.
                    taxa = vendaAuxRelatorio.getValorParcela().multiply(taxaCartao);

                    // Only a positive product is divided by 100 and cut to 2 decimals with
                    // HALF_DOWN; a zero product stays zero. On an exact tie HALF_DOWN rounds down:
                    // 101.00 at 2.5 gives 2.525, which becomes 2.52.
                    if (taxa.compareTo(BigDecimal.ZERO) > 0) {
                        taxa = taxa.divide(Util.CEM, 2, RoundingMode.HALF_DOWN);
                    }

                    liquido = vendaAuxRelatorio.getValorParcela().subtract(taxa);

                    uViewer.inicioLinha();

                    uViewer.escreveColuna(vendaAuxRelatorio.getFormaPagamento());
                    uViewer.escreveColuna(vendaAuxRelatorio.getFilial());
                    uViewer.escreveColuna(vendaAuxRelatorio.getDocumento());
                    uViewer.escreveColuna(vendaAuxRelatorio.getPdv().intValue());
                    uViewer.escreveColuna(vendaAuxRelatorio.getAutorizacao());

                    if (ordenarPorEmissao) {
                        uViewer.escreveColuna(vendaAuxRelatorio.getNomeBandeira());
                    } else {
                        uViewer.escreveColuna(vendaAuxRelatorio.getNomeRede());
                    }

                    // Shows the date that is not the bucket key: the emission date when buckets
                    // are due dates, and the due date otherwise. Invoice sales leave the due date
                    // null in emission mode.
                    uViewer.escreveColuna(considerarDataPagamento ? vendaAuxRelatorio.getEmissao() : vendaAuxRelatorio.getVencimento());
                    uViewer.escreveColuna(vendaAuxRelatorio.getParcelamento());
                    uViewer.escreveColuna(vendaAuxRelatorio.getTotalParcelas().intValue());
                    uViewer.escreveColuna(vendaAuxRelatorio.getValorParcela(), 2);
                    uViewer.escreveColuna(taxaCartao, 2);
                    uViewer.escreveColuna(taxa, 2);
                    uViewer.escreveColuna(liquido, 2);

                    uViewer.fimLinha();

                    somaParcela = somaParcela.add(vendaAuxRelatorio.getValorParcela());
                    somaTaxa = somaTaxa.add(taxa);
                    totalParcela++;
                    somaLiquido = somaLiquido.add(liquido);
                }

                // Group sums go to the shared accumulator whether or not a footer is written.
                acumuladorTotais.addValorVenda(somaParcela);
                acumuladorTotais.addValorTaxa(somaTaxa);
                acumuladorTotais.addValorLiquido(somaLiquido);

                if (totalParcela > 0) {
                    escreveRodape(uViewer, somaParcela, somaTaxa, somaLiquido);
                }
            }
        }

        uViewer.saltaLinha();
    }

    /**
     * Per-group body. For each date with groups, a date label is written, then one 5-column row
     * per group that has sales: the key from getChaveAcumulador with sale, fee and net sums. When
     * more than one group was counted, a bold subtotal line for the date follows. The same sums
     * also go to the shared accumulators.
     */
    private void escreverSintetico(UViewer uViewer, boolean ordenarPorEmissao, boolean considerarDataPagamento, Map<LocalDate, VencimentoAuxRelatorio> dadosRelatorio,
                                   Map<String, AcumuladorTotais> mapTotais) throws UnicoMensagemUsuarioException {

        Iterator<Map.Entry<LocalDate, VencimentoAuxRelatorio>> iterator = dadosRelatorio.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<LocalDate, VencimentoAuxRelatorio> entry = iterator.next();
            VencimentoAuxRelatorio vencimentoAuxRelatorio = entry.getValue();

            // Dates whose bucket holds no groups are skipped, so no date label is written for
            // them.
            if (Util.mapNullOrEmpty(vencimentoAuxRelatorio.getAdministradoras())) {
                continue;
            }

            uViewer.escreveTexto((considerarDataPagamento ? decode("") : decode("")) + Util.formataDataHora(entry.getKey(), ""));

            BigDecimal somaParcela;
            BigDecimal somaTaxa;
            BigDecimal somaLiquido;

            BigDecimal totalVenda = BigDecimal.ZERO;
            BigDecimal totalTaxa = BigDecimal.ZERO;
            BigDecimal totalLiquido = BigDecimal.ZERO;

            int totalAdm = 0;

            Iterator<String> admIterator = vencimentoAuxRelatorio.getAdministradoras().keySet().iterator();

            while (admIterator.hasNext()) {
                AdmCartaoAuxRelatorio admCartaoAuxRelatorio = vencimentoAuxRelatorio.getAdministradora(admIterator.next());

                if (Util.listNullOrEmpty(admCartaoAuxRelatorio.getVendasOrdenada())) {
                    continue;
                }

                AcumuladorTotais acumuladorTotais = getAcumulador(ordenarPorEmissao, mapTotais, admCartaoAuxRelatorio);

                int totalParcela = 0;

                somaParcela = BigDecimal.ZERO;
                somaTaxa = BigDecimal.ZERO;
                somaLiquido = BigDecimal.ZERO;

                // A local accumulator for this group's row, separate from the shared accumulator,
                // which may combine groups from other dates under the same key.
                AcumuladorTotais acumuladorTotaisAdm = new AcumuladorTotais();

                // Percorre todas as vendas
                Iterator<VendaAuxRelatorio> iteratorVenda = admCartaoAuxRelatorio.getVendasOrdenada().iterator();

                while (iteratorVenda.hasNext()) {
                    VendaAuxRelatorio vendaAuxRelatorio = iteratorVenda.next();

                    BigDecimal total;
                    BigDecimal taxa;

                    // Same fee rule as the analytic body: rate times value, then divided by 100
                    // with 2 decimals and HALF_DOWN only when positive. For example, 200.00 at 3
                    // gives 600.00, which becomes a fee of 6.00 and a net of 194.00.
                    if (vendaAuxRelatorio.isVendaPix()) {
                        total = vendaAuxRelatorio.getValorParcela().multiply(getTaxaPix(vendaAuxRelatorio));
                        taxa = total;
                    } else {
                        total = vendaAuxRelatorio.getValorParcela().multiply(getTaxaCartao(vendaAuxRelatorio));
                        taxa = total;
                    }

                    if (total.compareTo(BigDecimal.ZERO) > 0) {
                        taxa = taxa.divide(Util.CEM, 2, RoundingMode.HALF_DOWN);
                    }

                    BigDecimal liquido = vendaAuxRelatorio.getValorParcela().subtract(taxa);

                    acumuladorTotaisAdm.addValorVenda(vendaAuxRelatorio.getValorParcela());
                    acumuladorTotaisAdm.addValorTaxa(taxa);
                    acumuladorTotaisAdm.addValorLiquido(liquido);

                    somaParcela = somaParcela.add(vendaAuxRelatorio.getValorParcela());
                    somaTaxa = somaTaxa.add(taxa);
                    totalParcela++;
                    somaLiquido = somaLiquido.add(liquido);
                }

                // Counts only groups that reached this point, because groups without sales were
                // skipped above.
                totalAdm++;

                acumuladorTotais.addValorVenda(somaParcela);
                acumuladorTotais.addValorTaxa(somaTaxa);
                acumuladorTotais.addValorLiquido(somaLiquido);

                if (totalParcela > 0) {
                    totalVenda = totalVenda.add(acumuladorTotaisAdm.getValorVenda());
                    totalTaxa = totalTaxa.add(acumuladorTotaisAdm.getValorTaxa());
                    totalLiquido = totalLiquido.add(acumuladorTotaisAdm.getValorLiquido());

                    uViewer.inicioLinha();
                    uViewer.escreveColuna("");
                    uViewer.escreveColuna(getChaveAcumulador(ordenarPorEmissao, admCartaoAuxRelatorio));
                    uViewer.escreveColuna(acumuladorTotaisAdm.getValorVenda(), 2);
                    uViewer.escreveColuna(acumuladorTotaisAdm.getValorTaxa(), 2);
                    uViewer.escreveColuna(acumuladorTotaisAdm.getValorLiquido(), 2);
                    uViewer.fimLinha();
                }
            }

            // A subtotal appears only when at least two groups were counted for the date. The font
            // switches to bold for that one line and back to the normal style, so later lines are
            // not bolded.
            if (totalAdm > 1) {
                uViewer.setFonte(new Font(1, 6F, 1));
                uViewer.inicioLinha();
                uViewer.escreveColuna("");
                uViewer.escreveColuna("");
                uViewer.escreveColuna(totalVenda, 2);
                uViewer.escreveColuna(totalTaxa, 2);
                uViewer.escreveColuna(totalLiquido, 2);
                uViewer.fimLinha();
                uViewer.setFonte(new Font(1, 6F, 0));
            }

            uViewer.saltaLinha();
        }
    }

    /**
     * Cached administrator lookup from the network and brand codes and names of a row. Used by
     * addRegistroVenda and getTaxaCartao, so each distinct combination is looked up only once
     * while it resolves.
     */
    private AdministradoraCartao getAdministradora(String codigoRede, String nomeRede, String codigoBandeira, String nomeBandeira) {
        String key = String.join("", codigoRede, nomeRede, codigoBandeira, nomeBandeira);
        return mapAdm.computeIfAbsent(key, k -> AdministradoraCartaoRN.getInstance().getAdministradoraCartao(codigoRede, nomeRede, codigoBandeira, nomeBandeira));
    }

    /**
     * Cached brand lookup by code or name, shared by addRegistroVenda and getTaxaCartao. Null
     * results are not kept and are looked up again.
     */
    private BandeiraCartao getBandeira(String codigoBandeira, String nomeBandeira) {
        String key = String.join("", codigoBandeira, nomeBandeira);
        return mapBandeira.computeIfAbsent(key, k -> BandeiraCartaoRN.getInstance().buscarBandeiraPorCodigoOrNome(codigoBandeira, nomeBandeira));
    }

    /**
     * Running sale, fee and net totals for one key. Each add replaces the field with a new
     * BigDecimal sum, starting from zero. The identifier is set once when getAcumulador creates
     * the accumulator.
     */
    private static class AcumuladorTotais {
        private String identificador;
        private BigDecimal valorVenda = BigDecimal.ZERO;
        private BigDecimal valorTaxa = BigDecimal.ZERO;
        private BigDecimal valorLiquido = BigDecimal.ZERO;

        public String getIdentificador() {
            return identificador;
        }

        public void setIdentificador(String identificador) {
            this.identificador = identificador;
        }

        public BigDecimal getValorVenda() {
            return valorVenda;
        }

        public BigDecimal getValorTaxa() {
            return valorTaxa;
        }

        public BigDecimal getValorLiquido() {
            return valorLiquido;
        }

        public void addValorVenda(BigDecimal valorVenda) {
            this.valorVenda = this.valorVenda.add(valorVenda);
        }

        public void addValorTaxa(BigDecimal valorTaxa) {
            this.valorTaxa = this.valorTaxa.add(valorTaxa);
        }

        public void addValorLiquido(BigDecimal valorLiquido) {
            this.valorLiquido = this.valorLiquido.add(valorLiquido);
        }
    }
}
