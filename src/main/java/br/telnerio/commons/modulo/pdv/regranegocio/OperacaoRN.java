/*
 * Business rules for point-of-sale operations. Most public methods pass their arguments straight
 * to the OperacaoDAO from getDao(); the rest build results from DAO rows and other rule
 * singletons. Payment rows become a payment-condition summary or are split into paid-at-once and
 * deferred totals. Loyalty-card rows become a statement with running balances, optional expiry and
 * a carried-over row. Cash balances are summed from payment totals for the entry and exit
 * operation types declared here, and grid builders assemble column, join and condition definitions
 * for coupon and NFC-e screens. Both statement paths compute balances over the whole fetched list
 * before filtering by period and sorting, so a filtered statement's balances still include earlier
 * rows.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Caso;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Constante;
import br.telnerio.commons.core.sql.usql.Escolha;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.UnicoPeriodoModel;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CartaoFidelidadeConfiguracao;
import br.telnerio.commons.domain.pojo.CondicaoPagamento;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.EventoFinanceiro;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.OrdemServico;
import br.telnerio.commons.domain.pojo.RastreabilidadeDocumento;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoEventoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoFormaPagamentoTef;
import br.telnerio.commons.domain.pojo.enuns.TipoRastreabilidadeDocumento;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalOrigem;
import br.telnerio.commons.domain.pojo.pafecf.FechamentoPdv;
import br.telnerio.commons.domain.pojo.pafecf.XmlNfceOriginal;
import br.telnerio.commons.domain.pojo.producao.RegistroProducao;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.domain.pojo.vendas.DocumentoVendaMobile;
import br.telnerio.commons.domain.regranegocio.CartaoFidelidadeConfiguracaoCommonRN;
import br.telnerio.commons.domain.regranegocio.OperacaoCommonRN;
import br.telnerio.commons.domain.regranegocio.RegistroProducaoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.devolucao.regranegocio.DevolucaoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.EventoFinanceiroRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalOrigemRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.OrdemServicoRN;
import br.telnerio.commons.modulo.pdv.dao.OperacaoDAO;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import evlarix.unipluspos.RequestContaPos;

import unnamed.XorStringDecoderB;

/**
 * Extends the common operation rules. Callers reach the shared instance below through
 * getInstance(), and trocarCliente also saves through that instance rather than through this.
 */
public class OperacaoRN extends OperacaoCommonRN {

    /**
     * Created eagerly when the class loads. The constructor is public, so other instances can
     * still exist, each with its own DAO.
     */
    private static final OperacaoRN instance = new OperacaoRN();

    public static OperacaoRN getInstance() {
        return instance;
    }

    /**
     * Hands a new OperacaoDAO to the parent, which is what lets getDao() below cast the parent's
     * DAO to OperacaoDAO.
     */
    public OperacaoRN() {
        super(new OperacaoDAO());
    }

    /**
     * Like most lookups in this class, it passes its arguments unchanged to the DAO and returns
     * the DAO's result as is.
     */
    public Operacao getObjetoPorPdvCooFilial(Integer pdv, Integer coo, String filial) {
        return getDao().getObjetoPorPdvCooFilial(pdv, coo, filial);
    }

    /**
     * The NFC-e and SAT variants take the number as a String, unlike the Integer coo used by the
     * PDV lookups.
     */
    public Operacao getObjetoPorNFCESerieFilial(String serie, String coo, String filial) {
        return getDao().getObjetoPorNFCESerieFilial(serie, coo, filial);
    }

    public Operacao getObjetoPorSATSerieFilial(String serie, String coo, String filial) {
        return getDao().getObjetoPorSATSerieFilial(serie, coo, filial);
    }

    public Operacao getObjetoPorPdvCooFilialNfce(Integer pdv, Integer coo, String cnpj, String serie, String modelo, String filial) {
        return getDao().getObjetoPorPdvCooFilialNfce(pdv, coo, cnpj, serie, modelo, filial);
    }

    public Operacao buscarPorNumeroSerieCoo(String serie, Integer coo) {
        return getDao().buscarPorNumeroSerieCoo(serie, coo);
    }

