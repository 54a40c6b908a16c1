/*
 * Builds a SINTEGRA fiscal file for one filial and one date range, and returns it in a Remessa,
 * optionally with a PDF report of the problems found. gerarSintegra stores every option in
 * instance fields and resets the per-run collections and counters. It then calls one writer per
 * enabled record type in a fixed order. Each writer queries the database through USelect and Sql,
 * groups rows in maps keyed by note, CFOP or product, and appends padded fixed-width fields to the
 * shared ArquivoSintegra. Writers bump per-type counters that registro90 totals at the end, record
 * used products for registros 75 and 88EAN, and push problems into the lazily created exception
 * set. Because this state is shared, registro75 and 88EAN must run after the product-collecting
 * writers, 88STITNF after 88STES, and 90 last.
 */
package br.telnerio.commons.sped.sintegra;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.core.util.Malote;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.InutilizacaoNfe;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoTelefone;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.CidadeCommonRN;
import br.telnerio.commons.domain.regranegocio.InutilizacaoNfeCommonRN;
import br.telnerio.commons.sped.fiscal.TipoCalculoCusto;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import unnamed.XorStringDecoderA;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.sped.fiscal.TipoOperacao;
import java.math.RoundingMode;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import unnamed.XorStringDecoderB;
import static unnamed.XorStringDecoderB.decryptWithFixedKey;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import java.util.Map;
import br.telnerio.commons.core.sql.model.Dominio;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.pojo.TabelaConversaoCst;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.regranegocio.TabelaConversaoCstCommonRN;
import br.telnerio.commons.core.sql.usql.Formula;
import java.util.LinkedHashMap;
import unnamed.StringDecoder;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.FiltroInventarioValorizado;
import br.telnerio.commons.domain.pojo.InventarioValorizado;
import br.telnerio.commons.domain.pojo.enuns.ModeloImpressaoInventario;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.regranegocio.InventarioValorizadoRN;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Ncm;
import br.telnerio.commons.domain.pojo.conhecimento.CartaCorrecaoConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporteNota;
import br.telnerio.commons.domain.pojo.conhecimento.InutilizacaoCte;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.StatusConhecimento;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TomadorServico;
import br.telnerio.commons.domain.regranegocio.CartaCorrecaoConhecimentoTransporteCommonRN;
import br.telnerio.commons.domain.regranegocio.ConhecimentoTransporteCommonRN;
import br.telnerio.commons.domain.regranegocio.ConhecimentoTransporteNotaCommonRN;
import br.telnerio.commons.domain.regranegocio.EntidadeCommonRN;
import br.telnerio.commons.domain.regranegocio.EstadoCommonRN;
import br.telnerio.commons.domain.regranegocio.InutilizacaoCteCommonRN;
import unnamed.FiscDecode;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.ImpostoIcmsNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.IcmsTributadoNFE;
import br.telnerio.commons.core.util.Gtin;
import br.telnerio.commons.domain.pojo.notafiscal.IcmsSTAnterior;
import br.telnerio.commons.domain.regranegocio.NotaFiscalItemCommonRN;
import java.util.Arrays;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DetalheNFE;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.domain.pojo.enuns.TributacaoProduto;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.ReducaoZCommonRN;
import br.telnerio.commons.sped.fiscal.UtilSped;

/**
 *
 * Gerador de arquivo SINTEGRA.
 *
 */
/**
 * Gerador do sped sintegra
 * 
 */
public class Sintegra extends AbstractRegraNegocioSimplificada {

    /**
     * Period bounds read by every query and by notaPeriodoValido; they are only assigned in
     * gerarSintegra, so a record writer called before it would see them null.
     */
    private LocalDate dataInicial;
    private LocalDate dataFinal;
    /**
     * Filial being reported; its id filters the note queries, its codigo filters the ECF and NFC-e
     * queries, and its CNPJ, state and enquadramento feed headers and tax branches.
     */
    private Filial filial;
    /**
     * Per-record-type line counters. Each writer increments its own counter once per line written;
     * totalRegistros and getMapRegistros90 read them to build the type 90 trailer.
     */
    private int totalTipo10;
    private int totalTipo11;
    private int totalTipo50;
    private int totalTipo51;
    private int totalTipo53;
    private int totalTipo54;
    private int totalTipo57;
	//total de registros do tipo 60 gerados
    private int totalTipo60;
    private int totalTipo61;
    private int totalTipo74;
    private int totalTipo75;
    private int totalTipo76;
    private int totalTipo77;
    private int totalTipo70;
    private int totalTipo71;
    private int totalTipo85;
    private int totalTipo86;
    private int totalTipo88;
    private int totalTipo88EAN;
    private int totalTipo88STES;
    private int totalTipo88STITNF;
    /**
     * Set by registro60 as soon as its query returns any row; geraTipo88 only writes its second
     * line when this is still false, so it depends on the 60 flags having run.
     */
    private boolean temReducaoZ;
    /**
     * When true, registro54 adds an extra line per note with the sum of two tax columns read from
     * each item.
     */
    private boolean informaPisCofins;
    /**
     * SEF mode: registro60m writes three extra amounts, and gerarRegistro54OutrosValores replaces
     * the CFOP and CST of its summary lines with fixed values.
     */
    private boolean utilizaValidadorSEF;
    /**
     * Cost type passed to the inventory query of registro74Estoque through getIdInt.
     */
    private TipoCalculoCusto tipoCalculoCusto;
    /**
     * Problems found during the run, shown in the optional PDF. It is reset to null per run and
     * rebuilt by getExcecoes; as a HashSet, equal entries are kept only once.
     */
    private HashSet<SintegraException> excecoes;
    /**
     * ECF sale CFOP without its first digit, loaded once by getCfopVendaECF; gerarSintegra does
     * not reset it, so it stays cached across runs of the same instance.
     */
    private String cfopVendaECF;
    /**
     * When true, isCfopVendaECF can match. Notes with that CFOP are then zeroed in 50 and 76, and
     * skipped in 51, 53, 54 and 77.
     */
    private boolean zerarNotasECF;
    /**
     * State code of the filial, loaded lazily by getCodigoEstadoFilial; the value is set to an
     * empty string when the filial has no state.
     */
    private String codigoEstadoFilial;
    /**
     * Products referenced by the lines written so far, keyed by code and filled by
     * incluirProdutoPorCodigo; registro75 and registro88EAN write one line per entry.
     */
    private HashMap<String, Produto> produtosUtilizados;
    /**
     * Codes already reported as missing from the product register, so each missing code yields a
     * single exception.
     */
    private List<String> produtosJaCriticados;
    /**
     * Date written on every 74 line and used as the inventory date; it falls back to dataFinal
     * when the caller gives none.
     */
    private LocalDate dataEstoque;
    private boolean enviarInativoEstoque;
    /**
     * Optional product id filter handed to the inventory query of registro 74.
     */
    private List<Long> idProdutos;
    private List<TipoProduto> listaTipoProduto;
    private List<TipoProduto> listaTipoProdutoRegistro88;
    /**
     * When true, buscarValorOutrasRegistro50 returns the freight amount of a note whose subtotal
     * minus reduction equals that freight.
     */
    private boolean informarValorFreteEmOutras;
    /**
     * These two flags decide whether the two reduced-base CST codes go to the isento field (flag
     * on) or to the outros field (flag off) of registro 50.
     */
    private boolean reducao20IsentoReg50;
    private boolean reducao70IsentoReg50;
    /**
     * When false, registro60i writes value divided by quantity as unit price; when true, it writes
     * the value read as is.
     */
    private boolean valorLiquidoRegistro60I;
    /**
     * Forces items to be treated as from a contributor in registros 53 and 54, so third-party
     * notes are neither skipped nor get a zero ICMS rate.
     */
    private boolean naoEnviarICMSSTOutrasDespesas;
    /**
     * When false, the manual sale query of registro61 also requires a column to equal zero.
     */
    private boolean enviarVendaManualJaRegistradaEmECF;
    /**
     * When true, IPI goes into the outros field of 50 and the IPI field of 54 is written as zero.
     */
    private boolean somarValorIPIOutras;
    /**
     * 88STITNF entries built while registro88STES walks the stock entries; registro88STITNF writes
     * them before its own period query.
     */
    private List<Sintegra88STITNF> lista88STITNFAnterior;
    /**
     * Lists of 88STITNF and 88STES entries actually written, passed to the PDF report; a non-empty
     * list alone is enough to produce the report.
     */
    private List<Sintegra88STITNF> lista88STITNFParaImpressao;
    private List<Sintegra88STES> lista88STESParaImpressao;
    /**
     * Moves FCP ST out of the ICMS ST sum of registro53 and into the outras despesas amount of
     * registro54.
     */
    private boolean enviarFcpSTEmOutrasDespesas;
    /**
     * Lookup cache for NCM, state and natureza; gerarSintegra nulls it so each run builds a fresh
     * one on first use.
     */
    private CacheLocal cacheLocal;
    /**
     * When true, registro50 moves the ICMS value and another amount of matching items into outros
     * and zeroes their ICMS base and value.
     */
    private boolean enviarICMSEntradaEmOutras;


    /**
     * Field widths used by processarRegistro54: B 2, C 3, D 4, F 6, K 11, L 12 and N 14
     * characters.
     */
    private static final short STR_CARACTER_B = 2;

    private static final short STR_CARACTER_C = 3;

    private static final short STR_CARACTER_D = 4;

    private static final short STR_CARACTER_F = 6;

    private static final short STR_CARACTER_K = 11;

    private static final short STR_CARACTER_L = 12;

    private static final short STR_CARACTER_N = 14;


    /**
     * Generates the whole file in a fixed record order and returns it packed in a Remessa.
     * Registros 10, 11 and 90 are always written; 51, 53 and 54 need registro50 as well as their
     * own flag; the 60 flags share one pass over the ECF query. Exceptions from the
     * inventory-based records 74 and 88STES propagate to the caller. Instance state is overwritten
     * on every call, so concurrent calls on one instance would mix their data.
     */
    public Remessa gerarSintegra(final String nomeArquivo, final LocalDate dataInicial, final LocalDate dataFinal, final Filial filial,
                                 final boolean registro50, final boolean registro51, final boolean registro53, final boolean registro54,
                                 final boolean registro60A, final boolean registro60B, final boolean registro60C, final boolean registro60D,
                                 final boolean registro60E, final boolean registro74, final boolean registro75, final boolean registro76,
                                 final boolean registro77, final boolean registro61, final boolean registro61R,
                                 final int tipoFinalidade, final boolean registro88, final boolean registro70, final boolean informaPisCofins,
                                 final boolean utilizaSEF, final TipoCalculoCusto tipoCalculoCusto, final boolean zerarNotasECF,
                                 final boolean incluirRelatorioExcecoes, final boolean registroEAN, final LocalDate dataEstoque,
                                 final boolean enviarInativo, final Sessao sessao, final boolean considerarCancelados,
                                 final List<Long> idProdutos, final boolean infValorOutrasDespesas, final boolean reducao20IsentoReg50,
                                 final boolean reducao70IsentoReg50, final boolean valorLiquidoRegistro60I,
                                 final boolean naoEnviarICMSSTOutrasDespesas, final boolean enviarVendaManualJaRegistradaEmECF,
                                 final boolean somarValorIPIOutras, final List<TipoProduto> listaTipoProduto,
                                 final boolean registro88STES, final boolean registro88STITNF, final List<TipoProduto> listaTipoProdutoRegistro88,
                                 final boolean enviarFcpSTEmOutrasDespesas, final boolean enviarICMSEntradaEmOutras)
            throws UnicoMensagemUsuarioException {

        // A null stock date falls back to dataFinal, so registro 74 reports the stock at the end
        // of the period.
        this.dataEstoque = dataEstoque;
        if(dataEstoque==null){
            this.dataEstoque = dataFinal;
        }
        this.somarValorIPIOutras = somarValorIPIOutras;

        this.enviarVendaManualJaRegistradaEmECF = enviarVendaManualJaRegistradaEmECF;

        this.enviarInativoEstoque = enviarInativo;

        this.dataInicial = dataInicial;
        this.dataFinal = dataFinal;
        this.informaPisCofins = informaPisCofins;
        this.utilizaValidadorSEF = utilizaSEF;
        this.tipoCalculoCusto = tipoCalculoCusto;
        this.filial = filial;
        this.zerarNotasECF = zerarNotasECF;
        this.idProdutos = idProdutos;
        this.informarValorFreteEmOutras = infValorOutrasDespesas;
        this.reducao20IsentoReg50 = reducao20IsentoReg50;
        this.reducao70IsentoReg50 = reducao70IsentoReg50;

        this.valorLiquidoRegistro60I = valorLiquidoRegistro60I;
        this.naoEnviarICMSSTOutrasDespesas = naoEnviarICMSSTOutrasDespesas;


        this.listaTipoProduto = listaTipoProduto;
        this.listaTipoProdutoRegistro88 = listaTipoProdutoRegistro88;
        this.enviarFcpSTEmOutrasDespesas = enviarFcpSTEmOutrasDespesas;
        this.enviarICMSEntradaEmOutras = enviarICMSEntradaEmOutras;
        // New product map, criticism list and 88 lists per call, so products and entries from a
        // previous run do not reach registros 75, 88EAN, 88STITNF or the report.
        this.produtosUtilizados = new HashMap<>();
        this.produtosJaCriticados = new ArrayList<>();

        this.lista88STITNFAnterior = new ArrayList<>();
        this.lista88STITNFParaImpressao = new ArrayList<>();

        this.lista88STESParaImpressao = new ArrayList<>();

        // Set to null so getExcecoes, getCodigoEstadoFilial and getCacheLocal build fresh values
        // on first use in this run.
        this.excecoes = null;
        this.codigoEstadoFilial = null;
        this.cacheLocal = null;

        // Counters start at zero because registro90 sums them; any counter left from a previous
        // call would inflate the trailer.
        this.totalTipo10 = 0;
        this.totalTipo11 = 0;
        this.totalTipo50 = 0;
        this.totalTipo51 = 0;
        this.totalTipo53 = 0;
        this.totalTipo54 = 0;
        this.totalTipo57 = 0;
        this.totalTipo60 = 0;
        this.totalTipo61 = 0;
        this.totalTipo74 = 0;
        this.totalTipo75 = 0;
        this.totalTipo76 = 0;
        this.totalTipo77 = 0;
        this.totalTipo70 = 0;
        this.totalTipo71 = 0;
        this.totalTipo85 = 0;
        this.totalTipo86 = 0;
        this.totalTipo88 = 0;
        this.totalTipo88EAN = 0;

        // Single output buffer shared by every writer below; line order in the file is the call
        // order here.
        ArquivoSintegra sintegra = new ArquivoSintegra();

        // REGISTRO 10
        this.registro10(sintegra, tipoFinalidade);

        // REGISTRO 11
        this.registro11(sintegra);

        // REGISTRO 50, 50INUTILIZADAS
        if (registro50) {
            // Note lines come first, then one line per inutilized number; both are counted in
            // totalTipo50.
            this.registro50(sintegra);
            this.registro50Inutilizadas(sintegra);
        }

        // REGISTRO 51
        if (registro50 && registro51) {
            // Registros 51, 53 and 54 are only written when registro50 is also requested, whatever
            // their own flag says.
            this.registro51(sintegra);
        }

        // REGISTRO 53
        if (registro50 && registro53) {
            this.registro53(sintegra);
        }

        // REGISTRO 54
        if (registro50 && registro54) {
            this.registro54(sintegra, sessao);
        }

        // REGISTRO 60
        if (registro60A || registro60B || registro60C || registro60D || registro60E) {
            // The five flags are passed in order and become the m, a, d, i and r parameters, which
            // enable the 60M, 60A, 60D, 60I and 60R writers for each ECF row.
            this.registro60(sintegra, registro60A, registro60B, registro60C, registro60D, registro60E);
        }
        // REGISTRO 61
        if (registro61) {
            // considerarCancelados is the isEspIs argument, which processarNfceVendaManual uses to
            // drop marked rows when false.
            this.registro61(sintegra, considerarCancelados);
        }
        // REGISTRO 61R
        if (registro61R) {
            // The same option becomes apenasTributados; when false, items of the second 61R query
            // whose indicator column is 1 are skipped.
            this.registro61R(sintegra, considerarCancelados);
        }

        // REGISTRO 70
        if (registro70) {
            // Query-based 70 lines first, then the CT-e based 70 lines and their 71 lines.
            this.registro70(sintegra);
            this.registro70CTe(sintegra);
        }

        // REGISTRO 74 [INVENTARIO]
        if (registro74) {
            // May throw UnicoMensagemUsuarioException from the inventory query, which aborts the
            // whole generation.
            this.registro74Estoque(sessao, sintegra);
        }

        // REGISTRO 75
        if (registro75) {
            // Writes one line per product collected by 54, 60D, 60I, 60R, 61R and 74, so it must
            // stay after them.
            this.registro75(sintegra);
        }

        // REGISTRO 76
        if (registro76) {
            this.registro76(sintegra);
        }

        // REGISTRO 77
        if (registro77) {
            this.registro77(sintegra);
        }

        // REGISTRO 85 e 86 (desativados)
        if (false) {
            this.registro85(sintegra);
            this.registro86(sintegra);
        }

        // REGISTRO 88EAN
        if (registroEAN) {
            // Reads the same product map as registro75 and adds an exception for each product
            // without a valid EAN.
            this.registro88EAN(sintegra);
        }

        // REGISTRO 88
        if (registro88) {
            this.geraTipo88(sintegra);
        }

        // REGISTRO 88STES
        if (registro88STES) {
            // Besides its own lines, this fills lista88STITNFAnterior; those entries are only
            // written if registro88STITNF is also requested.
            this.registro88STES(sintegra, sessao, filial);
        }

        // REGISTRO 88STITNF
        if (registro88STITNF) {
            this.registro88STITNF(sintegra);
        }

        // REGISTRO 90
        this.registro90(sintegra, sessao);

        // registro90 does not end its last line, so the final line break is added here.
        sintegra.append(Util.lineSeparator);


        // Missing-reduction checks run after the trailer, so they only add entries to the
        // exception report and never change the file.
        if (registro60A) {
            this.verificaReducoesFaltantes();
        }

        Malote malote = new Malote();
        // Calls getExcecoes rather than reading the field, so the set exists even when no writer
        // reported anything.
        boolean temExcecao = this.getExcecoes().size() > 0;
        boolean temNf88STITNF = (!Util.listNullOrEmpty(lista88STITNFParaImpressao) || !Util.listNullOrEmpty(lista88STESParaImpressao));

        // The PDF is only built when requested and there is something to show: exceptions or any
        // written 88STES or 88STITNF entries.
        if (incluirRelatorioExcecoes && (temExcecao || temNf88STITNF)) {
            malote.inclui("pdf", SintegraRelatorioExcecao.getInstance().
                    imprimirExcecoesArquivo(this.getExcecoes(), this.dataInicial, this.dataFinal,
                            lista88STITNFParaImpressao, lista88STESParaImpressao));
        }

        // The text file is always included under the caller's name, after the optional PDF, and
        // the Malote is closed before being wrapped.
        malote.incluiArquivo(nomeArquivo, sintegra.getFileClosed());
        malote.fecha();

        return new Remessa(malote);
    }

    /**
     * Writes the single type 10 header line: record type, CNPJ, inscrição estadual, company name,
     * city, state, phone, period dates and three one-character codes, the last being
     * tipoFinalidade.
     */
    private void registro10(final ArquivoSintegra sintegra, final int tipoFinalidade) {
        String cidadeFilial = "";
        Cidade cidadeObj;

        // The city name is looked up only when idCidade is set; a missing id or an unknown city
        // leaves the default city text.
        if (!Util.longNullOuZero(filial.getIdCidade())) {
            cidadeObj = CidadeCommonRN.getInstance().buscarPorId(filial.getIdCidade());
            if (cidadeObj != null) {
                cidadeFilial = cidadeObj.getNome();
            }
        }

        String telefone = "";
        // The phone is used only for TipoTelefone.TELEFONE. After keeping digits, an 11-digit
        // value drops its first digit; for example 01134567890 becomes 1134567890 and fits the
        // 10-digit field.
        if (TipoTelefone.TELEFONE.equals(this.filial.getTipoTelefone())) {
            telefone = Util.apenasNumeros(this.filial.getTelefone());
            if (telefone.length()>10) {
                telefone = telefone.substring(1);
            }
        }
        sintegra.append(this.formatar(XorStringDecoderA.decryptWithFixedKey(""), 2));
        // The CNPJ is zero-padded to 14, while the inscrição estadual is padded to 14 without
        // leading zeros; both are cut to 14 when longer.
        sintegra.append(this.formatar(this.filial.getCnpj(), 14, true));
        sintegra.append(this.formatar(this.filial.getInscricaoEstadual(), 14, false));
        sintegra.append(this.formatar(this.filial.getRazaoSocialCompleta(), 35));

        sintegra.append(this.formatar(cidadeFilial, 30));
        // The state code comes from getCodigoEstadoFilial; it is uppercased here and cut to two
        // characters by formatar.
        sintegra.append(this.formatar(this.getCodigoEstadoFilial().toUpperCase(), 2));

        sintegra.append(this.formatar(telefone, 10, true));

        sintegra.append(this.formatar(this.dataInicial));
        sintegra.append(this.formatar(this.dataFinal));
        if (this.isUtilizaValidadorSEF()) {
            sintegra.append(this.formatar("", 1));
        } else {
            sintegra.append(this.formatar("", 1));
        }
        sintegra.append(this.formatar("", 1));
        // tipoFinalidade is zero-padded to one digit; formatar(int, ...) does not truncate, so a
        // value above 9 would widen the line.
        sintegra.append(this.formatar(tipoFinalidade, 1, true));
        sintegra.append(Util.newLine());
        this.totalTipo10++;
    }

