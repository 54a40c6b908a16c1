/*
 * Builds the point-of-sale sales report. getRelatorio copies the filter arguments into fields,
 * resolves the finalizer, client, user and turn windows, and runs getCuponsFiscais to load one
 * VendasPorECFVenda per sale into the vendas map. When items are requested, getItensCupom then
 * attaches item rows to those same sales. Printing is handed to an ECF, client or user grouping
 * object built with this instance, and the public escreve methods here write the parameters,
 * items, taxation totals and finalizer totals. escreveTributacoes shows only what escreveItens has
 * already accumulated, so the order of calls matters.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.EnumJoin;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Coalesce;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.TurnoUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Ncm;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.FinalizadorEnum;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoFinalizador;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoOperacaoRelatorioVendaPdv;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.pojo.pafecf.Finalizador;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.pdv.regranegocio.FinalizadorRN;
import br.telnerio.commons.modulo.produto.regranegocio.NcmRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Keeps every filter and accumulator as instance state, so one instance serves one getRelatorio
 * call at a time. getVendas, isImprimirItens and the public escreve methods expose that state to
 * the grouping object that receives this instance.
 */
public class VendasPorECFRelatorio extends AbstractRelatorio {

    /**
     * Branch list whose codes bound both queries. getRelatorio also passes its first element to
     * TurnoUtil, so the list must not be empty.
     */
    private List<Filial> filiais;
    /**
     * Plain date bounds. A query uses them only when the turn filter gave no date-time bound to
     * replace them.
     */
    private LocalDate periodoInicial;
    private LocalDate periodoFinal;
    /**
     * Hour window of the first selected turn. When set, it takes precedence over the typed hour
     * strings in the per-row time check of getCuponsFiscais.
     */
    private LocalTime horaInicialFiltroTurno;
    private LocalTime horaFinalFiltroTurno;
    /**
     * Date-time bounds of the first and last turns. When present, they replace periodoInicial and
     * periodoFinal in both queries.
     */
    private LocalDateTime periodoTurnoInicial;
    private LocalDateTime periodoTurnoFinal;
    /**
     * Hour window of the last selected turn. A sale outside the first window is still kept when
     * its minute falls inside this one.
     */
    private LocalTime horaTurnoInicial;
    private LocalTime horaTurnoFinal;
    /**
     * Start and end hours as typed text. They are parsed on each row only when the matching
     * first-turn hour is absent.
     */
    private String horaInicialBase;
    private String horaFinalBase;
    /**
     * Finalizer chosen as a filter, or null for any finalizer.
     */
    private Finalizador finalizadorFiltro;
    /**
     * Client code, COO and NFC-e filters. getRelatorio leaves them at null, 0 and the empty string
     * unless UnicoSistema.isGnioOrPlus() is true.
     */
    private String codigoCliente;
    /**
     * Turn numbers as received. escreveParametros prints them only when both are positive.
     */
    private int turnoInicial;
    private int turnoFinal;
    /**
     * ECF number filter. Zero or less means no ECF condition in either query.
     */
    private int numeroECFFiltro;
    private int numeroCOO;
    private String numeroNFCe;
    /**
     * Output flags. imprimirItens also decides whether vendor names and DAV numbers come from item
     * rows or from the extra per-sale query in getCuponsFiscais.
     */
    private boolean imprimirItens;
    private boolean imprimirCancelados;
    private boolean imprimirNumeroDav;
    /**
     * Raw operation type id. tipoOperacaoRel is the enum resolved from it, with TODAS given as the
     * fallback.
     */
    private int tipoOperacao;
    /**
     * Sales keyed by the sale code read from the sales query. Several rows of that query can map
     * to one entry, and each adds one finalizer amount.
     */
    private Map<Long, VendasPorECFVenda> vendas;
    /**
     * Sum of item liquid values per taxation label. escreveItens fills it only for items that are
     * not cancelled in sales that are not cancelled. It is a HashMap, so the print order is not
     * fixed.
     */
    private Map<String, BigDecimal> totalTributacoes;
    /**
     * Finalizer totals across sales that are not cancelled, keyed by description. Being a TreeMap,
     * the summary prints in ascending description order.
     */
    private final TreeMap<String, AgrupamentoFinalizador> agrupamentoFinalizadores = new TreeMap<>();
    /**
     * User filter, looked up only for a non-zero id.
     */
    private Usuario usuario;
    /**
     * Count of distinct sales added to vendas, cancelled ones included. The total row of the
     * finalizer summary prints it.
     */
    private Long qtdVendas = 0L;
    private TipoOperacaoRelatorioVendaPdv tipoOperacaoRel;
    /**
     * Cache of products by code for VALE_GAS items. Only products that were found are stored.
     */
    private Map<String, Produto> mapProdutoValeGas = new HashMap<>();