    /**
     * Builds a payment-condition summary from the DAO rows for the given id: an entry total, the
     * deferred due dates, a description of day offsets and an average term. Rows are read once, in
     * DAO order, and the cursor is closed before the summary is built.
     */
    public CondicaoPagamento getCondicaoPagamento(Long id) {
        Sql sql = getDao().getCondicaoPagamento(id);

        // Taken from the first row only and used as day zero for every offset below, so the DAO's
        // row order decides the reference date.
        LocalDate vencimentoParcela1 = null;
        BigDecimal valorEntrada = BigDecimal.ZERO;
        List<LocalDate> vencimentos = new ArrayList<>();
        while (sql.next()) {
            if (vencimentoParcela1 == null) {
                vencimentoParcela1 = sql.getDate("");
            }

            String considerarEntrada = sql.getString("");
            LocalDate vencimento = sql.getDate(XorStringDecoderB.decryptWithFixedKey(""));
            int dias = sql.getInt(XorStringDecoderB.decryptWithFixedKey(""));
            // Rows that the inherited isPagamentoAVista classifies as paid at once only add their
            // amount to the entry total and add no due date.
            if (isPagamentoAVista(considerarEntrada, vencimentoParcela1, vencimento, EnumUtils.getPorId(TipoFormaPagamentoTef.class, sql.getInt(XorStringDecoderB.decryptWithFixedKey(""))), dias)) {
                valorEntrada = valorEntrada.add(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            } else {
                // With no suggestion text, the row's own due date is used. Otherwise the row's day
                // count is treated as a number of monthly installments counted from the first due
                // date.
                String sugestao = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
                if (sugestao.isEmpty()) {
                    vencimentos.add(vencimento);
                } else {
                    LocalDate venc = vencimentoParcela1;
                    // Each step adds 30 days to the previous date, so dias = 3 yields day zero
                    // plus 30, 60 and 90. A dias of 0 or less adds nothing.
                    for (int i = 1; i <= dias; i++) {
                        venc = venc.plusDays(30);
                        vencimentos.add(venc);
                    }
                }
            }
        }
        sql.close();
        StringBuilder descricao = null;
        int soma = 0;
        int quantidade = 0;
        // When no deferred date was collected, the description is a fixed text, the average term
        // is forced to 1 and the division below is skipped.
        if (vencimentos.isEmpty()) {
            descricao = new StringBuilder("");
            soma = 1;
        } else {
            // A positive entry opens the description with a fixed prefix and counts as one
            // installment. Note that soma++ adds 1 to the sum, not 0 days.
            if (valorEntrada.compareTo(BigDecimal.ZERO) > 0) {
                descricao = new StringBuilder(XorStringDecoderB.decryptWithFixedKey(""));
                quantidade++;
                soma++;
            } else {
                descricao = new StringBuilder();
            }
            // Sorting puts the offsets in ascending order whatever order the rows came in.
            Collections.sort(vencimentos);
            for (LocalDate parcela : vencimentos) {
                quantidade++;
                // Offsets are whole days from the first row's due date, so a date 30 days later
                // appends 30 followed by the separator text.
                int qtdDias = (int) ChronoUnit.DAYS.between(vencimentoParcela1, parcela);
                soma += qtdDias;
                descricao.append(String.valueOf(qtdDias)).append(XorStringDecoderB.decryptWithFixedKey(""));
            }
            // Drops the final character of the built text, after the loop's last append. The list
            // is not empty here, so quantidade is at least 1 for the division below.
            descricao.delete(descricao.length() - 1, descricao.length());
            // Integer division truncates. Offsets 30 and 60 with no entry give 90 / 2 = 45; the
            // same dates with an entry give (1 + 30 + 60) / 3 = 30.
            soma = soma / quantidade;
        }

        CondicaoPagamento condicao = new CondicaoPagamento();
        condicao.setDescricao(descricao.toString());
        condicao.setPrazoMedio(soma);
        return condicao;
    }

    public String getMd5UltimaVenda(Sessao sessao) {
        return getDao().getMd5UltimaOperacaoVenda(sessao);
    }

    public BigDecimal buscaValorFaturadoPorCliente(Long cliente) {
        return getDao().buscaValorFaturadoPorCliente(cliente);
    }

    /**
     * Asks for a statement with no start date that ends at dataFinal. The rows come back sorted
     * descending, so the value read from the first row is taken as the balance; an empty statement
     * gives zero.
     */
    public BigDecimal getSaldoCartaoFidelidade(String cartao, LocalDate dataFinal) {
        List<MapResultSet> resultado = getExtratoCartaoFidelidade(cartao, new UnicoPeriodoModel(null, dataFinal));
        return resultado.isEmpty() ? BigDecimal.ZERO : (BigDecimal) resultado.get(0).get(XorStringDecoderB.decryptWithFixedKey(""));
    }

    /**
     * Expiry applies only when a loyalty configuration exists and its expiry term is above zero.
     * The cutoff is today minus that many months, so a term of 12 expires points dated more than a
     * year before today. Otherwise the plain running-balance statement is built.
     */
    public List<MapResultSet> getExtratoCartaoFidelidade(String cartao, UnicoPeriodoModel unicoPeriodoModel) {
        CartaoFidelidadeConfiguracao configuracao = CartaoFidelidadeConfiguracaoCommonRN.getInstance().buscar();
        if (configuracao != null && configuracao.getPrazoExpirarPontos().intValue() > 0) {
            return this.getExtratoOperacoesExpiradas(cartao, unicoPeriodoModel, DataHoraFactory.getData().minusMonths(configuracao.getPrazoExpirarPontos().intValue()));
        }
        return getExtratoNormal(cartao, unicoPeriodoModel);
    }

    public List<MapResultSet> getExtratoOperacoesExpiradas(String cartao, UnicoPeriodoModel unicoPeriodoModel, LocalDate dataExpiracao) {
        // Live rows start the day after the cutoff with no end bound, so the balances below cover
        // everything from then on, whatever period was requested.
        List<MapResultSet> operacoes = getDao().getOperacoesSaldoCartaoFidelidade(cartao, dataExpiracao.plusDays(1), null);

        BigDecimal saldo = BigDecimal.ZERO;
        for (int i = 0; i < operacoes.size(); i++) {
            MapResultSet map = operacoes.get(i);
            BigDecimal ganho = (BigDecimal) map.get(XorStringDecoderB.decryptWithFixedKey(""));
            int uso = (Integer) map.get(XorStringDecoderB.decryptWithFixedKey(""));
            // Each row adds its gain and subtracts its use, and a balance at or below zero is
            // reset to zero before being written. Gain 10, then use 15, then gain 8 give stored
            // balances 10, 0 and 8.
            saldo = saldo.add(ganho).subtract(new BigDecimal(uso));
            if (saldo.compareTo(BigDecimal.ZERO) <= 0) {
                saldo = BigDecimal.ZERO;
            }
            map.put(XorStringDecoderB.decryptWithFixedKey(""), saldo);
        }
        // Runs after the clamped balances are written, because it compares against a value on the
        // last row and may rewrite balances from the first row on.
        inserirSaldoAnterior(operacoes);
        List<MapResultSet> extrato = filtrarExtrato(operacoes, unicoPeriodoModel);
        // Expired rows are added after filtering, since they are fetched for the span from the
        // start date to the cutoff. They are then sorted together with the live rows.
        extrato.addAll(getOperacoesExpiradas(cartao, unicoPeriodoModel.getDataInicial(), dataExpiracao));
        return ordenarExtrato(extrato);
    }

    /**
     * Adds a carried-over row when a total read from the last row exceeds the unclamped sum of
     * gains minus uses over all rows. It then rewrites running balances starting from that carried
     * amount. The list is changed in place, and an empty list returns at once.
     */
    private void inserirSaldoAnterior(List<MapResultSet> operacoes) {
        if (operacoes.isEmpty()) {
            return;
        }
        BigDecimal saldo = BigDecimal.ZERO;
        for (MapResultSet map : operacoes) {
            BigDecimal ganho = (BigDecimal) map.get(XorStringDecoderB.decryptWithFixedKey(""));
            int uso = (Integer) map.get(XorStringDecoderB.decryptWithFixedKey(""));
            // Unlike the caller's loop, this sum is never clamped, so a use larger than the
            // available balance can make it negative.
            saldo = saldo.add(ganho).subtract(new BigDecimal(uso));
        }
        BigDecimal totalDoDia = ((BigDecimal) operacoes.get(operacoes.size() - 1).get(XorStringDecoderB.decryptWithFixedKey("")));
        // A difference of zero or less means nothing was carried over, and the list is left
        // untouched.
        BigDecimal acumuladoAnterior = totalDoDia.subtract(saldo);
        if (acumuladoAnterior.compareTo(BigDecimal.ZERO) <= 0) {
            return;
        }
        MapResultSet map = new MapResultSet();
        // The synthetic row is stamped 23:59:59 on the day before the first row's date-time. It
        // carries -1 as a marker value, the date part, the carried amount and a true flag.
        LocalDateTime data = ((LocalDateTime) operacoes.get(0).get(XorStringDecoderB.decryptWithFixedKey(""))).minusDays(1).withHour(23).withMinute(59).withSecond(59);
        map.put(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        map.put("", -1L);
        map.put(XorStringDecoderB.decryptWithFixedKey(""), data);
        map.put("", data.toLocalDate());
        map.put(XorStringDecoderB.decryptWithFixedKey(""), acumuladoAnterior);
        map.put(XorStringDecoderB.decryptWithFixedKey(""), true);
        // Appended at the end of the list, not the front; the final sort places it by its keys.
        operacoes.add(map);
        BigDecimal saldoRemanescente = acumuladoAnterior;
        // Starting from the carried amount, each row's gain minus use is applied in list order and
        // the remainder is written back on that row. When the remainder first drops to zero or
        // below, the walk stops, and that row and later ones keep the values written earlier.
        for (int i = 0; i < operacoes.size(); i++) {
            map = operacoes.get(i);
            BigDecimal ganho = (BigDecimal) map.get(XorStringDecoderB.decryptWithFixedKey(""));
            int uso = (Integer) map.get(XorStringDecoderB.decryptWithFixedKey(""));
            saldoRemanescente = saldoRemanescente.add(ganho).subtract(new BigDecimal(uso));
            if (saldoRemanescente.compareTo(BigDecimal.ZERO) <= 0) {
                break;
            }
            map.put(XorStringDecoderB.decryptWithFixedKey(""), saldoRemanescente);
        }

    }

    /**
     * Returns the rows between the requested start and the expiry cutoff, with zero and a true
     * flag written on each. If the start is on or after the cutoff, nothing in the period can have
     * expired, and an immutable empty list is returned.
     */
    private List<MapResultSet> getOperacoesExpiradas(String cartao, LocalDate dataInicial, LocalDate dataExpiracao) {
        if ((dataInicial != null && dataInicial.compareTo(dataExpiracao) >= 0)) {
            return Collections.emptyList();
        }
        List<MapResultSet> operacoes = getDao().getOperacoesSaldoCartaoFidelidade(cartao, dataInicial, dataExpiracao);
        for (MapResultSet map : operacoes) {
            map.put(XorStringDecoderB.decryptWithFixedKey(""), BigDecimal.ZERO);
            map.put(XorStringDecoderB.decryptWithFixedKey(""), true);
        }
        return operacoes;
    }

    /**
     * Fetches every row with no date bounds and keeps an unclamped running balance, so the stored
     * balance can go negative here, unlike on the expiring path.
     */
    public List<MapResultSet> getExtratoNormal(String cartao, UnicoPeriodoModel unicoPeriodoModel) {
        BigDecimal saldo = BigDecimal.ZERO;
        List<MapResultSet> operacoes = getDao().getOperacoesSaldoCartaoFidelidade(cartao, null, null);
        for (MapResultSet map : operacoes) {
            BigDecimal ganho = (BigDecimal) map.get(XorStringDecoderB.decryptWithFixedKey(""));
            int uso = (Integer) map.get(XorStringDecoderB.decryptWithFixedKey(""));
            saldo = saldo.add(ganho).subtract(new BigDecimal(uso));
            map.put(XorStringDecoderB.decryptWithFixedKey(""), saldo);
        }

        return ordenarExtrato(filtrarExtrato(operacoes, unicoPeriodoModel));
    }

    /**
     * Orders by a first key, then a second, and reverses the combined comparator so both keys sort
     * descending. The list is sorted in place and the same list is returned.
     */
    private List<MapResultSet> ordenarExtrato(List<MapResultSet> extrato) {
        Comparator<MapResultSet> comparador = ((Comparator<MapResultSet>) (MapResultSet o1, MapResultSet o2) -> Util.compararObjetos(o1, o2, XorStringDecoderB.decryptWithFixedKey(""))).thenComparing((o1, o2) -> Util.compararObjetos(o1, o2, "")).reversed();
        extrato.sort(comparador);
        return extrato;
    }

    /**
     * Returns a new list holding the rows inside the period; the input list is left as it was.
     */
    private List<MapResultSet> filtrarExtrato(List<MapResultSet> extrato, UnicoPeriodoModel unicoPeriodoModel) {
        return extrato.stream().filter((i) -> filtraOperacao(i, unicoPeriodoModel)).collect(Collectors.toList());
    }

    /**
     * Both bounds are inclusive and a null bound is not checked. A period with only an end date
     * keeps every row up to and including that day.
     */
    private boolean filtraOperacao(MapResultSet map, UnicoPeriodoModel unicoPeriodoModel) {
        boolean isFiltrar = true;
        LocalDate data = (LocalDate) map.get("");
        if (unicoPeriodoModel.getDataInicial() != null) {
            isFiltrar = data.compareTo(unicoPeriodoModel.getDataInicial()) >= 0;
        }
        if (unicoPeriodoModel.getDataFinal() != null) {
            isFiltrar = isFiltrar && data.compareTo(unicoPeriodoModel.getDataFinal()) <= 0;
        }
        return isFiltrar;
    }

    /**
     * This overload is a direct DAO statement by client and does none of the balance, expiry or
     * sorting work above.
     */
    public List<MapResultSet> getExtratoCartaoFidelidade(Entidade cliente, LocalDate inicial, LocalDate dataFinal) {
        return getDao().getExtratoCartaoFidelidade(cliente, inicial, dataFinal);
    }

    public LocalDate getDataInicioContagemPontos() {
        return getDao().getDataInicioContagemPontos();
    }

    public List<Long> buscarListaIdsCupons(Integer pdv, String coo, Integer vendedor, Integer filial, LocalDate dataInicial, LocalDate dataFinal, String movimento, boolean apenasCuponsPdv) throws UnicoMensagemUsuarioException {
        return getDao().buscarListaIdsCupons(pdv, coo, vendedor, filial, dataInicial, dataFinal, movimento, apenasCuponsPdv);
    }

    public List<Long> buscaListaIdsCupons(Integer idVendedor, Integer ano, String mes) throws UnicoMensagemUsuarioException {
        return getDao().buscaListaIdsCupons(idVendedor, ano, mes);
    }

    public String buscarCoosPorListaId(List<Long> ids) {
        return getDao().buscarCoosPorListaId(ids);
    }

    public String buscarNFcesPorListaId(List<Long> ids) {
        return getDao().buscarNFcesPorListaId(ids);
    }

    public String buscarChavesSatsPorListaId(List<Long> ids) {
        return getDao().buscarChavesSatsPorListaId(ids);
    }

    public Map<String, Object> buscarDadosCupomMovimentoEstoque(Long id) {
        return getDao().buscarDadosCupomMovimentoEstoque(id);
    }

    public Operacao buscaNFCEAutorizada(String chave, String nfce, String serie, String cnpj) {
        return getDao().buscaNFCEAutorizada(chave, nfce, serie, cnpj);
    }

    public Operacao buscaSatAutorizado(String chave, String nfce, String serie, String cnpj) {
        return getDao().buscaSatAutorizado(chave, nfce, serie, cnpj);
    }

    public List<Operacao> buscaListaSatAutorizado(String chave, String nfce, String serie) {
        return getDao().buscaListaSatAutorizado(chave, nfce, serie);
    }

    /**
     * Builds a grid of operations limited by PDV number, coo, the session branch's code and the
     * document model. mesmoModelo true requires a model equal to MEI_PDV's id; false requires a
     * different one. The first column gets size 0 and a false flag, where the others get true.
     */
    public GridControler<OperacaoRN> getGridCupomFiscal(Sessao sessao, int pdv, int coo, boolean mesmoModelo) {
        List<ColunaSQL> colunas = new ArrayList<>();
        colunas.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 30, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 10, true));
        colunas.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 20, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 100, true));

        GridControler<OperacaoRN> control = new GridControler<>(sessao, this, colunas);
        control.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        control.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        control.addReferenciaDefault(new Referencia("", ""));
        control.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

        control.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, pdv));
        control.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, coo));
        control.addCodicaoDefault(new Condicao("", Operador.IGUAL, sessao.getFilial().getCodigo()));
        // The choice falls on the operator rather than the value, so one condition covers both
        // cases.
        control.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), mesmoModelo ? Operador.IGUAL : Operador.DIFERENTE, ModeloNotaFiscal.MEI_PDV.getId()));
        control.setOrdemDefault(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
        return control;
    }

    /**
     * Uses the same base columns plus extra ones built with an additional array argument, and
     * turns on row checkboxes. When ids is null or empty, no reference or id condition is added,
     * so the grid is not narrowed to specific operations.
     */
    public GridControler<OperacaoRN> getGridCupomFiscal(Sessao sessao, List<Long> ids) {
        List<ColunaSQL> colunas = new ArrayList<>();
        colunas.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 30, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 10, true));
        colunas.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 20, true));
        colunas.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 10, true, new String[]{XorStringDecoderB.decryptWithFixedKey("")}));
        colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 30, true, new String[]{XorStringDecoderB.decryptWithFixedKey("")}));
        colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 30, true, new String[]{XorStringDecoderB.decryptWithFixedKey("")}));
        colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 100, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 100, false, new String[]{}));

        GridControler<OperacaoRN> control = new GridControler<>(sessao, this, colunas);
        if (!Util.listNullOrEmpty(ids)) {
            control.addReferenciaDefault(new Referencia(""));
            // The id list is copied into a Long array, sized to the list, for the CONTIDO_EM
            // condition.
            control.addCodicaoDefault(new Condicao("", Operador.CONTIDO_EM, ids.toArray(new Long[ids.size()])));

        }

        control.setOrdemDefault(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
        control.setUsarCheckbox(true);

        return control;
    }

    /**
     * O parametro comDevolucao adiciona ao grid as colunas que verificam se
     * ja existe uma devolucao referente a nota fiscal.
     */
    public GridControler<OperacaoRN> getGridNfce(Sessao sessao, List<Long> ids, boolean comDevolucao) {
        List<ColunaSQL> colunas = new ArrayList<>();
        colunas.add(new ColunaSQL("", "", XorStringDecoderB.decryptWithFixedKey(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 20, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 50, true));
        // comDevolucao swaps this one column for a variant and, further down, appends the two
        // return-check columns.
        if (comDevolucao) {
            colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 30, true));
        } else {
            colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 30, true));
        }
        colunas.add(new ColunaSQL("", "", XorStringDecoderB.decryptWithFixedKey(""), 40, true));
        colunas.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 0, false, new String[]{XorStringDecoderB.decryptWithFixedKey("")}));
        colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 80, true, new String[]{XorStringDecoderB.decryptWithFixedKey("")}));
        colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 50, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), 40, true, new String[]{XorStringDecoderB.decryptWithFixedKey("")}));
        colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 180, true));

        if (comDevolucao) {
            // Adds the hidden subquery column from geraColunaVerificacaoDevolucaoNfce before the
            // visible column below.
            colunas.add(geraColunaVerificacaoDevolucaoNfce());

            // A CASE column that shows one constant when the tested field IS NULL and the other
            // constant otherwise. It is marked virtual and visible, with size 60 and a
            // description.
            ColunaSQL colunaDeducao = new ColunaSQL(
                    new Escolha(
                            new Caso(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NULL), new Constante(XorStringDecoderB.decryptWithFixedKey(""))),
                            new Constante(XorStringDecoderB.decryptWithFixedKey("")
                            )
                    ),
                    XorStringDecoderB.decryptWithFixedKey("")
            );
            colunaDeducao.setTamanho(60);
            colunaDeducao.setVisivel(true);
            colunaDeducao.setDescricao(XorStringDecoderB.decryptWithFixedKey(""));
            colunaDeducao.setVirtual(true);
            colunas.add(colunaDeducao);
        }

        // Built with an extra false argument, unlike the coupon grids.
        GridControler<OperacaoRN> control = new GridControler<>(sessao, this, colunas, false);
        if (!Util.listNullOrEmpty(ids)) {
            // Without ids, the grid has no id restriction; toArray(new Long[0]) sizes the array
            // from the list.
            control.addCodicaoDefault(new Condicao("", Operador.CONTIDO_EM, ids.toArray(new Long[0])));
        }
        control.setUsarCheckbox(true);

        return control;
    }

    /**
     * Builds a correlated subquery column. The inner select joins three references and is tied to
     * the outer row through IGUAL_REFERENCIA_EXTERNA. It filters on the fixed value 35 and selects
     * a CASE that yields one constant when a field is null and another otherwise.
     */
    public ColunaSQL geraColunaVerificacaoDevolucaoNfce() {
        USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));

        select.add(new ColunaSQL(
                new Escolha(
                        new Caso(
                                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NULL),
                                new Constante(XorStringDecoderB.decryptWithFixedKey(""))
                        ),
                        new Constante(XorStringDecoderB.decryptWithFixedKey(""))
                ),
                XorStringDecoderB.decryptWithFixedKey("")
        ));

        select.add(new Referencia("", XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 35));

        // Limiting to one row keeps the subquery usable as a single column value even when several
        // rows match.
        select.setLimit(1);
        ColunaSQL colunaFilial = new ColunaSQL(select, XorStringDecoderB.decryptWithFixedKey(""), 100, true);
        // Returned hidden, so the grid carries the value without showing it.
        colunaFilial.setVisivel(false);
        return colunaFilial;

    }

    public void atualizaCodigoEntidadeTabelas(String codigoAntigo, String novoCodigo) {
        getDao().atualizaCodigoEntidadeTabelas(codigoAntigo, novoCodigo);
    }

    public List<Operacao> buscarListaPorReplicacao(Integer idReplicacao, Integer idFilial) {
        return getDao().buscarListaPorReplicacao(idReplicacao, idFilial);
    }

    public List<Long> buscarIdsCuponsPorPeriodoVendedor(String vendedor, LocalDate dataInicial, LocalDate dataFinal) {
        return getDao().buscarIdsCuponsPorPeriodoVendedor(vendedor, dataInicial, dataFinal);
    }

    /**
     * Narrows the parent's DAO type. The constructor passes an OperacaoDAO, which is what makes
     * this cast hold.
     */
    @Override
    public OperacaoDAO getDao() {
        return (OperacaoDAO) super.getDao();
    }

    public boolean existeOperacaoNoServidor(String serie, LocalDate data, int coo, String cnpj, int emitente, int mobile) {
        return getDao().existeOperacaoNoServidor(serie, data, coo, cnpj, emitente, mobile);
    }

    public boolean isOperacaoCanceladaNoServidor(String serie, LocalDate data, int coo, String cnpj, int emitente, int mobile) {
        return getDao().isOperacaoCanceladaNoServidor(serie, data, coo, cnpj, emitente, mobile);
    }

    public boolean existeOperacaoPendenteEvlarix(UUID idOrderServer) {
        return getDao().existeOperacaoPendenteEvlarix(idOrderServer);
    }

    /**
     * Writes false under a fixed key on every returned row before handing the list back. The SAT
     * variant below does the same but takes no branch id.
     */
    public List<MapResultSet> buscarListaNfce(String inicio, String fim, LocalDate dataInicial, LocalDate dataFinal, String status, boolean somenteAutorizada, Long idFilial) {
        List<MapResultSet> lista = getDao().buscarListaNfce(inicio, fim, dataInicial, dataFinal, status, somenteAutorizada, idFilial);
        for (MapResultSet mapResultSet : lista) {
            mapResultSet.put(XorStringDecoderB.decryptWithFixedKey(""), false);
        }
        return lista;
    }

    public List<MapResultSet> buscarListaSat(String inicio, String fim, LocalDate dataInicial, LocalDate dataFinal, String status, boolean somenteAutorizada) {
        List<MapResultSet> lista = getDao().buscarListaSat(inicio, fim, dataInicial, dataFinal, status, somenteAutorizada);
        for (MapResultSet mapResultSet : lista) {
            mapResultSet.put(XorStringDecoderB.decryptWithFixedKey(""), false);
        }
        return lista;
    }

    /**
     * Saves the full operation first, then stores the original XML only when one is given. An
     * exception while saving the operation stops before the XML is included.
     */
    public void gravaXml(Operacao operacao, XmlNfceOriginal xmlOriginal, Sessao sessao) throws UnicoMensagemUsuarioException {
        alterarOperacaoCompleta(operacao, sessao);
        if (xmlOriginal != null) {
            XmlNfceOriginalRN.getInstance().incluir(xmlOriginal, sessao);
        }
    }

    /**
     * A given closing takes precedence: the balance then comes from that closing's payments, and
     * the PDV, coo, cnpj, date and branch arguments are ignored.
     */
    public BigDecimal getSaldoDia(String pdv, String coo, String cnpj, LocalDate data, Long idFilial, FechamentoPdv fechamentoPdv) {
        if (fechamentoPdv != null) {
            return getSaldoFechamento(fechamentoPdv.getId(), fechamentoPdv.isLocal());
        } else {
            return getSaldoDia(pdv, coo, cnpj, data, idFilial);
        }
    }

    /**
     * Cash balance for a day is entry-type payments minus exit-type payments minus change given on
     * entry types. For example, 500 in, 120 out and 30 change give 350.
     */
    public BigDecimal getSaldoDia(String pdv, String coo, String cnpj, LocalDate data, Long idFilial) {
        BigDecimal entradas = PagamentoRN.getInstance().getPagamentos(pdv, coo, cnpj, data, tiposEntrada(), idFilial);
        BigDecimal saidas = PagamentoRN.getInstance().getPagamentos(pdv, coo, cnpj, data, tiposSaida(), idFilial);
        BigDecimal troco = PagamentoRN.getInstance().getTroco(pdv, coo, cnpj, data, tiposEntrada(), idFilial);

        return entradas.subtract(saidas).subtract(troco);
    }

    /**
     * Same formula over the payments of one closing; local is passed through to PagamentoRN.
     */
    public BigDecimal getSaldoFechamento(Long idFechamento, boolean local) {
        BigDecimal entradas = PagamentoRN.getInstance().getValorPagamentoFechamento(idFechamento, local, tiposEntrada());
        BigDecimal saidas = PagamentoRN.getInstance().getValorPagamentoFechamento(idFechamento, local, tiposSaida());
        BigDecimal troco = PagamentoRN.getInstance().getTrocoFechamento(idFechamento, local, tiposEntrada());

        return entradas.subtract(saidas).subtract(troco);
    }

    /**
     * Operation types whose payments count as cash coming in. A type in neither this list nor
     * tiposSaida is left out of both sums, so a new type must be placed here or there to affect
     * balances. A new array is built on each call.
     */
    private Integer[] tiposEntrada() {
        return new Integer[]{
            TipoOperacao.VENDA.getId(), TipoOperacao.RECEBIMENTO.getId(), TipoOperacao.SUPRIMENTO.getId(), TipoOperacao.SUPRIMENTO_AUTOMATICO.getId(), TipoOperacao.VALE_PRESENTE.getId(), TipoOperacao.CORRESPONDENTE_BANCARIO.getId(), TipoOperacao.RECARGA_CELULAR.getId(), TipoOperacao.VENDA_ENTREGA_FUTURA.getId(), TipoOperacao.DOACAO.getId(), TipoOperacao.VENDA_CONTRATO_FINANCIAMENTO.getId(), TipoOperacao.VENDA_ENTREGA_FUTURA_CONTRATO_FINANCIAMENTO.getId(), TipoOperacao.SOBRA_CAIXA.getId(), TipoOperacao.VENDA_ENTREGA_FUTURA_LISTA_PRESENTES.getId(), TipoOperacao.VENDA_GARANTIA_ESTENDIDA.getId(), TipoOperacao.PRE_PAGO.getId(), TipoOperacao.TROCO_REPIQUE.getId(), TipoOperacao.RPS.getId(), TipoOperacao.EMISSAO_NFE.getId(), TipoOperacao.VALE_GAS.getId()
        };
    }

    /**
     * The three types whose payments are subtracted as cash going out.
     */
    private Integer[] tiposSaida() {
        return new Integer[]{
            TipoOperacao.SANGRIA.getId(), TipoOperacao.SANGRIA_AUTOMATICA.getId(), TipoOperacao.FALTA_CAIXA.getId()
        };
    }

    public Long getIdUltimoFechamentoCaixa(String pdv, int filial) {
        return getDao().getIdUltimoFechamentoCaixa(pdv, filial);
    }

    public Operacao getUltimoDocumento(String pdv, int filial) {
        return getDao().getUltimoDocumento(pdv, filial);
    }

    public String buscarVendedorPorCupomWeb(Long idOperacao) {
        return getDao().buscarVendedorPorCupomWeb(idOperacao);
    }

    /**
     * Marks the operation as cancelled from the back office, reverses its financial events and
     * returns, and saves it last. Changes to the operation object are persisted only by the final
     * alterar call.
     */
    public void gravarCancelamentoOperacao(Operacao operacao, String motivo, Sessao sessao) throws UnicoMensagemUsuarioException {
        // The cancelado flag becomes true only for RECEBIMENTO, SUPRIMENTO, SUPRIMENTO_AUTOMATICO,
        // SANGRIA, SANGRIA_AUTOMATICA, FALTA_CAIXA and SOBRA_CAIXA. For any other type, such as
        // VENDA, it is set to false while canceladoRetaguarda is still set to true.
        operacao.setCancelado((operacao.getTipo() == TipoOperacao.RECEBIMENTO) || (operacao.getTipo() == TipoOperacao.SUPRIMENTO) || (operacao.getTipo() == TipoOperacao.SUPRIMENTO_AUTOMATICO) || (operacao.getTipo() == TipoOperacao.SANGRIA) || (operacao.getTipo() == TipoOperacao.SANGRIA_AUTOMATICA) || (operacao.getTipo() == TipoOperacao.FALTA_CAIXA) || (operacao.getTipo() == TipoOperacao.SOBRA_CAIXA));
        operacao.setCanceladoRetaguarda(true);
        operacao.setCanceladoUsuario(sessao.getUsuario().getCodigo());
        operacao.setCanceladoData(DataHoraFactory.getDataHora());
        operacao.setHistorico(motivo);

        List<EventoFinanceiro> lista = EventoFinanceiroRN.getInstance().buscarListaEventos(operacao.getId(), 1);
        if (!Util.listNullOrEmpty(lista)) {
            // Sorting by descending id reverses the newest events first.
            lista.sort(Comparator.comparing(EventoFinanceiro::getId).reversed());
            for (EventoFinanceiro evento : lista) {
                // A CADASTRO event is reversed as a document and any other type as a settlement,
                // each only after its own check passes. A failed check throws at that event, after
                // earlier events in the loop were already reversed.
                if (evento.getTipoevento().equals(TipoEventoFinanceiro.CADASTRO.getId())) {
                    if (!EventoFinanceiroRN.getInstance().podeEstornarDocumento(evento)) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey(""));
                    }
                    EventoFinanceiroRN.getInstance().estornaDocumento(evento, sessao);
                } else {
                    if (!EventoFinanceiroRN.getInstance().podeEstornarBaixa(evento)) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
                    }
                    EventoFinanceiroRN.getInstance().estornaBaixa(evento, sessao);
                }
            }
        }
        // Return reversal runs after the financial events and before the operation is saved.
        DevolucaoRN.getInstance().estornarDevolucao(sessao, operacao);
        alterar(operacao, sessao);
    }

    /**
     * ItemRN maps the DAV id and document type to an operation id, reusing the parameter. With no
     * match, null is returned without a second lookup.
     */
    public Operacao buscarOperacaoPorDav(Long idDav, TipoDocumentoDAV tipoDocumento) {
        idDav = ItemRN.getInstance().buscarOperacaoPorDav(idDav, tipoDocumento);
        if (idDav != null) {
            return buscarPorId(idDav);
        }
        return null;
    }

    public List<Operacao> buscaOperacoesExportacaoXmlContador(String cnpj, LocalDate dataInicial, LocalDate dataFinal, Entidade contador) {
        return getDao().buscaOperacoesExportacaoXmlContador(cnpj, dataInicial, dataFinal, contador);
    }

    /**
     * Reuses the coupon grid's select with mesmoModelo false, so MEI_PDV operations are excluded.
     * The DAO turns the result into maps and then into Operacao objects.
     */
    public List<Operacao> getGridCupomFiscalWeb(Sessao sessao, int pdv, int coo) {
        USelect uSelect = this.getGridCupomFiscal(sessao, pdv, coo, false).getSelect();
        List<MapResultSet> mrs = getDao().transformarSqlParaListaMap(uSelect);
        return getDao().transformarListaMapResultParaListObjeto(mrs);
    }

    public List<Operacao> getCupomFiscalWeb(List<Long> ids) {
        return getDao().getCupomFiscalWeb(ids);
    }

    /**
     * Retorna o Rps vinculado a operacao, ou null se nao houver.
     */
    public Operacao buscarRps(Operacao operacao) {
        // A null or zero RPS id means no link, so no lookup is done.
        if (!Util.longNullOuZero(operacao.getIdRps())) {
            return buscarPorId(operacao.getIdRps());
        }
        return null;
    }

    public Operacao buscarOperacaoRps(Long idOperacao) {
        return getDao().buscarOperacaoRps(idOperacao);
    }

    public int getProximaSequencia(Operacao operacao) {
        return getDao().getProximaSequencia(operacao);
    }

    /**
     * Returns a list with one entry typed NFC_E or SAT depending on isNfce, or an empty list when
     * no operation has that id.
     */
    public List<RastreabilidadeDocumento> buscarListaRastreabilidadeDevolucaoNfcePDV(Long id) {
        List<RastreabilidadeDocumento> rastreabilidadeDocumentos = new ArrayList<>();

        Operacao operacao = buscarPorId(id);
        if (operacao != null) {
            TipoRastreabilidadeDocumento tipo = operacao.isNfce() ? TipoRastreabilidadeDocumento.NFC_E : TipoRastreabilidadeDocumento.SAT;
            rastreabilidadeDocumentos.add(new RastreabilidadeDocumento(operacao, tipo));
        }
        return rastreabilidadeDocumentos;
    }

    /**
     * Joins payment-based return links, return links and the general traceability below, in that
     * order.
     */
    public List<RastreabilidadeDocumento> buscarListaRastreabilidadeNfce(Long id) {
        List<RastreabilidadeDocumento> rastreabilidadeDocumentos = new ArrayList<>();

        rastreabilidadeDocumentos.addAll(PagamentoRN.getInstance().buscarListaRastrealidadeDevolucaoNFCe(id));
        rastreabilidadeDocumentos.addAll(DevolucaoRN.getInstance().buscarListaRastreabilidadeNFCe(id));
        rastreabilidadeDocumentos.addAll(buscarListaRastreabilidade(id));

        return rastreabilidadeDocumentos;
    }

    /**
     * Collects documents linked to the operation: DAVs and service orders from item links,
     * invoices whose origin is this operation, and a production record started from it.
     */
    @Override
    public List<RastreabilidadeDocumento> buscarListaRastreabilidade(Long id) {
        List<RastreabilidadeDocumento> rastreabilidadeDocumentos = new ArrayList<>();

        HashMap<Integer, List<Long>> documentosPorOperacao = ItemRN.getInstance().buscarDavPorOperacao(id);
        if (!Util.mapNullOrEmpty(documentosPorOperacao)) {
            Operacao operacao = buscarPorId(id);
            // The operation is loaded only when item links exist, to resolve the branch id that
            // the DAV lookup needs.
            Long idFilial = FilialRN.getInstance().buscarIdFilialPorCodigo(operacao.getFilial());
            for (Map.Entry<Integer, List<Long>> entry : documentosPorOperacao.entrySet()) {
                TipoDocumentoDAV tipoDocumentoDAV = EnumUtils.getPorId(TipoDocumentoDAV.class, entry.getKey());
                // Type ids that TipoDocumentoDAV does not map are skipped.
                if (tipoDocumentoDAV != null) {
                    for (Long idDocumento : entry.getValue()) {
                        Dav dav = DavRN.getInstance().buscarPorCodigo(tipoDocumentoDAV.getId(), idDocumento, idFilial);
                        if (dav != null) {
                            rastreabilidadeDocumentos.add(new RastreabilidadeDocumento(dav, tipoDocumentoDAV.getTipoRastreabilidadeDocumento()));
                        }
                        // The service order is looked up for every document id, but added only
                        // when the DAV type traces to ORDEMSERVICO.
                        OrdemServico ordemServico = OrdemServicoRN.getInstance().buscarPorCodigo(idDocumento);
                        if (ordemServico != null && TipoRastreabilidadeDocumento.ORDEMSERVICO.equals(tipoDocumentoDAV.getTipoRastreabilidadeDocumento())) {
                            rastreabilidadeDocumentos.add(new RastreabilidadeDocumento(ordemServico, TipoRastreabilidadeDocumento.ORDEMSERVICO));
                        }

                    }
                }
            }
        }
        // Runs whether or not item links were found. Null entries and invoices that do not resolve
        // are skipped.
        List<NotaFiscalOrigem> notasFiscaisOrigem = NotaFiscalOrigemRN.getInstance().buscaNotasFiscaisOrigemPorIdOrigem(id, 1);
        for (NotaFiscalOrigem notaFiscalOrigem : notasFiscaisOrigem) {
            if (notaFiscalOrigem != null) {
                NotaFiscal notaFiscal = NotaFiscalRN.getInstance().buscarPorId(notaFiscalOrigem.getIdNotaFiscal());
                if (notaFiscal != null) {
                    rastreabilidadeDocumentos.add(new RastreabilidadeDocumento(notaFiscal, TipoRastreabilidadeDocumento.NOTAFISCAL));
                }
            }
        }

        // At most one production record is added.
        RegistroProducao registroProducao = RegistroProducaoRN.getInstance().buscarRegistroProducaoOriginadoOperacao(id);
        if (registroProducao != null) {
            rastreabilidadeDocumentos.add(new RastreabilidadeDocumento(registroProducao, TipoRastreabilidadeDocumento.ENTRADA_PRODUCAO));
        }

        return rastreabilidadeDocumentos;
    }

    public List<Operacao> getListaPorPdvCooFilial(int pdv, int coo, String cnpjFilial, boolean semModeloMeiPdvECF) {
        return getDao().getListaPorPdvCooFilial(pdv, coo, cnpjFilial, semModeloMeiPdvECF);
    }

    public StatusNfce buscarStatusNFCe(Integer pdvId, String cooId, String serieId) {
        return getDao().buscarStatusNFCe(pdvId, cooId, serieId);
    }

    public StatusNfce buscarStatusNFCePendente(Integer pdvId, String cooId, String serieId) {
        return getDao().buscarStatusNFCePendente(pdvId, cooId, serieId);
    }

    /**
     * Splits the operation's payments into paid-at-once and deferred totals, returned at index 0
     * and index 1 of a two-element array. With no rows, both are zero.
     */
    public BigDecimal[] buscarValoresAVistaAPrazoOperacao(Long idOperacao) {
        BigDecimal aVista = BigDecimal.ZERO, aPrazo = BigDecimal.ZERO;
        Sql sql = getDao().getPagamentosOperacao(idOperacao);
        while (sql.next()) {
            String considerarEntrada = sql.getString("");
            LocalDate vencimentoParcela1 = sql.getDate(XorStringDecoderB.decryptWithFixedKey(""));
            LocalDate vencimento = sql.getDate(XorStringDecoderB.decryptWithFixedKey(""));
            int dias = sql.getInt(XorStringDecoderB.decryptWithFixedKey(""));
            if (isPagamentoAVista(considerarEntrada, vencimento, vencimentoParcela1, EnumUtils.getPorId(TipoFormaPagamentoTef.class, sql.getInt(XorStringDecoderB.decryptWithFixedKey(""))), dias)) {
                aVista = aVista.add(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            } else {
                aPrazo = aPrazo.add(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            }
        }
        sql.close();
        return new BigDecimal[]{aVista, aPrazo};
    }

    public Long incluir(Sessao sessao, Operacao operacao) {
        return getDao().incluir(sessao, operacao);
    }

    public BigDecimal getSaldoInformadoFechamento(Long idFechamento) {
        return getDao().getSaldoInformadoFechamento(idFechamento);
    }

    public int getQtdOperacoesPorIdFechamento(Long idOperacao) {
        return getDao().getQtdOperacoesPorIdFechamento(idOperacao);
    }

    /**
     * Sets the client code and saves through the shared instance. Then, if an RPS is linked, it
     * loads the RPS in full, copies the same code and saves it separately, so the operation is
     * saved before the RPS is touched.
     */
    public void trocarCliente(Operacao operacao, Entidade cliente, Sessao sessao) throws UnicoMensagemUsuarioException {
        operacao.setCliente(cliente.getCodigo());
        getInstance().alterar(operacao, sessao);

        if (!Util.longNullOuZero(operacao.getIdRps())) {
            Operacao rps = buscarOperacaoCompletaPorId(operacao.getIdRps());
            rps.setCliente(operacao.getCliente());
            getInstance().alterar(rps, sessao);
        }
    }

    /**
     * A null or zero id returns an empty string without querying.
     */
    public String buscaInformacaoDaOrigem(Long id) {
        if (Util.longNullOuZero(id)) {
            return "";
        }
        return getDao().buscarOrigemDocumento(id);
    }

    public List<MapResultSet> buscarOperacaoConciliacao(Sessao sessao, LocalDate dataInicial, LocalDate dataFinal) {
        return getDao().buscarOperacaoConciliacao(sessao, dataInicial, dataFinal);
    }

    public Long buscaIdOperacaoUniplusMobile(String pdv, String numeroSerie, String coo, String cnpjFilial) {
        return getDao().buscaIdOperacaoUniplusMobile(pdv, numeroSerie, coo, cnpjFilial);
    }

    public List<DocumentoVendaMobile> buscaOperacoesUniplusMobile(List<Long> idsOperacoes, LocalDate dataInicial, LocalDate dataFinal, int revendaId) {
        return getDao().buscaOperacoesUniplusMobile(idsOperacoes, dataInicial, dataFinal, revendaId);
    }

    public List<Operacao> buscarListaSuprimentosPorFechamento(Long idFechamento) {
        return getDao().buscarListaSuprimentosPorFechamento(idFechamento);
    }

    public List<String> buscarListaImpressaoTicketMobile(RequestContaPos requestContaPos) throws UnicoMensagemUsuarioException {
        return getDao().geraImpressaoTicketMobile(requestContaPos);
    }

    public Operacao buscarUltimoDocumentoTransmitidoUsuario(String codigoVendedor, String cnpjFilial) {
        return getDao().buscarUltimoDocumentoTransmitidoUsuario(codigoVendedor, cnpjFilial);
    }

    public boolean isDevolucaoSendoProcessada(String chave, Filial filial) {
        return getDao().isDevolucaoSendoProcessada(chave, filial);
    }

    /**
     * An operation is invalid when either rule below matches; the second rule is checked only if
     * the first does not match.
     */
    public boolean isOperacaoInvalida(Operacao operacao) {
        if (isOperacaoInvalidaBM382608(operacao)) {
            return true;
        }

        if (isOperacaoInvalidaRM38383(operacao)) {
            return true;
        }

        return false;
    }

    /**
     * Flags an uncancelled sale dated strictly after a fixed cutoff, from a branch whose state
     * differs from a fixed value (case ignored). It must also have an ECF series, model or brand
     * filled and not be an NFC-e. The branch is loaded for every operation, before any condition
     * is tested.
     */
    private boolean isOperacaoInvalidaBM382608(Operacao operacao) {
        Filial filial = FilialRN.getInstance().buscarPorCodigo(operacao.getFilial());
        if (operacao.getTipo() == TipoOperacao.VENDA
                && !operacao.isCancelado()
                && operacao.getData().isAfter(DataHoraFactory.of(2025, 8, 1))
                && !filial.getEstado().equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey(""))
                && (!Util.stringNullOrEmpty(operacao.getEcfSerie())
                || !Util.stringNullOrEmpty(operacao.getEcfModelo())
                || !Util.stringNullOrEmpty(operacao.getEcfMarca()))
                && !operacao.isNfce()) {
            return true;
        }
        return false;
    }

    /**
     * Flags an unfinished sale with document type 3, an ECF brand and a history text whose
     * lower-cased form starts with a fixed prefix. The null checks come before the history is
     * lower-cased.
     */
    private boolean isOperacaoInvalidaRM38383(Operacao operacao) {
        if (operacao.getTipo().equals(TipoOperacao.VENDA_NAO_CONCLUIDA)
                && operacao.getTipoDocumento() == 3
                && !Util.stringNullOrEmpty(operacao.getEcfMarca())
                && !Util.stringNullOrEmpty(operacao.getHistorico())
                && operacao.getHistorico().toLowerCase().startsWith(XorStringDecoderB.decryptWithFixedKey(""))) {
            return true;
        }
        return false;
    }

    public Operacao buscarUltimaOperacaoNfePdv(String serie, int pdv) {
        return getDao().buscarUltimaOperacaoNfePdv(serie, pdv);
    }

    public Operacao buscarPorHashContaCliente(String hashChaveComanda) {
        return getDao().buscarPorHashContaCliente(hashChaveComanda);

    }

}