    /**
     * Writes the single type 11 line with the filial's address, number, complement, district,
     * postal code, contact person and phone.
     */
    private void registro11(final ArquivoSintegra sintegra) {
        sintegra.append(this.formatar("", 2));
        sintegra.append(this.formatar(this.filial.getEndereco(), 34));
        // Only the digits of the street number are kept; when none remain, a fixed default number
        // is written instead.
        String numeroFilial = Util.apenasNumeros(this.filial.getNumero());

        if (Util.stringNullOrEmpty(numeroFilial)) {
            numeroFilial = XorStringDecoderA.decryptWithFixedKey("");
        }
        sintegra.append(this.formatar(numeroFilial, 5, true));
        sintegra.append(this.formatar(this.filial.getComplemento(), 22));
        sintegra.append(this.formatar(this.filial.getBairro(), 15));
        sintegra.append(this.formatar(this.filial.getCep(), 8, true));
        // The contact person is written even when missing; the check below only adds an exception
        // for the report.
        sintegra.append(this.formatar(this.filial.getResponsavel(), 28));

        if (Util.stringNullOrEmpty(this.filial.getResponsavel())) {
            this.getExcecoes().add(new SintegraException(XorStringDecoderA.decryptWithFixedKey(""), "",
                    XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
        }

        // Unlike registro 10, the phone here is used whatever its type, keeps all digits, and is
        // zero-padded or cut to 12 characters.
        sintegra.append(this.formatar(Util.apenasNumeros(this.filial.getTelefone()), 12, true));
        sintegra.append(Util.newLine());
        this.totalTipo11++;
    }

    /**
     * Writes one zero-valued 50 line per number of each NF-e range inutilized in the period; for
     * example a range from 10 to 12 yields lines for 000010, 000011 and 000012.
     */
    private void registro50Inutilizadas(final ArquivoSintegra sintegra) {

        List<InutilizacaoNfe> lista = InutilizacaoNfeCommonRN.getInstance().buscarNumeracoesInutilizadasPorPeriodo(
                this.dataInicial, this.dataFinal, filial.getId());
        for (InutilizacaoNfe inutilizacao : lista) {
            // Both range ends are inclusive; a range whose final number is below its initial
            // number yields no line.
            for (int seq = inutilizacao.getSequenciaInicial(); seq <= inutilizacao.getSequenciaFinal(); seq++) {
                sintegra.append(XorStringDecoderA.decryptWithFixedKey(""));
                sintegra.append(this.formatar(BigDecimal.ZERO, 14));
                sintegra.append(this.formatar("", 14));
                sintegra.append(this.formatar(inutilizacao.getData().toLocalDate()));
                sintegra.append(this.formatar("", 2));
                sintegra.append(this.formatar(inutilizacao.getModelo(), 2));
                sintegra.append(this.formatar(inutilizacao.getSerie(), 3));
                // The number is zero-padded to six and then cut to its first six characters by
                // formatar.
                sintegra.append(this.formatar(Util.zeroEsquerda(seq, 6), 6));
                sintegra.append(this.formatar("", 4, true));
                sintegra.append(this.formatar("", 1));
                sintegra.append(this.formatar(BigDecimal.ZERO, 13));
                sintegra.append(this.formatar(BigDecimal.ZERO, 13));
                sintegra.append(this.formatar(BigDecimal.ZERO, 13));
                sintegra.append(this.formatar(BigDecimal.ZERO, 13));
                sintegra.append(this.formatar(BigDecimal.ZERO, 13));
                sintegra.append(this.formatar(BigDecimal.ZERO, 4));
                sintegra.append(this.formatar(XorStringDecoderA.decryptWithFixedKey(""), 1));
                sintegra.append(Util.newLine());
                this.totalTipo50++;
            }
        }
    }

    /**
     * Writes registro 50: one line per note, CFOP and ICMS rate, summing the item rows of the
     * query. Amounts are split into total, base, ICMS, isento and outros by the two helper
     * methods. Cancelled notes, status 5 and ECF sale CFOPs keep the line but with zeroed values.
     */
    private void registro50(ArquivoSintegra arquivo) {
        USelect select = new USelect(XorStringDecoderB.decode(""));
        select.add(new ColunaSQL("", "", XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));

        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        // Only notes with the listed statuses, of this filial, and whose kit type is a component
        // or no kit are read, so kit header items never add to the sums.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, ""));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusNotaFiscal.NORMAL.getId(),
                            StatusNotaFiscal.CANCELADA.getId(), StatusNotaFiscal.NFE_AUTORIZADA.getId(),
                            StatusNotaFiscal.NFE_NEGADA.getId()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial.getId()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.NAO_CONTIDO_EM, "",
                XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        // The explicit E, OU and parenthesis markers build (flag = NAO OR flag IS NULL) AND
        // ((first date in period) OR (second date in period)).
        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        select.add(new Condicao(OperadorLogico.OU));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));
        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));
        select.add(new Condicao(OperadorLogico.OU));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoKit.KIT_COMPONENTE.getId(),
                            TipoKit.SEM_KIT.getId()));

        select.add(new Ordem(XorStringDecoderB.decode("")));
        Sql sql1 = new Sql(select);
        sql1.executaQuery();

        // One accumulator per key of note id, CFOP and rate; the first row of each key also fills
        // the header fields.
        HashMap<String, Sintegra50> mapa = new HashMap<String, Sintegra50>();
        while (sql1.next()) {
            LocalDate emissao = sql1.getDate(XorStringDecoderB.decode(""));
            // Rows whose emission date falls outside the period are dropped; a null date passes
            // notaPeriodoValido.
            if (!notaPeriodoValido(emissao)) {
                continue;
            }

            Long idNfi = sql1.getLong("");
            BigDecimal percentual = sql1.getBigDecimal(XorStringDecoderB.decode(""), 2);
            int situacao = sql1.getInt(XorStringDecoderB.decode(""));
            String cstCsosn;
            // For Simples Nacional filiais, one tax code column is read, with a fallback to
            // another when empty; other filiais read a third column.
            if (filial.isSimplesNacional()) {
                cstCsosn = sql1.getString(XorStringDecoderB.decode(""));
                if (Util.stringNullOrEmpty(cstCsosn)) {
                    cstCsosn = sql1.getString(XorStringDecoderB.decode(""));
                }
            } else {
                cstCsosn = sql1.getString(XorStringDecoderB.decode(""));
            }
            String cfop = sql1.getString(XorStringDecoderB.decode(""));
            String cfopAux = sql1.getString(XorStringDecoderB.decode(""));
            String tipoOperacao = sql1.getString(XorStringDecoderB.decode(""));
            // One fixed operation value maps to SAIDA and anything else to ENTRADA; getCfop uses
            // this when choosing between the note CFOP and the natureza CFOP.
            TipoOperacao enumTipo = tipoOperacao.equals("") ? TipoOperacao.SAIDA : TipoOperacao.ENTRADA;
            cfop = getCfop(cfop, cfopAux, enumTipo);

            // Cancelled rows (situacao 1) and ECF sale CFOPs get rate zero, so all their items
            // merge into one line per note and CFOP.
            if (situacao == 1 || isCfopVendaECF(cfop)) {
                percentual = BigDecimal.ZERO;
            }

            // The rate is part of the key by its text, so items of one note with the same CFOP but
            // rates 12 and 18 produce two lines.
            String key = idNfi + "" + cfop + "" + percentual;
            Sintegra50 d = mapa.get(key);
            if (d == null) {
                d = new Sintegra50();
                mapa.put(key, d);
                String nota = sql1.getString(XorStringDecoderB.decode(""));
                // Only the last six characters of the note number are kept; for example 1234567
                // becomes 234567.
                if (nota != null && nota.length() > 6) {
                    nota = nota.substring(nota.length() - 6, nota.length());
                }
                d.numeroNotaFiscal = nota;
                d.emissao = sql1.getDate(XorStringDecoderB.decode(""));
                d.tipoEmissao = sql1.getString(XorStringDecoderB.decode(""));
                // A series equal to one fixed value is replaced by another fixed value; otherwise
                // the stored series is used.
                d.serie = sql1.getString(XorStringDecoderB.decode("")).equals("") ? ""
                                    : sql1.getString(XorStringDecoderB.decode(""));
                d.modelo = sql1.getString(XorStringDecoderB.decode(""));
                d.cnpjCpf = sql1.getString(XorStringDecoderB.decode(""));
                d.inscricaoEstadual = sql1.getString(XorStringDecoderB.decode(""));
                if (Util.stringNullOrEmpty(d.inscricaoEstadual)) {
                    d.inscricaoEstadual = "";
                }
                d.uf = sql1.getString(XorStringDecoderB.decode("")).toUpperCase();
                d.percentualIcms = percentual;
                d.cfop = cfop;
                // getSituacaoNotaFiscal returns its fixed code whenever the emission date is
                // present; the status-based code is used only for notes without that date.
                d.status = getSituacaoNotaFiscal(situacao, emissao != null);
            }

            BigDecimal totalItem = sql1.getBigDecimal(XorStringDecoderB.decode(""));
            BigDecimal total = sql1.getBigDecimal(XorStringDecoderB.decode(""), 2);
            BigDecimal baseIcms = sql1.getBigDecimal(XorStringDecoderB.decode(""), 2);
            BigDecimal valorIcms = sql1.getBigDecimal(XorStringDecoderB.decode(""), 2);

            // Arguments fill the helper's parameters in order: cst gets the CST/CSOSN, vl_contabil
            // the total, vl_ipi the item total, vl_base_reducao the ICMS base and vr_tributacao
            // the CFOP.
            BigDecimal valorIsento = buscarValorIsentoNaoTributadoRegistro50(cstCsosn, total, sql1, totalItem, baseIcms, cfop);

            // In the outros helper, vlSubTotal gets the total, baseRed the isento just computed,
            // outros the ICMS value, valorReducao the ICMS base and vlIpi the item total.
            BigDecimal valorOutros = buscarValorOutrasRegistro50(total, valorIsento, valorIcms, sql1, baseIcms, totalItem, cstCsosn, cfop);
            // With enviarICMSEntradaEmOutras and a matching column, the item's ICMS and one more
            // amount move into outros, and its base and ICMS count as zero.
            if (enviarICMSEntradaEmOutras && sql1.getString(XorStringDecoderB.decode(""))
                    .equals(XorStringDecoderB.decode(""))) {
                valorOutros = valorOutros.add(valorIcms).add(sql1.getBigDecimal(XorStringDecoderB.decode("")));
                baseIcms = BigDecimal.ZERO;
                valorIcms = BigDecimal.ZERO;
            }

            // Each item row adds to the note's sums; the zeroing below then runs on every row, so
            // a cancelled note ends with all sums at zero.
            d.somaValorIcms(valorIcms);
            d.somaBaseIcms(baseIcms);
            d.somaTotal(total);
            d.somaValorIsento(valorIsento);
            d.somaValorOutros(valorOutros);

            // Situacao 1 or 5 blanks the partner fields and zeroes every amount, leaving only the
            // identification of the note on the line.
            if (situacao == 1 || situacao == 5) {
                d.cnpjCpf = "";
                d.inscricaoEstadual = "";
                d.uf = "";
                d.total = BigDecimal.ZERO;
                d.baseIcms = BigDecimal.ZERO;
                d.valorIcms = BigDecimal.ZERO;
                d.isentoNaoTributado = BigDecimal.ZERO;
                d.outros = BigDecimal.ZERO;
            } else if (isCfopVendaECF(cfop)) {
                d.total = BigDecimal.ZERO;
                d.baseIcms = BigDecimal.ZERO;
                d.valorIcms = BigDecimal.ZERO;
                d.isentoNaoTributado = BigDecimal.ZERO;
                d.outros = BigDecimal.ZERO;
            }
        }
        sql1.close();

        // Lines are written ordered by emission date and then note number, both compared by
        // Util.compararObjetos.
        List<Sintegra50> values = new ArrayList<Sintegra50>(mapa.values());
        Collections.sort(values, new Comparator<Sintegra50>() {
            // The two arrays are reused by every comparison and refilled before each call to
            // Util.compararObjetos.
            Comparable<?>[] objs1 = new Comparable<?>[2];
            Comparable<?>[] objs2 = new Comparable<?>[2];

            @Override
            public int compare(Sintegra50 o1, Sintegra50 o2) {
                objs1[0] = o1.emissao;
                objs1[1] = o1.numeroNotaFiscal;
                objs2[0] = o2.emissao;
                objs2[1] = o2.numeroNotaFiscal;

                return Util.compararObjetos(objs1, objs2);
            }
        });
        for (Iterator<Sintegra50> iterator = values.iterator(); iterator.hasNext();) {
            Sintegra50 d = iterator.next();
            arquivo.append(formatar(XorStringDecoderB.decode(""), 2));
            // When the state matches a fixed value, the CNPJ field is filled with zeros instead of
            // the partner's number.
            if (d.uf.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                arquivo.append(formatar("", 14, true));
            } else {
                arquivo.append(formatar(d.cnpjCpf, 14, true));
            }

            arquivo.append(formatar(d.inscricaoEstadual, 14));
            arquivo.append(formatar(d.emissao));
            arquivo.append(formatar(d.uf.toUpperCase(), 2));
            arquivo.append(formatar(d.modelo, 2, true));
            arquivo.append(formatar(d.serie, 3));
            arquivo.append(formatar(Util.zeroEsquerda(d.numeroNotaFiscal, 6), 6));
            arquivo.append(formatar(d.cfop, 4, true));
            arquivo.append(formatar(d.tipoEmissao, 1));
            // Amounts are rounded half-even to two decimals before formatar strips two fixed
            // characters from the text and zero-pads to 13.
            arquivo.append(formatar(d.total.setScale(2, RoundingMode.HALF_EVEN), 13));
            arquivo.append(formatar(d.baseIcms.setScale(2, RoundingMode.HALF_EVEN), 13));
            arquivo.append(formatar(d.valorIcms.setScale(2, RoundingMode.HALF_EVEN), 13));
            arquivo.append(formatar(d.isentoNaoTributado.setScale(2, RoundingMode.HALF_EVEN), 13));
            arquivo.append(formatar(d.outros.setScale(2, RoundingMode.HALF_EVEN), 13));
            arquivo.append(formatar(d.percentualIcms.setScale(2, RoundingMode.HALF_EVEN), 4));
            arquivo.append(formatar(d.status, 1));
            arquivo.append(Util.newLine());
            totalTipo50++;
        }
    }

	
	/**
	 * Computes the outros amount for one item row of registro 50 from the values registro50 passes
	 * in order. Two CST codes with their reduction flag off use a reduced-base formula; every
	 * other code uses the subtotal, freight and IPI rules. The method also reads one freight
	 * column and the item id from rsCst.
	 */
	private BigDecimal buscarValorOutrasRegistro50(BigDecimal vlSubTotal, BigDecimal baseRed, BigDecimal outros, Sql rsCst, BigDecimal valorReducao, BigDecimal vlIpi, String cst, String vr_tributacao){
		BigDecimal result = BigDecimal.ZERO;
		
		// Each reduction code counts here only while its flag is off; with the flag on, the same
		// code is handled by buscarValorIsentoNaoTributadoRegistro50 instead.
		boolean reducao20pct = cst.equals(decryptWithFixedKey("")) && !this.reducao20IsentoReg50;
		boolean reducao70pct = cst.equals(decryptWithFixedKey("")) && !this.reducao70IsentoReg50;		
		if(!reducao20pct && !reducao70pct){			
			// With both outros and baseRed zero, the whole subtotal is outros, less vlIpi unless
			// somarValorIPIOutras; for example 100.00 with vlIpi 10.00 gives 90.00.
			if(Util.bigDecimalNullOrZero(outros) && Util.bigDecimalNullOrZero(baseRed)){
				result = vlSubTotal;
				if(!somarValorIPIOutras){
					if(result.compareTo(BigDecimal.ZERO) > 0){
						result = result.subtract(vlIpi);
					}
				}
			}else{
				// With informarValorFreteEmOutras, outros is the freight when subtotal minus
				// valorReducao equals it exactly; for example 120.00 minus 100.00 equals a freight
				// of 20.00, so 20.00 is returned.
				if(this.informarValorFreteEmOutras){				
					BigDecimal vl_frete = rsCst.getBigDecimal(decryptWithFixedKey(""));					
					BigDecimal v = vlSubTotal.subtract(valorReducao);					
					if(v.compareTo(vl_frete) == 0){						
						result = vl_frete;											
					}				
				}
				// With somarValorIPIOutras, vlIpi replaces any freight result in this branch.
				if(this.somarValorIPIOutras){				
					result = vlIpi;
				}
			}		
			
		}else{						
			// The base amount for the reduction rule is the subtotal minus vlIpi minus one column
			// read from the row.
			BigDecimal vl_contabil = vlSubTotal.subtract(vlIpi).subtract(rsCst.getBigDecimal(decryptWithFixedKey("")));
			// A zero valorReducao returns the whole subtotal; a valorReducao at or above
			// vl_contabil leaves the result at zero.
			if (valorReducao.compareTo(BigDecimal.ZERO) == 0) {
				result = vlSubTotal;
			}else if (valorReducao.compareTo(vl_contabil) < 0) {
				// Result is the smaller of the reduced amount and the base reduction from
				// buscaValorReducaoBC. For example, with vl_contabil 100.00 and valorReducao
				// 60.00, the reduced amount is 40.00; a base reduction of 35.00 gives 35.00, and
				// one of 45.00 gives 40.00.
				BigDecimal vl_contabil_reduzido = vl_contabil.subtract(valorReducao).setScale(2, RoundingMode.HALF_EVEN);
				BigDecimal vl_bc_reducao = buscaValorReducaoBC(rsCst.getLong(""), rsCst.getBigDecimal(decryptWithFixedKey("")) , vr_tributacao);									
				if(vl_bc_reducao.compareTo(vl_contabil_reduzido) >= 0){
					result = result.add(vl_contabil_reduzido);
				}else{					
					result = result.add(vl_bc_reducao);
				}
				
			}
				
		}
		return result;
	}

	
	/**
	 * Computes the isento or não tributado amount of one registro 50 item. Listed CST codes, and
	 * two Simples Nacional codes, take the whole amount less vl_ipi. The two reduced-base codes
	 * with their flag on then take the reduced amount.
	 */
	private BigDecimal buscarValorIsentoNaoTributadoRegistro50(String cst, BigDecimal vl_contabil, Sql rsCst, BigDecimal vl_ipi, BigDecimal vl_base_reducao, String vr_tributacao){
		BigDecimal result = BigDecimal.ZERO;
		// For Simples Nacional filiais, two more codes count as isento through ajuste67KB.
		boolean ajuste67KB = this.filial.isSimplesNacional() 
				&& (cst.equals(decryptWithFixedKey("")) 
						|| cst.equals(decryptWithFixedKey("")));
		if(cst.equals(decryptWithFixedKey("")) || cst.equals(decryptWithFixedKey("")) 
				|| cst.equals(decryptWithFixedKey("")) || cst.equals(decryptWithFixedKey("")) 
				|| cst.equals(decryptWithFixedKey("")) || cst.equals(decryptWithFixedKey("")) 
				|| cst.equals(decryptWithFixedKey("")) || cst.equals(decryptWithFixedKey("")) 
				|| cst.equals(decryptWithFixedKey("")) || cst.equals(decryptWithFixedKey("")) 
				|| cst.equals(decryptWithFixedKey("")) || cst.equals(decryptWithFixedKey("")) 
				|| cst.equals(decryptWithFixedKey("")) || cst.equals(decryptWithFixedKey("")) 
				|| cst.equals(decryptWithFixedKey("")) || cst.equals(decryptWithFixedKey("")) 
				|| ajuste67KB){
			result = vl_contabil;
		}
		// Any positive result has vl_ipi subtracted; for example 100.00 with vl_ipi 10.00 gives
		// 90.00.
		if(result.compareTo(BigDecimal.ZERO) > 0){
			result = result.subtract(vl_ipi);
		}
		
		boolean reducao20pct = cst.equals(decryptWithFixedKey("")) && this.reducao20IsentoReg50;
		boolean reducao70pct = cst.equals(decryptWithFixedKey("")) && this.reducao70IsentoReg50;		
		// With a reduction code and its flag on, a zero base replaces the result with the amount
		// net of IPI and one column. Otherwise the smaller of the reduced amount and the
		// buscaValorReducaoBC result is added to the current result.
		if(reducao20pct || reducao70pct){
			BigDecimal vl_contabil_frete_ipi = vl_contabil.subtract(vl_ipi).subtract(rsCst.getBigDecimal(decryptWithFixedKey("")));
			if (vl_base_reducao.compareTo(BigDecimal.ZERO) == 0) {
				result = vl_contabil_frete_ipi;
			}else if (vl_base_reducao.compareTo(vl_contabil_frete_ipi) < 0) {
				BigDecimal vl_contabil_reduzido = vl_contabil_frete_ipi.subtract(vl_base_reducao).setScale(2, RoundingMode.HALF_EVEN);
				BigDecimal vl_bc_reducao = buscaValorReducaoBC(rsCst.getLong(""), rsCst.getBigDecimal(decryptWithFixedKey("")) , vr_tributacao);									
				if(vl_bc_reducao.compareTo(vl_contabil_reduzido) >= 0){
					result = result.add(vl_contabil_reduzido);
				}else{					
					result = result.add(vl_bc_reducao);
				}				
			}		
		}
		
		return result;
	}

	
	/**
	 * Sums the base-reduction amounts of the rows linked to one item. A row counts only when its
	 * reduction is positive, one of its columns equals tot_icms, and its code starts with
	 * cd_tributacao. Each counted row adds Util.valorDesconto of (value minus one column) and the
	 * reduction, to two decimals. No matching row gives zero.
	 */
	private BigDecimal buscaValorReducaoBC(Long cd_item_nota_es, BigDecimal tot_icms, String cd_tributacao){
		USelect usql = new USelect(decryptWithFixedKey(""));
		usql.add(new ColunaSQL(decryptWithFixedKey("")));
		usql.add(new ColunaSQL(decryptWithFixedKey("")));
		usql.add(new ColunaSQL(decryptWithFixedKey("")));
		usql.add(new ColunaSQL("","",decryptWithFixedKey("")));
		usql.add(new ColunaSQL(decryptWithFixedKey("")));
		usql.add(new Referencia(decryptWithFixedKey("")));
		usql.add(new Condicao(decryptWithFixedKey(""), Operador.IGUAL, cd_item_nota_es));
		
		Sql sql = new Sql(usql);
		sql.executaQuery();
		BigDecimal vlSomatorio = BigDecimal.ZERO;
		while (sql.next()) {						
			BigDecimal vl_contabil = sql.getBigDecimal(decryptWithFixedKey(""));						
			BigDecimal vl_reducao = sql.getBigDecimal(decryptWithFixedKey(""));
			// compareTo is used, so a tot_icms of 10.0 matches a stored 10.00 despite the
			// different scale.
			if(vl_reducao.compareTo(BigDecimal.ZERO) > 0 && tot_icms.compareTo(sql.getBigDecimal(decryptWithFixedKey(""))) == 0){				
				if (sql.getString("").startsWith(cd_tributacao)) {					
					BigDecimal des = vl_contabil.subtract(sql.getBigDecimal(decryptWithFixedKey("")));
					BigDecimal valorSomar = Util.valorDesconto(des, vl_reducao, 2);
					vlSomatorio = vlSomatorio.add(valorSomar);					
				}				
			}
		}
		sql.close();
		return vlSomatorio;
	}

	/**
	 * Writes registro 51: one line per note and CFOP, with its total and IPI summed over the item
	 * rows, sorted by CNPJ/CPF and note number.
	 */
	private void registro51(final ArquivoSintegra arquivo) {
		final USelect selectNF = new USelect(XorStringDecoderB.decode(""));
		selectNF.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		selectNF.add(new ColunaSQL("", XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		selectNF.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		selectNF.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		selectNF.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		selectNF.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		selectNF.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		selectNF.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		selectNF.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		selectNF.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		selectNF.add(new ColunaSQL(XorStringDecoderB.decode("")));
		selectNF.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		selectNF.add(new ColunaSQL("", XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		selectNF.add(new ColunaSQL(XorStringDecoderB.decode("")));
		selectNF.add(new ColunaSQL(XorStringDecoderB.decode("")));
		selectNF.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		selectNF.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));

		selectNF.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		selectNF.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		selectNF.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		selectNF.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectNF.add(new Referencia(XorStringDecoderB.decode("")));

		// Unlike registro 50, cancelled notes are not read here, and only rows with a positive
		// value in one column are kept.
		selectNF.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM,
				StatusNotaFiscal.NORMAL.getId(),
				StatusNotaFiscal.NFE_AUTORIZADA.getId(),
				StatusNotaFiscal.NFE_NEGADA.getId()));
		selectNF.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, BigDecimal.ZERO));
		selectNF.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial.getId()));
			selectNF.add(new Condicao(OperadorLogico.E));
			selectNF.add(new Condicao(Separador.ABRE_PARENTESIS));
				selectNF.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
				selectNF.add(new Condicao(OperadorLogico.OU));
				selectNF.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
			selectNF.add(new Condicao(Separador.FECHA_PARENTESIS));
		selectNF.add(new Condicao(OperadorLogico.E));
		selectNF.add(new Condicao(Separador.ABRE_PARENTESIS));
			selectNF.add(new Condicao(Separador.ABRE_PARENTESIS));
				selectNF.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
				selectNF.add(new Condicao(OperadorLogico.E));
				selectNF.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
			selectNF.add(new Condicao(Separador.FECHA_PARENTESIS));
			selectNF.add(new Condicao(OperadorLogico.OU));
			selectNF.add(new Condicao(Separador.ABRE_PARENTESIS));
				selectNF.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
				selectNF.add(new Condicao(OperadorLogico.E));
				selectNF.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
			selectNF.add(new Condicao(Separador.FECHA_PARENTESIS));
		selectNF.add(new Condicao(Separador.FECHA_PARENTESIS));
		selectNF.add(new Condicao(XorStringDecoderB.decode(""), Operador.NAO_CONTIDO_EM, "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectNF.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, ""));
		selectNF.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoKit.KIT_COMPONENTE.getId(), TipoKit.SEM_KIT.getId()));

		selectNF.add(new Ordem(XorStringDecoderB.decode("")));

		final HashMap<String, Sintegra51> mapaSintegra51s = new HashMap<>();

		Sql sql = new Sql(selectNF);
		sql.executaQuery();

		String chave;
		while (sql.next()) {

			LocalDate dataHoraEntrada = sql.getDate(XorStringDecoderB.decode(""));

			// Rows outside the period are dropped; a null entry date passes.
			if(!notaPeriodoValido(dataHoraEntrada)){
				continue;
			}

			// ECF sale CFOPs are skipped entirely here, while registro 50 keeps them with zeroed
			// values.
			if(isCfopVendaECF(sql.getString(XorStringDecoderB.decode("")))){
				continue;
			}
			String cfop= getCfop(sql.getString(XorStringDecoderB.decode("")), sql.getString(XorStringDecoderB.decode("")),
					sql.getString(XorStringDecoderB.decode("")).equals("") ? TipoOperacao.SAIDA : TipoOperacao.ENTRADA);

			final Long idNotaFiscal = sql.getLong(XorStringDecoderB.decode(""));
			// uma linha do registro 51 por nota fiscal e CFOP
			chave = idNotaFiscal + "" + cfop;
			Sintegra51 sintegra51 = mapaSintegra51s.get(chave);
			// The first row of a note and CFOP fills the header; later rows of the same key only
			// add to the sums.
			if (sintegra51 == null) {
				String numeroNotaFiscal = sql.getString(XorStringDecoderB.decode(""));
				// Only the last six characters of the note number are kept.
				if (numeroNotaFiscal != null && numeroNotaFiscal.length() > 6) {
					numeroNotaFiscal = numeroNotaFiscal.substring(numeroNotaFiscal.length() - 6, numeroNotaFiscal.length());
				}
				sintegra51 = new Sintegra51();
				sintegra51.cnpjCpf = sql.getString(XorStringDecoderB.decode(""));
				sintegra51.inscricaoEstadual = sql.getString(XorStringDecoderB.decode(""));
				if (Util.stringNullOrEmpty(sintegra51.inscricaoEstadual)) {
					sintegra51.inscricaoEstadual = "";
				}
				sintegra51.emissao = sql.getDate(XorStringDecoderB.decode(""));

				sintegra51.estado = sql.getString(XorStringDecoderB.decode("")).toUpperCase();
				sintegra51.serie = sql.getString(XorStringDecoderB.decode("")).equals("") ? ""
						: sql.getString(XorStringDecoderB.decode(""));
				sintegra51.numeroNotaFiscal = numeroNotaFiscal;
				sintegra51.cfop = cfop;

				// The fixed status code is used whenever the entry date is present; otherwise the
				// note status is mapped.
				sintegra51.situacao = getSituacaoNotaFiscal(sql.getInt(XorStringDecoderB.decode("")), dataHoraEntrada != null);

				mapaSintegra51s.put(chave, sintegra51);
			}

			// IPI and total are summed across all items of the key.
			sintegra51.somaIPI(sql.getBigDecimal(XorStringDecoderB.decode(""), 2));
			sintegra51.somaTotal(sql.getBigDecimal(XorStringDecoderB.decode(""), 2));
		}
		sql.close();

		final List<Sintegra51> sintegra51s = new ArrayList<Sintegra51>(mapaSintegra51s.values());

		Collections.sort(sintegra51s, new Comparator<Sintegra51>() {
			Comparable[] objs1 = new Comparable[2];
			Comparable[] objs2 = new Comparable[2];

			@Override
			public int compare(Sintegra51 o1, Sintegra51 o2) {
				objs1[0] = o1.cnpjCpf;
				objs1[1] = o1.numeroNotaFiscal;
				objs2[0] = o2.cnpjCpf;
				objs2[1] = o2.numeroNotaFiscal;
				return Util.compararObjetos(objs1, objs2);
			}
		});

		for (Sintegra51 sintegra51 : sintegra51s) {
			arquivo.append(formatar(XorStringDecoderB.decode(""), 2));
			// A state matching the fixed value gets a zero CNPJ, as in registro 50.
			if(sintegra51.estado.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
				arquivo.append(formatar("", 14, true));
			}else {
				arquivo.append(formatar(sintegra51.cnpjCpf, 14, true));
			}
			arquivo.append(formatar(sintegra51.inscricaoEstadual, 14));
			arquivo.append(formatar(sintegra51.emissao));
			arquivo.append(formatar(sintegra51.estado, 2));
			arquivo.append(formatar(sintegra51.serie, 3));
			arquivo.append(formatar(sintegra51.numeroNotaFiscal, 6, true));
			arquivo.append(formatar(sintegra51.cfop, 4, true));
			arquivo.append(formatar(sintegra51.total, 13));
			arquivo.append(formatar(sintegra51.valorIpi, 13));
			// Two zero amounts and a 20-character filler complete the line before the status.
			arquivo.append(formatar(BigDecimal.ZERO, 13));
			arquivo.append(formatar(BigDecimal.ZERO, 13));
			arquivo.append(formatar("", 20));
			arquivo.append(formatar(sintegra51.situacao, 1));
			arquivo.append(Util.newLine());

			totalTipo51++;
		}
	}

	/**
	 * Writes registro 53: one line per note and CFOP with ICMS ST base, ICMS ST and accessory
	 * expenses, summed over items with a positive value in one column.
	 */
	private void registro53(ArquivoSintegra arquivo) {
		// Itens de notas fiscais da filial no período
		USelect select = new USelect(XorStringDecoderB.decode(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
			XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
			XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
			XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
			XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
			XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
			XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
			XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
			XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
			XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
			XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
			XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
			XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
			XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
			XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
			XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
			XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
			XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
			XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""),
			Operador.CONTIDO_EM, StatusNotaFiscal.NORMAL.getId(), StatusNotaFiscal.CANCELADA
				.getId(), StatusNotaFiscal.NFE_AUTORIZADA.getId()));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial.getId()));
		select.add(new Condicao(OperadorLogico.E));
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId()
			.intValue()));
		select.add(new Condicao(OperadorLogico.OU));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));
		select.add(new Condicao(OperadorLogico.E));
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
		select.add(new Condicao(OperadorLogico.E));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));
		select.add(new Condicao(OperadorLogico.OU));
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
		select.add(new Condicao(OperadorLogico.E));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));
		select
			.add(new Condicao(XorStringDecoderB.decode(""), Operador.NAO_CONTIDO_EM, "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, ""));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM,
			TipoKit.KIT_COMPONENTE.getId(), TipoKit.SEM_KIT.getId()));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, BigDecimal.ZERO));
		select.add(new Ordem(XorStringDecoderB.decode("")));
		Map<String, Sintegra53> map = new HashMap<String, Sintegra53>();

		Sql sql = new Sql(select);
		sql.executaQuery();

		while (sql.next()) {

			LocalDate dataEmissao = sql.getDate(XorStringDecoderB.decode(""));

			if (!this.notaPeriodoValido(dataEmissao)) {
				continue;
			}

			// ECF sale CFOPs are skipped.
			if (this.isCfopVendaECF(sql.getString(XorStringDecoderB.decode("")))) {
				continue;
			}

			// The contributor test reads a column equal to 1; naoEnviarICMSSTOutrasDespesas forces
			// it to true for every row.
			boolean clienteContribuinteIcmsSt = (sql.getInt(XorStringDecoderB.decode("")) == 1)
					|| naoEnviarICMSSTOutrasDespesas;

			TipoEmissaoNotaFiscal tipoEmissaoNF = EnumUtils.getPorId(TipoEmissaoNotaFiscal.class,
				sql.getString(XorStringDecoderB.decode("")));
			// Notes issued by third parties are skipped unless the partner counts as a
			// contributor.
			if (TipoEmissaoNotaFiscal.TERCEIROS.equals(tipoEmissaoNF) && !clienteContribuinteIcmsSt) {
				continue;
			}

			String cfop = this.getCfop(sql.getString(XorStringDecoderB.decode("")), sql
				.getString(XorStringDecoderB.decode("")), sql.getString(XorStringDecoderB.decode(""))
				.equals("") ? TipoOperacao.SAIDA : TipoOperacao.ENTRADA);

			Long idNota = sql.getLong(XorStringDecoderB.decode(""));
			String chave = idNota + "" + cfop;
			Sintegra53 sintegra = map.get(chave);

			if (sintegra == null) {

				String numero = sql.getString(XorStringDecoderB.decode(""));
				if (numero != null && numero.length() > 6) {
					numero = numero.substring(numero.length() - 6, numero.length());
				}

				sintegra = new Sintegra53();
				sintegra.cnpjCpf = sql.getString(XorStringDecoderB.decode(""));
				sintegra.inscricaoEstadual = sql.getString(XorStringDecoderB.decode(""));
				if (Util.stringNullOrEmpty(sintegra.inscricaoEstadual)) {
					sintegra.inscricaoEstadual = "";
				}
				sintegra.emissao = sql.getDate(XorStringDecoderB.decode(""));
				sintegra.estado = sql.getString(XorStringDecoderB.decode("")).toUpperCase();
				sintegra.modelo = sql.getString(XorStringDecoderB.decode(""));
				sintegra.serie = sql.getString(XorStringDecoderB.decode("")).equals("") ? "" : sql
					.getString(XorStringDecoderB.decode(""));
				sintegra.numeroNotaFiscal = numero;
				sintegra.cfop = cfop;
				sintegra.tipoEmissao = sql.getString(XorStringDecoderB.decode(""));
				// A non-zero antecipação code is written as its number, and zero becomes a fixed
				// value.
				sintegra.codigoAntecipacao = sql.getInt(XorStringDecoderB.decode("")) != 0 ? ""
					+ sql.getInt(XorStringDecoderB.decode("")) : "";
				sintegra.situacao = this.getSituacaoNotaFiscal(sql.getInt(XorStringDecoderB.decode("")),
					dataEmissao != null);
				map.put(chave, sintegra);

			}

			sintegra.somaBaseIcmsST(sql.getBigDecimal(XorStringDecoderB.decode(""), 2));
			sintegra.somaIcmsST(sql.getBigDecimal(XorStringDecoderB.decode(""), 2));
			// FCP ST is added to the ICMS ST only when enviarFcpSTEmOutrasDespesas is off; with it
			// on, registro54 adds the same amount to outras despesas instead.
			if (!enviarFcpSTEmOutrasDespesas) {
				sintegra.somaIcmsST(sql.getBigDecimal(XorStringDecoderB.decode(""), 2));
			}
			// Three separate columns add up into the despesas amount.
			sintegra.somaDespesas(sql.getBigDecimal(XorStringDecoderB.decode(""), 2));
			sintegra.somaDespesas(sql.getBigDecimal(XorStringDecoderB.decode(""), 2));
			sintegra.somaDespesas(sql.getBigDecimal(XorStringDecoderB.decode(""), 2));

			// An indicator of 1 blanks the partner's CNPJ, inscrição and state; as this runs on
			// every row, any such row blanks the whole line.
			int indicador = sql.getInt(XorStringDecoderB.decode(""));
			if (indicador == 1) {
				sintegra.cnpjCpf = "";
				sintegra.inscricaoEstadual = "";
				sintegra.estado = "";
			}

		}

		sql.close();

		List<Sintegra53> listaArray = new ArrayList<Sintegra53>(map.values());

		// Sorted by CNPJ/CPF and then note number before writing.
		Collections.sort(listaArray, new Comparator<Sintegra53>() {
			Comparable<?>[]	objs1	= new Comparable<?>[2];
			Comparable<?>[]	objs2	= new Comparable<?>[2];

			@Override
			public int compare(Sintegra53 nota1, Sintegra53 nota2) {
				this.objs1[0] = nota1.cnpjCpf;
				this.objs1[1] = nota1.numeroNotaFiscal;
				this.objs2[0] = nota2.cnpjCpf;
				this.objs2[1] = nota2.numeroNotaFiscal;
				return Util.compararObjetos(objs1, objs2);
			}
		});

		for (Sintegra53 sintegra : listaArray) {
			// Tipo do registro
			arquivo.append(this.formatar(XorStringDecoderB.decode(""), 2));
			// CNPJ/CPF
			arquivo.append(this.formatar(sintegra.cnpjCpf, 14, true));
			// Inscrição estadual
			arquivo.append(this.formatar(sintegra.inscricaoEstadual, 14));
			// Data de emissão
			arquivo.append(this.formatar(sintegra.emissao));
			// UF
			arquivo.append(this.formatar(sintegra.estado, 2));
			// Modelo NFS
			arquivo.append(this.formatar(sintegra.modelo, 2, true));
			// Série (opcional)
			arquivo.append(this.formatar(sintegra.serie, 3));
			// Número NFS
			arquivo.append(this.formatar(sintegra.numeroNotaFiscal, 6, true));
			// CFOP
			arquivo.append(this.formatar(sintegra.cfop, 4, true));
			// Tipo Emissão geração do registro
			arquivo.append(this.formatar(sintegra.tipoEmissao, 1));
			// Base de Cálculo Imposto Subst. Tributário
			arquivo.append(this.formatar(sintegra.baseIcmsST, 13));
			// Valor imposto retido por substituição
			arquivo.append(this.formatar(sintegra.icmsST, 13));
			// Despesas Acessorias
			arquivo.append(this.formatar(sintegra.despesas, 13));
			// Situação original
			arquivo.append(this.formatar(sintegra.situacao, 1));
			// Código antecipação
			arquivo.append(this.formatar(sintegra.codigoAntecipacao, 1));
			// em branco = não informado
			arquivo.append(this.formatar("", 29));
			arquivo.append(Util.newLine());
			totalTipo53++;
		}
	}

	  /**
	   * Registro 54
	   * 
	   * Informacoes das notas de entrada e de saida.
	   * 
	   * @param arquivo
	   * @param sessao
	   */
	  private void registro54(ArquivoSintegra arquivo, Sessao sessao) {
	    // Queries the note items of the period for registro 54; each kept item yields one product
	    // line and up to five summary lines per note, written note by note.
	    USelect uSelect = new USelect(XorStringDecoderB.decode(""));
	    uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
	    uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
	    uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
	    uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
	    uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
	    uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
	    uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
	    uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
	    uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
	    uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
	    uSelect.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
	    uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
	    uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
	    uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
	    uSelect.add(new ColunaSQL(""));
	    uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
	    uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
	    uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
	    uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
	    uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
	    uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
	    uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
	    uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
	    uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
	    uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
	    uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
	    uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
	    uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
	    uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
	    uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
	    uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
	    uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
	    uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
	    uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
	    uSelect.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
	    uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
	    uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

	    uSelect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
	    uSelect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
	    uSelect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
	    uSelect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
	    uSelect.add(new Referencia(XorStringDecoderB.decode("")));
	    uSelect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
	    // Two columns are restricted to the listed values, besides the filial, flag and date
	    // window used by the other note records.
	    uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, 0, 3));
	    uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial.getId()));
	    uSelect.add(new Condicao(OperadorLogico.E));
	    uSelect.add(new Condicao(Separador.ABRE_PARENTESIS));
	    uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
	    uSelect.add(new Condicao(OperadorLogico.OU));
	    uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
	    uSelect.add(new Condicao(Separador.FECHA_PARENTESIS));
	    uSelect.add(new Condicao(OperadorLogico.E));
	    uSelect.add(new Condicao(Separador.ABRE_PARENTESIS));
	    uSelect.add(new Condicao(Separador.ABRE_PARENTESIS));
	    uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
	    uSelect.add(new Condicao(OperadorLogico.E));
	    uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
	    uSelect.add(new Condicao(Separador.FECHA_PARENTESIS));
	    uSelect.add(new Condicao(OperadorLogico.OU));
	    uSelect.add(new Condicao(Separador.ABRE_PARENTESIS));
	    uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
	    uSelect.add(new Condicao(OperadorLogico.E));
	    uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
	    uSelect.add(new Condicao(Separador.FECHA_PARENTESIS));
	    uSelect.add(new Condicao(Separador.FECHA_PARENTESIS));
	    uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.NAO_CONTIDO_EM, "", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
	    uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, 0, 2));
	    // Query order matters because items with the same counter keep it after the per-note sort
	    // below.
	    uSelect.add(new Ordem(XorStringDecoderB.decode("")));
	    uSelect.add(new Ordem(XorStringDecoderB.decode("")));
	    uSelect.add(new Ordem(XorStringDecoderB.decode("")));
	    uSelect.add(new Ordem(XorStringDecoderB.decode("")));
	    uSelect.add(new Ordem(XorStringDecoderB.decode("")));
	    Sql sqlNota = new Sql(uSelect);
	    sqlNota.executaQuery();

	    // The enquadramento is taken from the session's filial, not from the filial being
	    // reported, and is passed to buscaSituacaoTributaria as importacao.
	    final boolean simplesNacional = sessao.getFilial().getTipoEnquadramento() != null
	        && sessao.getFilial().getTipoEnquadramento().equals(TipoEnquadramentoFilial.SIMPLESNACIONAL);
	    // Items are grouped by note id; as a HashMap, the notes are written in no particular
	    // order.
	    Map<Long, List<Sintegra54>> lista54 = new HashMap<Long, List<Sintegra54>>();
	    while (sqlNota.next()) {
	      if (!notaPeriodoValido(sqlNota.getDate(XorStringDecoderB.decode("")))) {
	        continue;
	      }

	      String cfopItem = sqlNota.getString(XorStringDecoderB.decode(""));
	      if (isCfopVendaECF(cfopItem)) {
	        continue;
	      }
	      String cfopNota = sqlNota.getString(XorStringDecoderB.decode(""));
	      String cfopAlternativo = sqlNota.getString(XorStringDecoderB.decode(""));
	      String entradaSaida = sqlNota.getString(XorStringDecoderB.decode(""));
	      TipoOperacao tipoOperacao = entradaSaida.equals("") ? TipoOperacao.SAIDA : TipoOperacao.ENTRADA;
	      String cfop = getCfop(cfopNota, cfopAlternativo, tipoOperacao);

	      // Items whose CFOP marks a freight value annulment are left out of registro 54.
	      if (isCfopAnulacaoValorFrete(cfop)) {
	        continue;
	      }

	      String chaveNFe = "";
	      // The NFe key column is read only when the note CFOP differs from one fixed value;
	      // otherwise the first field keeps its default.
	      if (!cfopNota.equals(XorStringDecoderB.decode(""))) {
	        chaveNFe = sqlNota.getString(XorStringDecoderB.decode(""));
	      }
	      // mantem apenas os ultimos 6 caracteres
	      String toc = sqlNota.getString(XorStringDecoderB.decode(""));
	      // Only the last six characters of the document number are kept.
	      if (toc != null && toc.length() > 6)
	        toc = toc.substring(toc.length() - 6, toc.length());

	      String mod = formatar(sqlNota.getString(XorStringDecoderB.decode("")).equals("") ? ""
	          : sqlNota.getString(XorStringDecoderB.decode("")), 3);

	      String indicador = sqlNota.getString(XorStringDecoderB.decode(""));
	      // Items whose indicator matches one fixed value are skipped.
	      if (indicador.equals(XorStringDecoderB.decode("")))
	        continue;

	      BigDecimal valor = sqlNota.getBigDecimal(XorStringDecoderB.decode(""));

	      // A zero item value is rebuilt as quantity times unit price; for example 3 × 2.50 gives
	      // 7.50.
	      if (valor.compareTo(BigDecimal.ZERO) == 0) {
	        valor = sqlNota.getBigDecimal("").multiply(sqlNota.getBigDecimal(XorStringDecoderB.decode("")));
	      }

	      BigDecimal aliquotaIcms = sqlNota.getBigDecimal(XorStringDecoderB.decode(""), 2);

	      int contaFat = sqlNota.getInt(XorStringDecoderB.decode(""));
	      // A contaFat column of 1 marks the item as counted; naoEnviarICMSSTOutrasDespesas forces
	      // the same for every item.
	      boolean boolContaFat = (contaFat == 1) ? true : false;
	      if (!boolContaFat && naoEnviarICMSSTOutrasDespesas) {
	        boolContaFat = true;
	      }
	      TipoEmissaoNotaFiscal tipoEmissaoNotaFiscal = EnumUtils.getPorId(TipoEmissaoNotaFiscal.class, sqlNota.getString(XorStringDecoderB.decode("")));

	      // Third-party notes without contaFat get a zero ICMS rate, and later one more summary
	      // line.
	      if (TipoEmissaoNotaFiscal.TERCEIROS.equals(tipoEmissaoNotaFiscal) && !boolContaFat) {
	        aliquotaIcms = BigDecimal.ZERO;
	      }

	      // The product is recorded for registro 75; toc is the fallback text used in the
	      // exception when the code is empty and unknown.
	      incluirProdutoPorCodigo(sqlNota.getString(XorStringDecoderB.decode("")), toc);

	      Long idNota = sqlNota.getLong(XorStringDecoderB.decode(""));
	      BigDecimal outrasDespesas = sqlNota.getBigDecimal(XorStringDecoderB.decode(""));
	      // With enviarFcpSTEmOutrasDespesas, FCP ST joins the outras despesas summary amount.
	      if (this.enviarFcpSTEmOutrasDespesas) {
	    	  outrasDespesas = outrasDespesas.add(sqlNota.getBigDecimal(XorStringDecoderB.decode(""), 2));
	      }
	      String chaveNFeFormatada = formatar(chaveNFe, 14, true);
	      String indicadorFormatado = formatar(indicador, 2, true);
	      String torGeCod = formatar(toc, 6, true);
	      String cfopFinal = formatar(cfop, 4, true);
	      String situacao = buscaSituacaoTributaria(sqlNota, simplesNacional);
	      String situacaoFormatada = formatar(situacao, 3, true);
	      String codigo = sqlNota.getString(XorStringDecoderB.decode(""));
	      // The product code is padded to the width of Dominio.CODIGOPRODUTO and keeps its
	      // characters, unlike the cleaned fields.
	      String codigoFormatado = formatarSemLimparCaracter(codigo, Dominio.CODIGOPRODUTO.getTamanho());
	      BigDecimal quantidade = sqlNota.getBigDecimal("", 3);
	      // The discount field is the sum of two columns.
	      BigDecimal desconto = sqlNota.getBigDecimal(XorStringDecoderB.decode(""), 2).add(sqlNota.getBigDecimal(XorStringDecoderB.decode(""), 2));
	      BigDecimal baseIcms = sqlNota.getBigDecimal(XorStringDecoderB.decode(""), 2);
	      BigDecimal icms = sqlNota.getBigDecimal(XorStringDecoderB.decode(""), 2);
	      BigDecimal baseIcmsSt = sqlNota.getBigDecimal(XorStringDecoderB.decode(""), 2);

	      // One product line per item, with arguments placed in gerarRegistro54's parameters in
	      // order.
	      gerarRegistro54(chaveNFeFormatada, indicadorFormatado, mod, torGeCod, cfopFinal, situacaoFormatada, codigoFormatado, quantidade, valor.setScale(2, RoundingMode.HALF_EVEN), desconto, baseIcms, aliquotaIcms, icms, baseIcmsSt, idNota, lista54);

	      // Each call adds its amount to the single summary line the key selects for this note,
	      // creating it on first use; zero amounts add nothing.
	      gerarRegistro54OutrosValores(chaveNFe, mod, indicador, toc, cfopItem, sqlNota.getBigDecimal(XorStringDecoderB.decode("")), idNota, lista54, XorStringDecoderB.decode(""));

	      gerarRegistro54OutrosValores(chaveNFe, mod, indicador, toc, cfopItem, sqlNota.getBigDecimal(XorStringDecoderB.decode("")), idNota, lista54, XorStringDecoderB.decode(""));

	      gerarRegistro54OutrosValores(chaveNFe, mod, indicador, toc, cfopItem, outrasDespesas, idNota, lista54, XorStringDecoderB.decode(""));

	      // PIS and COFINS summed into one extra summary line, only when informaPisCofins.
	      if (informaPisCofins) {
	        gerarRegistro54OutrosValores(chaveNFe, mod, indicador, toc, cfopItem, sqlNota.getBigDecimal(XorStringDecoderB.decode("")).add(sqlNota.getBigDecimal(XorStringDecoderB.decode(""))), idNota, lista54, XorStringDecoderB.decode(""));
	      }

	      if (TipoEmissaoNotaFiscal.TERCEIROS.equals(tipoEmissaoNotaFiscal) && !boolContaFat) {
	        gerarRegistro54OutrosValores(chaveNFe, mod, indicador, toc, cfopItem, sqlNota.getBigDecimal(XorStringDecoderB.decode("")), idNota, lista54, XorStringDecoderB.decode(""));
	      }
	    }

	    sqlNota.close();

	    // Notes are written one at a time, each with all its product lines followed by its summary
	    // lines.
	    for (Map.Entry<Long, List<Sintegra54>> entry : lista54.entrySet()) {
	      List<Sintegra54> itens = entry.getValue();

	      // ordena pelo contador; itens sem contador recebem a posicao na lista
	      itens.sort((Sintegra54 a, Sintegra54 b) -> Util.compararObjetos(a.getContador(), b.getContador()));

	      // After the stable sort, items with counter zero come first and get positions 1, 2, 3 in
	      // query order; summary lines keep 991, 992, 993 or 999. Three items with freight
	      // therefore become 1, 2, 3 and one line with its fixed counter.
	      int i = 1;
	      for (Sintegra54 sintegra54 : itens) {
	        processarRegistro54(arquivo, sintegra54, sintegra54.getContador() == 0 ? i : sintegra54.getContador());
	        i++;
	      }
	    }

	  }

    /**
     * Adds an amount to a note's summary line of registro 54, identified by a fixed counter chosen
     * from key. There is at most one line per counter per note, so amounts from several items add
     * up; a zero or null amount changes nothing.
     */
    private void gerarRegistro54OutrosValores(String codigoCnpj, String codigoSerie, String codigoModelo, String codigoDocumento, String cfop, BigDecimal valor, Long chaveRegistro54,
            Map<Long, List<Sintegra54>> mapaRegistro54Itens, String key) {
        if (Util.bigDecimalNullOrZero(valor)) {
            return;
        }

        // Four fixed keys map to counters 991, 992, 993 and 999; any other key returns without
        // writing.
        int contador;
        if (key.equals(XorStringDecoderB.decryptWithFixedKey(""))) {
            contador = 991;
        } else if (key.equals(XorStringDecoderB.decryptWithFixedKey(""))) {
            contador = 992;
        } else if (key.equals(XorStringDecoderB.decryptWithFixedKey(""))) {
            contador = 993;
        } else if (key.equals(XorStringDecoderB.decryptWithFixedKey(""))) {
            contador = 999;
        } else {
            return;
        }

        // Reaproveita o item já criado para este contador, se existir
        Sintegra54 sintegra54 = null;
        List<Sintegra54> listaItens;
        // An existing line with the same counter in this note is reused; for example two items
        // with 5.00 each leave a single line with 10.00.
        if ((listaItens = mapaRegistro54Itens.get(chaveRegistro54)) != null) {
            for (Sintegra54 item : listaItens) {
                if (item.getContador() == contador) {
                    sintegra54 = item;
                    break;
                }
            }
        } else {
            listaItens = new ArrayList<>();
            mapaRegistro54Itens.put(chaveRegistro54, listaItens);
        }

        if (sintegra54 == null) {
            // A new summary line gets a fixed CST; in SEF mode both CFOP and CST are replaced by
            // fixed values.
            String cst = XorStringDecoderB.decryptWithFixedKey("");

            if (isUtilizaValidadorSEF()) {
                cfop = XorStringDecoderB.decryptWithFixedKey("");
                cst = XorStringDecoderB.decryptWithFixedKey("");
            }

            sintegra54 = new Sintegra54();
            sintegra54.setCnpj(codigoCnpj);
            sintegra54.setModelo(codigoModelo);
            sintegra54.setSerie(codigoSerie);
            sintegra54.setDocumento(codigoDocumento);
            sintegra54.setCfop(cfop);
            sintegra54.setCst(cst);
            sintegra54.setContador(contador);
            // Summary lines carry no product, quantity, price, base or rate; their amount goes
            // only to the desconto field.
            sintegra54.setProduto("");
            sintegra54.setQuantidade(BigDecimal.ZERO);
            sintegra54.setPrecoUnitario(BigDecimal.ZERO);
            sintegra54.setBaseIcms(BigDecimal.ZERO);
            sintegra54.setBaseIcmsSubstituicao(BigDecimal.ZERO);
            sintegra54.setValorIpi(BigDecimal.ZERO);
            sintegra54.setPercentualIcms(BigDecimal.ZERO);
            listaItens.add(sintegra54);
        }

        // The amount is added through somaDesconto, so it ends up in the discount column written
        // by processarRegistro54.
        sintegra54.somaDesconto(valor);

    }

    /**
     * Cria um item do registro 54 e o adiciona à lista da chave informada no mapa.
     * Quantidade nula ou zero é gravada como um.
     */
    private void gerarRegistro54(String codigoCnpj, String codigoModelo, String serie, String numero, String cfop, String cst, String produto,
            BigDecimal quantidade, BigDecimal precoUnitario, BigDecimal desconto, BigDecimal baseIcms, BigDecimal baseIcmsSubstituicao,
            BigDecimal valorIpi, BigDecimal percentualIcms, Long chaveRegistro54, Map<Long, List<Sintegra54>> mapaRegistro54Itens) {

        Sintegra54 sintegra54 = new Sintegra54();
        sintegra54.setCnpj(codigoCnpj);
        sintegra54.setModelo(codigoModelo);
        sintegra54.setSerie(serie);
        sintegra54.setDocumento(numero);
        sintegra54.setCfop(cfop);
        sintegra54.setCst(cst);
        sintegra54.setProduto(produto);
        if (Util.bigDecimalNullOrZero(quantidade)) {
            quantidade = BigDecimal.ONE;
        }
        sintegra54.setQuantidade(quantidade);
        sintegra54.setPrecoUnitario(precoUnitario);
        sintegra54.setDesconto(desconto);
        sintegra54.setBaseIcms(baseIcms);
        sintegra54.setBaseIcmsSubstituicao(baseIcmsSubstituicao);
        sintegra54.setValorIpi(valorIpi);
        sintegra54.setPercentualIcms(percentualIcms);

        // The list per note is created on the first item and keeps insertion order, which the
        // stable sort in registro54 preserves for equal counters.
        List<Sintegra54> listaItens = mapaRegistro54Itens.get(chaveRegistro54);

        if (listaItens == null) {
            listaItens = new ArrayList<>();
            mapaRegistro54Itens.put(chaveRegistro54, listaItens);
        }
        listaItens.add(sintegra54);
    }

    /**
     * Writes one registro 54 line with the STR_CARACTER widths. codigoSituacao is the item number:
     * its position in the note, or the fixed counter of a summary line.
     */
    private void processarRegistro54(ArquivoSintegra arquivo, Sintegra54 sintegra54, int codigoSituacao) {

        arquivo.append(formatar(XorStringDecoderB.decryptWithFixedKey(""), STR_CARACTER_B));
        arquivo.append(formatar(sintegra54.getCnpj(), STR_CARACTER_N, true)); // CNPJ - tamanho 14
        arquivo.append(formatar(sintegra54.getModelo(), STR_CARACTER_B, true)); // Modelo - tamanho 02
        arquivo.append(formatar(sintegra54.getSerie(), STR_CARACTER_C)); // Serie - tamanho 03
        arquivo.append(formatar(sintegra54.getDocumento(), STR_CARACTER_F, true)); // Número - tamanho 06
        arquivo.append(formatar(sintegra54.getCfop(), STR_CARACTER_D, true)); // CFOP - tamanho 04
        arquivo.append(formatar(sintegra54.getCst(), STR_CARACTER_C)); // CST - tamanho 03
        // The item number is zero-padded to three digits; counters up to 999 fit, while positions
        // above 999 are not truncated.
        arquivo.append(formatar(codigoSituacao, STR_CARACTER_C, true));
        arquivo.append(formatarSemLimparCaracter(sintegra54.getProduto(), STR_CARACTER_N));
        arquivo.append(formatar(sintegra54.getQuantidade(), STR_CARACTER_K));
        arquivo.append(formatar(sintegra54.getPrecoUnitario(), STR_CARACTER_L));
        arquivo.append(formatar(sintegra54.getDesconto(), STR_CARACTER_L));
        arquivo.append(formatar(sintegra54.getBaseIcms(), STR_CARACTER_L));
        arquivo.append(formatar(sintegra54.getBaseIcmsSubstituicao(), STR_CARACTER_L));

        // With somarValorIPIOutras, the IPI field is written as zero, matching registro 50, which
        // moves IPI into outros under the same flag.
        if (somarValorIPIOutras) {
            arquivo.append(formatar(BigDecimal.ZERO, STR_CARACTER_L));
        } else {
            arquivo.append(formatar(sintegra54.getValorIpi(), STR_CARACTER_L));
        }

        arquivo.append(formatar(sintegra54.getPercentualIcms(), STR_CARACTER_D));
        arquivo.append(Util.newLine());
        totalTipo54++;
    }

    /**
     * Escolhe a situação tributária: a da nota, se houver; na importação, a de conversão ou,
     * quando o CST original não for um CST de ICMS, a origem da tabela de conversão; senão a original.
     * Um código de dois dígitos recebe um prefixo lido da consulta.
     */
    private String buscaSituacaoTributaria(Sql sql, boolean importacao) {
        String situacaoTributaria = "";
        // Three code columns are trimmed; a fourth is compared raw with a fixed value to decide
        // between the conversion code and the CST lookup.
        String situacaoTributariaOriginal = sql.getString(XorStringDecoderB.decryptWithFixedKey("")).trim();
        String situacaoTributariaNotaFiscal = sql.getString(XorStringDecoderB.decryptWithFixedKey("")).trim();
        String situacaoTributariaConversao = sql.getString(XorStringDecoderB.decryptWithFixedKey("")).trim();
        boolean isCstNaNotaVazio = sql.getString(XorStringDecoderB.decryptWithFixedKey("")).equals("");

        if (!Util.stringNullOrEmpty(situacaoTributariaNotaFiscal)) {
            situacaoTributaria = situacaoTributariaNotaFiscal;
        } else if (importacao && !Util.stringNullOrEmpty(situacaoTributariaConversao)) {
            if (isCstNaNotaVazio) {
                situacaoTributaria = situacaoTributariaConversao;
            } else {
                // Only the last two characters of a longer original code are looked up as a
                // CstICMS; for example 101 is looked up as 01.
                String csosn = situacaoTributariaOriginal;
                if (situacaoTributariaOriginal.length() > 2) {
                    csosn = csosn.substring(csosn.length() - 2);
                }
                CstICMS cstIcms = EnumUtils.getPorId(CstICMS.class, csosn);
                // When those two characters are not a CstICMS, the CST that converts into the
                // conversion code is used, or the original code when no conversion table matches.
                if (cstIcms == null) {
                    TabelaConversaoCst tabelaConversaoCst;
                    if ((tabelaConversaoCst = TabelaConversaoCstCommonRN.getInstance().buscarTabelaConversaoCstPorCstPara(situacaoTributariaConversao)) != null) {
                        situacaoTributaria = tabelaConversaoCst.getCstDe();
                    } else {
                        situacaoTributaria = situacaoTributariaOriginal;
                    }
                } else {
                    situacaoTributaria = situacaoTributariaOriginal;
                }
            }
        } else {
            situacaoTributaria = situacaoTributariaOriginal;
        }

        // A two-character result gets a prefix read from a column; for example prefix 0 and code
        // 60 give 060, so the field always has three characters.
        if (situacaoTributaria.length() == 2) {
            situacaoTributaria = new StringBuilder()
            	.insert(0, sql.getString(XorStringDecoderB.decryptWithFixedKey(""))).append(situacaoTributaria)
            	.toString();
        }

        return situacaoTributaria;
    }

    /**
     * Reads the ECF reduction rows of the period for the filial. For each row it calls the enabled
     * 60 writers with the row's date, ECF number and counter, so all the subtypes of one row come
     * before those of the next. The flags m, a, d, i and r enable 60M, 60A, 60D, 60I and 60R.
     */
    private void registro60(ArquivoSintegra arquivo, boolean m, boolean a, boolean d, boolean i, boolean r) {

        USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, dataInicial));
        select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, dataFinal));
        select.add(new Condicao("", Operador.IGUAL, filial.getCodigo()));
        select.add(new Ordem(""));
        select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));

        Sql sql = new Sql(select);
        sql.executaQuery();
        while (sql.next()) {
            // Any row marks temReducaoZ, which tells geraTipo88 that ECF movement exists in the
            // period.
            if (!temReducaoZ) {
                temReducaoZ = true;
            }
            String numeroECF = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
            LocalDate dataCupom = sql.getDate("");
            Integer numeroCupom = sql.getInt(XorStringDecoderB.decryptWithFixedKey(""));
            if (m) {
                registro60m(arquivo, dataCupom, numeroECF, numeroCupom);
            }
            if (a) {
                registro60a(arquivo, dataCupom, numeroECF, numeroCupom);
            }
            if (d) {
                // registro60d, 60i and 60r receive the filial code in their second parameter and
                // the ECF number in their third.
                registro60d(arquivo, dataCupom, filial.getCodigo(), numeroECF, numeroCupom);
            }
            if (i) {
                registro60i(arquivo, dataCupom, filial.getCodigo(), numeroECF, numeroCupom);
            }
            if (r) {
                registro60r(arquivo, dataCupom, filial.getCodigo(), numeroECF, numeroCupom);
            }
        }
        sql.close();

    }

    /**
     * Writes at most one 60M line for the given date, with ufPadrao and, when non-zero,
     * modeloFilter as extra filters. It is built from the first matching row, with two formula
     * columns summed or subtracted in SQL.
     */
    private void registro60m(ArquivoSintegra arquivo, LocalDate dataFim, String ufPadrao, Integer modeloFilter) {
        USelect selectM = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        selectM.add(new ColunaSQL(""));
        selectM.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectM.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectM.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectM.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectM.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectM.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectM.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectM.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectM.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectM.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectM.add(new ColunaSQL(new Formula(XorStringDecoderB.decryptWithFixedKey(""))
            .mais(XorStringDecoderB.decryptWithFixedKey(""))
            .mais(XorStringDecoderB.decryptWithFixedKey(""))
            .mais(XorStringDecoderB.decryptWithFixedKey(""))
            .mais(XorStringDecoderB.decryptWithFixedKey(""))
            .mais(XorStringDecoderB.decryptWithFixedKey(""))
            .mais(XorStringDecoderB.decryptWithFixedKey(""))
            .mais(XorStringDecoderB.decryptWithFixedKey(""))
            .mais(XorStringDecoderB.decryptWithFixedKey("")),
            XorStringDecoderB.decryptWithFixedKey("")));
        selectM.add(new ColunaSQL(new Formula(XorStringDecoderB.decryptWithFixedKey(""))
            .menos(XorStringDecoderB.decryptWithFixedKey(""))
            .menos(XorStringDecoderB.decryptWithFixedKey(""))
            .menos(XorStringDecoderB.decryptWithFixedKey(""))
            .menos(XorStringDecoderB.decryptWithFixedKey("")),
            XorStringDecoderB.decryptWithFixedKey("")));

        selectM.add(new Referencia(""));
        selectM.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        selectM.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        selectM.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        selectM.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        selectM.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        selectM.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        selectM.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        selectM.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        selectM.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        selectM.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        selectM.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        selectM.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        selectM.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));

        selectM.add(new Condicao("", Operador.IGUAL, dataFim));
        selectM.add(new Condicao("", Operador.IGUAL, filial.getCodigo()));
        selectM.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, ufPadrao));

        // A null or zero modeloFilter adds no filter, so any model number matches.
        if (!Util.intNullOuZero(modeloFilter)) {
            selectM.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, modeloFilter.intValue()));
        }

        selectM.add(new Ordem(""));
        Sql sqlM = new Sql(selectM);
        sqlM.executaQuery();
        // Only the first row of the ordered result is used; later rows are ignored.
        if (sqlM.next()) {
            Long contador;
            // A null or zero counter is written as 1.
            if (Util.longNullOuZero(contador = sqlM.getLong(XorStringDecoderB.decryptWithFixedKey("")))) {
                contador = 1L;
            }
            arquivo.append(XorStringDecoderB.decryptWithFixedKey(""));
            arquivo.append(XorStringDecoderB.decryptWithFixedKey(""));
            arquivo.append(formatar(sqlM.getDate("")));
            arquivo.append(formatar(sqlM.getString(XorStringDecoderB.decryptWithFixedKey("")), 20));
            // The model number is reread from the row; values above 999 keep their first three
            // digits, so 12345 becomes 123.
            modeloFilter = sqlM.getInt(XorStringDecoderB.decryptWithFixedKey(""));
            if (modeloFilter.intValue() <= 999) {
                arquivo.append(formatar(modeloFilter.intValue(), 3, true));
            } else {
                // values with more than three digits keep only their first three
                String modeloDocumento = modeloFilter.toString().substring(0, 3);
                arquivo.append(formatar(modeloDocumento, 3, true));
            }
            arquivo.append(formatar(XorStringDecoderB.decryptWithFixedKey(""), 2));
            arquivo.append(formatar(contador, 6));
            arquivo.append(formatar(sqlM.getLong(XorStringDecoderB.decryptWithFixedKey("")), 6));
            arquivo.append(formatar(sqlM.getLong(XorStringDecoderB.decryptWithFixedKey("")), 6));
            arquivo.append(formatar(sqlM.getInt(XorStringDecoderB.decryptWithFixedKey("")), 3, true));
            arquivo.append(formatar(sqlM.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""), 2), 16));
            arquivo.append(formatar(sqlM.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""), 2), 16));
            arquivo.append(formatar("", 37));
            // SEF mode adds three amounts of 13 digits and a five-character filler to the line.
            if (isUtilizaValidadorSEF()) {
                arquivo.append(formatar(sqlM.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""), 2), 13));
                arquivo.append(formatar(sqlM.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""), 2), 13));
                arquivo.append(formatar(sqlM.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""), 2), 13));
                arquivo.append(formatar("", 5));
            }
            arquivo.append(Util.newLine());
            // The 60M line counts once; the 60A, 60D, 60I and 60R lines are counted in the same
            // totalTipo60.
            totalTipo60++;
        }
        sqlM.close();
    }

    /**
     * For each matching row, writes 60A lines: one per tax rate slot with values and one per
     * special totalizer with a positive amount. Every line shares a prefix of type, date and ECF
     * serial, and ends with a fixed filler and a line break.
     */
    private void registro60a(ArquivoSintegra arquivo, LocalDate dataFim, String ufPadrao, Integer modeloFilter) {
        USelect selectA = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(""));
        selectA.add(new ColunaSQL(""));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));

        selectA.add(new Condicao("", Operador.IGUAL, dataFim));
        selectA.add(new Condicao("", Operador.IGUAL, filial.getCodigo()));
        selectA.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, ufPadrao));

        if (!Util.intNullOuZero(modeloFilter)) {
            selectA.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, modeloFilter.intValue()));
        }

        selectA.add(new Ordem(""));
        selectA.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));

        String series = "";
        String sin_analitico = "";

        Sql sqlA = new Sql(selectA);
        sqlA.executaQuery();
        while (sqlA.next()) {

            // The shared prefix of every line of this row: a fixed type text, another fixed value,
            // the date and the ECF serial cut to 20.
            String dadosSub = XorStringDecoderB.decryptWithFixedKey("");

            dadosSub += "";
            dadosSub += formatar(sqlA.getDate(""));
            dadosSub += formatar(sqlA.getString(XorStringDecoderB.decryptWithFixedKey("")), 20);

            // Filler of 79 fixed characters plus a line break, appended after each line.
            sin_analitico = formatar("", 79);
            sin_analitico += Util.newLine();

            arquivo.append(dadosEcf_monta_aliq(dadosSub, sqlA, sin_analitico, 12));
            arquivo.append(dadosEcf_monta_totalizadores(dadosSub, sqlA, sin_analitico, 12));
        }

        sqlA.close();
    }



	/**
	 * Returns one line per slot 1 to 9 whose two columns are both positive. Each line holds the
	 * prefix, the 4-digit rate and the value in tamQtde digits. The column names are built from a
	 * fixed prefix and the slot number, and each line written adds one to totalTipo60.
	 */
	private String dadosEcf_monta_aliq ( String tipo, Sql dados, String tributacao, int tamQtde ) {
		String resultado = "";
		int f;
		String prefixo = StringDecoder.decrypt("");
		for (f = 1; f <= 9; f++ ) {
			boolean contTrib60MValorCont = dados.getBigDecimal(prefixo + StringDecoder.decrypt("") + f, 2).compareTo( BigDecimal.ZERO ) > 0;
			// The second column is only read when the first is positive; for example slot 3 with
			// 18.00 and 250.00 gives a line, and a slot with a zero in either column gives none.
			boolean contTrib60MValorQuant = contTrib60MValorCont && dados.getBigDecimal(prefixo + StringDecoder.decrypt("") + Integer.toString( f ), 2 ).compareTo( BigDecimal.ZERO ) > 0;
			if (contTrib60MValorCont && contTrib60MValorQuant ) {
				resultado += tipo;
				resultado += formatar( dados.getBigDecimal(prefixo + StringDecoder.decrypt("") + f, 2 ),  4 ); 
				resultado += formatar( dados.getBigDecimal(prefixo + StringDecoder.decrypt("") + Integer.toString( f ), 2 ), tamQtde );
				resultado += tributacao;
				totalTipo60 += 1;
			}
		}
		return resultado;
	}

	
	/**
	 * Returns the 60A lines of the special totalizers: the sum of the nine numbered partial
	 * totalizers, then five more codes built from one, two or three columns. Each is written by
	 * registraOutrosTotalizadores only when its total is positive.
	 */
	private String dadosEcf_monta_totalizadores ( String tipo, 
			Sql dados, String tributacao, int tamQtde ) {
		String resultado = "";
		
		// soma dos nove totalizadores parciais numerados
		BigDecimal totalizadorParcial = BigDecimal.ZERO;
		for (int f = 1; f <= 9; f++ ) {
			String fld = StringDecoder.decrypt("") + f;
			totalizadorParcial = totalizadorParcial.add( dados.getBigDecimal(fld) );
		}
		
		// cada chamada gera um registro apenas quando a soma dos valores informados for positiva
		resultado += registraOutrosTotalizadores(tipo, tributacao, tamQtde, StringDecoder.decrypt(""), totalizadorParcial);
		
		resultado += registraOutrosTotalizadores(tipo, tributacao, tamQtde, "",
			dados.getBigDecimal( StringDecoder.decrypt("") ),
			dados.getBigDecimal( StringDecoder.decrypt("") ));
		
		resultado += registraOutrosTotalizadores(tipo, tributacao, tamQtde, StringDecoder.decrypt(""),
			 dados.getBigDecimal( StringDecoder.decrypt("") ),
			 dados.getBigDecimal( StringDecoder.decrypt("") ) );
		
		// This code adds getTributadoAliquotaZero, so slots with a value but a zero rate, which
		// dadosEcf_monta_aliq skips, are reported here.
		resultado += registraOutrosTotalizadores(tipo, tributacao, tamQtde, "",
				dados.getBigDecimal( StringDecoder.decrypt("") ),
				dados.getBigDecimal( StringDecoder.decrypt("") ),
				this.getTributadoAliquotaZero (dados ) );
		
		resultado += registraOutrosTotalizadores(tipo, tributacao, tamQtde, StringDecoder.decrypt(""),
				dados.getBigDecimal( StringDecoder.decrypt("") ),
				dados.getBigDecimal( StringDecoder.decrypt("") ));
		
		resultado += registraOutrosTotalizadores(tipo, tributacao, tamQtde, StringDecoder.decrypt(""),
				dados.getBigDecimal( StringDecoder.decrypt("") ), 
				dados.getBigDecimal( StringDecoder.decrypt("") ) );
		
		return resultado;
	}

	
	
	// Tributado com aliquota zero
	private BigDecimal getTributadoAliquotaZero (Sql dados)	{
		// Sums the value of every slot 1 to 9 whose value is positive while its other column is
		// zero; for example slot 2 with 30.00 and 0 adds 30.00.
		BigDecimal valor = BigDecimal.ZERO;
			
		for (int f = 1; f <= 9; f++ )	{
			BigDecimal valorQtde = dados.getBigDecimal( StringDecoder.decrypt("") + f, 2);
			BigDecimal valorTributado = dados.getBigDecimal( StringDecoder.decrypt("") + f, 2);
			if (valorTributado.compareTo(BigDecimal.ZERO) > 0 && valorQtde.compareTo(BigDecimal.ZERO) == 0)
				valor = valor.add(valorTributado);
		}
		
		return valor;
	}		

	/**
	 * Sums the given amounts, ignoring nulls, and returns one 60A-style line with the 4-character
	 * code and the total when the sum is positive, otherwise nothing. Each line returned adds one
	 * to totalTipo60.
	 */
	public String registraOutrosTotalizadores(String tipo, String tributacao, int tamQtde, String valor, BigDecimal... outrosTotalizadores) {
		BigDecimal total = BigDecimal.ZERO;
		for (BigDecimal valorOutro : outrosTotalizadores) {
			if (valorOutro != null) {
				total = total.add(valorOutro);
			}
		}
		
		String resultado = "";
		if (total.compareTo(BigDecimal.ZERO) > 0) {
			resultado += tipo;
			resultado += formatar( valor, 4 );
			resultado += formatar( total, tamQtde );
			resultado += tributacao;
			totalTipo60 += 1;
		}
		return resultado;
	}

	
	/**
	 * Writes registro 60D: one line per tributação and product for the date, aggregated from the
	 * query rows in query order. Each line sums net value and quantity, and its product is
	 * recorded for registro 75.
	 */
	private void registro60d (ArquivoSintegra arquivo, LocalDate data, String tipoEntradaSaida, String serie, Integer produto) {
		
		USelect select = new USelect( StringDecoder.decrypt("") );
		select.add( new ColunaSQL(StringDecoder.decrypt("")) );
		select.add( new ColunaSQL(StringDecoder.decrypt("")) );
		select.add( new ColunaSQL( "" ) );
		select.add( new ColunaSQL(StringDecoder.decrypt("")) );
		select.add( new ColunaSQL(StringDecoder.decrypt("")) );
		select.add( new ColunaSQL(StringDecoder.decrypt(""), StringDecoder.decrypt(""), StringDecoder.decrypt("")) );
		select.add( new ColunaSQL("", StringDecoder.decrypt(""), StringDecoder.decrypt("")) );
		select.add( new ColunaSQL(StringDecoder.decrypt(""), StringDecoder.decrypt(""), StringDecoder.decrypt("")) );
		select.add( new Referencia( StringDecoder.decrypt(""), StringDecoder.decrypt("")) );
		select.add( new Referencia( StringDecoder.decrypt(""), StringDecoder.decrypt("")  )  );
		select.add( new Referencia( StringDecoder.decrypt(""), StringDecoder.decrypt(""), StringDecoder.decrypt("")  ));			
		select.add( new Referencia( StringDecoder.decrypt(""), StringDecoder.decrypt("") ) );										
		select.add( new Referencia( "", "", StringDecoder.decrypt("")  ) );			
		select.add( new Referencia( StringDecoder.decrypt(""), StringDecoder.decrypt(""), StringDecoder.decrypt("")  ) );										
		select.add( new Referencia( "", "", StringDecoder.decrypt("")  ) );				
		select.add( new Referencia( StringDecoder.decrypt(""), StringDecoder.decrypt(""), StringDecoder.decrypt("")  ) );				
		// Besides the positive column and the listed values, rows are filtered by
		// tipoEntradaSaida, the date and serie, and by produto when it is not zero.
		select.add(new Condicao( StringDecoder.decrypt(""), Operador.MAIOR_QUE, 0));
		select.add(new Condicao( StringDecoder.decrypt(""), Operador.CONTIDO_EM, 1, 23, 30));
		select.add(new Condicao( StringDecoder.decrypt(""), Operador.CONTIDO_EM, 0, 2));
		
		select.add(new Condicao( "", Operador.IGUAL, tipoEntradaSaida ));
		select.add(new Condicao( "", Operador.IGUAL, data ));
		select.add(new Condicao( StringDecoder.decrypt(""), Operador.IGUAL, serie ));
		select.add(new Ordem( StringDecoder.decrypt("") ));
		
		if (! Util.intNullOuZero(produto) )		{
			select.add(new Condicao( StringDecoder.decrypt(""), Operador.IGUAL, produto.intValue()));
		}
		
		Sql q = new Sql(select);
		q.executaQuery();
		
		// LinkedHashMap keeps the first-seen order of each key, which becomes the line order.
		Map<String, Sintegra60D> itens = new LinkedHashMap<>();
		while (q.next()) {
			Sintegra60D item;
			String tributacao = q.getString( StringDecoder.decrypt("") );
			
			// When either flag column is 1, tributação becomes a fixed code; a code matching
			// another fixed value is replaced too.
			if(q.getInt( StringDecoder.decrypt("")) == 1 || q.getInt( StringDecoder.decrypt("") ) == 1) {
				tributacao = StringDecoder.decrypt("");
			} else if(tributacao.equals( StringDecoder.decrypt("") )) {
				tributacao = "";
			}
			
			String idProduto = q.getString( StringDecoder.decrypt("") );
			// Key of tributação, product, serie and date; within one call only tributação and
			// product vary.
			String key =  tributacao + idProduto + serie + data;
			item = itens.get(key);
			if (item == null) {
				item = new Sintegra60D();
				itens.put(key, item);
				item.setData(data);
				item.setTributacaoGeral(tributacao);
				item.setSerie(serie);
				item.setProduto(idProduto);
			}
			item.somaValorLiquido(q.getBigDecimal( StringDecoder.decrypt("")));
			item.somaQuantidade(q.getBigDecimal(""));
			// Products are recorded as they are read; a missing code is reported once through
			// incluirProdutoPorCodigo.
			incluirProdutoPorCodigo(idProduto, null);
		}
		q.close();
		
		for (Sintegra60D item: itens.values()) {
			arquivo.append(item.getTipo());
			arquivo.append(formatar(item.getData()));
			arquivo.append(formatar(item.getSerie(), 20));
			arquivo.append(formatarSemLimparCaracter(item.getProduto(), 14));
			arquivo.append(formatar(item.getQuantidade(), 13));
			arquivo.append(formatar(item.getValorLiquido(), 16));
			arquivo.append(formatar(item.getBaseCalculo(), 16));
			arquivo.append(formatar(item.getTributacao(), 4));
			arquivo.append(formatar(item.getValorIcms(), 13));
			arquivo.append(formatar("", 19));
			arquivo.append(Util.newLine());
			totalTipo60 += 1;
		}
	}

	
	/**
	 * Gera os registros 60I
	 */
	private void registro60i(ArquivoSintegra arquivo, LocalDate dataGeracao, String codigoEmpresa, String tributacao, Integer ecf) {
		//obtem os dados
		//
		USelect select = new USelect(XorStringDecoderB.decode(""));		
		
		// Reads one row per ECF sale item of the date for registro 60I; each becomes its own line,
		// with no aggregation.
		select.add(new ColunaSQL("", "", XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));				
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", "", XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", "", XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		// Only sale, pre-sale download and loyalty-card redemption operations are read, for the
		// company code, date and tributacao value, and only kit components or items without kit.
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE , 0));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao.VENDA.getId() , br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao.DESCARGA_PREVENDAS.getId() , br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao.RESGATE_CARTAO_FIDELIDADE.getId()));		
		select.add(new Condicao("", Operador.IGUAL, codigoEmpresa));
		select.add(new Condicao("", Operador.IGUAL, dataGeracao));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tributacao));	
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoKit.SEM_KIT.getId(), TipoKit.KIT_COMPONENTE.getId()));
		if (!Util.intNullOuZero(ecf)) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ecf.intValue()));
		}
		select.add(new Ordem(XorStringDecoderB.decode("")));
		select.add(new Ordem(""));
		select.add(new Ordem(""));
		//
		//		
		List<Sintegra60I> registros = new ArrayList<>();
		Sintegra60I ultimo = null;
		Sql sqlReg60 = new Sql(select);
		sqlReg60.executaQuery();
		while (sqlReg60.next()) {
			ultimo = new Sintegra60I();
			registros.add(ultimo);
			ultimo.setData(sqlReg60.getDate(""));
			ultimo.setNumeroSerie(sqlReg60.getString(XorStringDecoderB.decode("")));
			ultimo.setBaseCalculo(sqlReg60.getBigDecimal(XorStringDecoderB.decode(""), 2));
			BigDecimal valor = sqlReg60.getBigDecimal(XorStringDecoderB.decode(""), 2);
			BigDecimal quantidadeItemVenda = sqlReg60.getBigDecimal("", 3);

			// Without valorLiquidoRegistro60I and with a positive quantity, the unit price is
			// value over quantity rounded half-even; for example 10.00 / 3 gives 3.33.
			if (!valorLiquidoRegistro60I &&
					quantidadeItemVenda.compareTo(BigDecimal.ZERO) > 0) {
				valor = valor.divide(quantidadeItemVenda, 10, RoundingMode.HALF_EVEN);
				valor = valor.setScale(2, RoundingMode.HALF_EVEN);

				/* Se após a divisão pela quantidade e o arredondamento o valor ficar zerado,
				 * soma 0,01 para não gerar preço unitário zero.
				 */
				if (valor.compareTo(BigDecimal.ZERO) <= 0) {
					// A unit price that rounds to zero becomes 0.01; for example 0.01 / 3 gives
					// 0.00 after rounding and then 0.01.
					valor = valor.add(BigDecimal.valueOf(0.01));
				}
			}
			ultimo.setPrecoUnitario(valor);			
			ultimo.setCodigoProduto(sqlReg60.getString(XorStringDecoderB.decode("")));
			ultimo.setCoo(sqlReg60.getInt(XorStringDecoderB.decode("")));
			ultimo.setNumeroItem(sqlReg60.getInt(XorStringDecoderB.decode("")));			
			ultimo.setQuantidade(quantidadeItemVenda);
			
			// When either flag column is 1, the fixed tributação stays; otherwise it is read from
			// the row.
			String tributacaoGeral = XorStringDecoderB.decode("");
			if (sqlReg60.getInt(XorStringDecoderB.decode("")) != 1 &&
			    sqlReg60.getInt(XorStringDecoderB.decode("")) != 1 ) {
				tributacaoGeral = sqlReg60.getString(XorStringDecoderB.decode(""));
				ultimo.setTributacaoGeral(tributacaoGeral);
			} else {
				ultimo.setTributacaoGeral(tributacaoGeral);
			}		
			
		}
		sqlReg60.close();
		
		// Lines are written after the query is closed, in query order, and each product is
		// recorded for registro 75.
		for (Sintegra60I registro : registros) {
			arquivo.append(formatar(registro.getTipo(), 3));
			arquivo.append(formatar(registro.getData()));			
			arquivo.append(formatar(registro.getNumeroSerie(), 20));
			arquivo.append(formatar(registro.getModeloDocumentoFiscal(), 2));
			arquivo.append(formatar(registro.getCoo(), 6, true));
			arquivo.append(formatar(registro.getNumeroItem(), 3, true));
			arquivo.append(formatarSemLimparCaracter(registro.getCodigoProduto(), 14));
			arquivo.append(formatar(registro.getQuantidade(), 13));
			arquivo.append(formatar(registro.getPrecoUnitario(), 13));
			arquivo.append(formatar(registro.getBaseCalculo(), 12));	
			arquivo.append(formatar(registro.situacaoTributaria(), 4));
			arquivo.append(formatar(registro.getValorIcms(), 12));
			arquivo.append(formatar("", 16));
			arquivo.append(Util.newLine());
			this.totalTipo60++;
			incluirProdutoPorCodigo(registro.getCodigoProduto(), null);
		}
		
	}

	
	/**
	 * Gera os registros 60R, agrupando os itens por tributação, produto e data
	 * @param arquivo
	 * @param dataGeracao
	 * @param codigoEmpresa
	 * @param tributacao
	 * @param ecf
	 */
	private void registro60r(ArquivoSintegra arquivo, LocalDate dataGeracao, String codigoEmpresa, String tributacao, Integer ecf) {
		
		// Writes registro 60R: SQL sums per grouping, merged again in a map by tributação, product
		// and formatted date, one line per key, with products recorded for registro 75.
		String tributacaoValida = "";		
		
		//obtem os dados
		USelect select = new USelect(XorStringDecoderB.decode(""));		
		
		select.add(new ColunaSQL("", "", XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		
		// Two summed columns, grouped by the five Agrupamento columns below.
		select.add(new ColunaSQL(Funcao.SUM, "", ""));		
		select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		
		select.add(new Referencia(""));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia("", "", XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE , 0));
		select.add(new Condicao(XorStringDecoderB.decode(""),  Operador.CONTIDO_EM , br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao.VENDA.getId() , br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao.DESCARGA_PREVENDAS.getId() , br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao.RESGATE_CARTAO_FIDELIDADE.getId()));		
		select.add(new Condicao("", Operador.IGUAL, codigoEmpresa));
		select.add(new Condicao("", Operador.IGUAL, dataGeracao));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tributacao));		
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoKit.SEM_KIT.getId(), TipoKit.KIT_COMPONENTE.getId()));
		if (!Util.intNullOuZero(ecf)) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ecf.intValue()));
		}
		select.add(new Agrupamento(""));
		select.add(new Agrupamento(XorStringDecoderB.decode("")));
		select.add(new Agrupamento(XorStringDecoderB.decode("")));
		select.add(new Agrupamento(XorStringDecoderB.decode("")));
		select.add(new Agrupamento(XorStringDecoderB.decode("")));
		select.add(new Ordem(""));
		select.add(new Ordem(XorStringDecoderB.decode("")));
		
		//
		Sql sqlReg60 = new Sql(select);
		sqlReg60.executaQuery();
		Map<String, Sintegra60R> registros = new LinkedHashMap<>();
		while (sqlReg60.next()) {
			tributacaoValida = sqlReg60.getString(XorStringDecoderB.decode("")).isEmpty() ? "" : sqlReg60.getString(XorStringDecoderB.decode(""));
			String codigoProduto = sqlReg60.getString(XorStringDecoderB.decode(""));
			// The date is formatted with a fixed pattern, and rows of different dates that format
			// to the same text merge into one line.
			String dataComprovante = Util.formataDataHora(sqlReg60.getDate(""), XorStringDecoderB.decode(""));
			
			// When neither flag column is 1, a tributação matching a fixed value is replaced; when
			// either is 1, the fixed code is used.
			if (sqlReg60.getInt(XorStringDecoderB.decode("")) != 1 &&
				sqlReg60.getInt(XorStringDecoderB.decode("")) != 1) {
				if (tributacaoValida.equals(XorStringDecoderB.decode(""))) {
					tributacaoValida = "";
				}
			} else {
				tributacaoValida = XorStringDecoderB.decode("");
			}
			
			String chave = new StringBuilder().append(tributacaoValida).append(codigoProduto).append(dataComprovante).toString();

			Sintegra60R registro = registros.get(chave);
			if (registro == null) {
				registro = new Sintegra60R();
				registro.setProduto(codigoProduto);
				registro.setTributacaoProduto(tributacaoValida);
				registro.setData(dataComprovante);
				registros.put(chave, registro);
			}
			registro.somaPrecoLiquido(sqlReg60.getBigDecimal(XorStringDecoderB.decode("")));
			registro.somaQuantidade(sqlReg60.getBigDecimal(""));
		}
		// Lines follow the first-seen order of each key.
		sqlReg60.close();
		for (Sintegra60R registro : registros.values()) {
			arquivo.append(registro.getTipoRegistro());
			arquivo.append(formatar(registro.getData(), 6));
			arquivo.append(formatarSemLimparCaracter(registro.getProduto(), 14));			
			arquivo.append(formatar(registro.getQuantidade(), 13));
			arquivo.append(formatar(registro.getPrecoLiquido(), 16));
			arquivo.append(formatar(registro.getBaseCalculo(), 16));
			arquivo.append(formatar(registro.getTributacao(), 4));
			arquivo.append(formatar("", 54));
			arquivo.append(Util.newLine());
			this.totalTipo60++;
			incluirProdutoPorCodigo(registro.getProduto(), null);
		}
	}

    /**
     * Writes registro 61 from two sources: saída notes of the period grouped by number, and manual
     * or NFC-e sales grouped by model, date and series. Both share one map and are written in its
     * iteration order.
     */
    private void registro61(final ArquivoSintegra arquivo, boolean isEspIs) {

        Sql consulta;

        USelect selectNotas = new USelect(XorStringDecoderB.decode(""));

        selectNotas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectNotas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectNotas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectNotas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectNotas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectNotas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectNotas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectNotas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectNotas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        selectNotas.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectNotas.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        selectNotas.add(new Condicao(Separador.ABRE_PARENTESIS));
        selectNotas.add(new Condicao(Separador.ABRE_PARENTESIS));
        selectNotas.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        selectNotas.add(new Condicao(OperadorLogico.E));
        selectNotas.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        selectNotas.add(new Condicao(Separador.FECHA_PARENTESIS));
        selectNotas.add(new Condicao(OperadorLogico.OU));
        selectNotas.add(new Condicao(Separador.ABRE_PARENTESIS));
        selectNotas.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        selectNotas.add(new Condicao(OperadorLogico.E));
        selectNotas.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        selectNotas.add(new Condicao(Separador.FECHA_PARENTESIS));
        selectNotas.add(new Condicao(Separador.FECHA_PARENTESIS));

        selectNotas.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectNotas.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectNotas.add(new Referencia(XorStringDecoderB.decode("")));

        // First query: saída notes, invoiced statuses, kit components or no kit, of this filial.
        selectNotas.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoNotaFiscal.SAIDA.getId()));
        selectNotas.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ""));
        selectNotas.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusNotaFiscal.getListaFaturadas()));
        selectNotas.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoKit.SEM_KIT.getId(), TipoKit.KIT_COMPONENTE.getId()));

        selectNotas.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial.getId()));

        // Raw map shared with processarNfceVendaManual; note entries are keyed by number, and sale
        // entries by model, date and series.
        Map notaSped = new HashMap();
        (consulta = new Sql(selectNotas)).executaQuery();

        while (consulta.next()) {

            // Rows outside the period are dropped; null dates pass.
            if (!notaPeriodoValido(consulta.getDate(XorStringDecoderB.decode("")))) {
                continue;
            }

            LocalDate dataEmissao = consulta.getDate(XorStringDecoderB.decode(""));
            BigDecimal valorTotal = consulta.getBigDecimal(XorStringDecoderB.decode(""));
            BigDecimal isento = consulta.getBigDecimal(XorStringDecoderB.decode(""));
            BigDecimal baseIcms = consulta.getBigDecimal(XorStringDecoderB.decode(""));
            String cfop = consulta.getString(XorStringDecoderB.decode(""));

            // Only the last six digits of the number are kept
            String numero;
            if ((numero = consulta.getString(XorStringDecoderB.decode(""))) != null && numero.length() > 6)
                numero = numero.substring(numero.length() - 6, numero.length());

            Sintegra61 reg61;
            // One entry per note number; later rows with the same number only add amounts, keeping
            // the date and series of the first row.
            if ((reg61 = (Sintegra61) notaSped.get(numero)) == null) {
                reg61 = new Sintegra61();
                reg61.setDataEmissao(dataEmissao);

                reg61.setSerie(consulta.getString(XorStringDecoderB.decode("")));
                reg61.setNumero(numero);
                notaSped.put(numero, reg61);
            }


            reg61.somaValorTotal(valorTotal);
            reg61.somaBaseIcms(baseIcms);
            reg61.somaValorIcms(consulta.getBigDecimal(XorStringDecoderB.decode("")));
            // Each row also passes its total, isento, base and CFOP to
            // setValoresNaoTributadosUnico.
            reg61.setValoresNaoTributadosUnico(valorTotal, isento, baseIcms, cfop);
        }

        consulta.close();
        USelect select;
        (select = new USelect(XorStringDecoderB.decode(""))).add(new ColunaSQL("", "", XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia("", "", XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));

        // Second query: (manual sale, with a zero column unless
        // enviarVendaManualJaRegistradaEmECF, and a NAO flag) OR (NFC-e model with a column equal
        // to 1 and one of the listed statuses).
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL,
                br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao.VENDA_MANUAL.getId().intValue()));

        if (!enviarVendaManualJaRegistradaEmECF) {
            select.add(new Condicao(OperadorLogico.E));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
        }

        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));
        select.add(new Condicao(OperadorLogico.OU));

        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA.getId()));
        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusNfce.AUTORIZADA.getId(), StatusNfce.AUTORIZADA_COM_PENDENCIA.getId()
                , StatusNfce.EMITIDA_EM_CONTIGENCIA.getId(), StatusNfce.CONTIGENCIA_REJEITADA.getId(), StatusNfce.REJEITADA.getId(), StatusNfce.PROBLEMAS_NA_AUTORIZACAO.getId()));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));


        select.add(new Condicao("", Operador.IGUAL, filial.getCodigo()));
        select.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, dataInicial));
        select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, dataFinal));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoKit.SEM_KIT.getId(), TipoKit.KIT_COMPONENTE.getId()));

        Sql consultaNfce;
        (consultaNfce = new Sql(select)).executaQuery();

        while (consultaNfce.next()) {
            String serie = consultaNfce.getString(XorStringDecoderB.decode(""));
            String numero = consultaNfce.getString(XorStringDecoderB.decode(""));
            StatusNfce statusNfce = EnumUtils.getPorId(StatusNfce.class, consultaNfce.getInt(XorStringDecoderB.decode("")));
            // A column equal to 1 marks the row; marked rows go through the manual branch of
            // processarNfceVendaManual.
            boolean marocado = consultaNfce.getInt(XorStringDecoderB.decode("")) == 1;

            processarNfceVendaManual(consultaNfce, isEspIs, notaSped, serie, numero, statusNfce, marocado);
            // A marked row is processed twice: first with its first series and number, then with a
            // second pair, unless that pair is missing or the NFC-e was inutilized or cancelled.
            if(marocado) {
                serie = consultaNfce.getString(XorStringDecoderB.decode(""));
                numero = consultaNfce.getString(XorStringDecoderB.decode(""));
                statusNfce = EnumUtils.getPorId(StatusNfce.class, consultaNfce.getInt(XorStringDecoderB.decode("")));

                boolean isInutilizadaOuCancelada = StatusNfce.NUMERACAO_INUTILIZADA.equals(statusNfce) || StatusNfce.CANCELADA.equals(statusNfce);
                if(!Util.stringNullOrEmpty(serie) && !Util.stringNullOrEmpty(numero) && !isInutilizadaOuCancelada) {
                    processarNfceVendaManual(consultaNfce, isEspIs, notaSped, serie, numero, statusNfce, marocado);
                }
            }
        }

        consultaNfce.close();

        // Written in HashMap order, so lines are not sorted by date or number.
        Iterator iterator = notaSped.values().iterator();
        while (iterator.hasNext()) {

            Sintegra61 reg61 = (Sintegra61) iterator.next();
            arquivo.append(formatar(reg61.getTipo(), 2));
            arquivo.append(formatar("", 14));
            arquivo.append(formatar("", 14));
            arquivo.append(formatar(reg61.getDataEmissao()));
            arquivo.append(formatar(reg61.getModelo(), 2));
            arquivo.append(formatar(reg61.getSerie(), 3));
            arquivo.append(formatar(reg61.getSubSerie(), 2));
            arquivo.append(formatar(reg61.getNumeroInicial(), 6));
            arquivo.append(formatar(reg61.getNumeroFinal(), 6));

            // Amounts are rounded half-even to two decimals before formatting.
            arquivo.append(formatar(reg61.getValorTotal().setScale(2, RoundingMode.HALF_EVEN), 13));
            arquivo.append(formatar(reg61.getBaseIcms().setScale(2, RoundingMode.HALF_EVEN), 13));
            arquivo.append(formatar(reg61.getValorIcms().setScale(2, RoundingMode.HALF_EVEN), 12));

            arquivo.append(formatar(reg61.getValorNaoTributado().setScale(2, RoundingMode.HALF_EVEN), 13));
            arquivo.append(formatar(reg61.getValorOutras().setScale(2, RoundingMode.HALF_EVEN), 13));
            arquivo.append(formatar(reg61.getAliquotaIcms().setScale(2, RoundingMode.HALF_EVEN), 4));

            arquivo.append(formatar("",1));

            arquivo.append(Util.newLine());
            totalTipo61++;
        }

    }


    /**
     * Adds one manual or NFC-e sale row to registro 61 entries. Marked rows need gerar true,
     * report statuses other than authorized or denied as exceptions, and group by model, date and
     * serie. Unmarked rows group by a fixed prefix, date and series, and only add amounts when
     * serie61 is null or zero.
     */
    private void processarNfceVendaManual(final Sql linha,
                                          final boolean gerar,
                                          final Map<String, Sintegra61> sintegraMap61,
                                          final String numero,
                                          final String serie,
                                          final StatusNfce statusNfce,
                                          final boolean isManual) {
        if (isManual) {
            // With gerar false, marked rows add nothing.
            if (!gerar) {
                return;
            }
            if (!StatusNfce.AUTORIZADA.equals(statusNfce)
                    && !StatusNfce.AUTORIZADA_COM_PENDENCIA.equals(statusNfce)
                    && !StatusNfce.NEGADA.equals(statusNfce)) {
                // Non-authorized, non-denied statuses only add an exception; the row is still
                // summed below.
                final StringBuilder mensagem = new StringBuilder();
                mensagem.append(XorStringDecoderB.decode(""));
                mensagem.append(numero);
                mensagem.append(XorStringDecoderB.decode(""));
                mensagem.append(statusNfce.getDescricao());
                mensagem.append(XorStringDecoderB.decode(""));
                this.getExcecoes().add(new SintegraException(XorStringDecoderB.decode(""),
                        "",
                        "", mensagem.toString()));
            }

            final LocalDate date = linha.getDate("");
            // Key of the NFC-e model id, date and serie; every row of that day and series updates
            // the same entry.
            final String key = new StringBuilder().append(ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA.getId()).append("").append(date).append("").append(serie).toString();
            Sintegra61 registro61 = sintegraMap61.get(key);
            if (registro61 == null) {
                registro61 = new Sintegra61();
                registro61.setModelo(ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA.getId());
                registro61.setDataEmissao(date);
                registro61.setSerie(serie);
                registro61.setSubSerie("");
                sintegraMap61.put(key, registro61);
            }
            registro61.setNumero(numero);

            BigDecimal icmsBase = BigDecimal.ZERO;
            BigDecimal icmsValor = BigDecimal.ZERO;

            final BigDecimal total = linha.getBigDecimal(XorStringDecoderB.decode(""));
            // Guarda a situação tributária do ICMS
            final CstICMS icmsCst = EnumUtils.getPorId(CstICMS.class, linha.getString(XorStringDecoderB.decode("")));
            final CstSNICMS icmsCstSn = EnumUtils.getPorId(CstSNICMS.class, linha.getString(XorStringDecoderB.decode("")));

            // A fully taxed CST uses the row's base and ICMS. Exempt or non-taxed CST or CSOSN
            // adds the total to não tributado, and any other code adds it to outras; the total
            // always adds to the entry.
            if (CstICMS.TRIBUTADO_INTEGRALMENTE.equals(icmsCst)) {
                icmsBase = linha.getBigDecimal(XorStringDecoderB.decode(""));
                icmsValor = linha.getBigDecimal(XorStringDecoderB.decode(""));
            } else if (CstICMS.ISENTA.equals(icmsCst) || CstICMS.NAO_TRIBUTADO.equals(icmsCst)
                    || CstSNICMS.ISENTO_ICMS_SIMPLES_FAIXA_RECEITA_BRUTA.equals(icmsCstSn)
                    || CstSNICMS.NAO_TRIBUTADO_SIMPLES.equals(icmsCstSn)) {
                registro61.somaTotalNaoTributado(total);
            } else {
                registro61.somaTotalOutras(total);
            }
            registro61.somaValorTotal(total);
            registro61.somaBaseIcms(icmsBase);
            registro61.somaValorIcms(icmsValor);
        } else {
            final LocalDate date = linha.getDate("");
            final String numeroNota = linha.getString(XorStringDecoderB.decode(""));
            final String serieNota = linha.getString(XorStringDecoderB.decode(""));
            final String key = new StringBuilder().append(XorStringDecoderB.decode("")).append(date).append("").append(serieNota).toString();
            final Integer serie61 = linha.getInt(XorStringDecoderB.decode(""));
            final BigDecimal total = linha.getBigDecimal(XorStringDecoderB.decode(""));
            final String cstIcms = linha.getString(XorStringDecoderB.decode(""));

            Sintegra61 registro61 = sintegraMap61.get(key);
            if (registro61 == null) {
                registro61 = new Sintegra61();
                registro61.setDataEmissao(date);
                registro61.setSerie(serieNota);
                registro61.setSubSerie(linha.getString(XorStringDecoderB.decode("")));
                sintegraMap61.put(key, registro61);
            }
            registro61.setNumero(numeroNota);
            // Amounts are added only when serie61 is null or zero; other rows just update the
            // number.
            if (Util.intNullOuZero(serie61)) {
                BigDecimal icmsBase = BigDecimal.ZERO;
                BigDecimal icmsValor = BigDecimal.ZERO;

                String tipo = "";
                if (!cstIcms.isEmpty()) {
                    tipo = cstIcms.substring(0, 1);
                }
                if (tipo.equals(XorStringDecoderB.decode(""))) {
                    // Alíquota nas posições 1 a 4, em centésimos de ponto percentual
                    icmsBase = total;
                    // The rate comes from characters 1 to 4 of the code, divided twice by
                    // Util.CEM; for example 1800 with CEM as 100 gives 0.18, and a total of 50.00
                    // gives ICMS 9.00.
                    icmsValor = icmsBase.multiply(new BigDecimal(cstIcms.substring(1, 5)).divide(Util.CEM).divide(Util.CEM)).setScale(2, RoundingMode.HALF_EVEN);
                } else if (!tipo.equals(XorStringDecoderB.decode("")) && !tipo.equals("")) {
                    registro61.somaTotalOutras(total);
                } else {
                    registro61.somaTotalNaoTributado(total);
                }
                registro61.somaValorTotal(total);
                registro61.somaBaseIcms(icmsBase);
                registro61.somaValorIcms(icmsValor);
            }
        }
    }

	/**
	 * Adiciona registros do tipo 61R.
	 *
	 * @param arq              Arquivo gerado.
	 * @param apenasTributados Se falso, ignora os itens da segunda consulta cujo indicador vale 1.
	 */
	private void registro61R(ArquivoSintegra arq, boolean apenasTributados) {
		// One entry per product code and rate text, shared by both queries below.
		HashMap<String, Sintegra61R> reg61Rs = new HashMap<>();

		USelect uSelect;
		Sql sql;
		uSelect = new USelect(XorStringDecoderB.decode(""));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		uSelect.add(new ColunaSQL("", ""));
		uSelect.add(new ColunaSQL(new Formula("").multiplicadoPor(XorStringDecoderB.decode("")),
				XorStringDecoderB.decode("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

		uSelect.add(new Referencia(""));
		uSelect.add(new Referencia( XorStringDecoderB.decode("")));
		uSelect.add(new Referencia( XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		uSelect.add(new Referencia( XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		uSelect.add(new Referencia( XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		uSelect.add(new Referencia( XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		uSelect.add(new Referencia( XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		uSelect.add(new Referencia( XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));

		// First query: note items of the period for this filial, with columns restricted to the
		// listed values.
		uSelect.add(new Condicao( XorStringDecoderB.decode(""), Operador.IGUAL, ""));
		uSelect.add(new Condicao( XorStringDecoderB.decode(""), Operador.IGUAL, ""));
		uSelect.add(new Condicao( XorStringDecoderB.decode(""), Operador.CONTIDO_EM, 0, 3, 6));
		uSelect.add(new Condicao(OperadorLogico.E));
		uSelect.add(new Condicao(Separador.ABRE_PARENTESIS));
		uSelect.add(new Condicao(Separador.ABRE_PARENTESIS));
		uSelect.add(new Condicao( XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
		uSelect.add(new Condicao(OperadorLogico.E));
		uSelect.add(new Condicao( XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
		uSelect.add(new Condicao(Separador.FECHA_PARENTESIS));
		uSelect.add(new Condicao(OperadorLogico.OU));
		uSelect.add(new Condicao(Separador.ABRE_PARENTESIS));
		uSelect.add(new Condicao( XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
		uSelect.add(new Condicao(OperadorLogico.E));
		uSelect.add(new Condicao( XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
		uSelect.add(new Condicao(Separador.FECHA_PARENTESIS));
		uSelect.add(new Condicao(Separador.FECHA_PARENTESIS));
		uSelect.add(new Condicao( XorStringDecoderB.decode(""), Operador.CONTIDO_EM, 0, 2));
		uSelect.add(new Condicao( XorStringDecoderB.decode(""), Operador.IGUAL, filial.getId()));
		uSelect.add(new Ordem( XorStringDecoderB.decode("")));

		sql = new Sql(uSelect);
		sql.executaQuery();
		while (sql.next()) {
			// Rows outside the period are dropped; null dates pass.
			if (!notaPeriodoValido(sql.getDate(XorStringDecoderB.decode("")))) {
				continue;
			}
			
			String codigoProduto = sql.getString(XorStringDecoderB.decode(""));
			BigDecimal aliquota = sql.getBigDecimal(XorStringDecoderB.decode(""));
			
			Sintegra61R reg61 = reg61Rs.get(codigoProduto + aliquota);
			if (reg61 == null) {
				// Each entry is dated with dataInicial, and its product is recorded for registro
				// 75 when the entry is created.
				reg61 = new Sintegra61R(dataInicial);
				reg61.setCodigoProduto(codigoProduto);
				reg61.setAliquotaIcms(aliquota);
				incluirProdutoPorCodigo(codigoProduto, null);
				reg61Rs.put(codigoProduto + aliquota, reg61);

			}
			reg61.somaQuantidade(sql.getBigDecimal(""));
			reg61.somaValorBruto(sql.getBigDecimal(XorStringDecoderB.decode("")));
			reg61.somaValorBaseIcms(sql.getBigDecimal(XorStringDecoderB.decode("")));
		}
		
		sql.close();

		uSelect = new USelect(XorStringDecoderB.decode(""));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
		uSelect.add(new ColunaSQL(""));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));

		uSelect.add(new Referencia( XorStringDecoderB.decode("")));
		uSelect.add(new Referencia( XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		uSelect.add(new Referencia( XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		uSelect.add(new Referencia( "", "", XorStringDecoderB.decode("")));
		uSelect.add(new Referencia( "", "", XorStringDecoderB.decode("")));
		uSelect.add(new Referencia( XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		uSelect.add(new Referencia( XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		uSelect.add(new Referencia( XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		uSelect.add(new Referencia( XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));

		// Second query: manual sales or rows with a column equal to 1, for the filial code and
		// period, with no-kit or component items of product type.
		uSelect.add(new Condicao(Separador.ABRE_PARENTESIS));
		uSelect.add(new Condicao( XorStringDecoderB.decode(""), Operador.IGUAL,
				br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao.VENDA_MANUAL.getId().intValue()));
		uSelect.add(new Condicao(OperadorLogico.OU));
		uSelect.add(new Condicao( XorStringDecoderB.decode(""), Operador.IGUAL, 1));
		uSelect.add(new Condicao(Separador.FECHA_PARENTESIS));

		uSelect.add(new Condicao( XorStringDecoderB.decode(""), Operador.IGUAL, 0));
		uSelect.add(new Condicao( "", Operador.MAIOR_IGUAL_QUE, dataInicial));
		uSelect.add(new Condicao( "", Operador.MENOR_IGUAL_QUE, dataFinal));
		uSelect.add(new Condicao( "", Operador.IGUAL, filial.getCodigo()));
		uSelect.add(new Condicao( XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoKit.SEM_KIT.getId(),
				TipoKit.KIT_COMPONENTE.getId()));
		uSelect.add(new Condicao( XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		uSelect.add(new Condicao( XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		uSelect.add(new Condicao( XorStringDecoderB.decode(""), Operador.IGUAL, TipoRegistroProduto.PRODUTO.getId()));
		uSelect.add(new Condicao( XorStringDecoderB.decode(""), Operador.DIFERENTE, ""));

		sql = new Sql(uSelect);
		sql.executaQuery();
		while (sql.next()) {
			boolean isNota = sql.getInt(XorStringDecoderB.decode("")) == 1;
			BigDecimal baseAliquota = BigDecimal.ZERO;
			BigDecimal aliquotaSint = BigDecimal.ZERO;

			if (isNota) {
				// Indicator rows are skipped when apenasTributados is false; otherwise only a
				// fully taxed CST gets a base and rate, and others count with zero.
				if (!apenasTributados) {
					continue;
				}
				
				CstICMS cst = EnumUtils.getPorId(CstICMS.class, sql.getString(XorStringDecoderB.decode("")));
				if (cst != null && cst == CstICMS.TRIBUTADO_INTEGRALMENTE) {
					baseAliquota = sql.getBigDecimal(XorStringDecoderB.decode(""));
					aliquotaSint = sql.getBigDecimal(XorStringDecoderB.decode(""));
				}
			} else {
				String tipoTrib = sql.getString(XorStringDecoderB.decode(""));
				// Código de 5 caracteres: prefixo seguido da alíquota em centésimos.
				if (tipoTrib.startsWith(XorStringDecoderB.decode("")) && tipoTrib.length() == 5) {
					baseAliquota = sql.getBigDecimal(XorStringDecoderB.decode(""));
					// For a five-character code with the fixed prefix, the rate is characters 1 to
					// 4 over Util.CEM; for example 1800 with CEM as 100 gives 18.
					aliquotaSint = new BigDecimal(tipoTrib.substring(1, 5)).divide(Util.CEM);
				}
			}

			String codigoProduto = sql.getString(XorStringDecoderB.decode(""));
			Sintegra61R reg61 = reg61Rs.get(codigoProduto + aliquotaSint);
			if (reg61 == null) {
				reg61 = new Sintegra61R(dataInicial);
				reg61.setCodigoProduto(codigoProduto);
				reg61.setAliquotaIcms(aliquotaSint);
				incluirProdutoPorCodigo(codigoProduto, null);
				reg61Rs.put(codigoProduto + aliquotaSint, reg61);
			}

			reg61.somaQuantidade(sql.getBigDecimal(""));
			reg61.somaValorBaseIcms(baseAliquota);
			reg61.somaValorBruto(sql.getBigDecimal(XorStringDecoderB.decode("")));
		}
		sql.close();
		// Lines follow HashMap order; unlike most records, the product code here goes through
		// formatar, which strips fixed characters.
		for (Sintegra61R reg61 : reg61Rs.values()) {
			arq.append(formatar(reg61.getTipo(), 3));
			arq.append(formatar(reg61.getData(), 6));
			arq.append(formatar(reg61.getCodigoProduto(), 14));
			arq.append(formatar(reg61.getQuantidade().setScale(3, RoundingMode.HALF_EVEN), 13));
			arq.append(formatar(reg61.getValorBruto().setScale(2, RoundingMode.HALF_EVEN), 16));
			arq.append(formatar(reg61.getValorBaseIcms().setScale(2, RoundingMode.HALF_EVEN), 16));
			arq.append(formatar(reg61.getAliquotaIcms().setScale(2, RoundingMode.HALF_EVEN), 4));
			arq.append(formatar("", 54));
			arq.append(Util.newLine());
			totalTipo61++;
		}
	}

    /**
     * Writes registro 74 from the inventory report for dataEstoque: one line per item with
     * positive quantity, with the holder's CNPJ, inscrição and state when the item names an
     * entity.
     */
    private void registro74Estoque(Sessao sessao, ArquivoSintegra sintegra) throws UnicoMensagemUsuarioException {
        List<InventarioValorizado> listaItem = InventarioValorizadoRN.getInstance()
            .buscaListaDados(new FiltroInventarioValorizado(filial, Collections.singletonList(filial),
                dataEstoque, ModeloImpressaoInventario.SIMPLIFICADOS.getId().intValue(), tipoCalculoCusto.getIdInt(), idProdutos,
                enviarInativoEstoque, false, listaTipoProduto, false, false, false));
        Sintegra74 item74;

        for (InventarioValorizado itemInventario : listaItem) {
            item74 = new Sintegra74();
            item74.setCodigoProduto(itemInventario.getProdutoValorizado().getCodigo());
            item74.setQuantidade(itemInventario.getQuantidade());
            item74.setPreco(itemInventario.getCustoUnitario());
            item74.setNomeProduto(itemInventario.getProdutoValorizado().getNomeProduto());
            item74.setCasasDecimaisPreco(itemInventario.getProdutoValorizado().getCasasDecimaisPreco());
            item74.setCasasDecimaisUnidadeMedida(itemInventario.getProdutoValorizado().getCasasDecimaisUnidadeMedida());
            item74.setPosseItem(itemInventario.getPosse());

            // Items held by an entity carry its digits-only CNPJ/CPF and inscrição and its state;
            // others use the filial's state.
            if (itemInventario.getEntidade() != null) {
                item74.setCnpj(Util.apenasNumeros(itemInventario.getEntidade().getCnpjCpf()));
                Estado estado = getCacheLocal().getEstado(itemInventario.getEntidade().getEndereco().getIdEstado());
                if (estado != null)
                    item74.setUf(estado.getCodigo());
                item74.setInscricaoEstadual(
                    Util.apenasNumeros(itemInventario.getEntidade().getInscricaoEstadual()));
            } else {
                item74.setUf(getCodigoEstadoFilial());
            }
            // Zero or negative quantities produce no line and do not add the product to registro
            // 75.
            if (item74.getQuantidade().compareTo(BigDecimal.ZERO) > 0) {
                registraEstoqueProduto(sintegra, item74);
            }
        }
    }

    /**
     * Writes one registro 74 line at dataEstoque, rounding quantity to three and value to two
     * decimals, then records the product for registro 75.
     */
    private void registraEstoqueProduto(ArquivoSintegra sintegra, Sintegra74 sintegra74) {
        sintegra.append(formatar(sintegra74.getTipo(), 2));
        sintegra.append(formatar(dataEstoque));
        sintegra.append(formatarSemLimparCaracter(sintegra74.getCodigoProduto(), 14));
        sintegra.append(formatar(sintegra74.getQuantidade().setScale(3, RoundingMode.HALF_EVEN), 13));
        sintegra.append(formatar(sintegra74.valorItem().setScale(2, RoundingMode.HALF_EVEN), 13));
        sintegra.append(formatar(sintegra74.getPosseItem().getCodigoSintegra(), 1));
        sintegra.append(formatar(sintegra74.getCnpj(), 14));
        sintegra.append(formatar(sintegra74.getInscricaoEstadual(), 14));
        sintegra.append(formatar(sintegra74.getUf(), 2));
        sintegra.append(formatar("", 45));
        sintegra.append(Util.newLine());

        totalTipo74++;

        incluirProdutoPorCodigo(sintegra74.getCodigoProduto(), null);
    }

    /**
     * Writes registro 70 lines straight from a query of the period, deriving the ICMS base and
     * isento value from the CST when the stored ICMS is zero or has a reduction.
     */
    private void registro70(ArquivoSintegra sintegra) {
        USelect uSelect = new USelect(XorStringDecoderB.decode(""));

        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")} ));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new Referencia(XorStringDecoderB.decode("")));
        uSelect.add(new Referencia(XorStringDecoderB.decode("")));
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ""));
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial.getId()));

        Sql sql = new Sql(uSelect);
        sql.executaQuery();
        CstICMS cstIcms;
        CstSNICMS cstSnIcms;
        LocalDate dtEmissao;
        String inscEstadual;
        String numNota;
        BigDecimal valorContabil;
        BigDecimal valorReducao;
        BigDecimal vlIcms;
        BigDecimal baseIcms;
        BigDecimal valorIsento;
        String tipoConhecimento;
        while (sql.next()) {
            String modelo = sql.getString(XorStringDecoderB.decode(""));

            // For the CT-e model, when a trimmed column matches a fixed value, the model field is
            // replaced by a fixed value.
            if (sql.getString(XorStringDecoderB.decode("")).equals(ModeloNotaFiscal.CONHECIMENTO_TRANSPORTE_ELETRONICO.getId())
                && sql.getString(XorStringDecoderB.decode("")).trim().equals(XorStringDecoderB.decode("")))
                modelo = "";

            cstIcms = EnumUtils.getPorId(CstICMS.class, sql.getString(XorStringDecoderB.decode("")));
            cstSnIcms = EnumUtils.getPorId(CstSNICMS.class, sql.getString(XorStringDecoderB.decode("")));

            vlIcms = sql.getBigDecimal(XorStringDecoderB.decode("")).setScale(2, RoundingMode.HALF_EVEN);
            valorReducao = sql.getBigDecimal(XorStringDecoderB.decode("")).setScale(2, RoundingMode.HALF_EVEN);
            valorContabil = (sql.getBigDecimal(XorStringDecoderB.decode("")))
                .setScale(2, RoundingMode.HALF_EVEN);

            baseIcms = BigDecimal.ZERO;
            valorIsento = BigDecimal.ZERO;

            //CALCULA A BASE DE ICMS CONSIDERANDO A SITUAÇÃO TRIBUTÁRIA
            if (Util.bigDecimalNullOrZero(vlIcms)) {
                // Zero ICMS: CST OUTROS, normal or SN, makes the whole amount isento; any other
                // CST makes it the base.
                if (CstICMS.OUTROS.equals(cstIcms) || CstSNICMS.OUTROS.equals(cstSnIcms)) {
                    valorIsento = valorContabil;
                } else {
                    baseIcms = valorContabil;
                }
            } else {
                // Nonzero ICMS with a reduction CST: base is value minus reduction when positive;
                // for example 1000.00 minus 200.00 gives 800.00. Other CSTs leave the base at
                // zero.
                if (((cstIcms != null && cstIcms.isPossuiReducaoBaseIcms())
                    || (cstSnIcms != null && cstSnIcms.isPossuiReducaoBaseIcms()))) {
                    BigDecimal baseIcmsSubtract =
                        valorContabil.subtract(valorReducao);
                    if (baseIcmsSubtract.compareTo(BigDecimal.ZERO) > 0) {
                        baseIcms = baseIcmsSubtract;
                    }
                }
            }

            sintegra.append(formatar(XorStringDecoderB.decode(""), 2));
            sintegra.append(formatar(sql.getString(XorStringDecoderB.decode("")), 14));

            inscEstadual = sql.getString(XorStringDecoderB.decode(""));
            if (Util.stringNullOrEmpty(inscEstadual))
                inscEstadual = "";

            // Only digits of the number are kept, then its last six.
            numNota = Util.apenasNumeros(sql.getString(XorStringDecoderB.decode("")).trim());
            if (numNota.length() > 6) {
                numNota = numNota.substring(numNota.length() - 6, numNota.length());
            }
            dtEmissao = sql.getDate(XorStringDecoderB.decode(""));
            tipoConhecimento = "";

            sintegra.append(formatar(inscEstadual, 14));
            sintegra.append(formatar(dtEmissao));
            sintegra.append(formatar(sql.getString(XorStringDecoderB.decode("")), 2));

            sintegra.append(formatar(sql.getString(XorStringDecoderB.decode("")), 2, true));
            sintegra.append(formatar(modelo, 1));
            sintegra.append(formatar("", 2));
            sintegra.append(formatarSemLimparCaracter(numNota, 6, true));

            sintegra.append(formatar(sql.getString(XorStringDecoderB.decode("")), 4));
            sintegra.append(formatar(valorContabil, 13));
            sintegra.append(formatar(valorReducao, 14));
            sintegra.append(formatar(vlIcms, 14));

            sintegra.append(formatar(baseIcms, 14));
            sintegra.append(formatar(valorIsento, 14));

            // Emitente and destinatário freight each set tipoConhecimento to a fixed code; other
            // or unknown types keep the default.
            TipoFrete tipoFrete = EnumUtils.getPorId(TipoFrete.class, sql.getInt(XorStringDecoderB.decode("")));
            if (tipoFrete != null)
                if (tipoFrete.equals(TipoFrete.EMITENTE))
                    tipoConhecimento = "";
                else if (tipoFrete.equals(TipoFrete.DESTINATARIO))
                    tipoConhecimento = "";

            sintegra.append(formatar(tipoConhecimento, 1));
            sintegra.append(formatar("", 1));
            sintegra.append(Util.newLine());

            totalTipo70++;
        }
        sql.close();
    }

	/**
	 * Conhecimento de Transporte Rodoviario de Cargas da nota fiscal eletronica
	 */
	private void registro70CTe(ArquivoSintegra arquivo) {
		// Writes the CT-e records: a 70 line per CT-e of the period and, for those with the fixed
		// status code, a 71 line per linked note. Inutilized numbers are written first, then all
		// 70 lines, then all 71 lines. Entities are cached per call by id.
		HashMap<Long, Entidade> cacheEntidades = new HashMap();
		List<String> registros70 = new ArrayList<>();
		List<String> registros71 = new ArrayList<>();
		for (ConhecimentoTransporte conhecimentoTransporte : ConhecimentoTransporteCommonRN.getInstance()
				.buscarConhecimentoPorPeriodo(dataInicial, dataFinal, filial.getId(), null, null)) {

			Long idTomador = null;
			Long idExpedidor = null;

			// Simplified CT-e takes tomador from outros and expedidor from remetente; otherwise
			// the TomadorServico picks the pair, and an unlisted value leaves both null.
			if (conhecimentoTransporte.isSimplificado()) {
				idTomador = conhecimentoTransporte.getIdTomadorOutros();
				idExpedidor = conhecimentoTransporte.getIdRemetente();
			} else {

				if (TomadorServico.DESTINATARIO.equals(conhecimentoTransporte.getTomadorServico())) {
					idTomador = conhecimentoTransporte.getIdDestinatario();
					idExpedidor = conhecimentoTransporte.getIdRemetente();
				} else if (TomadorServico.REMETENTE.equals(conhecimentoTransporte.getTomadorServico())) {
					idTomador = conhecimentoTransporte.getIdRemetente();
					idExpedidor = conhecimentoTransporte.getIdDestinatario();
				} else if (TomadorServico.RECEBEDOR.equals(conhecimentoTransporte.getTomadorServico())) {
					idTomador = conhecimentoTransporte.getIdRecebedor();
					idExpedidor = conhecimentoTransporte.getIdExpedidor();
				} else if (TomadorServico.EXPEDIDOR.equals(conhecimentoTransporte.getTomadorServico())) {
					idTomador = conhecimentoTransporte.getIdExpedidor();
					idExpedidor = conhecimentoTransporte.getIdRecebedor();
				} else if (TomadorServico.OUTROS.equals(conhecimentoTransporte.getTomadorServico())) {
					idTomador = conhecimentoTransporte.getIdTomadorOutros();
					idExpedidor = conhecimentoTransporte.getIdRemetente();
				}
			}

			String localExistencia = XorStringDecoderB.decode("")
					+ conhecimentoTransporte.getNumeroConhecimento() + XorStringDecoderB.decode("")
					+ conhecimentoTransporte.getSerie() + XorStringDecoderB.decode("");

			// A missing tomador only adds an exception; the line is still written with the default
			// partner fields.
			if (idTomador == null) {
				this.getExcecoes()
						.add(new SintegraException(XorStringDecoderB.decode(""),
								XorStringDecoderB.decode(""), "",
								XorStringDecoderB.decode("") + localExistencia));
			}

			// Found entities are cached; a null result is stored as null, so get returns null
			// again and the lookup repeats.
			Entidade tomador = cacheEntidades.get(idTomador);
			if (tomador == null) {
				tomador = EntidadeCommonRN.getInstance().buscarPorId(idTomador);
				cacheEntidades.put(idTomador, tomador);
			}
			String cnpjCpfTomador = "";
			String inscricaoEstadualTomador = "";
			String siglaEstadoTomador = "";
			if (tomador != null) {
				cnpjCpfTomador = tomador.getCnpjCpf();
				inscricaoEstadualTomador = tomador.getInscricaoEstadual();
				Estado estadoTomador = EstadoCommonRN.getInstance().buscarPorId(tomador.getEndereco().getIdEstado());
				if (estadoTomador != null) {
					siglaEstadoTomador = estadoTomador.getCodigo();
				}
			}

			Entidade expedidor = cacheEntidades.get(idExpedidor);
			if (expedidor == null) {
				expedidor = EntidadeCommonRN.getInstance().buscarPorId(idExpedidor);
				cacheEntidades.put(idExpedidor, expedidor);
			}
			String inscricaoEstadualNota = "";
			String siglaEstadoNota = "";
			String cnpjCpfNota = "";
			if (expedidor != null) {
				cnpjCpfNota = expedidor.getCnpjCpf();
				inscricaoEstadualNota = expedidor.getInscricaoEstadual();
				Estado estadonota = EstadoCommonRN.getInstance().buscarPorId(expedidor.getEndereco().getIdEstado());
				if (estadonota != null) {
					siglaEstadoNota = estadonota.getCodigo();
				}
			}
			// situação só no registro 70
			String situcao = "";
			// Authorized, cancelled and denied statuses each set a fixed code; any other status
			// adds an exception and keeps the default.
			if (conhecimentoTransporte.getStatus().equals(StatusConhecimento.CTE_AUTORIZADA)) {
				situcao = "";
			} else if (conhecimentoTransporte.getStatus().equals(StatusConhecimento.CANCELADA)) {
				situcao = "";
			} else if (conhecimentoTransporte.getStatus().equals(StatusConhecimento.CTE_NEGADA)) {
				situcao = "";
			} else {
				this.getExcecoes().add(new SintegraException(XorStringDecoderB.decode(""),
						XorStringDecoderB.decode(""), "",
						XorStringDecoderB.decode("") + localExistencia));
			}

			String codigoFiscalOperacao = "";

			// The CFOP comes from the last transmitted correction letter when it has a CFOP id,
			// otherwise from the CT-e's natureza, and is cut to its first four characters.
			CartaCorrecaoConhecimentoTransporte ultimaCartaValida =
					CartaCorrecaoConhecimentoTransporteCommonRN.getInstance().getUltimaCartaTransmitida(conhecimentoTransporte.getId());

			NaturezaOperacao naturezaOperacao = null;
			if (ultimaCartaValida != null && !Util.longNullOuZero(ultimaCartaValida.getIdCfop())) {
				naturezaOperacao = getCacheLocal().getNaturezaOperacao(ultimaCartaValida.getIdCfop());
			} else naturezaOperacao = getCacheLocal().getNaturezaOperacao(conhecimentoTransporte.getIdNaturezaOperacao());

			if (naturezaOperacao != null) {
				codigoFiscalOperacao = naturezaOperacao.getCodigo();
				if (codigoFiscalOperacao.length() > 4) {
					codigoFiscalOperacao = codigoFiscalOperacao.substring(0, 4);
				}
			}

			// 8) Outras
			BigDecimal outras = BigDecimal.ZERO;
			// 7) Isentas ou nao tributadas
			BigDecimal vlrIsentas = BigDecimal.ZERO;

			// With a base reduction percentage, isentas is total minus ICMS base; for example
			// 1000.00 minus 800.00 gives 200.00. Otherwise a null CST puts the total in outras,
			// exempt or non-taxed CST puts it in isentas, deferral or ST puts it in outras, and
			// OUTROS with no ICMS puts it in outras.
			if (!Util.bigDecimalNullOrZero(conhecimentoTransporte.getPercentualReducaoBaseCalculo())) {
				BigDecimal totalDocumento = conhecimentoTransporte.getValorTotalPrestacaoServicos();
				BigDecimal icms = conhecimentoTransporte.getValorBaseCalculoIcms();
				vlrIsentas = totalDocumento.subtract(icms);
			} else if (conhecimentoTransporte.getCstIcms() == null) {
				outras = conhecimentoTransporte.getValorTotalPrestacaoServicos();
			} else if (conhecimentoTransporte.getCstIcms().equals(CstICMS.ISENTA)
					|| conhecimentoTransporte.getCstIcms().equals(CstICMS.NAO_TRIBUTADO)) {
				vlrIsentas = conhecimentoTransporte.getValorTotalPrestacaoServicos();
			} else if (conhecimentoTransporte.getCstIcms().equals(CstICMS.DIFERIMENTO)
					|| conhecimentoTransporte.getCstIcms().equals(CstICMS.SUBSTITUICAO_TRIBUTARIA)) {
				outras = conhecimentoTransporte.getValorTotalPrestacaoServicos();
			} else if (conhecimentoTransporte.getCstIcms().equals(CstICMS.OUTROS)
					&& Util.bigDecimalNullOrZero(conhecimentoTransporte.getValorIcms())) {
				outras = conhecimentoTransporte.getValorTotalPrestacaoServicos();
			}

			// Formatando o numero das cte
			String numeroConhecimento = conhecimentoTransporte.getNumeroConhecimento();
			// Only the last six characters of the CT-e number are kept, for both 70 and 71 lines.
			if (numeroConhecimento.length() > 6) {
				numeroConhecimento = numeroConhecimento.substring(numeroConhecimento.length() - 6, numeroConhecimento.length());
			}

			// Formatando a inscricao estadual do tomador
			if (Util.stringNullOrEmpty(inscricaoEstadualTomador = Util.apenasNumeros(inscricaoEstadualTomador))) {
				inscricaoEstadualTomador = "";
			}

			String modalidadeFrete = "";
			if (conhecimentoTransporte.getTomadorServico() != null) {
				modalidadeFrete = conhecimentoTransporte.getTomadorServico().getTipoFreteSintegra();
			}

			// ARQUIVO DE CTE
			// Registro tipo 70
			StringBuilder cteEmitida = new StringBuilder();
			cteEmitida.append(XorStringDecoderB.decode(""));
			// CPF/CNPJ (tomador)
			cteEmitida.append(this.formatar(Util.apenasNumeros(cnpjCpfTomador), 14, true));
			// INSCRICAO ESTADUAL (tomador)
			cteEmitida.append(this.formatar(inscricaoEstadualTomador, 14));
			// DATA EMISSÃO
			cteEmitida.append(this.formatar(conhecimentoTransporte.getDataHoraEmissao().toLocalDate()));

			// SIGLA UF
			cteEmitida.append(this.formatar(siglaEstadoTomador, 2));
			// MODELO NOTA FISCAL
			cteEmitida.append(this.formatar(conhecimentoTransporte.getModelo().getModeloSpedFiscal(), 2));
			// SERIE nota
			cteEmitida.append(this.formatar(conhecimentoTransporte.getSerie(), 1));
			// SUB SERIE nota
			cteEmitida.append(this.formatar("", 2));
			// NUMERO nota
			cteEmitida.append(this.formatar(numeroConhecimento, 6, true));
			// CFOP
			cteEmitida.append(this.formatar(codigoFiscalOperacao, 4));
			// VALOR TOTAL
			cteEmitida.append(this.formatar(conhecimentoTransporte.getValorTotalPrestacaoServicos(), 13));
			// BASE DE CALCULO DO ICMS
			cteEmitida.append(this.formatar(conhecimentoTransporte.getValorBaseCalculoIcms(), 14));
			// PARCELA DO ICMS
			cteEmitida.append(this.formatar(conhecimentoTransporte.getValorIcms(), 14));
			// ISENTAS OU NAO TRIBUTADAS POR CST
			cteEmitida.append(this.formatar(vlrIsentas, 14));
			// OUTRAS
			cteEmitida.append(this.formatar(outras, 14));
			// MODALIDADE de frete
			cteEmitida.append(this.formatar(modalidadeFrete, 1));
			// SITUACAO
			cteEmitida.append(this.formatar(situcao, 1));

			registros70.add(cteEmitida.toString());

			// Only CT-es whose status code equals the fixed value get 71 lines.
			if (situcao.equals("")) {
				for (ConhecimentoTransporteNota nota : ConhecimentoTransporteNotaCommonRN.getInstance().buscaListaPorConhecimento(conhecimentoTransporte.getId())) {
					String numeroNota = nota.getNumeroNota();
					if (numeroNota.length() > 6) {
						// Nota: Se houver mais de seis digitos, deve-se ficar com os seis
						// mais a direita
						numeroNota = numeroNota.substring(numeroNota.length() - 6, numeroNota.length());
					}

					// The expedidor's inscrição is reduced to digits again for each note.
					inscricaoEstadualNota = Util.apenasNumeros(inscricaoEstadualNota);
					if (Util.stringNullOrEmpty(inscricaoEstadualNota)) {
						inscricaoEstadualNota = "";
					}
					StringBuilder nfaRegistro70 = new StringBuilder();
					nfaRegistro70.append(XorStringDecoderB.decode(""));
					// 3 CPF/CNPJ (tomador)
					nfaRegistro70.append(this.formatar(Util.apenasNumeros(cnpjCpfTomador), 14, true));
					// 4 INSCRICAO ESTADUAL (tomador)
					nfaRegistro70.append(this.formatar(inscricaoEstadualTomador, 14));
					// 5 DATA EMISSÃO
					nfaRegistro70.append(this.formatar(conhecimentoTransporte.getDataHoraEmissao().toLocalDate()));
					// 6 SIGLA UF
					nfaRegistro70.append(this.formatar(siglaEstadoTomador, 2));
					// 7 MODELO NOTA FISCAL
					nfaRegistro70.append(this.formatar(conhecimentoTransporte.getModelo() != null ? conhecimentoTransporte.getModelo().getModeloSpedFiscal() : "", 2));
					// 8 SERIE nota
					nfaRegistro70.append(this.formatar(conhecimentoTransporte.getSerie(), 1));
					// 9 SUB SERIE nota
					nfaRegistro70.append(this.formatar("", 2));
					// 10 NUMERO nota
					nfaRegistro70.append(this.formatar(numeroConhecimento, 6, true));
					// 11 SIGLA UF
					nfaRegistro70.append(this.formatar(siglaEstadoNota, 2));
					// 12 CPF /CNPJ
					nfaRegistro70.append(this.formatar(Util.apenasNumeros(cnpjCpfNota), 14, true));
					// 13 INSCRICAO ESTADUAL
					nfaRegistro70.append(this.formatar(inscricaoEstadualNota, 14));

					// A note without emission date gets an eight-character filler in place of the
					// date.
					if (nota.getDataEmissaoNota() != null) {
						// 14 DATA NOTA
						nfaRegistro70.append(this.formatar(nota.getDataEmissaoNota()));
					} else {
						nfaRegistro70.append(this.formatar("", 8));
					}

					// 15 MODELO NOTA FISCAL
					nfaRegistro70.append(this.formatar(nota.getModelo() != null ? nota.getModelo().getModeloSpedFiscal() : "", 2));
					// 16 SERIE NOTA
					nfaRegistro70.append(this.formatar(nota.getSerie(), 3));
					// 17 NUMERO NOTA
					nfaRegistro70.append(this.formatar(numeroNota, 6, true));
					// 18 VALOR TOTAL NOTA
					nfaRegistro70.append(this.formatar(nota.getValorNota(), 14));
					// 19 CFOP: como a nota não possui CFOP, vai ficar em branco
					nfaRegistro70.append(this.formatar("", 12));
					registros71.add(nfaRegistro70.toString());
				}
			}

		}

		// Inutilized CT-e numbers are written before the issued ones and count as 70 lines.
		List<String> listaInutilizados = buscaCTesInutilizados();

		for (String inutilizacao : listaInutilizados) {
			arquivo.append(inutilizacao);
			arquivo.append(Util.newLine());
			totalTipo70++;
		}

		for (String linha : registros70) {
			arquivo.append(linha);
			arquivo.append(Util.newLine());
			totalTipo70++;
		}

		for (String linha : registros71) {
			arquivo.append(linha);
			arquivo.append(Util.newLine());
			totalTipo71++;
		}

	}

	/**
	 * Builds one zero-valued 70 line per number in each CT-e range inutilized in the period; for
	 * example a range from 5 to 7 gives three lines.
	 */
	private List<String> buscaCTesInutilizados() {
		List<String> listaInutilizados = new ArrayList<>();
		Iterator<InutilizacaoCte> iterator = InutilizacaoCteCommonRN.getInstance()
				.buscarNumeracoesInutilizadasPorPeriodo(dataInicial, dataFinal, filial.getId()).iterator();

        while (iterator.hasNext()){
            InutilizacaoCte inutilizacao = iterator.next();
            // Both ends are inclusive; a final number below the initial one gives no line.
            int numeroInicial = inutilizacao.getNumeroInicial().intValue();
            int numeroFinal = inutilizacao.getNumeroFinal().intValue();
            int numero = numeroInicial;
            // uma linha para cada numero da faixa inutilizada
            while (numero <= numeroFinal) {
                StringBuilder regInutilizada = new StringBuilder();
                regInutilizada.append(XorStringDecoderB.decode(""));
                // 3 CPF/CNPJ
                regInutilizada.append(
                        this.formatar("", 14, true));
                // 4 INSCRICAO ESTADUAL
                regInutilizada.append(this.formatar("", 14));
                // 5 DATA EMISSÃO
                regInutilizada.append(this.formatar(
                        inutilizacao.getDataInutilizacao().toLocalDate()));

                // 6 SIGLA UF
                regInutilizada.append(this.formatar("", 2));

                // 7 MODELO NOTA FISCAL
                regInutilizada.append(this.formatar(
                        ModeloNotaFiscal.CONHECIMENTO_TRANSPORTE_ELETRONICO.getId(), 2));

                // 8 SERIE nota
                regInutilizada.append(this.formatar(inutilizacao.getSerie(),
                        1));
                // 9 SUB SERIE nota
                regInutilizada.append(this.formatar("", 2));
                // 10 NUMERO nota
                regInutilizada.append(this.formatar(numero + "", 6, true));
                // CFOP
                regInutilizada.append(this.formatar(
                        XorStringDecoderB.decode(""), 4));
                // VALOR TOTAL
                regInutilizada.append(this.formatar(BigDecimal.ZERO, 13));
                // BASE DE CALCULO DO ICMS
                regInutilizada.append(this.formatar(BigDecimal.ZERO, 14));
                // VALOR DO ICMS
                regInutilizada.append(this.formatar(BigDecimal.ZERO, 14));
                // VALOR ISENTAS
                regInutilizada.append(this.formatar(BigDecimal.ZERO, 14));
                // VALOR OUTRAS
                regInutilizada.append(this.formatar(BigDecimal.ZERO, 14));
                // MODALIDADE DO FRETE
                regInutilizada.append(this.formatar("", 1));
                // SITUACAO
                regInutilizada.append(
                        this.formatar(XorStringDecoderB.decode(""), 1));

                numero++;
                listaInutilizados.add(regInutilizada.toString());
            }
        }

		return listaInutilizados;
	}


	/**
	 * Registro 75: produtos utilizados no arquivo, ordenados pelo codigo.
	 */
	private void registro75(ArquivoSintegra arquivo) {

		// Written in code order as compared by Util.compararObjetos; only products referenced by
		// earlier records appear.
		List<Produto> listaProdutos = new ArrayList<>(this.produtosUtilizados.values());

		Collections.sort(listaProdutos
				, new Comparator<Produto>() {

					@Override
					public int compare(Produto produto1, Produto produto2) {
						return Util.compararObjetos(produto1.getCodigo()
								, produto2.getCodigo());
					}
				});

		for (Produto produto : listaProdutos) {

				arquivo.append(this.formatar(XorStringDecoderB.decode(""), 2));

			// Insere a data inicial
			arquivo.append(this.formatar(this.dataInicial));

			// Insere a data final
			arquivo.append(this.formatar(this.dataFinal));

			// codigo do produto
			arquivo.append(this.formatarSemLimparCaracter(produto.getCodigo(), 14));

			// CODIGO NCM
			Ncm ncm = getCacheLocal().getNcm(produto.getIdNcm());
			// NCM field: a null product type gets a fixed filler, a service gets zeros, a product
			// with a known NCM gets its code, and anything else gets the filler.
			if (produto.getTipo() == null) {
				arquivo.append(this.formatar("", 8));
			} else if (produto.getTipo().equals(TipoRegistroProduto.SERVICO)) {
				arquivo.append(this.formatar(BigDecimal.ZERO, 8));
			} else if (ncm != null && produto.getTipo().equals(TipoRegistroProduto.PRODUTO)) {
				arquivo.append(this.formatar(ncm.getCodigo(), 8));
			} else {
				arquivo.append(this.formatar("", 8));
			}

			// DESCRICAO DO PRODUTO
			arquivo.append(this.formatar(produto.getNome(), 53));

			// UNIDADE DO PRODUTO
			arquivo.append(this.formatar(produto.getUnidadeMedida(), 6));

			// ALIQUOTA DO IPI
			arquivo.append(
					this.formatar(produto.getIpi().setScale(2, RoundingMode.HALF_EVEN), 5));

			// ALIQUOTA ICMS
			arquivo.append(this.formatar(
					produto.getAliquotaIcmsInterna().setScale(2, RoundingMode.HALF_EVEN), 4));

			// REDUCAO BC
			BigDecimal reducao = BigDecimal.ZERO;
			// The base reduction and ST base fields are always written as zero.
			arquivo.append(this.formatar(reducao.setScale(2, RoundingMode.HALF_EVEN), 5));

			BigDecimal baseSt = BigDecimal.ZERO;

			arquivo.append(this.formatar(baseSt, 13));

			arquivo.append(Util.newLine());
			totalTipo75++;

		}
	}

	private void registro76(ArquivoSintegra arquivo) {
		// Writes registro 76: like registro 50, one line per note, CFOP and rate for the notes
		// selected by its fixed conditions, with isento and outros derived from an NCM list and
		// from the base reduction.
		USelect select = new USelect(FiscDecode.getString(""));

		select.add(new ColunaSQL("", "", FiscDecode.getString("")));
		select.add(new ColunaSQL(FiscDecode.getString(""), FiscDecode.getString(""), FiscDecode.getString("")));
		select.add(new ColunaSQL(FiscDecode.getString(""), FiscDecode.getString(""), FiscDecode.getString("")));
		select.add(new ColunaSQL(FiscDecode.getString(""), FiscDecode.getString(""), FiscDecode.getString("")));
		select.add(new ColunaSQL(FiscDecode.getString(""), FiscDecode.getString(""), FiscDecode.getString("")));
		select.add(new ColunaSQL(FiscDecode.getString(""), FiscDecode.getString(""), FiscDecode.getString("")));
		select.add(new ColunaSQL(FiscDecode.getString(""), FiscDecode.getString(""), FiscDecode.getString("")));
		select.add(new ColunaSQL(FiscDecode.getString(""), FiscDecode.getString(""), FiscDecode.getString("")));
		select.add(new ColunaSQL(FiscDecode.getString(""), FiscDecode.getString(""), FiscDecode.getString("")));
		select.add(new ColunaSQL(FiscDecode.getString(""), FiscDecode.getString(""), FiscDecode.getString("")));
		select.add(new ColunaSQL(FiscDecode.getString(""), FiscDecode.getString(""), FiscDecode.getString("")));
		select.add(new ColunaSQL("", FiscDecode.getString(""), FiscDecode.getString("")));
		select.add(new ColunaSQL(FiscDecode.getString("")));
		select.add(new ColunaSQL(FiscDecode.getString("")));
		select.add(new ColunaSQL(FiscDecode.getString("")));
		select.add(new ColunaSQL(FiscDecode.getString(""), FiscDecode.getString("")));
		select.add(new ColunaSQL(FiscDecode.getString("")));
		select.add(new ColunaSQL(FiscDecode.getString("")));
		select.add(new ColunaSQL(FiscDecode.getString("")));
		select.add(new ColunaSQL(FiscDecode.getString(""), FiscDecode.getString(""), FiscDecode.getString("")));

		select.add(new Referencia(FiscDecode.getString("")));
		select.add(new Referencia(FiscDecode.getString(""), FiscDecode.getString(""), FiscDecode.getString("")));
		select.add(new Referencia(FiscDecode.getString(""), FiscDecode.getString(""), FiscDecode.getString("")));
		select.add(new Referencia(FiscDecode.getString(""), FiscDecode.getString(""), FiscDecode.getString("")));
		select.add(new Referencia(FiscDecode.getString(""), FiscDecode.getString(""), FiscDecode.getString(""), FiscDecode.getString("")));

		select.add(new Condicao(FiscDecode.getString(""), Operador.DIFERENTE, ""));
		select.add(new Condicao(FiscDecode.getString(""), Operador.CONTIDO_EM, StatusNotaFiscal.NORMAL.getId(), StatusNotaFiscal.CANCELADA.getId(), StatusNotaFiscal.NFE_AUTORIZADA.getId(), StatusNotaFiscal.NFE_NEGADA.getId()));
		select.add(new Condicao(FiscDecode.getString(""), Operador.IGUAL, filial.getId()));
		select.add(new Condicao(FiscDecode.getString(""), Operador.IGUAL, FiscDecode.getString("")));
		select.add(new Condicao(OperadorLogico.E));
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		select.add(new Condicao(FiscDecode.getString(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		select.add(new Condicao(OperadorLogico.E));
		select.add(new Condicao(FiscDecode.getString(""), Operador.IGUAL, ""));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));
		select.add(new Condicao(OperadorLogico.E));
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		select.add(new Condicao(FiscDecode.getString(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
		select.add(new Condicao(OperadorLogico.E));
		select.add(new Condicao(FiscDecode.getString(""), Operador.MENOR_IGUAL_QUE, dataFinal));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));
		select.add(new Condicao(OperadorLogico.OU));
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		select.add(new Condicao(FiscDecode.getString(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
		select.add(new Condicao(OperadorLogico.E));
		select.add(new Condicao(FiscDecode.getString(""), Operador.MENOR_IGUAL_QUE, dataFinal));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));
		select.add(new Condicao(FiscDecode.getString(""), Operador.CONTIDO_EM, TipoKit.KIT_COMPONENTE.getId(), TipoKit.SEM_KIT.getId()));
		select.add(new Ordem(FiscDecode.getString("")));

		Sql sql = new Sql(select);
		sql.executaQuery();

		Map<String, Sintegra76> registros = new HashMap<>();
		while (sql.next()) {
			LocalDate d = sql.getDate(FiscDecode.getString(""));
			
			if(!notaPeriodoValido(d)) {
				continue;
			}

			Long notaId = sql.getLong("");
			BigDecimal percentualIcms = sql.getBigDecimal(FiscDecode.getString(""), 2);
			int situacao = sql.getInt(FiscDecode.getString(""));
			String ncm = sql.getString(FiscDecode.getString(""));
			String cfop = getCfop(sql.getString(FiscDecode.getString("")), sql.getString(FiscDecode.getString("")), sql.getString(FiscDecode.getString("")).equals("") ? TipoOperacao.SAIDA : TipoOperacao.ENTRADA);

			// Cancelled rows and ECF sale CFOPs get rate zero and merge per note and CFOP.
			if (situacao == 1 || isCfopVendaECF(cfop)) {
				percentualIcms = BigDecimal.ZERO;
			}

			String chave = notaId + "" + cfop + "" + percentualIcms;
			Sintegra76 sint = registros.get(chave);
			if (sint == null) {
				sint = new Sintegra76();
				registros.put(chave, sint);
				String numeroNota = sql.getString(FiscDecode.getString(""));
				if(numeroNota != null && numeroNota.length() > 6) {
					numeroNota = numeroNota.substring(numeroNota.length()-6, numeroNota.length());
				}
				sint.numeroNotaFiscal = numeroNota;

				sint.subSerie = "";
				sint.tipoReceita = "";
				sint.emissao = sql.getDate(FiscDecode.getString(""));
				sint.tipoEmissao = sql.getString(FiscDecode.getString(""));
				sint.serie = sql.getString(FiscDecode.getString("")).equals("") ? "" : sql.getString(FiscDecode.getString(""));
				sint.modelo = sql.getString(FiscDecode.getString(""));
				sint.cnpjCpf = sql.getString(FiscDecode.getString(""));

				sint.inscricaoEstadual = sql.getString(FiscDecode.getString(""));
				if (Util.stringNullOrEmpty(sint.inscricaoEstadual)) {
					sint.inscricaoEstadual = "";
				}
				sint.uf = sql.getString(FiscDecode.getString("")).toUpperCase();
				sint.percentualIcms = percentualIcms;
				sint.cfop = cfop;
				sint.status = getSituacaoNotaFiscal(situacao, (d != null));
			}

			BigDecimal desconto = sql.getBigDecimal(FiscDecode.getString(""));
			BigDecimal totalProduto = sql.getBigDecimal(FiscDecode.getString(""), 2);
			BigDecimal baseCalculoICMS = sql.getBigDecimal(FiscDecode.getString(""), 2);
			BigDecimal isento = BigDecimal.ZERO;
			// Items whose NCM is in the fixed list are isento for their total less the discount.
			if(ncm.equals(FiscDecode.getString("")) || ncm.equals(FiscDecode.getString("")) || ncm.equals(FiscDecode.getString("")) || ncm.equals(FiscDecode.getString("")) || ncm.equals(FiscDecode.getString("")) || ncm.equals(FiscDecode.getString("")) || ncm.equals(FiscDecode.getString("")) || ncm.equals(FiscDecode.getString("")) || ncm.equals(FiscDecode.getString("")) || ncm.equals(FiscDecode.getString("")) || ncm.equals(FiscDecode.getString("")) || ncm.equals(FiscDecode.getString("")) || ncm.equals(FiscDecode.getString("")) || ncm.equals(FiscDecode.getString("")) || ncm.equals(FiscDecode.getString(""))) {
				isento = totalProduto;
			}
			if(isento.compareTo(BigDecimal.ZERO) > 0) {
				isento = isento.subtract(desconto);
			}
			BigDecimal outros = BigDecimal.ZERO;

			BigDecimal totalParaComparacao = baseCalculoICMS.add(isento);

			// When base plus isento falls short of total less discount, the gap is spread. A
			// negative column sends it all to outros; otherwise the base reduction absorbs as much
			// as it can into isento and the rest goes to outros. Outros also gets the discount.
			BigDecimal comparadoAoValorProduto = totalProduto.subtract(desconto);
			if(totalParaComparacao.compareTo(comparadoAoValorProduto) < 0) {
				BigDecimal diferenca = comparadoAoValorProduto.subtract(totalParaComparacao);
				diferenca = diferenca.setScale(2, RoundingMode.HALF_EVEN);
				BigDecimal diferencaOutros = BigDecimal.ZERO;
				if(sql.getBigDecimal(FiscDecode.getString("")).compareTo(BigDecimal.ZERO) < 0) {
					diferencaOutros = diferenca;
				}else {
					// busca o valor da redução da base de cálculo e o abate da diferença
					BigDecimal valorReducao = buscaValorReducaoBC(sql.getLong(""), sql.getBigDecimal(FiscDecode.getString("")), cfop);
					// For example, a gap of 30.00 with a reduction of 20.00 adds 20.00 to isento
					// and 10.00 to outros; with a reduction of 40.00, all 30.00 goes to isento.
					if(valorReducao.compareTo(diferenca) >= 0) {
						isento = isento.add(diferenca);
					}else {
						isento = isento.add(valorReducao);
						diferenca = diferenca.subtract(valorReducao);
						diferencaOutros = diferenca;
					}
				}
				outros = diferencaOutros.add(desconto);
			} 

			sint.somaValorIcms(sql.getBigDecimal(FiscDecode.getString(""), 2));
			sint.somaBaseIcms(baseCalculoICMS);
			sint.somaTotal(totalProduto);
			sint.somaValorIsento(isento);
			sint.somaValorOutros(outros);

			// Status 1 or 5 blanks the partner and zeroes all amounts; ECF sales zero the amounts
			// only.
			if (situacao == 1 || situacao == 5) {
				sint.cnpjCpf = "";
				sint.inscricaoEstadual = "";
				sint.uf = "";
				sint.total = BigDecimal.ZERO;
				sint.baseIcms = BigDecimal.ZERO;
				sint.valorIcms = BigDecimal.ZERO;
				sint.isentoNaoTributado = BigDecimal.ZERO;
				sint.outros = BigDecimal.ZERO;
			} else if (isCfopVendaECF(cfop)) {
				sint.total = BigDecimal.ZERO;
				sint.baseIcms = BigDecimal.ZERO;
				sint.valorIcms = BigDecimal.ZERO;
				sint.isentoNaoTributado = BigDecimal.ZERO;
				sint.outros = BigDecimal.ZERO;
			}
		}
		sql.close();
		List<Sintegra76> valores = new ArrayList<>(registros.values());
		Collections.sort(valores, new Comparator<Sintegra76>() {
			Comparable[] objs1 = new Comparable[2];
			Comparable[] objs2 = new Comparable[2];

			@Override
			public int compare(Sintegra76 o1, Sintegra76 o2) {
				objs1[0] = o1.emissao;
				objs1[1] = o1.numeroNotaFiscal;
				objs2[0] = o2.emissao;
				objs2[1] = o2.numeroNotaFiscal;
				return Util.compararObjetos(objs1, objs2);
			}
		});
		for (Sintegra76 s : valores) {
			arquivo.append(formatar(FiscDecode.getString(""), 2));

			if (s.uf.equalsIgnoreCase(FiscDecode.getString("")))
				arquivo.append(formatar("", 14, true));
			else
				arquivo.append(formatar(s.cnpjCpf, 14, true));

			arquivo.append(formatar(s.inscricaoEstadual, 14));
			arquivo.append(formatar(s.modelo, 2, false));
			arquivo.append(formatar(s.serie, 2));
			arquivo.append(formatar(s.subSerie, 2));
			// The note number is zero-padded to ten here, unlike the six of the other note
			// records.
			arquivo.append(formatar(Util.zeroEsquerda(s.numeroNotaFiscal, 10), 10));
			arquivo.append(formatar(s.cfop, 4, true));
			arquivo.append(formatar(s.tipoReceita, 1, false));
			arquivo.append(formatar(s.emissao));
			arquivo.append(formatar(s.uf.toUpperCase(), 2));
			arquivo.append(formatar(s.total.setScale(2, RoundingMode.HALF_EVEN), 13));
			arquivo.append(formatar(s.baseIcms.setScale(2, RoundingMode.HALF_EVEN), 13));
			arquivo.append(formatar(s.valorIcms.setScale(2, RoundingMode.HALF_EVEN), 12));
			arquivo.append(formatar(s.isentoNaoTributado.setScale(2, RoundingMode.HALF_EVEN), 12));
			arquivo.append(formatar(s.outros.setScale(2, RoundingMode.HALF_EVEN), 11));
			arquivo.append(formatar(s.percentualIcms.setScale(2, RoundingMode.HALF_EVEN), 2));
			arquivo.append(formatar(s.status, 1));
			arquivo.append(Util.newLine());
			totalTipo76++;
		}
	}

    /**
     * Writes registro 77: one line per item of the selected notes, without aggregation, skipping
     * rows outside the period and ECF sale CFOPs.
     */
    private void registro77(ArquivoSintegra arquivo) {
        USelect select = new USelect(XorStringDecoderB.decode(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(""));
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
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, 0, 3));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial.getId()));
        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ""));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));
        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));
        select.add(new Condicao(OperadorLogico.OU));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, new String[]{XorStringDecoderB.decode("")}));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, 0, 2));
        select.add(new Ordem(XorStringDecoderB.decode("")));
        select.add(new Ordem(XorStringDecoderB.decode("")));
        select.add(new Ordem(XorStringDecoderB.decode("")));
        select.add(new Ordem(XorStringDecoderB.decode("")));
        select.add(new Ordem(XorStringDecoderB.decode("")));
        Sql sql = new Sql(select);
        sql.executaQuery();
        while (sql.next()) {
            String observacao = "";
            String textoIcms = "";

            if (!notaPeriodoValido(sql.getDate(XorStringDecoderB.decode("")))) {
                continue;
            }

            if (isCfopVendaECF(sql.getString(XorStringDecoderB.decode("")))) {
                continue;
            }

            int item = sql.getInt(XorStringDecoderB.decode(""));
            String codigoSituacao;
            String tipoSituacao;

            codigoSituacao = "";
            tipoSituacao = "";

            String codigoProduto = sql.getString(XorStringDecoderB.decode(""));
            String cnpj = null;
            // When the column read into codigoProduto matches a fixed value, the CNPJ is a fixed
            // value; otherwise it is read from the row.
            if (codigoProduto.equals(XorStringDecoderB.decode(""))) {
                cnpj = "";
            } else {
                cnpj = sql.getString(XorStringDecoderB.decode(""));
            }
            String numeroNota = sql.getString(XorStringDecoderB.decode(""));
            if (numeroNota.length() > 6) {
                numeroNota = numeroNota.substring(numeroNota.length() - 6, numeroNota.length());
            }
            String uf = sql.getString(XorStringDecoderB.decode(""));

            BigDecimal valorProduto = sql.getBigDecimal(XorStringDecoderB.decode(""));
            // A zero value is rebuilt as quantity times unit price.
            if (valorProduto.compareTo(BigDecimal.ZERO) == 0) {
                valorProduto = sql.getBigDecimal("").multiply(sql.getBigDecimal(XorStringDecoderB.decode("")));
            }
            String cfopEscolhido = sql.getString(XorStringDecoderB.decode(""));
            String tipoNota = sql.getString(XorStringDecoderB.decode(""));

            // The column read into codigoProduto is also passed to getCfop as the note CFOP.
            String cfopAux = this.getCfop(codigoProduto, cfopEscolhido, (tipoNota.equals("") ? TipoOperacao.SAIDA : TipoOperacao.ENTRADA));

            // codigoSituacao, tipoSituacao, observacao and textoIcms are fixed values; the last
            // two fill the valorIcms and valorIpi parameters.
            insereTipo77(arquivo,
                    formatar(cnpj, 14, true),
                    formatar(uf, 2, true),
                    formatar(sql.getString(XorStringDecoderB.decode("")).equals("") ? "" : sql.getString(XorStringDecoderB.decode("")), 3),
                    formatar(numeroNota, 6, true),
                    formatar(cfopAux, 4, true),
                    formatarSemLimparCaracter(sql.getString(XorStringDecoderB.decode("")), Dominio.CODIGOPRODUTO.getTamanho()),
                    sql.getBigDecimal("", 3), valorProduto.setScale(2, RoundingMode.HALF_EVEN),
                    sql.getBigDecimal(XorStringDecoderB.decode(""), 2).add(sql.getBigDecimal(XorStringDecoderB.decode(""), 2)),
                    sql.getBigDecimal(XorStringDecoderB.decode(""), 2),
                    sql.getBigDecimal(XorStringDecoderB.decode(""), 2),
                    item, codigoSituacao, tipoSituacao, observacao, textoIcms);
        }
        sql.close();
    }

    /**
     * Writes one registro 77 line; a null or zero quantity is written as one.
     */
    private void insereTipo77(ArquivoSintegra arquivo,
            String cnpj,
            String uf,
            String modelo,
            String numeroDocumento,
            String cfop,
            String codigoProduto,
            BigDecimal quantidade,
            BigDecimal valorUnitario,
            BigDecimal valorDesconto,
            BigDecimal valorBaseIcms,
            BigDecimal aliquotaIcms,
            int item,
            String codigoSituacao, String tipoSituacao, String valorIcms, String valorIpi) {
        if (quantidade == null || quantidade.compareTo(BigDecimal.ZERO) == 0) {
            quantidade = BigDecimal.ONE;
        }
        arquivo.append(formatar(XorStringDecoderB.decode(""), 2));
        arquivo.append(formatar(cnpj, 14, true));
        arquivo.append(formatar(uf.trim(), 2, true));
        arquivo.append(formatar(modelo, 2));
        arquivo.append(formatar(codigoSituacao, 2));
        arquivo.append(formatar(numeroDocumento, 10, true));
        arquivo.append(formatar(cfop, 4, true));
        arquivo.append(formatar(tipoSituacao, 1, true));
        arquivo.append(formatar(item, 3, true));
        arquivo.append(formatarSemLimparCaracter(codigoProduto, 11));
        arquivo.append(formatar(quantidade, 13));
        arquivo.append(formatar(valorUnitario, 12));
        arquivo.append(formatar(valorDesconto, 12));
        arquivo.append(formatar(valorBaseIcms, 12));
        arquivo.append(formatar(aliquotaIcms, 2));
        arquivo.append(formatar(valorIcms, 14, true));
        arquivo.append(formatar(valorIpi, 10, true));
        arquivo.append(Util.newLine());
        totalTipo77++;
    }

    private void registro85(ArquivoSintegra arquivo) {
        arquivo.append(XorStringDecoderB.decode(""));
        arquivo.append(XorStringDecoderB.decode(""));
        arquivo.append(XorStringDecoderB.decode(""));
        arquivo.append("");
        arquivo.append(XorStringDecoderB.decode(""));
        arquivo.append(XorStringDecoderB.decode(""));
        arquivo.append(XorStringDecoderB.decode(""));
        arquivo.append(XorStringDecoderB.decode(""));
        arquivo.append(XorStringDecoderB.decode(""));
        arquivo.append(XorStringDecoderB.decode(""));
        arquivo.append(XorStringDecoderB.decode(""));
        arquivo.append(XorStringDecoderB.decode(""));
        arquivo.append(XorStringDecoderB.decode(""));
        arquivo.append(XorStringDecoderB.decode(""));
        arquivo.append("");
        arquivo.append(XorStringDecoderB.decode(""));
        arquivo.append(formatar("", 19));
        arquivo.append(Util.newLine());
        totalTipo85++;
    }

    private void registro86(ArquivoSintegra arquivo) {
        arquivo.append(XorStringDecoderB.decode(""));
        arquivo.append(XorStringDecoderB.decode(""));
        arquivo.append(XorStringDecoderB.decode(""));
        arquivo.append(formatar(XorStringDecoderB.decode(""), 14));
        arquivo.append(formatar("", 14));
        arquivo.append(XorStringDecoderB.decode(""));
        arquivo.append(XorStringDecoderB.decode(""));
        arquivo.append(XorStringDecoderB.decode(""));
        arquivo.append("");
        arquivo.append(XorStringDecoderB.decode(""));
        arquivo.append(formatar(XorStringDecoderB.decode(""), 14));
        arquivo.append(formatar(BigDecimal.ONE, 11));
        arquivo.append(formatar(new BigDecimal(XorStringDecoderB.decode("")), 12));
        arquivo.append(formatar(new BigDecimal(XorStringDecoderB.decode("")), 12));
        arquivo.append("");
        arquivo.append(formatar("", 5));
        arquivo.append(Util.newLine());
        totalTipo86++;
    }

    /**
     * Writes one 88EAN line per collected product in code order, skipping products with a missing
     * EAN or one that fails Gtin.isGtinOk, which are reported as exceptions instead.
     */
    private void registro88EAN(ArquivoSintegra arquivo) {
        List<Produto> produtoList = new ArrayList<>(produtosUtilizados.values());

        produtoList.sort((produto1, produto2) -> Util.compararObjetos(produto1.getCodigo(), produto2.getCodigo()));

        for (Produto produto : produtoList) {
            String codigoInterno = produto.getCodigo();
            String codigoEan = produto.getEan();
            String nome = produto.getNome();
            String unidadeMedida = produto.getUnidadeMedida();

            if (Util.stringNullOrEmpty(codigoEan)) {
                getExcecoes().add(
                    new SintegraException(
                        XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode("") + codigoInterno + XorStringDecoderB.decode("")
                    )
                );
                continue;
            }

            if (!Gtin.isGtinOk(codigoEan)) {
                getExcecoes().add(
                    new SintegraException(
                        XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode("") + codigoInterno + XorStringDecoderB.decode("")
                    )
                );
                continue;
            }

            arquivo.append(formatar(XorStringDecoderB.decode(""), 5)); // 1 a 5
            // The length of the EAN is written in two digits; for example a 13-digit EAN gives 13.
            arquivo.append(formatar(codigoEan.length(), 2, true)); // 6 a 7
            arquivo.append(formatarSemLimparCaracter(codigoInterno, 14)); // 8 a 21
            arquivo.append(formatar(nome, 53)); // 22 a 74
            arquivo.append(formatar(unidadeMedida, 6)); // 75 a 80
            arquivo.append(formatar(codigoEan, 14)); // 81 a 94
            arquivo.append(formatar("", 32)); // 95 a 126
            arquivo.append(Util.newLine());

            totalTipo88EAN++;
        }
    }

    /**
     * Writes registro 88STES for ST products in stock at the end of the month before dataInicial.
     * For each product it walks back through the entry notes until their quantities cover the
     * stock, summing their ST and own ICMS, and queues each entry used as an 88STITNF entry.
     */
    private void registro88STES(ArquivoSintegra arquivo, Sessao sessao, Filial filial) throws UnicoMensagemUsuarioException {
        List<Long> listaProdutos = buscarProdutosPara88STES();
        // With no ST product found, nothing is written and no 88STITNF entry is queued.
        if (Util.listNullOrEmpty(listaProdutos)) {
            return;
        }
        // Stock date is the last day of the month before dataInicial, whatever day of the month
        // the period starts.
        LocalDate dataEstoque = this.dataInicial.withDayOfMonth(1).minusDays(1);

        FiltroInventarioValorizado filtro = new FiltroInventarioValorizado(
            sessao.getFilial(),
            Arrays.asList(filial),
            dataEstoque,
            0,
            TipoCalculoCusto.CUSTO_ULTIMA_COMPRA_ATUAL.getIdInt(),
            listaProdutos,
            true,
            false,
            this.listaTipoProdutoRegistro88,
            false,
            false,
            false
        );
        // The inventory is grouped by product, uses the last purchase cost and includes inactive
        // products, restricted to listaTipoProdutoRegistro88.
        List<InventarioValorizado> dadosAgrupadosPorProduto = InventarioValorizadoRN.getInstance()
            .buscaListaDadosAgrupadoPorProduto(filtro);

        Sql sql;
        for (InventarioValorizado item : dadosAgrupadosPorProduto) {
            Sintegra88STES registro = new Sintegra88STES();
            registro.setCnpj(filial.getCnpj());
            registro.setCodigoProduto(item.getProdutoValorizado().getCodigo());
            registro.setData(dataEstoque);
            registro.setQuantidade(item.getQuantidade());
            registro.setNomeProduto(item.getProdutoValorizado().getDescricao());

            BigDecimal totalIcmsST = BigDecimal.ZERO;
            BigDecimal totalIcmsProprio = BigDecimal.ZERO;

            BigDecimal quantidade = item.getQuantidade();

            boolean sair = false;
            Long idProximo = null;

            // Reads one entry at a time until the stock quantity is covered or no entry is left
            while (!sair) {
                // Each pass fetches one entry with an id below idProximo, so the entries are read
                // one by one, each query being closed after use.
                sql = buscarSqlIcmsSTDoProdutoEmEstoque(item.getProdutoValorizado().getId(), dataEstoque, filial, idProximo);
                sql.executaQuery();

                if (sql.next()) {
                    idProximo = sql.getLong(XorStringDecoderB.decode(""));
                    // Entry quantity is one column times another; for example 10 boxes of 12 give
                    // 120.
                    BigDecimal quantidadeEstoque = sql.getBigDecimal("").multiply(sql.getBigDecimal(XorStringDecoderB.decode("")));
                    BigDecimal valorST = Util.bigDecimalNullOrZero(sql.getBigDecimal(XorStringDecoderB.decode("")))
                        ? sql.getBigDecimal(XorStringDecoderB.decode(""))
                        : sql.getBigDecimal(XorStringDecoderB.decode(""));

                    BigDecimal valorProprio = sql.getBigDecimal(XorStringDecoderB.decode(""));
                    // A zero own ICMS is taken from the original NF-e data when that data is fully
                    // taxed; no data adds an exception and leaves it zero.
                    if (Util.bigDecimalNullOrZero(valorProprio)) {
                        ImpostoIcmsNFE impostoIcmsNFE = buscarDadosIcmsNotaOriginal(sql);
                        if (impostoIcmsNFE == null) {
                            getExcecoes().add(
                                new SintegraException(
                                    XorStringDecoderB.decode(""),
                                    XorStringDecoderB.decode(""),
                                    XorStringDecoderB.decode(""),
                                    XorStringDecoderB.decode("") + sql.getString(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("") + item.getProdutoValorizado().getCodigo() + XorStringDecoderB.decode("")
                                )
                            );
                        } else {
                            if (impostoIcmsNFE instanceof IcmsTributadoNFE) {
                                IcmsTributadoNFE icmsTributado = (IcmsTributadoNFE)impostoIcmsNFE;
                                valorProprio = Util.getOrElse(icmsTributado.getValor(), BigDecimal.ZERO);
                            }
                        }
                    }

                    // A zero ST value is rebuilt from the stored data by gerarIcmsSTAnterior; a
                    // zero result there only adds an exception.
                    if (Util.bigDecimalNullOrZero(valorST)) {
                        IcmsSTAnterior icmsSTAnterior = NotaFiscalItemCommonRN.getInstance()
                            .gerarIcmsSTAnterior(sql.getBytes(XorStringDecoderB.decode("")), BigDecimal.ZERO, BigDecimal.ZERO);
                        if (Util.bigDecimalNullOrZero(icmsSTAnterior.getValorIcmsSt())) {
                            getExcecoes().add(
                                new SintegraException(
                                    XorStringDecoderB.decode(""),
                                    XorStringDecoderB.decode(""),
                                    XorStringDecoderB.decode(""),
                                    XorStringDecoderB.decode("") + sql.getString(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("") + item.getProdutoValorizado().getCodigo() + XorStringDecoderB.decode("")
                                )
                            );
                        } else {
                            valorST = icmsSTAnterior.getValorIcmsSt();
                        }
                    }

                    // Entry quantity equal to remaining stock adds all and stops; smaller adds all
                    // and continues; larger adds a proportional part and stops.
                    if (quantidadeEstoque.compareTo(quantidade) == 0) {
                        totalIcmsST = totalIcmsST.add(valorST);
                        totalIcmsProprio = totalIcmsProprio.add(valorProprio);
                        sair = true;
                    } else if (quantidadeEstoque.compareTo(quantidade) < 0) {
                        totalIcmsST = totalIcmsST.add(valorST);
                        totalIcmsProprio = totalIcmsProprio.add(valorProprio);
                    } else if (quantidadeEstoque.compareTo(quantidade) > 0) {
                        // Proportional part: value over entry quantity rounded to two decimals,
                        // times remaining quantity; for example 100.00 for 50 units with 30 left
                        // gives 2.00 × 30 = 60.00.
                        totalIcmsST = totalIcmsST.add(valorST
                            .divide(quantidadeEstoque, 10, RoundingMode.HALF_EVEN)
                            .setScale(2, RoundingMode.HALF_EVEN)
                            .multiply(quantidade)
                            .setScale(2, RoundingMode.HALF_EVEN));
                        totalIcmsProprio = totalIcmsProprio.add(valorProprio
                            .divide(quantidadeEstoque, 10, RoundingMode.HALF_EVEN)
                            .setScale(2, RoundingMode.HALF_EVEN)
                            .multiply(quantidade)
                            .setScale(2, RoundingMode.HALF_EVEN));

                        sair = true;
                    }

                    // Remaining stock drops by the entry quantity, which may turn negative on the
                    // last entry, where the loop already ends.
                    quantidade = quantidade.subtract(quantidadeEstoque);

                    this.lista88STITNFAnterior.add(montaRegistro88STITNF(sql, filial));

                } else {
                    // Running out of entries stops the walk and reports the product; the totals
                    // collected so far are still written.
                    sair = true;
                    getExcecoes().add(
                        new SintegraException(
                            XorStringDecoderB.decode(""),
                            XorStringDecoderB.decode(""),
                            XorStringDecoderB.decode(""),
                            XorStringDecoderB.decode("") + item.getProdutoValorizado().getCodigo() + XorStringDecoderB.decode("")
                        )
                    );
                }
                sql.close();
            }

            registro.setValorIcmsST(totalIcmsST);
            registro.setValorIcmsProprio(totalIcmsProprio);

            incluiRegistro88STES(arquivo, registro);
        }
    }

    /**
     * Builds, without running it, a one-row query of the ST entry notes of a product dated up to
     * dataFinal, and below primeiroFiltro when set; the caller runs and closes it.
     */
    private Sql buscarSqlIcmsSTDoProdutoEmEstoque(Long idProduto, LocalDate dataFinal, Filial filial, Long primeiroFiltro) {
        USelect select = new USelect(XorStringDecoderB.decode(""));
        adicionarColunasSQLEntradaProdutosComST(select);
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
        if (!Util.longNullOuZero(primeiroFiltro)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_QUE, primeiroFiltro));
        }

        List<Ordem> list;
        (list = new ArrayList<>()).add(new Ordem(XorStringDecoderB.decode(""), true));
        list.add(new Ordem(XorStringDecoderB.decode(""), true));

        select.addAllOrdem(list);

        // Limit 1, so each call returns a single entry and the caller repeats with the returned
        // id.
        select.setLimit(1);

        return new Sql(select);
    }

    
    /**
     * Writes one 88STES line, counts it and keeps the entry for the PDF report.
     */
    private void incluiRegistro88STES(ArquivoSintegra arquivo, Sintegra88STES sintegra88STES) {
        arquivo.append(formatar(XorStringDecoderB.decode(""), 6)); // 1 a 6
        arquivo.append(formatar(Util.apenasNumeros(sintegra88STES.getCnpj()), 14)); // 7 a 20
        arquivo.append(formatar(sintegra88STES.getData())); // 21 a 26
        arquivo.append(formatarSemLimparCaracter(sintegra88STES.getCodigoProduto(), 60)); // 27 a 86
        arquivo.append(formatar(sintegra88STES.getQuantidade().setScale(3, RoundingMode.HALF_EVEN), 13)); // 87 a 99
        arquivo.append(formatar(sintegra88STES.getValorIcmsST().setScale(2, RoundingMode.HALF_EVEN), 12)); // 100 a 111
        arquivo.append(formatar(sintegra88STES.getValorIcmsProprio().setScale(2, RoundingMode.HALF_EVEN), 12)); // 112 a 123
        arquivo.append(formatar("", 1)); // 124 a 124
        arquivo.append(Util.newLine());

        this.totalTipo88STES++;
        this.lista88STESParaImpressao.add(sintegra88STES);
    }

	/**
	 * Busca o conjunto de produtos para montar os registros 88STES.
	 * 
	 */
	private List<Long> buscarProdutosPara88STES() {
		/* Verificamos a lista de CST ST para quem é Simples Nacional e para Empresas do Lucro Presumido/Real */		
		String[] listaCstIcmsST = CstICMS.getListaCstIcmsST();
		String[] listaCstSNIcmsST = CstSNICMS.getListaCstIcmsST();
		
		USelect select = new USelect(XorStringDecoderB.decode(""));
		
		select.add(new ColunaSQL(""));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		// A product qualifies by its ST tributação OR by any listed CST/CSOSN column; Simples
		// Nacional filiais check three columns against the SN list, others check two against the
		// normal list.
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TributacaoProduto.SUBSTITUICAO_TRIBUTARIA.getId()));
		
		/* Verificamos a lista de CST ST para quem é Simples Nacional e para Empresas do Lucro Presumido/Real */
		if (filial.isSimplesNacional()) {
			select.add(new Condicao(OperadorLogico.OU));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, listaCstSNIcmsST));
			select.add(new Condicao(OperadorLogico.OU));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, listaCstSNIcmsST));
			select.add(new Condicao(OperadorLogico.OU));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, listaCstSNIcmsST));
		} else {
			select.add(new Condicao(OperadorLogico.OU));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, listaCstIcmsST));
			select.add(new Condicao(OperadorLogico.OU));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, listaCstIcmsST));
		}

		Sql sql = new Sql(select);
		
		sql.executaQuery();
		
		List<Long> result = new ArrayList<>();

        while (sql.next()) {
            result.add(sql.getLong(""));
        }

        sql.close();

		return result;
	}

	
	/**
	 * Adiciona as colunas, referências e condições SQL das entradas de produtos com ST.
	 * 
	 */
	private void adicionarColunasSQLEntradaProdutosComST(USelect select) {
		// Shared by the 88STES walk and registro88STITNF, so any change to these columns or
		// conditions changes both records.
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(""));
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
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

		// Only third-party entry notes with a SIM flag of this filial, having a positive ST value,
		// a positive second value, or a not-null column with ST CST or CSOSN.
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoEmissaoNotaFiscal.TERCEIROS.getId()));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoNotaFiscal.ENTRADA.getId()));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial.getId()));

		select.add(new Condicao(OperadorLogico.E));
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, BigDecimal.ZERO));
		select.add(new Condicao(OperadorLogico.OU));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, BigDecimal.ZERO));
		select.add(new Condicao(OperadorLogico.OU));
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
		select.add(new Condicao(OperadorLogico.E));
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, CstICMS.SUBSTITUICAO_TRIBUTARIA.getId()));
		select.add(new Condicao(OperadorLogico.OU));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, CstSNICMS.ICMS_COBRADO_ANTERIORMENTE_SUBSTITUICAO_TRIBUTARIA.getId()));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));
	}

	/**
	 * Lê os dados de ICMS da nota original gravados no item, se houver.
	 * 
	 */
	private ImpostoIcmsNFE buscarDadosIcmsNotaOriginal(Sql sql) {
		// Null bytes give null; otherwise the stored XML is read as DetalheNFE and its ICMS
		// returned, whose type callers check before use.
		ImpostoIcmsNFE imposto = null;
		byte[] byteArray = sql.getBytes(XorStringDecoderB.decode(""));
		if (byteArray != null) {
			DetalheNFE detalhe = (DetalheNFE) XStreamUtil.toObject(Util.byteArrayToString(byteArray),
					new Class[] { DetalheNFE.class });
			imposto = detalhe.getImposto().getIcms();
		}
		return imposto;
	}

	/**
	 * Registro 88STITNF.
	 * 
	 */
	private void registro88STITNF(ArquivoSintegra arquivoSintegra) {
		// Inicialmente incluímos os registros de 88STITNF já montados anteriormente
		if (!Util.listNullOrEmpty(lista88STITNFAnterior)) {
			// Entries queued by registro88STES are written first, followed by the entry notes of
			// the period.
			for (Sintegra88STITNF registro : lista88STITNFAnterior) {
				incluiRegistro88STITNF(arquivoSintegra, registro);
			}
		}
		
		USelect select = new USelect(XorStringDecoderB.decode(""));
		adicionarColunasSQLEntradaProdutosComST(select);
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));

		Sql sql = new Sql(select);
		sql.executaQuery();
		while (sql.next()) {
			incluiRegistro88STITNF(arquivoSintegra, montaRegistro88STITNF(sql, filial));
		}
		sql.close();
	}

    /**
     * Builds one 88STITNF entry from an entry-note row: identification, CFOP as an entry, CST,
     * order, date, product, quantity, values and ICMS data. Missing ICMS data is taken from the
     * original NF-e or from gerarIcmsSTAnterior, and an exception is reported when both fail.
     */
    private Sintegra88STITNF montaRegistro88STITNF(Sql rs, Filial filial) {
        boolean isSimples = filial.getTipoEnquadramento() != null && (filial.getTipoEnquadramento().equals(TipoEnquadramentoFilial.SIMPLESNACIONAL));
        Sintegra88STITNF registro88 = new Sintegra88STITNF();

        registro88.setCnpjRemetente(rs.getString(XorStringDecoderB.decode("")));
        registro88.setModelo(rs.getString(XorStringDecoderB.decode("")));
        registro88.setSerie(rs.getString(XorStringDecoderB.decode("")));
        registro88.setNumero(rs.getString(XorStringDecoderB.decode("")));
        registro88.setCfop(getCfop(rs.getString(XorStringDecoderB.decode("")), rs.getString(XorStringDecoderB.decode("")), TipoOperacao.ENTRADA));
        // The CST is chosen by buscaSituacaoTributaria, with the Simples Nacional test of this
        // filial as its importacao argument.
        registro88.setCst(buscaSituacaoTributaria(rs, isSimples));
        registro88.setOrdem(rs.getInt(XorStringDecoderB.decode("")));
        registro88.setDataEntrada(rs.getDate(XorStringDecoderB.decode("")));
        registro88.setCodigoProduto(rs.getString(XorStringDecoderB.decode("")));

        // Quantity is two columns multiplied, and product value is that quantity times the unit
        // column.
        registro88.setQuantidade(rs.getBigDecimal("").multiply(rs.getBigDecimal(XorStringDecoderB.decode(""))));

        registro88.setValorProduto(registro88.getQuantidade().multiply(rs.getBigDecimal(XorStringDecoderB.decode(""))));
        registro88.setValorDesconto(rs.getBigDecimal(XorStringDecoderB.decode("")).add(rs.getBigDecimal(XorStringDecoderB.decode(""))));

        registro88.setChaveNfe(rs.getString(XorStringDecoderB.decode("")));
        registro88.setValorIpi(rs.getBigDecimal(XorStringDecoderB.decode("")));
        registro88.setNomeProduto(rs.getString(XorStringDecoderB.decode("")));
        // Without an ICMS base on the item, the ICMS data is taken from the original invoice
        if (!Util.bigDecimalNullOrZero(rs.getBigDecimal(XorStringDecoderB.decode("")))) {
            registro88.setValorBaseIcms(rs.getBigDecimal(XorStringDecoderB.decode("")));
            registro88.setAliquotaIcmsOperacaoPropria(rs.getBigDecimal(XorStringDecoderB.decode("")));
        } else {
            ImpostoIcmsNFE imposto = buscarDadosIcmsNotaOriginal(rs);
            if (imposto == null)
                getExcecoes().add(new SintegraException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode("") + rs.getString(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("")
                                + rs.getString(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("")));
            else if (imposto instanceof IcmsTributadoNFE) {
                registro88.setValorBaseIcms(Util.getOrElse(((IcmsTributadoNFE) imposto).getValorBase(), BigDecimal.ZERO));
                registro88.setAliquotaIcmsOperacaoPropria(Util.getOrElse(((IcmsTributadoNFE) imposto).getAliquota(), BigDecimal.ZERO));
            }
        }

        // The ST value and base each fall back to a second column when the first is zero.
        BigDecimal valorIcmsSt = Util.bigDecimalNullOrZero(rs.getBigDecimal(XorStringDecoderB.decode("")))
                ? rs.getBigDecimal(XorStringDecoderB.decode(""))
                : rs.getBigDecimal(XorStringDecoderB.decode(""));

        BigDecimal baseIcmsSt = Util.bigDecimalNullOrZero(rs.getBigDecimal(XorStringDecoderB.decode("")))
                ? rs.getBigDecimal(XorStringDecoderB.decode(""))
                : rs.getBigDecimal(XorStringDecoderB.decode(""));

        BigDecimal aliquotaIcmsSt = rs.getBigDecimal(XorStringDecoderB.decode(""));

        // When no ST value exists, the rate and base come from gerarIcmsSTAnterior; its ST value
        // is used only for the check.
        if (Util.bigDecimalNullOrZero(valorIcmsSt)) {
            IcmsSTAnterior icmsSTAnterior = NotaFiscalItemCommonRN.getInstance().gerarIcmsSTAnterior(rs.getBytes(XorStringDecoderB.decode("")), BigDecimal.ZERO, BigDecimal.ZERO);
            if (Util.bigDecimalNullOrZero(icmsSTAnterior.getValorIcmsSt())) {
                getExcecoes().add(new SintegraException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode("") + rs.getString(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("")
                                + rs.getString(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("")));
            } else {
                aliquotaIcmsSt = icmsSTAnterior.getPercentualIcmsST();
                baseIcmsSt = icmsSTAnterior.getBaseIcmsSt();
            }
        }

        registro88.setValorBaseIcmsST(baseIcmsSt);
        registro88.setAliquotaIcmsST(aliquotaIcmsSt);

        return registro88;
    }

    /**
     * Writes one 88STITNF line with the widths given, counts it and keeps the entry for the PDF
     * report.
     */
    private void incluiRegistro88STITNF(ArquivoSintegra arquivoSintegra, Sintegra88STITNF registroSintegra88STITNF) {
        arquivoSintegra.append(formatar(XorStringDecoderB.decode(""), 8));
        arquivoSintegra.append(formatar(Util.apenasNumeros(registroSintegra88STITNF.getCnpjRemetente()), 14));
        arquivoSintegra.append(formatar(registroSintegra88STITNF.getModelo(), 2));
        arquivoSintegra.append(formatar(registroSintegra88STITNF.getSerie(), 3));
        arquivoSintegra.append(formatar(registroSintegra88STITNF.getNumero(), 9));
        arquivoSintegra.append(formatar(registroSintegra88STITNF.getCfop(), 4));
        arquivoSintegra.append(formatar(registroSintegra88STITNF.getCst(), 3));
        arquivoSintegra.append(formatar(registroSintegra88STITNF.getOrdem() + "", 3));
        arquivoSintegra.append(formatar(registroSintegra88STITNF.getDataEntrada()));
        arquivoSintegra.append(formatarSemLimparCaracter(registroSintegra88STITNF.getCodigoProduto(), 60));
        arquivoSintegra.append(formatar(registroSintegra88STITNF.getQuantidade().setScale(3, BigDecimal.ROUND_HALF_EVEN), 11));
        arquivoSintegra.append(formatar(registroSintegra88STITNF.getValorProduto().setScale(2, BigDecimal.ROUND_HALF_EVEN), 12));
        arquivoSintegra.append(formatar(registroSintegra88STITNF.getValorDesconto().setScale(2, BigDecimal.ROUND_HALF_EVEN), 12));
        arquivoSintegra.append(formatar(registroSintegra88STITNF.getValorBaseIcms().setScale(2, BigDecimal.ROUND_HALF_EVEN), 12));
        arquivoSintegra.append(formatar(registroSintegra88STITNF.getValorBaseIcmsST().setScale(2, BigDecimal.ROUND_HALF_EVEN), 12));
        arquivoSintegra.append(formatar(registroSintegra88STITNF.getAliquotaIcmsST().setScale(2, BigDecimal.ROUND_HALF_EVEN), 4));
        arquivoSintegra.append(formatar(registroSintegra88STITNF.getAliquotaIcmsOperacaoPropria().setScale(2, BigDecimal.ROUND_HALF_EVEN), 4));
        arquivoSintegra.append(formatar(registroSintegra88STITNF.getValorIpi().setScale(2, BigDecimal.ROUND_HALF_EVEN), 12));
        arquivoSintegra.append(formatar(registroSintegra88STITNF.getChaveNfe(), 44));
        arquivoSintegra.append(Util.newLine());

        totalTipo88STITNF++;

        lista88STITNFParaImpressao.add(registroSintegra88STITNF);
    }


    /**
     * Writes the type 90 trailer. Each line has a header, up to nine pairs of type code and
     * eight-digit count, filler and the number of 90 lines. The last line has no line break and is
     * padded when it has fewer than nine pairs.
     */
    private void registro90(ArquivoSintegra arquivoSintegra, Sessao sessao) {
        Map mapRegistros90 = getMapRegistros90();

        // The entry under a fixed key is increased by the number of 90 lines, so that count is
        // included in the file total.
        mapRegistros90.put(XorStringDecoderB.decode(""), (Integer) mapRegistros90.get(XorStringDecoderB.decode("")) + quantidadeLinhas90(mapRegistros90.size()));

        boolean escreveuIdentacao90 = false;
        int qtdeIdentacao90 = 0;
        int identacao90 = 1;
        // Each line holds up to nine record types; a new line starts with its own header
        for (Iterator it = mapRegistros90.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry mapaRegistro = (Map.Entry) it.next();
            String tipo = (String) mapaRegistro.getKey();
            Integer quantidade = (Integer) mapaRegistro.getValue();

            escreveuIdentacao90 = false;

            // A new line starts at pair 1: a line break before it except for the first, then type,
            // CNPJ and inscrição of the session's filial.
            if (identacao90 == 1) {
                qtdeIdentacao90++;
                if (qtdeIdentacao90 > 1) {
                    arquivoSintegra.append(Util.newLine());
                }
                arquivoSintegra.append(formatar(XorStringDecoderB.decode(""), 2));
                arquivoSintegra.append(formatar(sessao.getFilial().getCnpj(), 14, true));
                arquivoSintegra.append(formatar(sessao.getFilial().getInscricaoEstadual(), 14, false));
            }
            arquivoSintegra.append(formatar(tipo, 2));
            arquivoSintegra.append(formatar(quantidade, 8, true));

            // After the ninth pair the line is closed with filler and the line count, and the pair
            // index restarts.
            if (identacao90 == 9) {
                arquivoSintegra.append(formatar("", 5));
                arquivoSintegra.append(formatar(quantidadeLinhas90(mapRegistros90.size()) + "", 1));

                identacao90 = 0;
                escreveuIdentacao90 = true;
            }

            identacao90++;
        }

        if (!escreveuIdentacao90) {
            // An unfinished line is padded with ten characters per missing pair; for example three
            // pairs leave identacao90 at 4, giving (10 − 4) × 10 = 60.
            arquivoSintegra.append(formatar("", (10 - identacao90) * 10));
            arquivoSintegra.append(formatar("", 5));
            arquivoSintegra.append(formatar(quantidadeLinhas90(mapRegistros90.size()) + "", 1));
        }
    }

    /**
     * Divides the number of types by a fixed divisor to two decimals and rounds any remaining
     * fraction up; for example a quotient of 1.33 gives 2 and 2.00 gives 2.
     */
    private int quantidadeLinhas90(int qtdeTiposRegistrosTotais) {
        BigDecimal qtdeLinhas = new BigDecimal(qtdeTiposRegistrosTotais).divide(new BigDecimal(XorStringDecoderB.decode("")), 2, BigDecimal.ROUND_HALF_EVEN);
        int intQtdeLinhas = qtdeLinhas.intValue();
        if (qtdeLinhas.compareTo(new BigDecimal(intQtdeLinhas)) > 0)
            intQtdeLinhas++;
        return intQtdeLinhas;
    }

    /**
     * Sum of every counter, including 10 and 11, but without the type 90 lines, which registro90
     * adds itself.
     */
    private int totalRegistros() {
        return totalTipo10 +
                totalTipo11 +
                totalTipo50 +
                totalTipo51 +
                totalTipo53 +
                totalTipo54 +
                totalTipo57 +
                totalTipo60 +
                totalTipo61 +
                totalTipo70 +
                totalTipo71 +
                totalTipo74 +
                totalTipo75 +
                totalTipo76 +
                totalTipo77 +
                totalTipo85 +
                totalTipo86 +
                totalTipo88 +
                totalTipo88EAN +
                totalTipo88STES +
                totalTipo88STITNF;
    }

    /**
     * Ordered map of the types written with a non-zero count, the 88 variants combined, and the
     * total last. LinkedHashMap keeps this order in the trailer, and types 10 and 11 appear only
     * inside the total.
     */
    private Map<String, Integer> getMapRegistros90() {
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();

        if (totalTipo50 > 0) map.put(XorStringDecoderB.decode(""), totalTipo50);
        if (totalTipo51 > 0) map.put(XorStringDecoderB.decode(""), totalTipo51);
        if (totalTipo53 > 0) map.put(XorStringDecoderB.decode(""), totalTipo53);
        if (totalTipo54 > 0) map.put(XorStringDecoderB.decode(""), totalTipo54);
        if (totalTipo57 > 0) map.put(XorStringDecoderB.decode(""), totalTipo57);
        if (totalTipo60 > 0) map.put(XorStringDecoderB.decode(""), totalTipo60);
        if (totalTipo61 > 0) map.put("", totalTipo61);
        if (totalTipo70 > 0) map.put(XorStringDecoderB.decode(""), totalTipo70);
        if (totalTipo71 > 0) map.put(XorStringDecoderB.decode(""), totalTipo71);
        if (totalTipo74 > 0) map.put(XorStringDecoderB.decode(""), totalTipo74);
        if (totalTipo75 > 0) map.put(XorStringDecoderB.decode(""), totalTipo75);
        if (totalTipo76 > 0) map.put(XorStringDecoderB.decode(""), totalTipo76);
        if (totalTipo77 > 0) map.put(XorStringDecoderB.decode(""), totalTipo77);
        if (totalTipo85 > 0) map.put(XorStringDecoderB.decode(""), totalTipo85);
        if (totalTipo86 > 0) map.put(XorStringDecoderB.decode(""), totalTipo86);
        int qtd88 = totalTipo88 + totalTipo88EAN + totalTipo88STES + totalTipo88STITNF;
        if (qtd88 > 0)
            map.put(XorStringDecoderB.decode(""), qtd88);

        map.put(XorStringDecoderB.decode(""), totalRegistros());


        return map;
    }


    /**
     * Text of the number with two fixed characters removed, zero-padded to tamanho without
     * truncation; numero must not be null.
     */
    private String formatar(BigDecimal numero, int tamanho) {
        return Util.zeroEsquerda(numero.toString().replace(XorStringDecoderB.decode(""), "").replace(XorStringDecoderB.decode(""), ""), tamanho);
    }

	/**
	 * Removes fixed characters, then zero-pads or pads to tamanho and keeps only the leftmost
	 * tamanho characters; str must not be null.
	 */
	private String formatar(String str, int tamanho, boolean zerarEsquerda) {
		String valor;
		if (zerarEsquerda) {
			valor = Util.zeroEsquerda(
					str.replace(XorStringDecoderB.decryptWithFixedKey(""), "").replace("", "").replace("", ""), tamanho);
		} else {
			valor = Util.padl(str.replace(XorStringDecoderB.decryptWithFixedKey(""), "").replace("", "").replace("", ""), tamanho);
		}
		if (valor.length() >= tamanho) {
			return valor.substring(0, tamanho);
		}
		return valor;
	}

	/**
	 * Null becomes a fixed value; then fixed characters are removed, and the result is padded and
	 * cut to the leftmost tamanho characters.
	 */
	private String formatar(String str, int tamanho) {
		if (str == null) {
			str = "";
		}
		String valor = Util.padl(str.replace(XorStringDecoderB.decryptWithFixedKey(""), "").replace("", "").replace("", ""), tamanho);
		if (valor.length() >= tamanho) {
			return valor.substring(0, tamanho);
		}
		return valor;
	}

	/**
	 * Like formatar but keeps every character, so product codes keep their punctuation.
	 */
	private String formatarSemLimparCaracter(String str, int tamanho) {
		if (str == null) {
			str = "";
		}
		String valor = Util.padl(str, tamanho);
		if (valor.length() >= tamanho) {
			return valor.substring(0, tamanho);
		}
		return valor;
	}

	private String formatarSemLimparCaracter(String str, int tamanho, boolean zerarEsquerda) {
		String valor;
		if (str == null) {
			str = "";
		} else {
			// Removes spaces, then zero-pads or pads, and cuts to the leftmost tamanho characters.
			str = str.replace(" ", "");
		}

		if (zerarEsquerda) {
			valor = Util.zeroEsquerda(str, tamanho);

		} else {
			valor = Util.padl(str, tamanho);
		}

		if (valor.length() >= tamanho) {
			return valor.substring(0, tamanho);
		}
		return valor;
	}

	private String formatar(LocalDate data) {
		return Util.formataDataHora(data, XorStringDecoderB.decryptWithFixedKey(""));
	}

	/**
	 * Integers are padded but never cut, so a value longer than tamanho widens the line.
	 */
	private String formatar(int codigo, int tamanho, boolean zerarEsquerda) {
		if (zerarEsquerda) {
			return Util.zeroEsquerda(Integer.toString(codigo), tamanho);
		} else {
			return Util.padl(Integer.toString(codigo), tamanho);
		}
	}

	/**
	 * Zero-pads without truncation; valor must not be null.
	 */
	private String formatar(Long valor, int tamanho) {
		return Util.zeroEsquerda(valor.toString(), tamanho);
	}

	/**
	 * Records the product of a code for registros 75 and 88EAN. A code unknown to the register is
	 * reported once; an unknown empty code is reported with produtoSemCadastro as often as it
	 * occurs. Only found products are cached, so a missing code is looked up again on every call.
	 */
	private void incluirProdutoPorCodigo(String codigo, String produtoSemCadastro) {
		Produto produto = produtosUtilizados.get(codigo);
		if (produto == null) {
			produto = ProdutoCommonRN.getInstance().buscarPorCodigo(codigo);
			if (produto != null) {
				produtosUtilizados.put(codigo, produto);
			}
		}
		if (produto == null && !Util.stringNullOrEmpty(codigo)) {
			// cada produto faltante é criticado uma única vez
			if (!produtosJaCriticados.contains(codigo)) {
				getExcecoes().add(new SintegraException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder()
						.insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(codigo).append(XorStringDecoderB.decryptWithFixedKey("")).toString()));
				produtosJaCriticados.add(codigo);
			}
		} else if (produto == null && !Util.stringNullOrEmpty(produtoSemCadastro)) {
			getExcecoes().add(new SintegraException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder()
					.insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(produtoSemCadastro).toString()));
		}
	}

	// Tipo 88: incluído quando não há notas de entrada, ou de saída sem redução Z, no período
	public void geraTipo88(ArquivoSintegra sb) {
		// Counts saída and entrada notes of the period in the listed statuses; resultado keeps the
		// count of the last row read.
		BigDecimal resultado = BigDecimal.ZERO;
		BigDecimal resultado2 = BigDecimal.ZERO;
		USelect usel = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		usel.add(new ColunaSQL(Funcao.COUNT, "", XorStringDecoderB.decryptWithFixedKey("")));
		usel.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		usel.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		usel.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		usel.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		usel.add(
				new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, StatusNotaFiscal.NORMAL.getId(), 
						StatusNotaFiscal.NFE_AUTORIZADA.getId(), StatusNotaFiscal.CANCELADA.getId()));
		usel.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoNotaFiscal.SAIDA.getId()));
		usel.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, filial.getId()));
		usel.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
		usel.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFinal));

		USelect usel2 = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		usel2.add(new ColunaSQL(Funcao.COUNT, "", XorStringDecoderB.decryptWithFixedKey("")));
		usel2.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		usel2.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		usel2.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		usel2.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		usel2.add(
				new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, StatusNotaFiscal.NORMAL.getId(),
						StatusNotaFiscal.NFE_AUTORIZADA.getId(), StatusNotaFiscal.CANCELADA.getId()));
		usel2.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoNotaFiscal.ENTRADA.getId()));
		usel2.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, filial.getId()));
		usel2.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
		usel2.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFinal));

		Sql factory = new Sql(usel);
		factory.executaQuery();
		while (factory.next()) {
			resultado = factory.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
		}
		factory.close();

		factory = new Sql(usel2);
		factory.executaQuery();
		while (factory.next()) {
			resultado2 = factory.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
		}
		factory.close();

		String cnpj = filial.getCnpj();

		// No entry notes in the period writes one 88 line.
		if (resultado2.compareTo(BigDecimal.ZERO) == 0) {
			sb.append(formatar(XorStringDecoderB.decryptWithFixedKey(""), 5));
			sb.append(formatar(cnpj, 14));
			sb.append(formatar(XorStringDecoderB.decryptWithFixedKey(""), 34));
			sb.append(formatar("", 73));
			sb.append(Util.newLine());
			totalTipo88++;
		}

		// No saída notes and no ECF reduction found by registro60 writes a second 88 line.
		if ((resultado.compareTo(BigDecimal.ZERO) == 0) && !temReducaoZ) {
			sb.append(formatar(XorStringDecoderB.decryptWithFixedKey(""), 5));
			sb.append(formatar(cnpj, 14));
			sb.append(formatar(XorStringDecoderB.decryptWithFixedKey(""), 34));
			sb.append(formatar("", 73));
			sb.append(Util.newLine());
			totalTipo88++;
		}
	}

	private String getCfop(String cfopNotaFiscal, String idNaturezaOperacao, TipoOperacao tipoNota) {
		// Looks up the natureza in the cache by id and lets UtilSped pick the CFOP for the note
		// type and filial.
		return UtilSped.getCfop(getCacheLocal().getNaturezaOperacao(idNaturezaOperacao), cfopNotaFiscal, tipoNota, filial);
	}

	private String getSituacaoNotaFiscal(int idStatusNotaFiscal, boolean cf) {
		// A true cf always returns the fixed code; otherwise the status's Sintegra code, or a
		// fixed value for an unknown id.
		if (cf) {
			return XorStringDecoderB.decryptWithFixedKey("");
		}
		StatusNotaFiscal status = EnumUtils.getPorId(StatusNotaFiscal.class, idStatusNotaFiscal);
		if (status != null) {
			return status.getSituacaoSintegra();
		} else {
			return "";
		}
	}

	private void verificaReducoesFaltantes() {
		// One exception per date for which ReducaoZCommonRN reports a missing reduction.
		Map<LocalDate, String> datas = ReducaoZCommonRN.getInstance().buscarReducoesZFaltantes(dataInicial, dataFinal,
				filial.getCodigo());
		for (Map.Entry<LocalDate, String> chave : datas.entrySet()) {
			LocalDate data = chave.getKey();
			String descricao = chave.getValue();
			getExcecoes().add(new SintegraException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey(""))
							.append(descricao).append(XorStringDecoderB.decryptWithFixedKey("")).append(Util.formataDataHora(data, ""))
							.append(XorStringDecoderB.decryptWithFixedKey("")).toString()));
		}

	}

	public boolean isUtilizaValidadorSEF() {

		return utilizaValidadorSEF;
	}

	public TipoCalculoCusto getTipoCalculoCusto() {
		if (tipoCalculoCusto == null) {
			tipoCalculoCusto = TipoCalculoCusto.CUSTO_ULTIMA_COMPRA_ATUAL;
		}
		return tipoCalculoCusto;
	}

	/**
	 * Built on first use; gerarSintegra nulls it, so each run starts empty.
	 */
	public HashSet<SintegraException> getExcecoes() {
		if (excecoes == null) {
			excecoes = new HashSet<>();
		}
		return excecoes;
	}

	public CacheLocal getCacheLocal() {
		if (cacheLocal == null) {
			cacheLocal = new CacheLocal();
		}
		return cacheLocal;
	}

	public boolean isCfopVendaECF(String cfop) {
		// Only with zerarNotasECF; a CFOP of four or more characters drops its first one before
		// comparison, so 5929 and 6929 both match a configured 5929.
		if (zerarNotasECF) {
			// se colocar CFOP de 4 casas, so usar as 3.
			if (cfop.length() >= 4) {
				cfop = cfop.substring(1);
			}
			return cfop.startsWith(getCfopVendaECF());
		}
		return false;
	}

	private boolean isCfopAnulacaoValorFrete(String cfop) {
		boolean retorno = false;
		if (!Util.stringNullOrEmpty(cfop)) {
			// A null or empty CFOP is never a freight annulment; otherwise the CFOP without its
			// first digit is matched against a fixed prefix.
			retorno = cfop.substring(1).startsWith(XorStringDecoderB.decryptWithFixedKey(""));
		}
		return retorno;
	}

	public String getCfopVendaECF() {
		if (cfopVendaECF == null) {
			// Loaded once and kept without its first digit when four or more characters long, as
			// isCfopVendaECF compares it.
			cfopVendaECF = NotaFiscalCommonRN.getInstance().getCFOPVendaECF();

			// se colocar CFOP de 4 casas, so usar as 3.
			if (cfopVendaECF.length() >= 4) {
				cfopVendaECF = cfopVendaECF.substring(1);
			}
		}
		return cfopVendaECF;
	}

	public String getCodigoEstadoFilial() {
		if (codigoEstadoFilial == null) {
			codigoEstadoFilial = "";
			// The value is set to an empty string when the filial has no state id or the state is
			// not found, and is cached for the rest of the run.
			if (!Util.longNullOuZero(filial.getIdEstado())) {
				Estado estado = EstadoCommonRN.getInstance().buscarPorId(filial.getIdEstado());
				if (estado != null) {
					codigoEstadoFilial = estado.getCodigo();
				}
			}
		}
		return codigoEstadoFilial;
	}

	private boolean notaPeriodoValido(LocalDate data) {
		// Both bounds are inclusive and a null date counts as valid, so rows without the tested
		// date are never dropped here.
		if (data != null && (data.compareTo(dataInicial) < 0 || data.compareTo(dataFinal) > 0)) {
			return false;
		} else {
			return true;
		}
	}
}