    /**
     * Resets the sale and taxation maps, copies the arguments into fields and resolves ids into
     * objects. It then loads sales, and items when imprimirItensParam is set, and returns the
     * Remessa built by one grouping. agrupaPorEcf takes precedence over agrupaPorCliente, and with
     * neither set the user grouping is used. Both flags are still passed on to imprimirRelatorio
     * unchanged.
     */
    public Remessa getRelatorio(SaidaRelatorio saida, List<Filial> listaFiliais, Long finalizadorId, LocalDate dataInicial
            , LocalDate dataFinal, String horaInicial, String horaFinal, boolean imprimirItensParam, boolean imprimirCanceladosParam
            , int numeroEcf, int cooParam, String nfceParam, Long clienteId, boolean agrupaPorEcf, boolean agrupaPorCliente, boolean imprimirResumo,
                         boolean imprimirDav, int turnoInicialParam, int turnoFinalParam, int tipoOperacaoId, Long usuarioId) throws UnicoMensagemUsuarioException {

        this.vendas = new HashMap<>();
        this.totalTributacoes = new HashMap<>();

        this.filiais = listaFiliais;

        // Cleared explicitly, so a null finalizerId drops any finalizer left over from an earlier
        // call.
        this.finalizadorFiltro = null;

        if (finalizadorId != null) {
            this.finalizadorFiltro = FinalizadorRN.getInstance().buscarPorId(finalizadorId);
        }

        this.periodoInicial = dataInicial;
        this.periodoFinal = dataFinal;

        this.horaInicialBase = horaInicial;
        this.horaFinalBase = horaFinal;

        this.turnoInicial = turnoInicialParam;
        this.turnoFinal = turnoFinalParam;

        this.imprimirItens = imprimirItensParam;
        this.imprimirCancelados = imprimirCanceladosParam;
        this.imprimirNumeroDav = imprimirDav;
        this.numeroECFFiltro = numeroEcf;
        // COO, client, NFC-e and the turn bounds start cleared on each call and are filled only by
        // the branches below.
        this.numeroCOO = 0;
        this.codigoCliente = null;
        this.numeroNFCe = "";
        this.periodoTurnoInicial = null;
        this.periodoTurnoFinal = null;
        this.horaTurnoInicial = null;
        this.horaTurnoFinal = null;
        this.tipoOperacao = tipoOperacaoId;
        // Unknown ids fall back to TODAS, which admits RPS, sales and VALE_GAS in
        // addCondicoesTipoOperacao.
        this.tipoOperacaoRel = EnumUtils.getPorId(TipoOperacaoRelatorioVendaPdv.class, tipoOperacaoId, TipoOperacaoRelatorioVendaPdv.TODAS);
        

        // COO, NFC-e and client filters take effect only when this check passes. Otherwise they
        // stay at their cleared values whatever the caller sent.
        if (UnicoSistema.isGnioOrPlus()) {
            if (cooParam > 0) {
                this.numeroCOO = cooParam;
            }

            if (!Util.stringNullOrEmpty(nfceParam)) {
                this.numeroNFCe = nfceParam;
            }

            // A null or zero id means no client filter. An id with no matching entity also leaves
            // codigoCliente null, so the report is not narrowed by client.
            if (!Util.longNullOuZero(clienteId)) {
                Entidade cliente = EntidadeRN.getInstance().buscarPorId(clienteId);
                if (cliente != null) {
                    this.codigoCliente = cliente.getCodigo();
                }
            }
        }

        if (!Util.longNullOuZero(usuarioId)) {
            usuario = UsuarioRN.getInstance().buscarPorId(usuarioId);
        }

        // TurnoUtil derives the turn bounds from the turn numbers, the dates and the first branch.
        // A null result keeps the plain dates as the query bounds.
        TurnoUtil.FiltroTurno filtroTurno = TurnoUtil.getFiltroDoTurno(turnoInicialParam, turnoFinalParam, dataInicial, dataFinal, listaFiliais.get(0));
        if (filtroTurno != null) {
            this.periodoTurnoInicial = filtroTurno.dataPrimeiroTurno;
            this.periodoTurnoFinal = filtroTurno.dataUltimoTurno;

            // Each hour is copied only when TurnoUtil supplied it. Otherwise the field keeps its
            // current value.
            if(filtroTurno.horaInicialPrimeiroTurno != null) {
                this.horaInicialFiltroTurno = filtroTurno.horaInicialPrimeiroTurno;
            }
            if(filtroTurno.horaFinalPrimeiroTurno != null) {
                this.horaFinalFiltroTurno = filtroTurno.horaFinalPrimeiroTurno;
            }
            if(filtroTurno.horaInicialUltimoTurno != null) {
                this.horaTurnoInicial = filtroTurno.horaInicialUltimoTurno;
            }
            if(filtroTurno.horaFinalUltimoTurno != null) {
                this.horaTurnoFinal = filtroTurno.horaFinalUltimoTurno;
            }
        }

        // Sales must be loaded before items, because getItensCupom attaches only rows whose sale
        // is already in the map.
        this.getCuponsFiscais(this.vendas);

        if (imprimirItensParam) {
            this.getItensCupom(this.vendas);
        }

        // The chosen grouping receives this instance and produces the returned Remessa.
        if (agrupaPorEcf) {
            VendasPorECFAgrupamentoECF agrupamentoECF = new VendasPorECFAgrupamentoECF(this);
            return agrupamentoECF.imprimirRelatorio(saida, agrupaPorCliente, agrupaPorEcf, imprimirResumo, imprimirDav);
        } else if (agrupaPorCliente) {
            VendasPorECFAgrupamentoCliente agrupamentoCliente = new VendasPorECFAgrupamentoCliente(this);
            return agrupamentoCliente.imprimirRelatorio(saida, agrupaPorCliente, agrupaPorEcf, imprimirResumo, imprimirDav);
        } else {
            VendasPorECFAgrupamentoUsuario agrupamentoUsuario = new VendasPorECFAgrupamentoUsuario(this);
            return agrupamentoUsuario.imprimirRelatorio(saida, agrupaPorCliente, agrupaPorEcf, imprimirResumo, imprimirDav);
        }
    }

    /**
     * Writes one unframed text line per active filter: the sorted branch codes, the period from
     * getDataPeriodo, the ECF number when positive, the finalizer name, and the turn range when
     * both turns are positive. One more line follows. mostrarFiltro takes precedence, then
     * semFundoInicial, then imprimirTitulo. With all three false, nothing extra is written before
     * the line break.
     */
    public void escreveParametros(UViewer uViewer, boolean semFundoInicial, boolean mostrarFiltro, boolean imprimirTitulo) {
        if (!Util.listNullOrEmpty(this.filiais)) {
            // Codes are strings sorted in natural order, so "10" sorts before "2".
            uViewer.escreveTextoSemFundo(XorStringDecoderB.decode("") + this.filiais.stream().map(Filial::getCodigo).sorted().collect(Collectors.joining(XorStringDecoderB.decode(""))));
        }

        uViewer.escreveTextoSemFundo(XorStringDecoderB.decode("") + getDataPeriodo(this.periodoInicial, this.periodoFinal));

        if (this.numeroECFFiltro > 0) {
            uViewer.escreveTextoSemFundo(XorStringDecoderB.decode("") + this.numeroECFFiltro);
        }
        
        if (this.finalizadorFiltro != null) {
            uViewer.escreveTextoSemFundo(XorStringDecoderB.decode("") + this.finalizadorFiltro.getNome());
        }

        if (this.turnoInicial > 0 && this.turnoFinal > 0) {
            uViewer.escreveTextoSemFundo(XorStringDecoderB.decode("") + this.turnoInicial + XorStringDecoderB.decode("") + this.turnoFinal);
        }

        if (mostrarFiltro) {
            uViewer.escreveTextoSemFundo(XorStringDecoderB.decode(""));
        } else {
            if (semFundoInicial) {
                uViewer.escreveTextoSemFundo(XorStringDecoderB.decode(""));
            } else if (imprimirTitulo) {
                uViewer.escreveTextoSemFundo(XorStringDecoderB.decode(""));
            }
        }
        uViewer.saltaLinha();
    }

    /**
     * Picks the consumer name and document from the current row of the sales query. When the first
     * name column is empty, both name and document come from an alternative pair of columns.
     * Otherwise the document comes from its own column. It must be called while sql is still on
     * the row being built.
     */
    private void setDadosConsumidor(VendasPorECFVenda venda, Sql sql) {
        String cpfCnpj;
        String nome;
        if ((nome = sql.getString(XorStringDecoderB.decode(""))).isEmpty()) {
            nome = sql.getString(XorStringDecoderB.decode(""));
            cpfCnpj = sql.getString(XorStringDecoderB.decode(""));
        } else {
            cpfCnpj = sql.getString(XorStringDecoderB.decode(""));
        }

        venda.setConsumidorCnpjCpf(cpfCnpj);
        venda.setConsumidorNome(nome);
    }

    /**
     * Prints nothing when there are no finalizer totals. Otherwise it writes a header, one row per
     * description with its summed value and the number of sales that used it, and a total row
     * counting qtdVendas. That total includes cancelled sales, while the rows leave them out. A
     * sale paid by two finalizers adds 1 to each row but only 1 to the total, so the rows need not
     * add up to it.
     */
    public void escreveAgrupamentoFinalizadores(UViewer uViewer) {
        if (!Util.mapNullOrEmpty(this.agrupamentoFinalizadores)) {
            uViewer.saltaLinha();
            uViewer.inicioNivel(new int[]{});
            uViewer.inicioLinha();
            uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
            uViewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            uViewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            uViewer.escreveTitulo("", false);
            uViewer.fimLinha();

            AgrupamentoFinalizador agrupamentoFinalizador;
            // TreeMap iteration gives the rows in ascending description order.
            for (Map.Entry<String, AgrupamentoFinalizador> stringAgrupamentoFinalizadorEntry : this.agrupamentoFinalizadores.entrySet()) {
                agrupamentoFinalizador = stringAgrupamentoFinalizadorEntry.getValue();
                uViewer.inicioLinha();
                uViewer.escreveColunaComFundo(stringAgrupamentoFinalizadorEntry.getKey());
                uViewer.escreveColunaComFundo(agrupamentoFinalizador.getValor());
                uViewer.escreveColunaComFundo(agrupamentoFinalizador.getQtd().longValue());
                uViewer.escreveColunaComFundo("");
                uViewer.fimLinha();
            }

            // The total row leaves the value column empty and shows only the sale count.
            uViewer.saltaLinha();
            uViewer.inicioLinha();
            uViewer.escreveColunaComFundo(XorStringDecoderB.decode(""), false);
            uViewer.escreveColunaComFundo("");
            uViewer.escreveColunaComFundo(this.qtdVendas.longValue());
            uViewer.escreveColunaComFundo("");
            uViewer.fimLinha();
            uViewer.fimNivel();
        }
    }

    /**
     * Prints the taxation totals gathered by escreveItens. If no escreveItens call ran first, the
     * map is empty and nothing is printed. Values use a two-decimal quantity mask, and the line
     * order follows the HashMap.
     */
    public void escreveTributacoes(UViewer uViewer) {
        if (!Util.mapNullOrEmpty(this.totalTributacoes)) {
            DecimalFormat format = new DecimalFormat(Util.getMascaraQuantidade(2));
            uViewer.saltaLinha();
            uViewer.inicioLinha();
            uViewer.escreveTexto(XorStringDecoderB.decode(""));
            uViewer.fimLinha();
            for (Map.Entry<String, BigDecimal> entry : this.totalTributacoes.entrySet()) {
                uViewer.inicioLinha();
                uViewer.escreveTexto(entry.getKey() + XorStringDecoderB.decode("") + format.format(entry.getValue()));
                uViewer.fimLinha();
            }
        }
    }

    /**
     * Writes one item table for a sale: a header row, then one row per item from getItensOrdenado.
     * When imprimirNumDav is true, a DAV column is added at the end of both header and rows, so
     * the two keep the same column count. It also adds each valid item's liquid value into
     * totalTributacoes, so calling it twice for one sale counts that sale's items twice.
     */
    public void escreveItens(UViewer uViewer, VendasPorECFVenda venda, boolean imprimirNumDav) {
        if (imprimirNumDav) {
            uViewer.inicioNivel(new int[]{});
        } else {
            uViewer.inicioNivel(new int[]{});
        }
        uViewer.inicioLinha();
        // Keep these titles in the same order as the escreveColuna calls in the loop below,
        // because the columns line up by position.
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), false, 20);
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        uViewer.escreveTitulo("", true);
        uViewer.escreveTitulo("", true);
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        uViewer.escreveTitulo("", false, 20);

        if (imprimirNumDav) {
            uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        }

        uViewer.fimLinha();

        // itens
        for (VendasPorECFItemVenda item : venda.getItensOrdenado()) {
            // Each row follows the header order. Discount, surcharge and liquid value are written
            // with the extra argument 2.
            uViewer.inicioLinha();
            uViewer.escreveColuna(item.getContador().intValue());
            uViewer.escreveColuna(item.getCodigoProduto());
            uViewer.escreveColuna(item.getNomeProduto());
            uViewer.escreveColuna(item.getUnidadeMedida());
            uViewer.escreveColuna(item.getTributacao());
            uViewer.escreveColuna(item.getNcm());
            uViewer.escreveColuna(item.getQuantidade());
            uViewer.escreveColuna(item.getPrecoUnitario());
            uViewer.escreveColuna(item.getValorDesconto(), 2);
            uViewer.escreveColuna(item.getValorAcrescimo(), 2);
            uViewer.escreveColuna(item.getValorLiquido(), 2);
            uViewer.escreveColuna(item.getCancelado());
            uViewer.escreveColuna(item.getNomeVendedor());

            if (imprimirNumDav) {
                uViewer.escreveColuna(item.getNumeroDav());
            }

            uViewer.fimLinha();

            // totaliza apenas os itens associados em cupons válidos
            if (!venda.isCancelado() && !item.isCancelado()) {
                // Only items that are not cancelled, in sales that are not cancelled, are
                // totalled. Cancelled documents shown because of imprimirCancelados do not change
                // the taxation totals.
                BigDecimal valor = this.totalTributacoes.get(item.getTributacao());

                // se não tem valores para esta tributação, então cria
                if (valor == null) {
                    // The first item of a label starts from zero. For example, items of 10.00 and
                    // 5.50 under one label leave 15.50 in the map.
                    valor = BigDecimal.ZERO;
                }

                valor = valor.add(item.getValorLiquido());
                this.totalTributacoes.put(item.getTributacao(), valor);
            }
        }
        uViewer.fimNivel();
        uViewer.saltaLinha();
    }

    /**
     * Builds and runs the main sales query and turns its rows into VendasPorECFVenda entries in
     * mapaVendas. A sale can arrive on several rows, each carrying one finalizer amount, so each
     * row is looked up before a sale is created. The first row fills the sale's header fields.
     * Every row adds its amount to that sale's finalizer and, for sales that are not cancelled, to
     * the report-wide finalizer summary. The time-of-day filter is applied here on each row, not
     * in the query.
     */
    private void getCuponsFiscais(Map<Long, VendasPorECFVenda> mapaVendas) {
        try {
            // The row reads below depend on the columns, aliases and joins registered here.
            // Changing one of them means changing the matching sql.get call.
            USelect select = new USelect(XorStringDecoderB.decode(""));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL("", "", EnumJoin.RIGHT_JOIN, new String[]{XorStringDecoderB.decode("")}));
            select.add(new ColunaSQL("", "", EnumJoin.RIGHT_JOIN, new String[]{XorStringDecoderB.decode("")}));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), EnumJoin.RIGHT_JOIN, new String[]{XorStringDecoderB.decode("")}));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), EnumJoin.RIGHT_JOIN, new String[]{XorStringDecoderB.decode("")}));
            select.add(new ColunaSQL("", "", EnumJoin.RIGHT_JOIN, new String[]{XorStringDecoderB.decode("")}));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), EnumJoin.RIGHT_JOIN, new String[]{XorStringDecoderB.decode("")}));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), EnumJoin.RIGHT_JOIN, new String[]{XorStringDecoderB.decode("")}));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), EnumJoin.RIGHT_JOIN, new String[]{XorStringDecoderB.decode("")}));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), EnumJoin.RIGHT_JOIN, new String[]{XorStringDecoderB.decode("")}));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), EnumJoin.RIGHT_JOIN, new String[]{XorStringDecoderB.decode("")}));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), EnumJoin.RIGHT_JOIN, new String[]{XorStringDecoderB.decode("")}));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), EnumJoin.RIGHT_JOIN, new String[]{XorStringDecoderB.decode("")}));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), EnumJoin.RIGHT_JOIN, new String[]{XorStringDecoderB.decode("")}));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), EnumJoin.RIGHT_JOIN, new String[]{XorStringDecoderB.decode("")}));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), EnumJoin.RIGHT_JOIN, new String[]{XorStringDecoderB.decode("")}));
            select.add(new ColunaSQL("", "", EnumJoin.RIGHT_JOIN, new String[]{XorStringDecoderB.decode("")}));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), EnumJoin.RIGHT_JOIN, new String[]{XorStringDecoderB.decode("")}));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), EnumJoin.RIGHT_JOIN, new String[]{XorStringDecoderB.decode("")}));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), EnumJoin.RIGHT_JOIN, new String[]{XorStringDecoderB.decode("")}));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), EnumJoin.RIGHT_JOIN, new String[]{XorStringDecoderB.decode("")}));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), EnumJoin.RIGHT_JOIN, new String[]{XorStringDecoderB.decode("")}));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), EnumJoin.RIGHT_JOIN, new String[]{XorStringDecoderB.decode("")}));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), EnumJoin.RIGHT_JOIN, new String[]{XorStringDecoderB.decode("")}));

            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), EnumJoin.RIGHT_JOIN, XorStringDecoderB.decode("")));
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), EnumJoin.RIGHT_JOIN, XorStringDecoderB.decode("")));
            select.add(new Referencia(new Coalesce(XorStringDecoderB.decode(""), ""), XorStringDecoderB.decode(""), EnumJoin.RIGHT_JOIN, XorStringDecoderB.decode("")));
            select.add(new Referencia("", "", XorStringDecoderB.decode("")));

            // filtro pelas filiais
            select.add(new Condicao("", Operador.CONTIDO_EM, Util.formataArrayCodigo(this.filiais)));

            // mantém apenas os status autorizados e os cancelados
            List<Integer> listaStatus = new ArrayList<>(Arrays.asList(StatusNfce.getStatusAutorizadasRelatorio()));
            // The authorised statuses are copied into an ArrayList because Arrays.asList returns a
            // fixed-size list and CANCELADA still has to be appended.
            listaStatus.add(StatusNfce.CANCELADA.getId());
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, listaStatus.toArray(new Integer[0])));

            if (this.codigoCliente != null) {
                select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, this.codigoCliente));
            }

            // Plain date bounds apply only when the turn filter gave no date-time bound. A turn
            // filter therefore replaces the chosen dates rather than narrowing them.
            if (this.periodoInicial != null && this.periodoTurnoInicial == null) {
                select.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, this.periodoInicial));
            }

            if (this.periodoTurnoInicial != null) {
                select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, this.periodoTurnoInicial));
            }

            if (this.periodoFinal != null && this.periodoTurnoFinal == null) {
                select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, this.periodoFinal));
            }

            if (this.periodoTurnoFinal != null) {
                select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, this.periodoTurnoFinal));
            }

            // Filtra os cancelados
            if (!this.imprimirCancelados) {
                // With imprimirCancelados false, only rows whose cancelled flag equals the id of
                // NAO remain.
                select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
            }

            if (this.numeroECFFiltro > 0) {
                select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, this.numeroECFFiltro));
            }

            // COO and NFC-e are applied here as plain conditions. addCondicoesTipoOperacao below
            // receives 0 and the empty string, so its manual-sale group takes the zero comparison
            // and no NFC-e condition.
            if (this.numeroCOO > 0) {
                select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, this.numeroCOO));
            }

            if (!Util.stringNullOrEmpty(this.numeroNFCe)) {
                select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, this.numeroNFCe));
            }

            // Filtra o finalizador
            if (this.finalizadorFiltro != null) {
                select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, this.finalizadorFiltro.getCodigo().intValue()));
            }

            if (this.usuario != null) {
                select.add(new Condicao("", Operador.IGUAL, this.usuario.getCodigo()));
            }

            // Passing imprimirCancelados lets the type conditions also admit VENDA_NAO_CONCLUIDA
            // sales when cancelled documents are wanted.
            this.addCondicoesTipoOperacao(select, 0, "", this.imprimirCancelados);

            try (Sql sql = new Sql(select)) {
                sql.executaQuery();
                while (sql.next()) {
                    Long codigoVendaECF;
                    BigDecimal valor;
                    // A row counts as cancelled when its flag column equals 1. tipoView holds the
                    // operation type used for the document text and for VALE_GAS handling.
                    boolean cancelado = sql.getInt(XorStringDecoderB.decode("")) == 1;
                    int tipoView = sql.getInt(XorStringDecoderB.decode(""));

                    // Rows that are not cancelled are always processed. A cancelled row is
                    // processed only when its type is zero or more.
                    if (!cancelado || tipoView >= 0) {
                        boolean isDocEletronico = (tipoView == TipoOperacao.EMISSAO_NFE.getId().intValue());

                        LocalDateTime vendaECFDataHora;
                        // The time check runs only when the row has a date-time. Rows without one
                        // skip it and are kept.
                        if ((vendaECFDataHora = sql.getDateTime(XorStringDecoderB.decode(""))) != null) {
                            // filtro por turno
                            LocalTime horaInicial = null;
                            // First-turn hours take precedence over the typed hour strings, which
                            // are parsed on each row with the pattern passed to DataHoraFactory.
                            LocalTime horaFinal = null;

                            if(this.horaInicialFiltroTurno != null) {
                                horaInicial = this.horaInicialFiltroTurno;
                            } else if (!Util.stringNullOrEmpty(this.horaInicialBase)) {
                                horaInicial = DataHoraFactory.string2LocalTime(this.horaInicialBase, XorStringDecoderB.decode(""));
                            }

                            if(this.horaFinalFiltroTurno != null) {
                                horaFinal = this.horaFinalFiltroTurno;
                            } else if (!Util.stringNullOrEmpty(this.horaFinalBase)) {
                                horaFinal = DataHoraFactory.string2LocalTime(this.horaFinalBase, XorStringDecoderB.decode(""));
                            }

                            // Seconds and nanos are dropped before comparing, so 12:00:59 compares
                            // as 12:00 and stays inside a window that ends at 12:00.
                            LocalTime horaAtual = vendaECFDataHora.toLocalTime().withSecond(0).withNano(0);

                            // A sale is skipped when its minute lies outside the first window and,
                            // in addition, either no last-turn hours exist or the minute is before
                            // horaTurnoInicial or after horaTurnoFinal. With a first window of
                            // 08:00-12:00 and no last-turn hours, 07:59 is skipped while 08:00 and
                            // 12:00 are kept.
                            boolean desconsiderarVendaNestePeriodo = ((horaInicial != null && horaAtual.compareTo(horaInicial) < 0)
                                || (horaFinal != null && horaAtual.compareTo(horaFinal) > 0))
                                && (horaTurnoInicial == null && horaTurnoFinal == null
                                || horaAtual.compareTo(horaTurnoInicial) < 0 || horaAtual.compareTo(horaTurnoFinal) > 0);

                            if (desconsiderarVendaNestePeriodo) {
                                continue;
                            }
                        }

                        // The sale code and row amount are read only after the time check, so
                        // skipped rows never reach the map.
                        codigoVendaECF = sql.getLong("");
                        valor = sql.getBigDecimal(XorStringDecoderB.decode(""));

                        HashSet<String> listaNumeroDav = new HashSet<>();
                        HashSet<String> daves = new HashSet<>();

                        // Without item printing no item rows are loaded, so vendor names, and DAV
                        // numbers when requested, come from this extra query on each row. It reads
                        // the sale's items that are not cancelled and are either plain items or
                        // kit components.
                        if (!this.imprimirItens) {
                            USelect selectKit = new USelect(XorStringDecoderB.decode(""));
                            selectKit.add(new Referencia(XorStringDecoderB.decode("")));
                            selectKit.add(new Referencia(XorStringDecoderB.decode("")));
                            selectKit.add(new Referencia(XorStringDecoderB.decode("")));
                            selectKit.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
                            selectKit.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoVendaECF));
                            selectKit.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
                            selectKit.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoKit.SEM_KIT.getId(), TipoKit.KIT_COMPONENTE.getId())); // itens sem kit ou componentes de kit

                            // With DAV numbers, the extra column is selected. Without it, the
                            // query is DISTINCT, so repeated values come back once.
                            if (this.imprimirNumeroDav) {
                                selectKit.add(new ColunaSQL(XorStringDecoderB.decode("")));
                            } else {
                                selectKit.setDistinct(true);
                            }

                            Sql sqlKit = new Sql(selectKit);
                            sqlKit.executaQuery();
                            while (sqlKit.next()) {
                                daves.add(sqlKit.getString(XorStringDecoderB.decode("")));

                                if (this.imprimirNumeroDav) {
                                    listaNumeroDav.add(sqlKit.getString(XorStringDecoderB.decode("")));
                                }
                            }
                            sqlKit.close();
                        }

                        // nome do vendedor dos daves vinculados ao cupom
                        String nomeVendedor = "";
                        // Two or more distinct vendor names collapse into one fixed label, exactly
                        // one name is used as is, and none leaves an empty string.
                        if (daves.size() > 1) {
                            nomeVendedor = XorStringDecoderB.decode("");
                        } else if (daves.size() > 0) {
                            nomeVendedor = daves.stream().findFirst().get();
                        }

                        // número das daves vinculados ao cupom
                        StringBuilder numeroDav = new StringBuilder();
                        // DAV numbers are joined with a separator in HashSet iteration order, so
                        // their order is not fixed.
                        if (this.imprimirNumeroDav) {
                            for (String dav : listaNumeroDav) {
                                if (numeroDav.length() > 0) {
                                    numeroDav.append(XorStringDecoderB.decode(""));
                                }
                                numeroDav.append(dav);
                            }
                        }

                        // The sale header is built only from the first row for a sale code. Later
                        // rows with the same code go straight to the troca and finalizer handling.
                        VendasPorECFVenda vendasECF = mapaVendas.get(codigoVendaECF);
                        if (vendasECF == null) {
                            int numeroPdv = sql.getInt(XorStringDecoderB.decode(""));

                            // Counted once per sale, including cancelled sales, which is why the
                            // summary total can exceed the per-finalizer counts.
                            this.qtdVendas++;
                            vendasECF = new VendasPorECFVenda();
                            vendasECF.setTipo(tipoView);
                            vendasECF.setFilial(sql.getString(""));
                            vendasECF.setCodigoUsuario(sql.getString(""));
                            vendasECF.setNomeUsuario(sql.getString(XorStringDecoderB.decode("")));
                            vendasECF.setData(sql.getDate(""));
                            vendasECF.setHora(vendaECFDataHora);
                            vendasECF.setPdv(numeroPdv);

                            // Sales that are neither cancelled nor EMISSAO_NFE use one integer
                            // column as the document. The others combine a series prefix
                            // (EMISSAO_NFE only), the integer value of cooGNF and the NFC-e
                            // number.
                            if (!cancelado && !isDocEletronico) {
                                vendasECF.setDocumento(String.valueOf(sql.getInt(XorStringDecoderB.decode(""))));
                            } else {
                                String cooGNF = sql.getString(XorStringDecoderB.decode(""));
                                String numeroNFCe = sql.getString(XorStringDecoderB.decode(""));
                                String serie = "";

                                if (isDocEletronico) {
                                    serie = XorStringDecoderB.decode("");
                                }

                                // An empty NFC-e number falls back to the PDV number. For example,
                                // PDV 3 gives 3 as the last part.
                                if (Util.stringNullOrEmpty(numeroNFCe)) {
                                    numeroNFCe = String.valueOf(numeroPdv);
                                }

                                vendasECF.setDocumento(serie + Util.string2int(cooGNF) + "" + numeroNFCe);
                            }

                            // VALE_GAS sales get an extra prefix in front of whatever document
                            // text was built above.
                            if (tipoView == TipoOperacao.VALE_GAS.getId().intValue()) {
                                vendasECF.setDocumento(XorStringDecoderB.decode("") + vendasECF.getDocumento());
                            }

                            vendasECF.setCcfGNF(sql.getInt(XorStringDecoderB.decode("")));
                            vendasECF.setCancelado(sql.getInt(XorStringDecoderB.decode("")));
                            vendasECF.setValorBruto(sql.getBigDecimal(XorStringDecoderB.decode("")));
                            vendasECF.setValorLiquido(sql.getBigDecimal(XorStringDecoderB.decode("")));
                            vendasECF.setNomeVendedor(nomeVendedor);
                            vendasECF.setNumeroDav(numeroDav.toString());
                            vendasECF.setCodigoProdutoValeGas(sql.getString(XorStringDecoderB.decode("")));

                            setDadosConsumidor(vendasECF, sql);

                            // Soma o valor total dos descontos e dos acréscimos
                            BigDecimal descontos = sql.getBigDecimal(XorStringDecoderB.decode("")).add(sql.getBigDecimal(XorStringDecoderB.decode(""))).add(sql.getBigDecimal(XorStringDecoderB.decode("")));
                            // Discounts add three amount columns of the sale row and surcharges
                            // add two. These are sale-level totals, separate from the per-item
                            // values computed in getItensCupom.
                            BigDecimal acrescimos = sql.getBigDecimal(XorStringDecoderB.decode("")).add(sql.getBigDecimal(XorStringDecoderB.decode("")));

                            vendasECF.setDescontos(descontos);
                            vendasECF.setAcrescimos(acrescimos);

                            // VALE_GAS sales get one synthetic item built from the product code
                            // stored above, when that code resolves to a product.
                            if (vendasECF.getTipo() == TipoOperacao.VALE_GAS.getId().intValue()) {
                                addItemValeGas(vendasECF);
                            }

                            mapaVendas.put(codigoVendaECF, vendasECF);
                        }

                        // The exchange amount is set, not added, so when several exchange rows
                        // reach the same sale, the last one remains.
                        if (TipoDocumentoFinalizador.TROCA_MERCADORIA.getId().equals(sql.getInt(XorStringDecoderB.decode("")))) {
                            vendasECF.setValorTroca(sql.getBigDecimal(XorStringDecoderB.decode("")));
                        }

                        Integer idFinalizadorECF;
                        // A row whose finalizer id comes back null adds nothing to the devolution,
                        // the sale's finalizers or the summary.
                        if ((idFinalizadorECF = sql.getInt(XorStringDecoderB.decode(""))) != null) {
                            // Devolution amounts accumulate across every devolution row of the
                            // sale.
                            if (FinalizadorEnum.DEVOLUCAO.getId().equals(idFinalizadorECF)) {
                                vendasECF.somarValorDevolucao(valor);
                            }

                            boolean novoTotalFinalizador = false;
                            // Within a sale, finalizers are keyed by id. The first row for an id
                            // creates the entry with its document type and description, and later
                            // rows only add their amount.
                            VendasPorECFFinalizadorVenda finalizador = vendasECF.getFinalizadores().get(idFinalizadorECF);
                            if (finalizador == null) {
                                novoTotalFinalizador = true;
                                finalizador = new VendasPorECFFinalizadorVenda();
                                finalizador.setTipoDocumentoFinalizador(EnumUtils.getPorId(TipoDocumentoFinalizador.class, sql.getInt(XorStringDecoderB.decode(""))));
                                finalizador.setDescricao(sql.getString(XorStringDecoderB.decode("")));
                                vendasECF.getFinalizadores().put(idFinalizadorECF, finalizador);
                            }

                            finalizador.somarValorTotalFinalizador(valor);

                            // Alimenta os totais dos finalizadores
                            if (!vendasECF.isCancelado()) {
                                // The report summary is keyed by description, not id, so different
                                // finalizer ids with the same description share one line.
                                if (this.agrupamentoFinalizadores.get(finalizador.getDescricao()) == null) {
                                    this.agrupamentoFinalizadores.put(finalizador.getDescricao(), new AgrupamentoFinalizador());
                                }

                                AgrupamentoFinalizador agrupamentoFinalizador = this.agrupamentoFinalizadores.get(finalizador.getDescricao());

                                // qtd rises once per sale and finalizer pair, not per row. A sale
                                // with two rows of the same finalizer adds 1 to qtd and both
                                // amounts to valor.
                                if (novoTotalFinalizador) {
                                    agrupamentoFinalizador.setQtd(agrupamentoFinalizador.getQtd() + 1L);
                                }

                                agrupamentoFinalizador.setValor(agrupamentoFinalizador.getValor().add(valor));
                                this.agrupamentoFinalizadores.put(finalizador.getDescricao(), agrupamentoFinalizador);
                            }
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Runs the item query with the same branch, date, turn, ECF and client filters as the sales
     * query and attaches each row to its sale in mapaVendas. Rows whose sale is not in the map are
     * ignored, including those of sales the time check dropped. Only plain items and kit
     * components are read. COO and NFC-e go through addCondicoesTipoOperacao here, which is never
     * asked to admit unfinished sales. Any failure is rethrown unchecked.
     */
    private void getItensCupom(Map<Long, VendasPorECFVenda> mapaVendas) {
        try {
            USelect select = new USelect(XorStringDecoderB.decode(""));
            select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new ColunaSQL("", XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(""));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
            select.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL("", "", XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new Referencia("", "", XorStringDecoderB.decode("")));
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoKit.SEM_KIT.getId(), TipoKit.KIT_COMPONENTE.getId()));
            select.add(new Condicao("", Operador.CONTIDO_EM, Util.formataArrayCodigo(this.filiais)));

            if (this.periodoInicial != null && this.periodoTurnoInicial == null) {
                select.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, this.periodoInicial));
            }

            if (this.periodoTurnoInicial != null) {
                select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, this.periodoTurnoInicial));
            }

            if (this.periodoFinal != null && this.periodoTurnoFinal == null) {
                select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, this.periodoFinal));
            }

            if (this.periodoTurnoFinal != null) {
                select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, this.periodoTurnoFinal));
            }

            if (this.numeroECFFiltro > 0) {
                select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, this.numeroECFFiltro));
            }

            if (this.codigoCliente != null) {
                select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, this.codigoCliente));
            }

            // With imprimirCancelados false, two flag columns must both equal the id of NAO.
            if (!this.imprimirCancelados) {
                select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
                select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
            }

            this.addCondicoesTipoOperacao(select, this.numeroCOO, this.numeroNFCe, false);

            try (Sql sql = new Sql(select)) {
                sql.executaQuery();
                while (sql.next()) {
                    VendasPorECFVenda vendasECF;
                    // The map lookup filters the rows: a row whose sale code was not loaded by
                    // getCuponsFiscais is skipped.
                    if ((vendasECF = mapaVendas.get(sql.getLong(XorStringDecoderB.decode("")))) == null) continue;

                    VendasPorECFItemVenda item = new VendasPorECFItemVenda();
                    item.setContador(sql.getInt(XorStringDecoderB.decode("")));
                    item.setCodigoProduto(sql.getString(XorStringDecoderB.decode("")));
                    item.setNomeProduto(sql.getString(XorStringDecoderB.decode("")));
                    // The unit text comes from Util.getUnidadeMedidaEmbalagem, given the unit, a
                    // decimal and an integer from the row.
                    item.setUnidadeMedida(Util.getUnidadeMedidaEmbalagem(sql.getString(XorStringDecoderB.decode("")), sql.getBigDecimal(XorStringDecoderB.decode("")), sql.getInt(XorStringDecoderB.decode(""))));
                    // Price and quantity are rescaled to scales read from the row itself, using
                    // HALF_EVEN. For example, 2.345 at scale 2 becomes 2.34, and 1.5 at scale 3
                    // becomes 1.500.
                    item.setPrecoUnitario(sql.getBigDecimal(XorStringDecoderB.decode("")).setScale(sql.getInt(XorStringDecoderB.decode("")), RoundingMode.HALF_EVEN));
                    item.setQuantidade(sql.getBigDecimal("").setScale(sql.getInt(XorStringDecoderB.decode("")), RoundingMode.HALF_EVEN));
                    item.setCancelado(sql.getInt(XorStringDecoderB.decode("")));
                    item.setNcm(sql.getString(XorStringDecoderB.decode("")));
                    item.setNomeVendedor(sql.getString(XorStringDecoderB.decode("")));
                    item.setNumeroDav(sql.getString(XorStringDecoderB.decode("")));

                    String tributacao;
                    // When the row's flag is 1, the label is the first enum text, or the second
                    // when the first is empty. The rate is appended always for one label, and for
                    // another only when the rate is above zero. Otherwise the label is read
                    // straight from its column.
                    boolean isTributadaMunicipal = sql.getInt(XorStringDecoderB.decode("")) == 1;
                    if (isTributadaMunicipal) {
                        String tributacaoEnum = sql.getString(XorStringDecoderB.decode(""));
                        String pisEnum = sql.getString(XorStringDecoderB.decode(""));
                        BigDecimal aliquota = sql.getBigDecimal(XorStringDecoderB.decode(""));
                        tributacao = !Util.stringNullOrEmpty(tributacaoEnum) ? tributacaoEnum : pisEnum;
                        if (tributacao.equals(XorStringDecoderB.decode("")) || (tributacao.equals(XorStringDecoderB.decode("")) && aliquota.compareTo(BigDecimal.ZERO) > 0)) {
                            tributacao += XorStringDecoderB.decode("") + aliquota.toString().replace(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")) + "";
                        }
                    } else {
                        tributacao = sql.getString(XorStringDecoderB.decode(""));
                    }
                    item.setTributacao(tributacao);

                    BigDecimal valorLiquido = sql.getBigDecimal(XorStringDecoderB.decode(""));
                    BigDecimal valorDesconto = sql.getBigDecimal(XorStringDecoderB.decode("")).add(sql.getBigDecimal(XorStringDecoderB.decode(""))).add(sql.getBigDecimal(XorStringDecoderB.decode("")));
                    BigDecimal valorAcrescimo = sql.getBigDecimal(XorStringDecoderB.decode("")).add(sql.getBigDecimal(XorStringDecoderB.decode("")));

                    item.setValorDesconto(valorDesconto);
                    item.setValorAcrescimo(valorAcrescimo);
                    // Liquid value is gross minus discount plus surcharge. For example, 20.00 with
                    // 2.00 off and 0.50 added gives 18.50, which escreveItens later adds to its
                    // taxation total.
                    valorLiquido = valorLiquido.subtract(valorDesconto).add(valorAcrescimo);
                    item.setValorLiquido(valorLiquido);

                    vendasECF.addItem(item);
                }
            }
        } catch (Throwable e) {
            // rethrow lets a checked exception leave this method without a throws clause, and the
            // throw statement tells the compiler the method ends here.
            throw rethrow(e);
        }
    }

    /**
     * Sorts the given list in place by branch, then time (or date), then document text, using
     * Util.compararObjetos on three-element key arrays, and returns the same list.
     */
    public List<VendasPorECFVenda> ordenarVendas(List<VendasPorECFVenda> vendas) {
        // Both key arrays are reused across comparisons instead of being allocated on each call.
        // This works because List.sort calls the comparator from the calling thread only.
        final Comparable[] chaves1 = new Comparable[3];
        final Comparable[] chaves2 = new Comparable[3];

        vendas.sort((venda1, venda2) -> {
            // Time is used only when both sales have one. Otherwise both fall back to date, so the
            // two keys compared are always of the same kind.
            if (venda1.getHora() != null && venda2.getHora() != null) {
                chaves1[1] = venda1.getHora();
                chaves2[1] = venda2.getHora();
            } else {
                chaves1[1] = venda1.getData();
                chaves2[1] = venda2.getData();
            }

            chaves1[0] = venda1.getFilial();
            chaves1[2] = venda1.getDocumento();

            chaves2[0] = venda2.getFilial();
            chaves2[2] = venda2.getDocumento();

            return Util.compararObjetos(chaves1, chaves2);
        });

        return vendas;
    }

    /**
     * Appends an AND followed by a parenthesised group. The group holds a type IN list and, for
     * sales, a manual-sale group joined by OR. For example, with VALE_GAS the result is AND (type
     * IN (VALE_GAS)). With TODAS, the IN list holds RPS, VENDA, EMISSAO_NFE and VALE_GAS, and the
     * manual-sale group is added after an OR.
     */
    private void addCondicoesTipoOperacao(USelect select, int numeroCOO, String numeroNFCe, boolean imprimirCancelados) {
        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));

        List<Integer> tipos = new ArrayList<>();
        // RPS documents are admitted for the RPS and TODAS choices.
        if (this.tipoOperacaoRel.in(TipoOperacaoRelatorioVendaPdv.RPS, TipoOperacaoRelatorioVendaPdv.TODAS)) {
            tipos.add(TipoOperacao.RPS.getId());
        }

        List<Condicao> condVendas = new ArrayList<>();
        // The sales choice adds VENDA and EMISSAO_NFE to the IN list and builds a separate
        // bracketed group for VENDA_MANUAL rows.
        if (this.tipoOperacaoRel.in(TipoOperacaoRelatorioVendaPdv.VENDAS, TipoOperacaoRelatorioVendaPdv.TODAS)) {
            tipos.add(TipoOperacao.VENDA.getId());
            tipos.add(TipoOperacao.EMISSAO_NFE.getId());

            condVendas.add(new Condicao(Separador.ABRE_PARENTESIS));
            condVendas.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoOperacao.VENDA_MANUAL.getId().intValue()));

            // A positive COO is matched exactly. Otherwise the comparison is against 0.
            if (numeroCOO > 0) {
                condVendas.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, numeroCOO));
            } else {
                condVendas.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
            }

            if (!Util.stringNullOrEmpty(numeroNFCe)) {
                condVendas.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, numeroNFCe));
            }
            condVendas.add(new Condicao(Separador.FECHA_PARENTESIS));

            // Unfinished sales are admitted through an extra OR after the manual-sale group, only
            // when the caller asks for cancelled documents.
            if (imprimirCancelados) {
                condVendas.add(new Condicao(OperadorLogico.OU));
                condVendas.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoOperacao.VENDA_NAO_CONCLUIDA.getId().intValue()));
            }
        }

        if (this.tipoOperacaoRel.in(TipoOperacaoRelatorioVendaPdv.VALE_GAS, TipoOperacaoRelatorioVendaPdv.TODAS)) {
            tipos.add(TipoOperacao.VALE_GAS.getId());
        }

        // The IN list is skipped when empty, which happens only when tipoOperacaoRel matches none
        // of the choices checked above.
        if (!Util.listNullOrEmpty(tipos)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, tipos.toArray(new Integer[0])));
        }

        // The OR is written only when both parts exist. condVendas is filled only in the branch
        // that also fills tipos, so it never appears without the IN list.
        if (!Util.listNullOrEmpty(tipos) && !Util.listNullOrEmpty(condVendas)) {
            select.add(new Condicao(OperadorLogico.OU));
        }

        if (!Util.listNullOrEmpty(condVendas)) {
            select.addAll(condVendas);
        }

        select.add(new Condicao(Separador.FECHA_PARENTESIS));
    }

    /**
     * Creates a UViewer for the given output with a fixed text argument and the caller's format
     * codes.
     */
    public UViewer getUViewer(SaidaRelatorio saida, int... formatos) {
        return new UViewer(saida, XorStringDecoderB.decode(""), formatos);
    }

    /**
     * Tells callers whether items were loaded, since sale entries carry item lists only in that
     * case, VALE_GAS items aside.
     */
    public boolean isImprimirItens() {
        return this.imprimirItens;
    }

    /**
     * Returns the map itself, so changes made through it alter this report's state.
     */
    public Map<Long, VendasPorECFVenda> getVendas() {
        return this.vendas;
    }

    /**
     * Adds the synthetic VALE_GAS item. A sale with no product code, or a code that finds no
     * product, is left without an item.
     */
    private void addItemValeGas(VendasPorECFVenda vendasECF) {
        String codigo;
        if (Util.stringNullOrEmpty(codigo = vendasECF.getCodigoProdutoValeGas())) {
            return;
        }

        Produto produto;
        if ((produto = obterProdutoValeGas(codigo)) == null) {
            return;
        }

        vendasECF.addItem(criarItemValeGas(vendasECF, produto, codigo));
    }

    /**
     * Looks up the product in the cache first. On a miss, it loads the product and fills its unit
     * and NCM before caching it. Codes that find no product are not cached, so each later sale
     * with that code queries again.
     */
    private Produto obterProdutoValeGas(String codigo) {
        Produto produto;
        if ((produto = this.mapProdutoValeGas.get(codigo)) != null) {
            return produto;
        }

        if ((produto = ProdutoRN.getInstance().buscarPorCodigo(codigo)) == null) {
            return null;
        }

        carregarUnidadeMedida(produto);
        carregarNcm(produto);

        this.mapProdutoValeGas.put(codigo, produto);
        return produto;
    }

    /**
     * A null or zero unit id, or an id with no unit found, gives the product a fixed fallback unit
     * text.
     */
    private void carregarUnidadeMedida(Produto produto) {
        if (Util.longNullOuZero(produto.getIdUnidadeMedida())) {
            produto.setUnidadeMedida(XorStringDecoderB.decode(""));
            return;
        }

        Unidademedida unidade = UnidademedidaRN.getInstance().buscarPorId(produto.getIdUnidadeMedida());
        produto.setUnidadeMedida(unidade != null ? unidade.getCodigo() : XorStringDecoderB.decode(""));
    }

    /**
     * Without an NCM id, or when no NCM is found, the product's NCM is left unchanged.
     */
    private void carregarNcm(Produto produto) {
        if (Util.longNullOuZero(produto.getIdNcm())) {
            return;
        }

        Ncm ncm;
        if ((ncm = NcmRN.getInstance().buscarPorId(produto.getIdNcm())) != null) {
            produto.setNcm(ncm.getCodigo());
        }
    }

    /**
     * Builds a single item with contador 1 and quantity 1, whose unit price and liquid value are
     * both the sale's gross value. The item is marked cancelled when the sale is.
     */
    private VendasPorECFItemVenda criarItemValeGas(VendasPorECFVenda vendasECF, Produto produto, String codigo) {
        VendasPorECFItemVenda item = new VendasPorECFItemVenda();
        item.setContador(1);
        item.setCodigoProduto(codigo);
        item.setNomeProduto(produto.getNomeEcf());
        item.setUnidadeMedida(produto.getUnidadeMedida());
        item.setPrecoUnitario(vendasECF.getValorBruto());
        item.setQuantidade(BigDecimal.ONE);
        item.setCancelado(vendasECF.isCancelado() ? 1 : 0);
        item.setNcm(produto.getNcm());
        item.setNomeVendedor(vendasECF.getNomeVendedor());
        item.setValorLiquido(vendasECF.getValorBruto());

        return item;
    }

    // relança a exceção sem precisar declará-la
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to the inferred type T is unchecked, so the compiler does not require a throws
        // clause. The RuntimeException return type lets callers write throw rethrow(e), although
        // this method never returns.
        throw (T) thrown;
    }

    // Classe para agrupar o finalizador
    static class AgrupamentoFinalizador {

        /**
         * Both fields start at zero in the constructor, so getCuponsFiscais can add to them
         * without null checks.
         */
        private BigDecimal valor; // valor total do finalizador
        private Long qtd; // quantidade de vendas com o finalizador

        public AgrupamentoFinalizador() {
            valor = BigDecimal.ZERO;
            qtd = 0L;
        }

        public BigDecimal getValor() {
            return valor;
        }

        public void setValor(BigDecimal valor) {
            this.valor = valor;
        }

        public Long getQtd() {
            return qtd;
        }

        public void setQtd(Long qtd) {
            this.qtd = qtd;
        }
    }

}
