/*
 * Builds the document records of a SPED file from one branch's fiscal documents for the model's
 * period: notas fiscais, NFC-e, inbound and outbound CT-e, and disused numbering. gerar runs six
 * passes in a fixed order. Each pass reads rows through USelect/Sql queries, turns them into C100,
 * C500, D100, D500 or D700 records with item and analytic children, and stores them in the maps of
 * the GeradorSpedFiscal model. tipoSped 1 targets the ICMS/IPI file and tipoSped 2 the PIS/COFINS
 * file, which decides whose model receives exceptions, participants and account codes. The HashMap
 * fields cache lookups for the life of one instance.
 */
package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlPaginado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.notafiscal.IcmsSTAnterior;
import br.telnerio.commons.domain.pojo.sped.TributacaoAnteriorProduto;
import br.telnerio.commons.domain.regranegocio.AbstractRemota;
import br.telnerio.commons.sped.contribuicoes.GeradorSpedPisCofins;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC100;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC190;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC500;
import br.telnerio.commons.sped.fiscal.blocod.RegistroD500;
import br.telnerio.commons.sped.fiscal.blocod.RegistroD700;
import br.telnerio.commons.sped.regranegocio.TributacaoAnteriorProdutoRN;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.regranegocio.FundoCombatePobrezaCommonRN;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC100Contribuicoes;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC170Contribuicoes;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC170;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC191;
import java.time.LocalDate;
import br.telnerio.commons.domain.pojo.CalculoPisCofins;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.regranegocio.NotaFiscalItemCommonRN;
import br.telnerio.commons.sped.fiscal.bloco0.Registro0200;
import br.telnerio.commons.sped.fiscal.blococ.RegistroICMSEfetivo;
import br.telnerio.commons.sped.fiscal.blococ.RegistroICMSEfetivoEntrada;
import br.telnerio.commons.sped.fiscal.blococ.RegistroICMSEfetivoSaida;
import org.apache.commons.lang3.SerializationUtils;
import br.telnerio.commons.domain.pojo.ModalidadeDeterminacaoBcIcmsSt;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.sped.ContribuicaoSocialApurada;
import br.telnerio.commons.domain.regranegocio.NaturezaOperacaoCommonRN;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC175;
import br.telnerio.commons.sped.regranegocio.ContribuicaoSocialApuradaRN;
import java.math.RoundingMode;
import java.util.ArrayList;
import br.telnerio.commons.domain.regranegocio.OperacaoCommonRN;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfeCFOP;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalDocumentoReferenciado;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalDocumentoReferenciadoRN;
import br.telnerio.commons.sped.contribuicoes.RegistroFilial;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC500Contribuicoes;
import br.telnerio.commons.sped.fiscal.blocod.RegistroD100;
import java.util.stream.Collectors;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC101;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC130;
import java.util.Iterator;
import br.telnerio.commons.core.sql.model.Dominio;
import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfe;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoEspecifico;
import br.telnerio.commons.domain.regranegocio.notafiscal.UtilNotaFiscal;
import br.telnerio.commons.sped.contribuicoes.RegistroProcessoReferenciado;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC111;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC172;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC590;
import br.telnerio.commons.sped.fiscal.blocod.RegistroD590;
import br.telnerio.commons.sped.fiscal.blocod.RegistroD730;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.domain.pojo.enuns.TipoContribuinteST;
import br.telnerio.commons.domain.pojo.fiscal.TipoAjusteApuracao;
import br.telnerio.commons.domain.pojo.enuns.CstIPI;
import br.telnerio.commons.domain.pojo.sped.OperacaoGeradoraCredito;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC501;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC505;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC509;
import br.telnerio.commons.sped.regranegocio.OperacaoGeradoraCreditoRN;
import br.telnerio.commons.core.documentosfiscais.gnre.enums.StatusGnre;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.regranegocio.EstadoCommonRN;
import br.telnerio.commons.sped.contribuicoes.blocod.RegistroD501;
import br.telnerio.commons.sped.contribuicoes.blocod.RegistroD505;
import br.telnerio.commons.sped.contribuicoes.blocod.RegistroD509;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC110;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC112;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.regranegocio.EntidadeCommonRN;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC113;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC114;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC116;
import java.util.HashSet;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.TipoDocumentoImportacao;
import br.telnerio.commons.domain.regranegocio.CidadeCommonRN;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC115;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC120;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC140;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC141;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC160;
import br.telnerio.commons.domain.pojo.enuns.NaturezaOperacaoConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoCte;
import br.telnerio.commons.sped.contribuicoes.blocod.RegistroD100Contribuicoes;
import br.telnerio.commons.sped.fiscal.blocod.RegistroD190;
import br.telnerio.commons.domain.pojo.InutilizacaoNfe;
import br.telnerio.commons.domain.pojo.pafecf.InutilizacaoNfce;
import br.telnerio.commons.domain.regranegocio.InutilizacaoNfeCommonRN;
import br.telnerio.commons.modulo.pdv.regranegocio.InutilizacaoNfceRN;
import br.telnerio.commons.sped.contribuicoes.IndicadorNaturezaFrete;
import br.telnerio.commons.sped.contribuicoes.blocod.RegistroD105;
import br.telnerio.commons.domain.pojo.conhecimento.CartaCorrecaoConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.StatusConhecimento;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TomadorServico;
import br.telnerio.commons.domain.regranegocio.CartaCorrecaoConhecimentoTransporteCommonRN;
import br.telnerio.commons.domain.regranegocio.ConhecimentoTransporteCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.sped.fiscal.blocod.RegistroD101;
import br.telnerio.commons.sped.fiscal.blocod.RegistroD130;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.domain.pojo.conhecimento.InutilizacaoCte;
import br.telnerio.commons.domain.regranegocio.InutilizacaoCteCommonRN;
import br.telnerio.commons.core.sql.usql.Caso;
import br.telnerio.commons.core.sql.usql.Escolha;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;

/**
 * Gerador do Sped fiscal nota fiscal.
 */
/**
 * Classe que executa o processo de geração do SPED Fiscal, responsável pela EFD - Contribuições e pela
 * EFD-ICMS/IPI.
 */
/**
 * Classe responsável por exportar os dados das notas fiscais para o sped
 * fiscal.
 */
@SuppressFBWarnings(justification = "Criação das listas para C100 e D100, a alteração necessária poderia gerar muitos bugs. A forma que está implementado não causa erro no SPED.", value = { "DB_DUPLICATE_BRANCHES" })
public class GeradorSpedFiscalNotaFiscal
  extends AbstractRemota
{
  // Values for tipoSped. The methods compare tipoSped with the literals 1 and 2 instead of these
  // constants, so the constants and the literals must stay equal or the fiscal and PIS/COFINS
  // branches will be chosen wrongly.
  public static final int SPED_FISCAL = 1;
  public static final int SPED_PIS_COFINS = 2;
  // Tolerance used by setDadosIcmsItem for third-party items. When the reduction implied by the
  // document and the computed reduction differ by a positive amount no greater than this constant,
  // the document's figure is recorded instead of the computed one.
  public static final BigDecimal SEIS_CENTAVOS = new BigDecimal(XorStringDecoderB.decode(""));
    // tipoSped: 1 - FISCAL, 2 - CONTRIBUICOES
    // Atributos
  private final int tipoSped;
  // Fiscal generator. Its model holds the period, the branch and the output maps filled here, and
  // getModel always reads it. It is also called when tipoSped is 2, for getCfop and for
  // complementary information, so it must never be null.
  private final GeradorSpedFiscal geradorSpedFiscal;
  // Optional bloco B generator. When it is null, the bloco B step in processarNotasFiscais and the
  // service-item warning in the NFC-e aggregation are both skipped.
  private final GeradorSpedFiscalBlocoB geradorBlocoB;
  // CFOP to credit base-calculation code, filled by buscaCodigoBaseCalculoCreditoPorCFOP. A CFOP
  // that has no OperacaoGeradoraCredito is never stored, so every later item with that CFOP
  // queries again and adds another exception.
  private final HashMap<String, String> cacheCodigoBaseCalculoCredito;
  // Product id to its earlier PIS/COFINS taxation periods. Only the constructor fills it, and only
  // when tipoSped is 2; in the fiscal file it stays null, which makes getTributacaoAnteriorProduto
  // return null for every product.
  private HashMap<Long, List<TributacaoAnteriorProduto>> tributacoesAnteriores;
  // PIS/COFINS generator. The constructor reads its model's dates when tipoSped is 2, and in that
  // mode it receives exceptions, participants (0140), products, units and processo referenciado
  // records.
  private final GeradorSpedPisCofins geradorSpedPisCofins;
  // Natureza de operação by id. gerarRegistroC175Contribuicoes reads it only when a C175 group is
  // created for the first time, to derive the group's CFOP.
  private final HashMap<Long, NaturezaOperacao> cacheNaturezaOperacao;
  // Per-unit ICMS ST data of the last purchase, keyed by branch id followed by product id.
  // gerarIcmsEfetivoEntrada scales a deep copy for each item, so the cached unit values are never
  // changed.
  private final HashMap<String, IcmsSTAnterior> cacheIcmsSTUnitarioUltimaCompra;
  // Natureza de operação id to the chart-of-accounts id found for it in the outbound CT-e pass, so
  // each natureza's account is queried at most once per instance.
  private final HashMap<Long, Long> cacheContaContabilCfop;
  // CFOP ids counted as inbound transfers. Loaded lazily by getListaIdCfopTransferenciaEntrada and
  // passed to the last-purchase ST lookup.
  private List<Long> listaIdCfopTransferenciaEntrada;
  // Branches by CNPJ, created lazily. A CNPJ that matches no branch stores null, and since get
  // cannot tell that from a missing key, such a CNPJ is looked up again on every call.
  private HashMap<String, Filial> cacheFilialPorCnpj;
  // Whether the GNRE module is active. Null means not yet checked; getPossuiGnre asks
  // ModuloManager once and then reuses the answer.
  private Boolean possuiGnre;
  
  // Creates the caches and keeps the collaborators. When tipoSped is 2 it also loads the earlier
  // product taxations for the PIS/COFINS model's period, so geradorSpedPisCofins and its model
  // must be set in that mode.
  public GeradorSpedFiscalNotaFiscal(GeradorSpedFiscal geradorSpedFiscal, GeradorSpedPisCofins geradorSpedPisCofins, int tipoSped, GeradorSpedFiscalBlocoB geradorBlocoB)
  {
    this.cacheCodigoBaseCalculoCredito = new HashMap();
    this.cacheNaturezaOperacao = new HashMap();
    this.cacheContaContabilCfop = new HashMap();
    this.geradorSpedFiscal = geradorSpedFiscal;
    this.tipoSped = tipoSped;
    this.geradorSpedPisCofins = geradorSpedPisCofins;
    this.geradorBlocoB = geradorBlocoB;
    this.cacheIcmsSTUnitarioUltimaCompra = new HashMap();
    // The taxation history is loaded once per instance, covering the PIS/COFINS model's initial
    // and final dates; every NFC-e item later checks its emission date against these periods.
    if (tipoSped == 2) {
      this.tributacoesAnteriores = TributacaoAnteriorProdutoRN.getInstance().buscarTributacoesParaCalculoSped(geradorSpedPisCofins.getModel().getDataInicial(), geradorSpedPisCofins.getModel().getDataFinal());
    }
  }
  
  public GeradorSpedFiscal getGeradorSpedFiscal()
  {
    return this.geradorSpedFiscal;
  }
  
  // Always the fiscal generator's model, even when tipoSped is 2. Code that needs the PIS/COFINS
  // period, company or exception list goes through getGeradorSpedPisCofins().getModel() instead.
  private GeradorSpedFiscalModel getModel()
  {
    return getGeradorSpedFiscal().getModel();
  }
  
  public GeradorSpedPisCofins getGeradorSpedPisCofins()
  {
    return this.geradorSpedPisCofins;
  }
  
  public GeradorSpedFiscalBlocoB getGeradorBlocoB()
  {
    return this.geradorBlocoB;
  }
  
  // Entry point for the fiscal file. Each pass reads the period and branch from the same model.
  // Notas and NFC-e fill the C100 map, both CT-e passes and the disused CT-e numbers fill the D100
  // map, and the disused NF-e/NFC-e numbers replace the model's list of disused C100s.
  public void gerar()
    throws UnicoMensagemUsuarioException
  {
    // Notas run before NFC-e; both append to the C100 map through getNextC100, so nota records are
    // inserted before the NFC-e ones.
    processarNotasFiscais();
    processarNFCe();
    processaConhecimentoTransporte();
    processarNotasInutilizadas();
    processaConhecimentoTransporteSaida();
    processarInutilizacoesNumeracaoCTe();
  }
  
  // Reads the branch's notas for the period and dispatches each row to geraNotas by model: models
  // in the C100, C500 and D500 sets, and NFCom as D700. Rows dated outside the period or carrying
  // the skip flag produce no document. A null or transport model is reported with series, number
  // and model code. A model in none of these sets and not NFCom is passed over without a record or
  // exception.
  private void processarNotasFiscais()
    throws UnicoMensagemUsuarioException
  {
    // SqlPaginado fetches 5000 rows at a time. Query type 1 leaves out the extra COUNT subquery
    // that getUSelectNotaFiscal adds only for type 2.
    Sql rs = new SqlPaginado(getUSelectNotaFiscal(getModel().getFilial().getId(), getModel().getDataInicial(), getModel().getDataFinal(), 1), 5000);
    
    // Bloco B needs a model, a branch in one fixed state and a bloco B generator; the decision is
    // made once for all rows of the cursor.
    boolean processarBlocoB = (getModel() != null) && (getModel().getFilial().getEstado().equals(XorStringDecoderB.decode(""))) && (getGeradorBlocoB() != null);
    rs.executaQuery();
    while (rs.next())
    {
      // notaPeriodoValido accepts a null date, so a row whose date column is empty is kept and
      // processed.
      if (!notaPeriodoValido(rs.getDate(XorStringDecoderB.decode("")), getModel().getDataInicial(), getModel().getDataFinal())) {
        continue;
      }
      // Bloco B runs before the skip flag is tested below, so a row with a positive count still
      // reaches processarNotaFiscal even when it will produce no document record.
      if ((processarBlocoB) && (rs.getInt(XorStringDecoderB.decode("")) > 0)) {
        getGeradorBlocoB().processarNotaFiscal(rs);
      }
      // The model code read here is also reused in the exception message when the model is unknown
      // or a transport model.
      String codigoModelo = rs.getString(XorStringDecoderB.decode(""));
      ModeloNotaFiscal model = ModeloNotaFiscal.getById(codigoModelo);
      // Rows with this flag equal to 1 stop here: no C100, C500, D500 or D700 is created for them.
      if (rs.getInt(XorStringDecoderB.decode("")) == 1) {
        continue;
      }
      // Transport models are not written by this pass; the row only becomes an exception naming
      // its series, number and model code.
      if ((model == null) || (model.isTransporte()))
      {
        String serieNota = rs.getString(XorStringDecoderB.decode(""));
        String numeroNota = rs.getString(XorStringDecoderB.decode(""));
        getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decode(""), RegistroC100.class, XorStringDecoderB.decode("") + serieNota + XorStringDecoderB.decode("") + numeroNota + XorStringDecoderB.decode("") + codigoModelo));
      }
      else if (RegistroC100.MODELOS_C100.contains(model))
      {
        // The checks above and below are tried in order, so a model found in more than one set
        // goes to the first matching register. isFormatarNumeroSerieC100 is passed as geraNotas'
        // desprezarBlocoH, which only goes to the RegistroC100 constructor.
        geraNotas(rs, RegistroC100.class, model, getModel().getFilial(), getModel().getFilial().isFormatarNumeroSerieC100());
      }
      else if (RegistroC500.MODELOS_C500.contains(model))
      {
        geraNotas(rs, RegistroC500.class, model, getModel().getFilial(), getModel().getFilial().isFormatarNumeroSerieC100());
      }
      else if (RegistroD500.MODELOS_D500.contains(model))
      {
        geraNotas(rs, RegistroD500.class, model, getModel().getFilial(), getModel().getFilial().isFormatarNumeroSerieC100());
      }
      else if (ModeloNotaFiscal.NFCOM.equals(model))
      {
        geraNotas(rs, RegistroD700.class, model, getModel().getFilial(), getModel().getFilial().isFormatarNumeroSerieC100());
      }
    }
    // Closes the paged cursor once every row has been dispatched.
    rs.close();
  }
  
  // Builds the NFC-e C100s for the fiscal file and appends each one to the model's C100 map. When
  // the model says ICMS data is not sent, every ICMS field of the note and of its C190s is zeroed,
  // and the C190s are regrouped by situação tributária plus CFOP, so groups that differed only by
  // ICMS rate merge.
  public void processarNFCe()
    throws UnicoMensagemUsuarioException
  {
    // The natureza argument is only read on the PIS/COFINS branch of the overload, so this fiscal
    // call passes null.
    Map<?, ?> notas = processarNFCe(RegistroC100.class, getModel().getFilial(), getModel().getDataInicial(), getModel().getDataFinal(), getModel().getFilial().isFormatarNumeroSerieC100(), null);
    for (Object valor : notas.values()) {
      RegistroC100 nota = (RegistroC100)valor;
      // Without ICMS data the original C190 keys, which contain the rate, would keep separate
      // lines with identical zeroed content; the regrouping below merges them.
      if (!getModel().isEnviarDadosIcms())
      {
        nota.setValorBaseICMS(BigDecimal.ZERO);
        nota.setValorICMS(BigDecimal.ZERO);
        // Example: two C190s with the same situação and CFOP but rates 12 and 18 get the same new
        // key; the first is kept and only the second one's total is added to it, since every other
        // ICMS field is already zero.
        Map<String, RegistroC190> cfops = new HashMap();
        for (RegistroC190 cfop : nota.getCfops().values())
        {
          cfop.setAliquotaICMS(BigDecimal.ZERO);
          cfop.setValorBaseICMS(BigDecimal.ZERO);
          cfop.setValorBaseICMSSubstituicao(BigDecimal.ZERO);
          cfop.setValorICMS(BigDecimal.ZERO);
          cfop.setValorICMSSubstituicao(BigDecimal.ZERO);
          cfop.setValorReducaoBaseICMS(BigDecimal.ZERO);
          // The new key is the situação tributária as text followed by the CFOP; the rate is no
          // longer part of it.
          String cfopTributacao = String.valueOf(cfop.getSituacaoTributaria()) + cfop.getCfop();
          RegistroC190 c190 = (RegistroC190)cfops.get(cfopTributacao);
          if (c190 == null) {
            cfops.put(cfopTributacao, cfop);
          } else {
            c190.somaValorTotal(cfop.getValorTotal());
          }
        }
        // The regrouped map replaces the note's C190s, so the original rate-keyed entries are
        // discarded.
        nota.setCfops(cfops);
      }
      // Notes come from a HashMap, so the order in which they are appended follows its iteration,
      // not the query order.
      getModel().getRegistrosC100().put(getModel().getNextC100(), nota);
    }
  }

    // Reads the branch's NFC-e item rows for the period and aggregates them per document.
    // buscarNFCe returns one or two C100s for each row and creates them on first sight. Each C100
    // that tributes gets the row's ICMS added to a C190 keyed by CST, CFOP and rate, and the row's
    // totals, discounts and expenses added to itself. The fiscal file may also add C191 FCP and
    // contabilidade C170s; the PIS/COFINS file adds C175 groups. Returns every note built, keyed
    // by entity index and operation id.
    public HashMap<String, RegistroC100> processarNFCe(Class<? extends RegistroC100> classeC100, Filial filial, LocalDate dataInicial, LocalDate dataFinal, boolean isBlocoB, NaturezaOperacao naturezaOperacao) throws UnicoMensagemUsuarioException {
        // processar as NFC-e
        isBlocoB = getModel() != null && getModel().getFilial().getEstado().equals(XorStringDecoderB.decode("")) && getGeradorBlocoB() != null;
        HashMap<String, RegistroC100> listaC100 = new HashMap<>();
        // Filters by the branch's code rather than its id, and reads pages of 2000 rows.
        Sql sql = new SqlPaginado(getUSelectNFCe(filial.getCodigo(), dataInicial, dataFinal), 2000);
        sql.executaQuery();
        // Each row is one item of an NFC-e operation; the rows of one operation accumulate into
        // the same C100s through the shared map.
        while (sql.next()) {
            // The same map goes to every call, which is how later rows of an operation find the
            // C100s created by its first row.
            List<RegistroC100> registrosC100 = buscarNFCe(classeC100, listaC100, sql, filial, dataFinal);
            for (RegistroC100 registroC100 : registrosC100) {
                // An abatement row, or a document whose situação does not tribute, adds nothing:
                // no C190, totals, items or C175. A null situação counts as tributing here.
                boolean abatimento = sql.getInt(XorStringDecoderB.decode("")) == 1;
                boolean tributa = (registroC100.getSituacaoDocumento() == null || registroC100.getSituacaoDocumento().isTributa());
                if (!tributa || abatimento) {
                    continue;
                }
                BigDecimal totalNota = sql.getBigDecimal(XorStringDecoderB.decode(""));
                // An origin id that matches no OrigemProduto falls back to NACIONAL.
                OrigemProduto origemProduto = EnumUtils.getPorId(OrigemProduto.class, sql.getInt(XorStringDecoderB.decode("")));
                if (origemProduto == null) {
                    origemProduto = OrigemProduto.NACIONAL;
                }
                // Either the regime-normal CST or the Simples Nacional CSOSN is expected; when
                // both are null the CST text stays empty and the C190 key starts with the CFOP.
                CstICMS cstICMS = EnumUtils.getPorId(CstICMS.class, sql.getString(XorStringDecoderB.decode("")));
                CstSNICMS cstICMSSN = EnumUtils.getPorId(CstSNICMS.class, sql.getString(XorStringDecoderB.decode("")));
                String cstCalculado = "";
                // Regime normal: the key text is the origin id followed by the CST id. Simples
                // Nacional: the CSOSN id alone, replaced by OUTROS when the fiscal model asks for
                // it and the CSOSN allows the replacement.
                if (cstICMS != null) {
                    cstCalculado = origemProduto.getId() + cstICMS.getId();
                } else if (cstICMSSN != null) {
                    cstCalculado = cstICMSSN.getId();
                    boolean substituirCsonPor900 = false;
                    // ao gerar EFD contribuições esse campo deve ser sempre considerado como false
                    if (tipoSped == 1) {
                        substituirCsonPor900 = getModel().isSubstituiCsonPor900();
                    }
                    if (substituirCsonPor900 && cstICMSSN.isSubstituirPor900()) {
                        cstICMSSN = CstSNICMS.OUTROS;
                        cstCalculado = cstICMSSN.getId();
                    }
                }
                // Reduction handling: exactly 100 means the whole item total counts as reduction;
                // a positive value below that yields the share computed by Util.valorDesconto at 2
                // decimals; null, zero or negative gives no reduction.
                BigDecimal reducao = sql.getBigDecimal(XorStringDecoderB.decode(""));
                boolean reducaoCem = reducao != null && reducao.compareTo(Util.CEM) == 0;
                BigDecimal baseReducao = BigDecimal.ZERO;
                if (!reducaoCem && reducao != null && reducao.compareTo(BigDecimal.ZERO) > 0) {
                    baseReducao = Util.valorDesconto(totalNota, reducao, 2);
                }
                // These ICMS figures are added unchanged to the C190, the C100 and, for
                // contabilidade, the C170; none is recomputed from the rate.
                BigDecimal aliqICMS = sql.getBigDecimal(XorStringDecoderB.decode(""));
                BigDecimal valorICMS = sql.getBigDecimal(XorStringDecoderB.decode(""));
                BigDecimal valorFCP = sql.getBigDecimal(XorStringDecoderB.decode(""));
                BigDecimal aliquotaFCP = sql.getBigDecimal(XorStringDecoderB.decode(""));
                BigDecimal baseICMS = sql.getBigDecimal(XorStringDecoderB.decode(""));
                // FCP is folded into ICMS: its value is added to the ICMS value and its rate to
                // the ICMS rate, so ICMS 18.00 at 18 plus FCP 2.00 at 2 becomes 20.00 at 20. The
                // combined rate also becomes part of the C190 key below.
                if (!Util.bigDecimalNullOrZero(valorFCP) || !Util.bigDecimalNullOrZero(aliquotaFCP)) {
                    valorICMS = valorICMS.add(valorFCP);
                    aliqICMS = aliqICMS.add(aliquotaFCP);
                    String msgErro = null;
                    // When the branch has FCP implemented, a computed column that differs from the
                    // ICMS base produces a message with the document number; without FCP
                    // implemented a fixed message is produced instead.
                    if (FundoCombatePobrezaCommonRN.getInstance().filialPossuiFcpImplementado(filial)) {
                        BigDecimal valorFCPCalculado = sql.getBigDecimal(XorStringDecoderB.decode(""));
                        if (valorFCPCalculado.compareTo(baseICMS) != 0) {
                            msgErro = new StringBuilder().append(XorStringDecoderB.decode("")).append(registroC100.getNumeroDocumento()).append(XorStringDecoderB.decode("")).append(sql.getString(XorStringDecoderB.decode(""))).append(XorStringDecoderB.decode("")).toString();
                        }
                    } else {
                        msgErro = XorStringDecoderB.decode("");
                    }
                    // The message goes to the fiscal model for tipoSped 1 and to the PIS/COFINS
                    // model otherwise, each under its own C170 class.
                    if (msgErro != null) {
                        if (tipoSped == 1) {
                            getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decode(""), RegistroC170.class, msgErro));
                        } else {
                            getGeradorSpedPisCofins().getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decode(""), RegistroC170Contribuicoes.class, msgErro));
                        }
                    }
                }
                // Effective ICMS for NFC-e needs the fiscal file, the model's differential flag
                // and a tributing situação; unlike the check above, a null situação does not
                // qualify here.
                if (tipoSped == 1 && getModel().isGerarDiferencialIcmsSTRS()) {
                    if (registroC100.getSituacaoDocumento() != null && registroC100.getSituacaoDocumento().isTributa()) {
                        gerarIcmsEfetivoSaida(registroC100, cstICMS, cstICMSSN, totalNota, sql);
                    }
                }
                // The CFOP comes straight from the row; NFC-e items are not passed through
                // getCfop.
                String cfop = sql.getString(XorStringDecoderB.decode(""));
                // C190 key: CST text, CFOP and the rate's toString. BigDecimal keeps scale in
                // toString, so rates 18 and 18.00 form separate groups.
                String cst = cstCalculado + cfop + aliqICMS.toString();
                RegistroC190 registroC190 = registroC100.getCfop(cst);
                // The first row of a key creates the C190 and copies number, operation, both CSTs,
                // origin, CFOP and rate from that row; later rows only add values.
                if (registroC190 == null) {
                    registroC190 = new RegistroC190();
                    registroC100.addCfop(cst, registroC190);
                    registroC190.setNumeroNota(registroC100.getNumeroDocumento());
                    registroC190.setTipoOperacao(registroC100.getTipoOperacao());
                    registroC190.setCstICMS(cstICMS);
                    registroC190.setCstICMSSN(cstICMSSN);
                    registroC190.setOrigemProduto(origemProduto);
                    registroC190.setCfop(cfop);
                    registroC190.setAliquotaICMS(aliqICMS);
                }
                // Totals, bases and ICMS accumulate across every item row with the same key.
                registroC190.somaValorTotal(totalNota);
                registroC190.somaValorBaseICMS(baseICMS);
                registroC190.somaValorICMS(valorICMS);
                // With 100% reduction the whole item total is recorded as reduced base; otherwise
                // the computed share, which is zero when no positive reduction was read.
                if (reducaoCem) {
                    registroC190.somaValorReducaoBaseICMS(totalNota);
                } else {
                    registroC190.somaValorReducaoBaseICMS(baseReducao);
                }
                // campo apenas passa a ser preenchido a partir de 2020
                if (tipoSped == 1 && getModel().is2020()) {
                    // C191 is created lazily on the first item with FCP and sums internal FCP for
                    // its C190; the check runs only for the fiscal file in the period flagged by
                    // is2020.
                    if (!Util.bigDecimalNullOrZero(valorFCP)) {
                        RegistroC191 registroC191 = registroC190.getRegistroC191();
                        if (registroC191 == null) {
                            registroC191 = new RegistroC191();
                            registroC190.setRegistroC191(registroC191);
                        }
                        registroC191.somaValorFcpInterno(valorFCP);
                    }
                }
                // With the RS benefit option, the C100 collects a benefit code column, the CFOP
                // and the item total.
                if (tipoSped == 1 && getModel().getFilial().getParametroSpedFiscal().isGerarE115BeneficioRS()) {
                    registroC100.adicionaBeneficioFiscalRS(sql.getString(XorStringDecoderB.decode("")), cfop, totalNota);
                }
                // desconto
                BigDecimal desconto = sql.getBigDecimal(XorStringDecoderB.decode("")).add(sql.getBigDecimal(XorStringDecoderB.decode(""))).add(sql.getBigDecimal(XorStringDecoderB.decode(""))).add(sql.getBigDecimal(XorStringDecoderB.decode("")));
                // Discount on the C100 is the sum of four discount columns of the item row.
                registroC100.somaValorDesconto(desconto);
                // When the item's value does not enter the ICMS base, one column is added as
                // abatement and another is taken out of the discount total.
                boolean naoIncideBaseICMS = sql.getInt(XorStringDecoderB.decode("")) == 1;
                if (naoIncideBaseICMS) {
                    registroC100.somaValorAbatimento(sql.getBigDecimal(XorStringDecoderB.decode("")));
                    registroC100.subtraiValorDesconto(sql.getBigDecimal(XorStringDecoderB.decode("")));
                }
                // The C100's ICMS base and value are the sums of its item rows, including FCP as
                // folded in above.
                registroC100.somaValorBaseICMS(baseICMS);
                registroC100.somaValorICMS(valorICMS);
                // Outras despesas adds two columns of the row.
                registroC100.somaValorOutrasDespesas(sql.getBigDecimal(XorStringDecoderB.decode("")).add(sql.getBigDecimal(XorStringDecoderB.decode(""))));
                // Product totals differ by file: one column in the fiscal file, four columns added
                // together in the PIS/COFINS file.
                if (tipoSped == 1) {
                    registroC100.somaValorTotalProdutos(sql.getBigDecimal(XorStringDecoderB.decode("")));
                    // A service item while bloco B applies is reported as an exception but still
                    // aggregated.
                    if (isBlocoB && sql.getString(XorStringDecoderB.decode("")).equals(TipoRegistroProduto.SERVICO.getId())) {
                        getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decode(""), RegistroC100.class, XorStringDecoderB.decode("")));
                    }
                    // na exportação JB ou no regime especial o C170 é incluído para a contabilidade
                    if (getModel().isExportacaoJB() || getModel().processarNfceRegimeEspecial()) {
                        // Contabilidade C170s are built only for the JB export or the NFC-e
                        // special regime, with the model's getTributacaoCFOP5102 as natureza and
                        // the same reduction amount written to the C190.
                        gerarC170NFCeExportacaoContabilidade(sql, registroC100, getModel().getTributacaoCFOP5102(), baseICMS, valorICMS, aliqICMS, cfop, cstICMS, cstICMSSN, reducaoCem ? totalNota : baseReducao, origemProduto, filial);
                    }
                } else {
                    // PIS/COFINS file: the cast requires classeC100 to be a
                    // RegistroC100Contribuicoes subtype, and the item also feeds a C175 group.
                    registroC100.somaValorTotalProdutos(sql.getBigDecimal(XorStringDecoderB.decode("")).add(sql.getBigDecimal(XorStringDecoderB.decode(""))).add(sql.getBigDecimal(XorStringDecoderB.decode(""))).add(sql.getBigDecimal(XorStringDecoderB.decode(""))));
                    gerarRegistroC175Contribuicoes(sql, (RegistroC100Contribuicoes) registroC100, naturezaOperacao, filial, valorICMS);
                }
            }
        }
        // Closes the cursor before returning the notes; callers iterate the returned map.
        sql.close();
        return listaC100;
    }

    // Builds an extra C170 for one NFC-e item and keeps it in the C100's
    // getItensNFCeExportacaoContabilidade list, apart from its main items. PIS/COFINS CSTs and
    // rates come, in priority, from an earlier product taxation covering the emission date, the
    // item's own columns, an alternative pair of columns, then the natureza passed in.
    // CalculoPisCofins derives bases and values from them, and the product is registered with the
    // fiscal generator.
    private void gerarC170NFCeExportacaoContabilidade(Sql resultado, RegistroC100 registroC100, NaturezaOperacao natureza, BigDecimal baseCalculoIcms, BigDecimal valorIcms,
                                                      BigDecimal aliquotaIcms, String cfop, CstICMS cstIcms, CstSNICMS cstSNIcms,
                                                      BigDecimal percentualRedicaoImpostos, OrigemProduto origemProduto, Filial filial)
            throws UnicoMensagemUsuarioException {

        Long idProduto = resultado.getLong(XorStringDecoderB.decode(""));
        // Only the item-column path supplies ISS to the calculation; every other source leaves it
        // at zero.
        BigDecimal valorISSnfce = BigDecimal.ZERO;

        // The PIS/COFINS base column is passed to CalculoPisCofins as its third argument.
        BigDecimal baseCalculoPisConfins = resultado.getBigDecimal(XorStringDecoderB.decode(""));
        // The C170 discount is the sum of four discount columns, the same four that processarNFCe
        // adds to the C100.
        BigDecimal valorDesconto = resultado.getBigDecimal(XorStringDecoderB.decode(""))
                .add(resultado.getBigDecimal(XorStringDecoderB.decode("")))
                .add(resultado.getBigDecimal(XorStringDecoderB.decode("")))
                .add(resultado.getBigDecimal(XorStringDecoderB.decode("")));

        BigDecimal aliquotaPis;
        BigDecimal aliquotaCofins;
        CstPisCofins cstPis;
        CstPisCofins cstCofins;

        TributacaoAnteriorProduto tributacaoAnteriorProduto;
        // An earlier taxation covering the emission date overrides every column of the row.
        if ((tributacaoAnteriorProduto = getTributacaoAnteriorProduto(idProduto, registroC100.getDataEmissao())) != null) {
            aliquotaPis = tributacaoAnteriorProduto.getAliquotaPis();
            aliquotaCofins = tributacaoAnteriorProduto.getAliquotaCofins();
            cstPis = tributacaoAnteriorProduto.getCstPisCofins();
            cstCofins = tributacaoAnteriorProduto.getCstPisCofins();
        } else {
            // Item columns are read first; when they carry no CST at all, the alternative columns
            // and then the natureza take over.
            aliquotaPis = resultado.getBigDecimal(XorStringDecoderB.decode(""));
            aliquotaCofins = resultado.getBigDecimal(XorStringDecoderB.decode(""));
            cstPis = EnumUtils.getPorId(CstPisCofins.class, resultado.getString(XorStringDecoderB.decode("")));
            cstCofins = EnumUtils.getPorId(CstPisCofins.class, resultado.getString(XorStringDecoderB.decode("")));
            valorISSnfce = resultado.getBigDecimal(XorStringDecoderB.decode(""));

            // sem CST no item: usa a tributação alternativa da consulta
            if ((cstCofins == null && cstPis == null)) {
                aliquotaPis = resultado.getBigDecimal(XorStringDecoderB.decode(""));
                aliquotaCofins = resultado.getBigDecimal(XorStringDecoderB.decode(""));
                cstPis = EnumUtils.getPorId(CstPisCofins.class, resultado.getString(XorStringDecoderB.decode("")));
                cstCofins = EnumUtils.getPorId(CstPisCofins.class, resultado.getString(XorStringDecoderB.decode("")));
                valorISSnfce = BigDecimal.ZERO;
            }

            // ainda sem CST: usa a natureza da operação
            if (cstCofins == null && cstPis == null) {
                cstPis = natureza.getCstpis();
                cstCofins = natureza.getCstcofins();
                aliquotaPis = natureza.getAliquotapis();
                aliquotaCofins = natureza.getAliquotacofins();
            }

        }

        // CalculoPisCofins receives the PIS CST only, together with both rates, the ICMS value,
        // the branch and the ISS amount; the COFINS CST is written to the C170 but does not enter
        // the calculation.
        CalculoPisCofins calculoPisCofins = new CalculoPisCofins(cstPis, resultado.getBigDecimal(""), baseCalculoPisConfins, aliquotaPis, aliquotaCofins, valorIcms, filial, valorISSnfce);

        // Registers the product for the 0200 list: with unit, packaging and another id in the JB
        // export, or only for encerramento in the NFC-e special regime.
        if (getModel().isExportacaoJB()) {
            getGeradorSpedFiscal().processarProdutos(idProduto, resultado.getString(XorStringDecoderB.decode("")),
                    resultado.getBigDecimal(XorStringDecoderB.decode("")), resultado.getLong(XorStringDecoderB.decode("")));
        } else if (getModel().processarNfceRegimeEspecial()) {
            getGeradorSpedFiscal().processarProdutosParaEncerramento(idProduto);
        }

        // This C170 is built with the period's initial date, while the other C170s of this class
        // use the final date.
        RegistroC170 registroC170 = new RegistroC170(getModel().getDataInicial());
        registroC170.setValorTotalItemNotaFiscal(resultado.getBigDecimal(XorStringDecoderB.decode("")));
        // The sequence is one past the C100's main item count; items in the contabilidade list do
        // not change that count.
        registroC170.setSequenciaItem(registroC100.getItens().size() + 1);
        registroC170.setIdProduto(idProduto);
        registroC170.setCodigoItem(resultado.getString(XorStringDecoderB.decode("")));
        registroC170.setCodigoProduto(resultado.getString(XorStringDecoderB.decode("")));
        registroC170.setQuantidade(resultado.getBigDecimal(""));
        registroC170.setUnidadeMedida(resultado.getString(XorStringDecoderB.decode("")));
        registroC170.setValorTotalItem(resultado.getBigDecimal(XorStringDecoderB.decode("")));
        registroC170.setValorDesconto(valorDesconto);
        // NFC-e contabilidade items always have movement indicator 0.
        registroC170.setIndicadorMovimentacaoFisica(0);
        registroC170.setCstICMS(cstIcms);
        registroC170.setCodigoCfop(cfop);
        registroC170.setCstICMSSN(cstSNIcms);
        registroC170.setOrigemProduto(origemProduto);


        // ICMS base, rate, value and reduction are the figures the caller already aggregated for
        // the C190, not new columns.
        registroC170.setValorBaseICMS(baseCalculoIcms);
        registroC170.setAliquotaICMS(aliquotaIcms);
        registroC170.setValorICMS(valorIcms);
        registroC170.setValorReducaoICMS(percentualRedicaoImpostos);

        registroC170.setCstPis(cstPis);
        // The same percentual base and per-unit base go to PIS and COFINS; only rates and values
        // differ.
        registroC170.setValorBasePIS(calculoPisCofins.getBaseCalculoPercentual());
        registroC170.setAliquotaPISPercentual(calculoPisCofins.getAliquotaPisPercentual());
        registroC170.setQuantidadeBasePIS(calculoPisCofins.getBaseCalculoUnidade());
        registroC170.setAliquotaPISReais(calculoPisCofins.getAliquotaPisUnidade());
        registroC170.setValorPIS(calculoPisCofins.getValorPis());

        registroC170.setCstCofins(cstCofins);
        registroC170.setValorBaseCofins(calculoPisCofins.getBaseCalculoPercentual());
        registroC170.setAliquotaCofinsPercentual(calculoPisCofins.getAliquotaCofinsPercentual());
        registroC170.setQuantidadeBaseCofins(calculoPisCofins.getBaseCalculoUnidade());
        registroC170.setAliquotaCofinsReais(calculoPisCofins.getAliquotaCofinsUnidade());
        registroC170.setValorCofins(calculoPisCofins.getValorCofins());
        registroC170.setNumeroDocumentoFiscal(registroC100.getNumeroDocumento());

        // Added to the contabilidade list, so the C100's main item list and its count stay
        // unchanged.
        registroC100.getItensNFCeExportacaoContabilidade().add(registroC170);
    }

    // Adds an effective-ICMS record for one item when its CST marks ST collected earlier, ST other
    // than OUTROS, or OUTROS with ICMS on the note row. With adicionarEntrada true (transfers)
    // values come from the product's last purchase at the relevant branch, scaled to the item;
    // otherwise from ST data stored on the item. The record is a saída record when
    // adicionarEntrada is true and the note is a saída, otherwise an entrada record, and is added
    // to the matching list on the C100.
    private void gerarIcmsEfetivoEntrada(RegistroC100 registroC100, Sql resultado, BigDecimal quantidadeItem, CstICMS cstIcms, CstSNICMS cstSNIcms, boolean adicionarEntrada,
                                         Filial filial, BigDecimal valorUnitario, BigDecimal quantidade) throws UnicoMensagemUsuarioException {

        BigDecimal icmsNota;
        // icmsNota reads one column of the item row; it feeds the existence test here and the sum
        // in the last branch.
        final boolean existeIcmsEntrada = !Util.bigDecimalNullOrZero(icmsNota = resultado.getBigDecimal(XorStringDecoderB.decode("")));
        // ST-anterior items qualify through either the regime-normal CST or the Simples Nacional
        // CSOSN.
        final boolean atributoStAnterior = cstIcms != null && cstIcms.isIcmsStAnterior() || cstSNIcms != null && cstSNIcms.isIcmsStAnterior();
        final boolean atributoIcms = cstIcms != null && cstIcms.isIcmsSt() && !CstICMS.OUTROS.equals(cstIcms) || cstSNIcms != null && cstSNIcms.isIcmsSt() && !CstSNICMS.OUTROS.equals(cstSNIcms);
        // OUTROS qualifies only when the note row carries ICMS; ST CSTs other than OUTROS qualify
        // regardless.
        final boolean atributoOutrosETemIcmsEntrada = CstICMS.OUTROS.equals(cstIcms) && existeIcmsEntrada || CstSNICMS.OUTROS.equals(cstSNIcms) && existeIcmsEntrada;

        // Items that meet none of the three conditions get no effective-ICMS record.
        if (!(atributoStAnterior || atributoIcms || atributoOutrosETemIcmsEntrada)) {
            return;
        }

        // The product id is read only after the early return, so unqualified items never touch the
        // product or the caches.
        final Long idProduto = resultado.getLong(XorStringDecoderB.decode(""));
        RegistroICMSEfetivo registroEfetivo;
        // Only the transfer path on a saída produces a saída record; every other case, including
        // inbound transfers, produces an entrada record.
        if (adicionarEntrada && registroC100.isSaida()) {
            registroEfetivo = new RegistroICMSEfetivoSaida();
        } else {
            registroEfetivo = new RegistroICMSEfetivoEntrada();
        }


        IcmsSTAnterior icmsSTAnterior;
        // Transfers use last-purchase values; other items decode the ST data saved with the item.
        if (adicionarEntrada) {
            // On a saída the last purchase is searched at the caller's branch; on an inbound
            // transfer it is searched at the branch found by the note's CNPJ/CPF, cached through
            // buscarFilialPorCnpj.
            Filial usarFilial = filial;
            if (!registroC100.isSaida()) {
                usarFilial = buscarFilialPorCnpj(registroC100.getCnpjCpf());
            }

            // Cache key is the branch id followed by the product id as text.
            final String chaveCache = usarFilial.getId() + "" + idProduto;

            // valores unitários da última compra, guardados por filial e produto
            if ((icmsSTAnterior = cacheIcmsSTUnitarioUltimaCompra.get(chaveCache)) == null) {
                icmsSTAnterior = NotaFiscalItemCommonRN.getInstance().buscarIcmsSTUltimaCompra(idProduto, usarFilial, BigDecimal.ONE, BigDecimal.ONE, getListaIdCfopTransferenciaEntrada());
                cacheIcmsSTUnitarioUltimaCompra.put(chaveCache, icmsSTAnterior);
            }
            // escala uma cópia dos valores unitários, sem alterar o cache
            BigDecimal multiplicador = valorUnitario.multiply(quantidade);
            // SerializationUtils.clone makes a deep copy, so scaling never changes the cached unit
            // values; IcmsSTAnterior must be Serializable for this to work.
            IcmsSTAnterior clonei = SerializationUtils.clone(icmsSTAnterior);
            clonei.setBaseIcmsSt(clonei.getBaseIcmsSt().multiply(multiplicador));
            clonei.setValorIcmsSt(clonei.getValorIcmsSt().multiply(multiplicador));
            clonei.setBaseFcpST(clonei.getBaseFcpST().multiply(multiplicador));
            clonei.setValorFcpST(clonei.getValorFcpST().multiply(multiplicador));
            clonei.setValorIcmsProprio(clonei.getValorIcmsProprio().multiply(multiplicador));
            clonei.setValorFcpInterno(clonei.getValorFcpInterno().multiply(multiplicador));
            clonei.setValorTotal(clonei.getValorTotal().multiply(multiplicador));

            clonei.setBaseIcmsStGravada(clonei.getBaseIcmsStGravada().multiply(multiplicador));

            icmsSTAnterior = clonei;
        } else {
            // Non-transfer items decode the ST data stored in a byte column of the item, with zero
            // for both numeric arguments; nothing is cached.
            icmsSTAnterior = NotaFiscalItemCommonRN.getInstance().gerarIcmsSTAnterior(resultado.getBytes(XorStringDecoderB.decode("")), BigDecimal.ZERO, BigDecimal.ZERO);
        }

        // processarProdutos registers the product and returns its 0200 record, whose ICMS rate and
        // reduction drive the fallback calculations below.
        final Registro0200 registro0200 = getGeradorSpedFiscal().processarProdutos(idProduto);

        registroEfetivo.setCodigoProduto(registro0200.getCodigo());


        // When ST was destacado, the value is ST plus FCP ST plus own ICMS plus internal FCP, all
        // already scaled to the item.
        if (icmsSTAnterior.isIcmsSTDestacado()) {
            registroEfetivo.setValor(icmsSTAnterior.getValorIcmsSt().add(icmsSTAnterior.getValorFcpST()).add(icmsSTAnterior.getValorIcmsProprio()).add(icmsSTAnterior.getValorFcpInterno()));
        } else if (icmsSTAnterior.isIcmsSTAnterior()) {
            BigDecimal valorIcmsSt;
            // ST anterior with a non-zero ST plus FCP ST: own ICMS is computed from the product
            // and the ST amounts are added to it; with zero ST the margin-based estimate is used
            // instead.
            boolean icmsStAnterior = !Util.bigDecimalNullOrZero(valorIcmsSt = icmsSTAnterior.getValorIcmsSt().add(icmsSTAnterior.getValorFcpST()));
            if (icmsStAnterior) {
                // quantidadeItem carries the C170 item total from the caller and is used here as
                // the operation total.
                valorIcmsSt = calcularIcmsProprioEntrada(registro0200, quantidadeItem, registroC100);
                valorIcmsSt = valorIcmsSt.add(icmsSTAnterior.getValorIcmsSt().add(icmsSTAnterior.getValorFcpST()));
                registroEfetivo.setValor(valorIcmsSt);
            } else {
                // The estimate needs the product's rate and the item's margin; without them it
                // returns zero and only adds an exception.
                registroEfetivo.setValor(calcularIcmsSTComICMSDeEntrada(registro0200, quantidadeItem, registroC100, resultado));
            }

        } else {
            // Otherwise the item ICMS column plus the note ICMS is used when both are non-zero,
            // else the margin-based estimate.
            BigDecimal valorIcmsItem = resultado.getBigDecimal(XorStringDecoderB.decode(""));
            if (!Util.bigDecimalNullOrZero(valorIcmsItem) && !Util.bigDecimalNullOrZero(icmsNota)) {
                registroEfetivo.setValor(valorIcmsItem.add(icmsNota));
            } else {
                registroEfetivo.setValor(calcularIcmsSTComICMSDeEntrada(registro0200, quantidadeItem, registroC100, resultado));
            }
        }

        // The record's runtime type, chosen above, decides which C100 list receives it.
        if (registroEfetivo instanceof RegistroICMSEfetivoEntrada) {
            registroC100.getListaIcmsEfetivoEntrada().add((RegistroICMSEfetivoEntrada) registroEfetivo);
        } else {
            registroC100.getListaIcmsEfetivo().add((RegistroICMSEfetivoSaida) registroEfetivo);
        }

    }


	// Estimates ICMS ST from the product's ICMS rate and the item's margin. The margin is read
	// only when the modality is MARGEM_VALOR_AGREGADO; other modalities keep it zero and take the
	// no-margin branch. Every branch adds an exception to the fiscal model, and the result is zero
	// unless both rate and margin exist.
	private BigDecimal calcularIcmsSTComICMSDeEntrada(Registro0200 produto, BigDecimal totalOperacao, RegistroC100 nota, Sql sql) {
		BigDecimal aliquotaICMS = produto.getAliquotaICMS();
		BigDecimal margemValorAgregado = BigDecimal.ZERO;
		// The modality id is read as an int and mapped with EnumUtils; an unknown id gives null,
		// which fails the equality test.
		int modalidadeICMSST = sql.getInt(XorStringDecoderB.decode(""));
		ModalidadeDeterminacaoBcIcmsSt modalidadeDeterminacaoBcIcmsSt = EnumUtils.getPorId(ModalidadeDeterminacaoBcIcmsSt.class, modalidadeICMSST);
		// A null margin column also counts as missing, since bigDecimalNullOrZero treats null as
		// zero.
		if (ModalidadeDeterminacaoBcIcmsSt.MARGEM_VALOR_AGREGADO.equals(modalidadeDeterminacaoBcIcmsSt)) {
			margemValorAgregado = sql.getBigDecimal(XorStringDecoderB.decode(""));
		}
		BigDecimal icmsST = BigDecimal.ZERO;
		// Missing rate is checked before missing margin, so an item lacking both reports only the
		// missing rate.
		if (Util.bigDecimalNullOrZero(aliquotaICMS)) {
			// Registro sem aliquota de ICMS
			getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decode(""), RegistroC170.class,
					XorStringDecoderB.decode("") + produto.getCodigo() + XorStringDecoderB.decode("")));
		}
		else if (Util.bigDecimalNullOrZero(margemValorAgregado)) {
			// Registro sem margem de valor agregado
			getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decode(""), RegistroC170.class,
					XorStringDecoderB.decode("") + produto.getCodigo() + XorStringDecoderB.decode("")));
		}
		else {
			// Calcula o ICMS ST pela margem de valor agregado
			getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decode(""), RegistroC170.class,
					XorStringDecoderB.decode("") + produto.getCodigo() + XorStringDecoderB.decode("") + nota.getNumeroDocumento()
							+ XorStringDecoderB.decode("")));

			// Base = total plus the margin share of the total; taking Util.valorDesconto(x, p, 2)
			// as p percent of x, a total of 100.00 with margin 40 gives 140.00.
			BigDecimal vlBaseSelecionada = totalOperacao.add(Util.valorDesconto(totalOperacao, margemValorAgregado, 2));
			// ST = rate share of that base; continuing the example, 140.00 at 18 gives 25.20.
			icmsST = Util.valorDesconto(vlBaseSelecionada, aliquotaICMS, 2);
		}
		// Zero unless the last branch ran; exceptions are added in every case.
		return icmsST;
	}

	/**
	 * Calculo do ICMS Proprio
	 */
	private BigDecimal calcularIcmsProprioEntrada(Registro0200 produto, BigDecimal totalOperacao, RegistroC100 nota) {
		// Calcular icms proprio
		BigDecimal icmsProprio;
		// Rate and reduction come from the product's 0200 record, not from the item row.
		BigDecimal aliquotaICMS = produto.getAliquotaICMS();
		// A non-zero reduction makes the base the total reduced by that percentage through
		// Util.valorComDesconto; otherwise the base is the whole total.
		BigDecimal reducaoICMS = produto.getReducaoICMS();
		BigDecimal baseCalculoIcmsProprio = produto.getAliquotaICMS();
		// Without a rate the own ICMS is zero and a missing-rate exception is added; the zero
		// result then adds a second exception below.
		if (Util.bigDecimalNullOrZero(aliquotaICMS)) {
			// Registro sem aliquota de ICMS
			icmsProprio = BigDecimal.ZERO;
			getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decode(""), RegistroC170.class,
					XorStringDecoderB.decode("") + produto.getCodigo() + XorStringDecoderB.decode("")));
		}
		else {
			// Example, taking valorComDesconto as the total minus p percent: total 100.00 with
			// reduction 20 gives base 80.00.
			if (!Util.bigDecimalNullOrZero(reducaoICMS)) {
				baseCalculoIcmsProprio = Util.valorComDesconto(totalOperacao, reducaoICMS, 2);
			}
			else {
				baseCalculoIcmsProprio = totalOperacao;
			}
			// Own ICMS is the rate share of the base; continuing the example, 80.00 at 12 gives
			// 9.60.
			icmsProprio = Util.valorDesconto(baseCalculoIcmsProprio, aliquotaICMS, 2);
		}
		// Every call adds one more exception with the product code and document number: one text
		// when the result is zero, another when it was computed.
		if (Util.bigDecimalNullOrZero(icmsProprio)) {
			getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decode(""), RegistroC170.class,
					XorStringDecoderB.decode("") + produto.getCodigo() + XorStringDecoderB.decode("") + nota.getNumeroDocumento()
							+ XorStringDecoderB.decode("")));
		}
		else {
			getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decode(""), RegistroC170.class,
					XorStringDecoderB.decode("") + produto.getCodigo() + XorStringDecoderB.decode("") + nota.getNumeroDocumento()
							+ XorStringDecoderB.decode("")));
		}
		// The caller adds ST and FCP ST to this value to form the effective ICMS.
		return icmsProprio;
	}

	/**
	 * Adiciona o icms efetivo da saida.
	 *
	 * @param nota NF
	 * @param cstICMS CST do ICMS
	 * @param totalOperacao valor do item
	 * @param sql resultado do sql
	 */
	private void gerarIcmsEfetivoSaida(RegistroC100 nota, CstICMS cstICMS, CstSNICMS cstICMSSN, BigDecimal totalOperacao, Sql sql)
			throws UnicoMensagemUsuarioException {
		// The differential flag is tested again here, so both callers, the NFC-e aggregation and
		// the item loop, depend on it.
		if (getModel().isGerarDiferencialIcmsSTRS()) {
			// Only CSTs or CSOSNs marking ST collected earlier produce a record; any other item
			// returns without changes.
			boolean cstICMSEfetivo = cstICMS != null && cstICMS.isIcmsStAnterior();
			boolean isCSTICMSSNEfetivo = cstICMSSN != null && cstICMSSN.isIcmsStAnterior();
			// Verifica se gera o ICMS efetivo
			if (cstICMSEfetivo || isCSTICMSSNEfetivo) {
				// The product is registered, and its 0200 data serve as fallback; base, rate and
				// value start from item columns.
				Registro0200 produto = getGeradorSpedFiscal().processarProdutos(sql.getLong(XorStringDecoderB.decode("")));
				RegistroICMSEfetivoSaida icmsEfetivo = new RegistroICMSEfetivoSaida();
				icmsEfetivo.setAliquota(sql.getBigDecimal(XorStringDecoderB.decode("")));
				icmsEfetivo.setBase(sql.getBigDecimal(XorStringDecoderB.decode("")));
				icmsEfetivo.setValor(sql.getBigDecimal(XorStringDecoderB.decode("")));
				icmsEfetivo.setCodigoProduto(produto.getCodigo());
				// A zero or null value triggers recomputation from the product's rate and
				// reduction; without a product rate the record keeps the column values and an
				// exception is added.
				if (Util.bigDecimalNullOrZero(icmsEfetivo.getValor())) {
					// Caso não tenha valor prórpio, atualiza os valores com o ICMS Proprio do cadastro do produto
					if (Util.bigDecimalNullOrZero(produto.getAliquotaICMS())) {
						getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decode(""), RegistroC170.class,
								XorStringDecoderB.decode("") + produto.getCodigo() + XorStringDecoderB.decode("")));
					}
					else {
						// Recalculation: base is the total reduced by the product's reduction when
						// there is one, else the whole total; the value is the rate share of that
						// base.
						BigDecimal reducao = produto.getReducaoICMS();
						BigDecimal aliquota = produto.getAliquotaICMS();
						if (!Util.bigDecimalNullOrZero(reducao)) {
							icmsEfetivo.setBase(Util.valorComDesconto(totalOperacao, reducao, 2));
						}
						else {
							icmsEfetivo.setBase(totalOperacao);
						}
						icmsEfetivo.setAliquota(aliquota);
						icmsEfetivo.setValor(Util.valorDesconto(icmsEfetivo.getBase(), aliquota, 2));
						// The exception text differs between NFC-e and other notes and names the
						// product and document number.
						boolean isNfce = ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA.equals(nota.getModelo());
						getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decode(""), RegistroC170.class,
								XorStringDecoderB.decode("") + produto.getCodigo() + XorStringDecoderB.decode("") + (isNfce ? "" : "")
										+ XorStringDecoderB.decode("") + nota.getNumeroDocumento() + XorStringDecoderB.decode("")));
					}
				}
				// The record is added even when the value stayed zero, after the missing-rate
				// exception.
				nota.getListaIcmsEfetivo().add(icmsEfetivo);
			}
		}
	}

    // Aggregates one NFC-e item into a C175 group of a PIS/COFINS C100. CST and rates follow the
    // priority used for contabilidade C170s (earlier product taxation, item columns, alternative
    // columns, natureza argument), which also fixes the contribution and receita ids.
    // CalculoPisCofins computes the values; items are grouped by both CSTs, a column, four rates
    // at scale 4 and the product code, and each group sums ICMS, bases, values, discounts and
    // operation value. The C100 also accumulates PIS and COFINS.
    private void gerarRegistroC175Contribuicoes(Sql sql, final RegistroC100Contribuicoes registro, final NaturezaOperacao _no, final Filial filial, final BigDecimal aliquotaPisReais) {

        Long idProduto = sql.getLong(XorStringDecoderB.decode(""));
        CstPisCofins cstPis = null;
        CstPisCofins cstCofins = null;
        BigDecimal aliquotaPis = null;
        BigDecimal aliquotaCofins = null;
        NaturezaOperacao no = _no;

        Long idContribuicaoSocialApurada = null;
        Long idReceitaSemContribuicao = null;
        BigDecimal valorDescontoOutras = BigDecimal.ZERO;

        // The ICMS column read here is passed to CalculoPisCofins as its third argument.
        BigDecimal icmsIncluido = sql.getBigDecimal(XorStringDecoderB.decode(""));
        BigDecimal valorAdicional = sql.getBigDecimal(XorStringDecoderB.decode(""));

        String codigoProduto = sql.getString(XorStringDecoderB.decode(""));

        Long idNaturezaOperacao = sql.getLong(XorStringDecoderB.decode(""));
        // An earlier taxation covering the emission date wins and leaves valorDescontoOutras at
        // zero.
        final TributacaoAnteriorProduto tributacaoAnteriorProduto = getTributacaoAnteriorProduto(idProduto, registro.getDataEmissao());
        if (tributacaoAnteriorProduto != null) {
            aliquotaPis = tributacaoAnteriorProduto.getAliquotaPis();
            aliquotaCofins = tributacaoAnteriorProduto.getAliquotaCofins();
            cstPis = tributacaoAnteriorProduto.getCstPisCofins();
            cstCofins = tributacaoAnteriorProduto.getCstPisCofins();
            idContribuicaoSocialApurada = tributacaoAnteriorProduto.getIdContribuicaoSocialApurada();
            idReceitaSemContribuicao = tributacaoAnteriorProduto.getIdReceitaSemContribuicao();
        } else {
            // Item columns are the next source and the only one that supplies valorDescontoOutras.
            aliquotaPis = sql.getBigDecimal(XorStringDecoderB.decode(""));
            aliquotaCofins = sql.getBigDecimal(XorStringDecoderB.decode(""));
            cstPis = EnumUtils.getPorId(CstPisCofins.class, sql.getString(XorStringDecoderB.decode("")));
            cstCofins = EnumUtils.getPorId(CstPisCofins.class, sql.getString(XorStringDecoderB.decode("")));
            idContribuicaoSocialApurada = sql.getLong(XorStringDecoderB.decode(""));
            idReceitaSemContribuicao = sql.getLong(XorStringDecoderB.decode(""));
            valorDescontoOutras = sql.getBigDecimal(XorStringDecoderB.decode(""));

            // With no CST in the item columns, the alternative columns take over and the discount
            // is reset to zero.
            if (cstCofins == null && cstPis == null) {
                aliquotaPis = sql.getBigDecimal(XorStringDecoderB.decode(""));
                aliquotaCofins = sql.getBigDecimal(XorStringDecoderB.decode(""));
                cstPis = EnumUtils.getPorId(CstPisCofins.class, sql.getString(XorStringDecoderB.decode("")));
                cstCofins = EnumUtils.getPorId(CstPisCofins.class, sql.getString(XorStringDecoderB.decode("")));
                idContribuicaoSocialApurada = sql.getLong(XorStringDecoderB.decode(""));
                idReceitaSemContribuicao = sql.getLong(XorStringDecoderB.decode(""));
                valorDescontoOutras = BigDecimal.ZERO;
            }

            // Still without CST, the natureza argument supplies CSTs, rates and ids; the caller
            // must pass a natureza for items that reach this point.
            if (cstCofins == null && cstPis == null) {
                cstPis = no.getCstpis();
                cstCofins = no.getCstcofins();
                aliquotaPis = no.getAliquotapis();
                aliquotaCofins = no.getAliquotacofins();
                idContribuicaoSocialApurada = no.getIdContribuicaoSocialApurada();
                idReceitaSemContribuicao = no.getIdReceitaSemContribuicao();
            }
        }

        // The sixth argument receives the ICMS value that processarNFCe passes in the parameter
        // named aliquotaPisReais, and the eighth the 'outros' discount chosen above.
        final CalculoPisCofins calculo = new CalculoPisCofins(cstPis, sql.getBigDecimal(""), icmsIncluido, aliquotaPis, aliquotaCofins, aliquotaPisReais, filial, valorDescontoOutras);

        // The rates used from here on are the calculation's normalised percentual and per-unit
        // rates, not the raw ones read above.
        aliquotaPis = calculo.getAliquotaPisPercentual();
        final BigDecimal valorAliquotaPisReal = calculo.getAliquotaPisUnidade();
        aliquotaCofins = calculo.getAliquotaCofinsPercentual();
        final BigDecimal valorAliquotaCofinsActr = calculo.getAliquotaCofinsUnidade();

        // A null CST leaves its part of the group key empty.
        String codigoCstPis = "";
        if (cstPis != null) {
            codigoCstPis = cstPis.getId();
        }

        String codigoCstCofins = "";
        if (cstCofins != null) {
            codigoCstCofins = cstCofins.getId();
        }

        // chave que agrupa os itens em um mesmo registro C175
        final String parteChainMap1 = codigoCstPis + codigoCstCofins;
        final String parteChainMap2 = sql.getString(XorStringDecoderB.decode(""));
        // Rates are set to scale 4 HALF_EVEN before joining, so 7.6 and 7.60 produce the same text
        // and fall in the same group.
        final String parteChainMap3 = aliquotaPis.setScale(4, RoundingMode.HALF_EVEN) + "" + aliquotaCofins.setScale(4, RoundingMode.HALF_EVEN) + "" + valorAliquotaPisReal.setScale(4, RoundingMode.HALF_EVEN) + "" + valorAliquotaCofinsActr.setScale(4, RoundingMode.HALF_EVEN) + "" + codigoProduto;
        // Group key: both CSTs, then a row column, then the four rates and the product code.
        final String chainMap = parteChainMap1 + parteChainMap2 + parteChainMap3;

        // When no contribution id is known, or the model asks to compute it, the COFINS
        // contribution code is derived from the company's incidence, the COFINS CST and rate; a
        // match in the model's map replaces the id.
        if (Util.longNullOuZero(idContribuicaoSocialApurada) || getGeradorSpedPisCofins().getModel().getCalcularContribuicaoSocialApurada()) {
            final String codigo = ContribuicaoSocialApuradaRN.getInstance().buscaCodigoContribuicaoSocialCofins(getGeradorSpedPisCofins().getModel().getEmpresa().getParametroSpedPisCofins().getIncidenciaTributaria(), cstCofins, aliquotaCofins);
            final ContribuicaoSocialApurada contribuicaoSocialApurada = getGeradorSpedPisCofins().getModel().getMapContribuicoesSociais().get(codigo);
            if (contribuicaoSocialApurada != null) {
                idContribuicaoSocialApurada = contribuicaoSocialApurada.getId();
            }
        }

        // The group map lives on the C100, so a group is shared only by items of the same
        // document.
        RegistroC175 registroC175 = registro.getRegistroC175ParaBlocoM().get(chainMap);
        if (registroC175 == null) {
            registroC175 = new RegistroC175();

            // The natureza by id is fetched through the cache only when a group is created, and
            // used only for its CFOP.
            no = cacheNaturezaOperacao.get(idNaturezaOperacao);
            if (no == null) {
                no = NaturezaOperacaoCommonRN.getInstance().buscarPorId(idNaturezaOperacao);
                cacheNaturezaOperacao.put(idNaturezaOperacao, no);
            }

            // The group's CFOP comes from UtilSped.getCfop for a saída from the branch's state,
            // not from the item row.
            registroC175.setCfop(UtilSped.getCfop(no, filial.getEstado(), TipoOperacao.SAIDA, filial));
            registroC175.setCstPisPasep(cstPis);
            registroC175.setCstCofins(cstCofins);
            registroC175.setAliquotaPisPasep(aliquotaPis);
            registroC175.setAliquotaPisPasepReais(valorAliquotaPisReal);
            registroC175.setAliquotaCofins(aliquotaCofins);
            registroC175.setAliquotaCofinsReais(valorAliquotaCofinsActr);
            registroC175.setCodigoProduto(codigoProduto);
            registroC175.setIdContribuicaoSocialApurada(idContribuicaoSocialApurada);
            registroC175.setIdReceitaSemContribuicao(idReceitaSemContribuicao);
            // Ignore flag and the four reduced benefit rates are taken from the first item of the
            // group only.
            registroC175.setIgnorarRegistroViaCfop(sql.getInt(XorStringDecoderB.decode("")) == 1);
            registroC175.setAliquotaPisRedBeneficioProduto(sql.getBigDecimal(XorStringDecoderB.decode("")));
            registroC175.setAliquotaCofinsRedBeneficioProduto(sql.getBigDecimal(XorStringDecoderB.decode("")));
            registroC175.setAliquotaPisRedBeneficioNcm(sql.getBigDecimal(XorStringDecoderB.decode("")));
            registroC175.setAliquotaCofinsRedBeneficioNcm(sql.getBigDecimal(XorStringDecoderB.decode("")));

            registro.getRegistroC175ParaBlocoM().put(chainMap, registroC175);

        }

        // ICMS accumulates from one column for every item of the group.
        registroC175.somaIcms(sql.getBigDecimal(XorStringDecoderB.decode("")));

        // PIS and COFINS share the same unit base and percentual base from the calculation.
        registroC175.somaQuantidadeBaseCofins(calculo.getBaseCalculoUnidade());
        registroC175.somaValorBaseCofins(calculo.getBaseCalculoPercentual());

        registroC175.somaQuantidadeBasePisPasep(calculo.getBaseCalculoUnidade());
        registroC175.somaValorBasePisPasep(calculo.getBaseCalculoPercentual());

        registroC175.somaValorCofins(calculo.getValorCofins());
        registroC175.somaValorPisPasep(calculo.getValorPis());

        // Discount is four discount columns; the caller reaches this method only when tipoSped is
        // not 1.
        BigDecimal valorDesconto = sql.getBigDecimal(XorStringDecoderB.decode(""))
                .add(sql.getBigDecimal(XorStringDecoderB.decode("")))
                .add(sql.getBigDecimal(XorStringDecoderB.decode("")))
                .add(sql.getBigDecimal(XorStringDecoderB.decode("")));
        // Unless the branch opts out, the calculation's ICMS deduction from the PIS/COFINS base is
        // also written as C175 discount.
        if (tipoSped == 2 && !filial.getParametroSpedPisCofins().isNaoEscriturarICMSDescontoC175()) {
            valorDesconto = valorDesconto.add(calculo.getDeducaoIcmsBasePisCofins());
        }


        registroC175.somaValorDesconto(valorDesconto);

        // Operation value is the valorAdicional column plus three more columns of the row.
        BigDecimal valorOperacao = valorAdicional
                .add(sql.getBigDecimal(XorStringDecoderB.decode("")))
                .add(sql.getBigDecimal(XorStringDecoderB.decode("")))
                .add(sql.getBigDecimal(XorStringDecoderB.decode("")));

        registroC175.somaValorOperacao(valorOperacao);

        // PIS and COFINS are summed on the C100 as well as on the group, so both levels carry the
        // same totals.
        registro.somaValorCofins(calculo.getValorCofins());
        registro.somaValorPIS(calculo.getValorPis());

        // Puts the same object again; the map still holds one entry per key.
        registro.getRegistroC175ParaBlocoM().put(chainMap, registroC175);

    }

    // Returns the first earlier taxation period of the product whose start and end both include
    // dtEmissao, both ends inclusive. Null when the history was not loaded (fiscal file), the
    // product has none, or no period matches; a period ending on the emission day still matches.
    private TributacaoAnteriorProduto getTributacaoAnteriorProduto(final Long idProduto, final LocalDate dtEmissao) {
        // tributacoesAnteriores is null unless the constructor ran with tipoSped 2.
        if (tributacoesAnteriores != null) {
            final List<TributacaoAnteriorProduto> listTributacaoAnteriorRetirada = tributacoesAnteriores.get(idProduto);
            if (listTributacaoAnteriorRetirada != null) {
                for (final TributacaoAnteriorProduto tributacaoAnterior : listTributacaoAnteriorRetirada) {
                    // The list is scanned in stored order, so with overlapping periods the first
                    // one stored wins.
                    if (dtEmissao.compareTo(tributacaoAnterior.getDataInicial()) >= 0 && dtEmissao.compareTo(tributacaoAnterior.getDataFinal()) <= 0) {
                        return tributacaoAnterior;
                    }
                }
            }
        }
        return null;
    }

    // One NFC-e row may describe two documents. The first comes from one set of series, number and
    // status columns and is always returned. The second comes from another set and is added only
    // when both its number columns are non-empty and its status is not disused numbering. The two
    // use entity indexes 1 and 2, so their C100 keys never collide.
    private List<RegistroC100> buscarNFCe(final Class<? extends RegistroC100> classe, final HashMap<String, RegistroC100> map, final Sql sql,
                                            final Filial filial, final LocalDate dataEmissao) {
        // The dataEmissao argument is the generation's final date; buscarNFCe stores it as the
        // data final de geração, while the note dates come from a column.
        final String serie = sql.getString(XorStringDecoderB.decode(""));
        final String numeroInicial = sql.getString(XorStringDecoderB.decode(""));
        final String numeroFinal = sql.getString(XorStringDecoderB.decode(""));
        final StatusNfce statusNfce = EnumUtils.getPorId(StatusNfce.class, sql.getInt(XorStringDecoderB.decode("")));

        final List<RegistroC100> listaRegistro = new ArrayList<RegistroC100>();
        // The third column is passed in the chaveNFE position of buscarNFCe.
        final RegistroC100 registroC100 = buscarNFCe(classe, map, sql, filial, dataEmissao, 1, serie, numeroInicial, numeroFinal, statusNfce, false);

        listaRegistro.add(registroC100);

        // Columns of the second document are read for every row even when it is not used.
        final String serieFinal = sql.getString(XorStringDecoderB.decode(""));
        final String numeroInicialF = sql.getString(XorStringDecoderB.decode(""));
        final String numeroFinalF = sql.getString(XorStringDecoderB.decode(""));
        final StatusNfce statusNfceF = EnumUtils.getPorId(StatusNfce.class, sql.getInt(XorStringDecoderB.decode("")));

        // Both number columns must be present; an empty one means the row has no second document.
        final boolean possuiNumeracaoInicialFinal = !Util.stringNullOrEmpty(numeroInicialF) && !Util.stringNullOrEmpty(numeroFinalF);
        final boolean isNumeracaoInutilizada = StatusNfce.NUMERACAO_INUTILIZADA.equals(statusNfceF);

        // The second document is marked substituted and not cancelled only when both statuses are
        // authorised, with or without pending.
        if (possuiNumeracaoInicialFinal && !isNumeracaoInutilizada) {
            final boolean isAutorizadaNumeroInicial = StatusNfce.AUTORIZADA.equals(statusNfce) || StatusNfce.AUTORIZADA_COM_PENDENCIA.equals(statusNfce);
            final boolean isAutorizadaNumeroFinal = StatusNfce.AUTORIZADA.equals(statusNfceF) || StatusNfce.AUTORIZADA_COM_PENDENCIA.equals(statusNfceF);
            final boolean isAutorizada = isAutorizadaNumeroInicial && isAutorizadaNumeroFinal;

            // The second document uses entity index 2, so its key is separate from the first
            // one's.
            final RegistroC100 registroC100Final = buscarNFCe(classe, map, sql, filial, dataEmissao, 2, serieFinal, numeroInicialF, numeroFinalF, statusNfceF, isAutorizada);

            listaRegistro.add(registroC100Final);
        }
        return listaRegistro;
    }

    // Returns the C100 already built for this entity index and operation id, so later item rows of
    // the same operation reuse it. Otherwise it instantiates the requested class reflectively,
    // stores it in the map before filling it, and sets header fields. Payment is à prazo when a
    // surcharge exists, à vista when only a discount exists, and decided by the operation's
    // settings when neither exists.
    private RegistroC100 buscarNFCe(Class<? extends RegistroC100> tipoC100, HashMap<String, RegistroC100> notas, Sql sql, Filial filial, LocalDate dataFinalGeracao, int entidadeDocumentoFiscal, String serieNota, String numeroDocumento, String chaveNFE, StatusNfce showStatusDescricao, boolean docSubstulidoNCancelado) {
        // The operation id must not be null; toString is called on it to build the key.
        Long operacaoId = sql.getLong(XorStringDecoderB.decode(""));
        // Key = entity index followed by the operation id text; the index is always 1 or 2.
        String chaveNota = entidadeDocumentoFiscal + "" + operacaoId.toString();
        // A hit returns the stored note unchanged; its header was filled when the operation's
        // first row was seen.
        RegistroC100 nota = notas.get(chaveNota);
        if (nota != null) {
            return nota;
        }

        try {
            // Class.newInstance needs an accessible no-argument constructor; on failure the method
            // returns null and nothing is stored.
            nota = tipoC100.newInstance();
        } catch (InstantiationException | IllegalAccessException ignore) {
            return null;
        }
        // Stored before filling, so the map and the caller share the same object.
        notas.put(chaveNota, nota);

        boolean aVista;
        // With a surcharge the note is à prazo; with only a discount it is à vista; with neither,
        // OperacaoCommonRN decides from the operation.
        final BigDecimal desconto = sql.getBigDecimal(XorStringDecoderB.decode(""));
        final BigDecimal acrescimo = sql.getBigDecimal(XorStringDecoderB.decode(""));
        if (!Util.bigDecimalNullOrZero(desconto) || !Util.bigDecimalNullOrZero(acrescimo)) {
            aVista = Util.bigDecimalNullOrZero(acrescimo);
        } else {
            aVista = OperacaoCommonRN.getInstance().isOperacaoVendaAVista(operacaoId);
        }
        // The same date column becomes both emission and entrada/saída date.
        LocalDate dataNota = sql.getDate("");
        BigDecimal total = sql.getBigDecimal(XorStringDecoderB.decode(""));
        BigDecimal frete = sql.getBigDecimal(XorStringDecoderB.decode(""));

        // Authorised maps to DOCUMENTO_REGULAR, NEGADA to NFE_DENEGADA and CANCELADA to
        // DOCUMENTO_CANCELADO; any other status is reported with its description and leaves the
        // situação null.
        SituacaoDocumentoFiscal situacaoDocumento = null;
        if (StatusNfce.AUTORIZADA.equals(showStatusDescricao) || StatusNfce.AUTORIZADA_COM_PENDENCIA.equals(showStatusDescricao)) {
            situacaoDocumento = SituacaoDocumentoFiscal.DOCUMENTO_REGULAR;
        } else if (StatusNfce.NEGADA.equals(showStatusDescricao)) {
            situacaoDocumento = SituacaoDocumentoFiscal.NFE_DENEGADA;
        } else if (StatusNfce.CANCELADA.equals(showStatusDescricao)) {
            situacaoDocumento = SituacaoDocumentoFiscal.DOCUMENTO_CANCELADO;
        } else {
            StringBuilder msg = new StringBuilder();
            msg.insert(0, XorStringDecoderB.decode("")).append(numeroDocumento).append(XorStringDecoderB.decode("")).append(showStatusDescricao.getDescricao()).append(XorStringDecoderB.decode(""));
            if (tipoSped == 1) {
                getGeradorSpedFiscal().getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decode(""), RegistroC100.class, msg.toString()));
            } else {
                getGeradorSpedPisCofins().getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decode(""), RegistroC100.class, msg.toString()));
            }
        }

        // The composite key doubles as the operation id of the note.
        nota.setIdOperacao(chaveNota);
        nota.setDocumentoSubstituidoENaoCancelado(docSubstulidoNCancelado);
        // PIS/COFINS data go to the fiscal file only when enviarDadosPisCofinsSpedFiscal allows
        // it.
        nota.setEnviarDadosPisCofinsSpedFiscal(enviarDadosPisCofinsSpedFiscal());
        nota.setCodigoEntidade("");
        nota.setTipoEmitente(TipoEmitente.PROPRIO);
        nota.setTipoOperacao(TipoOperacao.SAIDA);
        nota.setUf(filial.getEstado());
        nota.setModelo(ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA);
        nota.setSituacaoDocumento(situacaoDocumento);
        nota.setSerieDocumento(serieNota);
        nota.setNumeroDocumento(numeroDocumento);
        nota.setChaveNFE(chaveNFE);
        nota.setDataEntradaSaida(dataNota);
        nota.setDataEmissao(dataNota);
        nota.setValorTotalDocumento(total);
        // aVista was decided above from discount, surcharge or the operation.
        nota.setTipoPagamento(aVista ? TipoPagamento.AVISTA : TipoPagamento.APRAZO);
        nota.setIndicadorFrete(IndicadorFrete.SEM_COBRANCA_FRETE);
        // Series formatting follows the branch given, not the model.
        nota.setFormatarSerie(filial.isFormatarNumeroSerieC100());
        nota.setValorFrete(frete);
        nota.setDataFinalGeracao(dataFinalGeracao);

        return nota;
    }

     
    
	/**
	 * Seleção para Obter as NFCes para o SPED.
	 */
	public USelect getUSelectNFCe(final String chave, final LocalDate dataInicio, final LocalDate dataFim) {
		// Builds the NFC-e item query. processarNFCe, buscarNFCe and the C170 and C175 helpers
		// read its columns by alias, so adding or renaming a column here must match those reads.
		final USelect select = new USelect(XorStringDecoderB.decode(""));

		// select fixos
		select.add(new ColunaSQL("", XorStringDecoderB.decode("")));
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
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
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
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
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
		select.add(new ColunaSQL("", "", XorStringDecoderB.decode("")));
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
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
		select.add(new Referencia("", "", XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia("", "", XorStringDecoderB.decode("")));

		// Where
		select.add(new Condicao("", Operador.IGUAL, chave));
		// Filters: branch code, a yes flag, date between dataInicio and dataFim inclusive, one
		// fixed value, a status in StatusNfce.getStatusSped, and kit parents excluded, so only kit
		// components or non-kit items are counted.
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		select.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, dataInicio));
		select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, dataFim));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, XorStringDecoderB.decode("")));
		// Only statuses listed by StatusNfce.getStatusSped reach buscarNFCe; any other status
		// would be reported there.
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusNfce.getStatusSped()));
		// Excluding KIT_PAI keeps a kit from being counted both as parent and as its components.
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, TipoKit.KIT_PAI.getId().intValue()));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
				
		// Com tipoSped 1 as operações não fiscais da NFCe não são excluídas
		if (tipoSped != 1) {
					// For the PIS/COFINS file a column must be positive and non-fiscal NFC-e
					// operations are dropped.
					select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0));
					select.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE,
						br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao.NFCE_OPERACAO_NAO_FISCAL.getId()
						.intValue()));
		} else {
			// The fiscal file keeps only the positive-column test.
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0));
		}
		// Sorted by two columns; aggregation does not depend on this order because buscarNFCe
		// finds notes through the map.
		select.add(new Ordem(XorStringDecoderB.decode("")));
		select.add(new Ordem(XorStringDecoderB.decode("")));
		return select;
	}

    // Creates the header record for one nota row of the given register class and registers it in
    // the model: C100 under getNextC100, the others by nota id. It then hands the record to
    // processarRegistroC100 with no RegistroFilial. For C500, D500 and D700, the two information
    // columns joined by a space become the complementary information when the file is PIS/COFINS
    // or the profile is not C. Any other class leaves registro null and the row is ignored.
    private void geraNotas(Sql sql, Class<? extends RegistroDocumentoFiscal> clazz, ModeloNotaFiscal modeloNotaFiscal,
                           Filial filialGeracao, boolean desprezarBlocoH) throws UnicoMensagemUsuarioException {
        // The nota id also keys the C500, D500 and D700 maps, so a repeated id replaces the
        // earlier record there.
        Long lId = sql.getLong(XorStringDecoderB.decode(""));
        // The two information columns are joined with a single space; after trim, a blank result
        // means no information.
        String strInfoComplementar = sql.getString(XorStringDecoderB.decode("")) + " "
                + sql.getString(XorStringDecoderB.decode(""));
        RegistroDocumentoFiscal base = null;
        RegistroDocumentoFiscal registro = null;

        // The four branches compare exact classes, so a subclass of one of them matches none and
        // produces nothing.
        if (clazz.equals(RegistroC100.class)) {
        	// desprezarBlocoH goes straight to the C100 constructor together with the period's
        	// final date.
        	base = new RegistroC100(getModel().getDataFinal(), desprezarBlocoH);
            // The C100 enters the model before processarRegistroC100 fills it; the model and the
            // later steps share the same object.
            getModel().getRegistrosC100().put(getModel().getNextC100(), (RegistroC100) base);
			((RegistroC100) base).setUf(sql.getString(XorStringDecoderB.decode("")));
			registro = base;
			registro.setIdNotaFiscal(lId);

		} else if (clazz.equals(RegistroC500.class)) {
			// C500, D500 and D700 get the nota id both as map key and as record id.
			base = new RegistroC500();
			getModel().getRegistrosC500().put(lId, (RegistroC500) base);
			base.setIdNotaFiscal(lId);
			registro = base;

			// Complementary information is written only for the PIS/COFINS file or a profile other
			// than C.
			if (!strInfoComplementar.trim().equals("") && (tipoSped == 2
					|| getModel().getPerfil() != PerfilArquivo.PERFIL_C)) {
				geradorSpedFiscal.processarInformacoesComplementares(lId, strInfoComplementar);
				registro = base;
				registro.setDescricaoInformacaoComplementar(strInfoComplementar);
			}

		} else if (clazz.equals(RegistroD500.class)) {
			base = new RegistroD500();
			getModel().getRegistrosD500().put(lId, (RegistroD500) base);
			base.setIdNotaFiscal(lId);
			registro = base;

			if (!strInfoComplementar.trim().equals("") && (tipoSped == 2
					|| getModel().getPerfil() != PerfilArquivo.PERFIL_C)) {
				geradorSpedFiscal.processarInformacoesComplementares(lId, strInfoComplementar);
				registro = base;
				registro.setDescricaoInformacaoComplementar(strInfoComplementar);
			}

		} else if (clazz.equals(RegistroD700.class)) {
			// NFCom documents become D700 records.
			base = new RegistroD700();
			getModel().getRegistrosD700().put(lId, (RegistroD700) base);
			base.setIdNotaFiscal(lId);
			registro = base;

			if (!strInfoComplementar.trim().equals("") && (tipoSped == 2
					|| getModel().getPerfil() != PerfilArquivo.PERFIL_C)) {
				geradorSpedFiscal.processarInformacoesComplementares(lId, strInfoComplementar);
				registro = base;
				registro.setDescricaoInformacaoComplementar(strInfoComplementar);
			}
		}

        // registro is null only for an unexpected class, and then the row is skipped.
        if (registro != null) {
            // registroFilial is null here; processarRegistroC100 and its helpers read it only on
            // tipoSped 2 branches.
            this.processarRegistroC100(
                    sql,
                    clazz,
                    modeloNotaFiscal,
                    registro,
                    null,
                    filialGeracao
            );
        }
    }

	// Fills a document header from the current row and then adds children by class, situação and
	// model: regime-especial C110 and C190, participant, C101 DIFAL, D700 billing fields,
	// regime-especial items, C195 observations and the account code. For regular-like situações it
	// adds C130, faturas, C160, C170 items with analytic records, C110 and C120. registroFilial is
	// needed only when tipoSped is 2.
	public void processarRegistroC100(
		Sql sql, Class<? extends RegistroDocumentoFiscal> registroClasse, ModeloNotaFiscal modelo,
		RegistroDocumentoFiscal registro, RegistroFilial registroFilial, Filial filial
	) throws UnicoMensagemUsuarioException {
		
		// zerarValores (a flag column equal to 1) zeroes the document total and discount below and
		// is passed to the item loop as isNotaFiscalCanceladaComDesignacaoNF, which zeroes the
		// item sums.
		boolean zerarValores = sql.getInt(XorStringDecoderB.decode("")) == 1;
		
		Long idNotaFiscal = sql.getLong(XorStringDecoderB.decode(""));
		String cnpjCpf = sql.getString(XorStringDecoderB.decode(""));
		Long idParticipante = sql.getLong(XorStringDecoderB.decode(""));
		String indicadorOperacao = sql.getString(XorStringDecoderB.decode(""));

		// The raw freight string is kept because it is matched again below to choose the indicador
		// de frete.
		String tipoFreteValue = sql.getString(XorStringDecoderB.decode(""));
		int tipoFreteInt;

		// A freight type that is not an integer falls back to 9 before the TipoFrete lookup.
		try {
			tipoFreteInt = Integer.parseInt(tipoFreteValue);
		} catch (NumberFormatException nfe) {
			tipoFreteInt = 9;
		}

		// TipoFrete is only stored as setTipoFrete2012; the indicator written below comes from the
		// string match.
		TipoFrete tipoFrete = EnumUtils.getPorId(TipoFrete.class, tipoFreteInt);
		int codigoSituacao = sql.getInt(XorStringDecoderB.decode(""));
		Integer tipoPessoa = sql.getInt(XorStringDecoderB.decode(""));
		String codigoCfop = sql.getString(XorStringDecoderB.decode(""));
		String numeroDocumento = sql.getString(XorStringDecoderB.decode(""));

		BigDecimal valorPrestacao = sql.getBigDecimal(XorStringDecoderB.decode(""));
		BigDecimal valorPrestacaoComplementar = sql.getBigDecimal(XorStringDecoderB.decode(""));
		BigDecimal valorBaseIcms = sql.getBigDecimal(XorStringDecoderB.decode(""));
		BigDecimal funrural = sql.getBigDecimal(XorStringDecoderB.decode(""));

		// Payment columns are read at scale 2; a positive à prazo value decides the payment type
		// before à vista.
		BigDecimal valorAVista = sql.getBigDecimal(XorStringDecoderB.decode(""), 2);
		BigDecimal valorAPrazo = sql.getBigDecimal(XorStringDecoderB.decode(""), 2);
		BigDecimal valorAbatimento = sql.getBigDecimal(XorStringDecoderB.decode(""), 2);

		// Five discount columns are read at scale 2 and added together.
		BigDecimal descontoInicial = sql.getBigDecimal(XorStringDecoderB.decode(""), 2);
		BigDecimal descontoAdicional1 = sql.getBigDecimal(XorStringDecoderB.decode(""), 2);
		BigDecimal descontoAdicional2 = sql.getBigDecimal(XorStringDecoderB.decode(""), 2);
		BigDecimal descontoAdicional3 = sql.getBigDecimal(XorStringDecoderB.decode(""), 2);
		BigDecimal descontoAdicional4 = sql.getBigDecimal(XorStringDecoderB.decode(""), 2);

		// The document discount is the sum of the initial discount and four additional discounts;
		// it is replaced by zero when zerarValores is set.
		BigDecimal valorDesconto = descontoInicial.add(descontoAdicional1).add(descontoAdicional2).add(descontoAdicional3).add(descontoAdicional4);

		// finalidadeCfop is used for the C170 physical-movement rule and devolution flags in the
		// item loop.
		FinalidadeEmissaoNfeCFOP finalidadeCfop = EnumUtils.getPorId(FinalidadeEmissaoNfeCFOP.class, sql.getInt(XorStringDecoderB.decode("")));

		LocalDate dataEmissao;
		LocalDate dataEntradaSaida;
		TipoOperacao operacao;

		// The trimmed operation indicator is compared with one fixed value: a match means entrada,
		// anything else saída; each side reads its own pair of date columns.
		if (indicadorOperacao.trim().equals(XorStringDecoderB.decode(""))) {
			operacao = TipoOperacao.ENTRADA;
			dataEmissao = sql.getDate(XorStringDecoderB.decode(""));
			dataEntradaSaida = sql.getDate(XorStringDecoderB.decode(""));
		} else {
			operacao = TipoOperacao.SAIDA;
			dataEmissao = sql.getDate(XorStringDecoderB.decode(""));
			dataEntradaSaida = sql.getDate(XorStringDecoderB.decode(""));
			// Fiscal file only: a saída whose entrada/saída date is after the period end has that
			// date cleared.
			if (tipoSped == 1) {
				if (dataEntradaSaida != null && getModel().getDataFinal().isBefore(dataEntradaSaida)) {
					dataEntradaSaida = null;
				}
			}
		}

		// buscarSituacaoNotaFiscal also reads flag and date columns of the current row, and
		// reports unknown codes.
		SituacaoDocumentoFiscal situacaoDocumento = buscarSituacaoNotaFiscal(codigoSituacao, sql, numeroDocumento, operacao);

		// Converte o valor do tipo de frete no índice do indicador de frete
		int indiceFrete = -1;
		// Standard form of a switch on a String: case on hashCode, then equals on the literal.
		// Three recognised freight strings map to indexes 0, 1 and 2; anything else stays -1 and
		// becomes SEM_COBRANCA_FRETE below.
		switch (tipoFreteValue.hashCode()) {
			case 48:
				if (tipoFreteValue.equals("")) {
					indiceFrete = 0;
				}
				break;
			case 49:
				if (tipoFreteValue.equals("")) {
					indiceFrete = 1;
				}
				break;
			case 50:
				if (tipoFreteValue.equals("")) {
					indiceFrete = 2;
				}
				break;
			default:
				break;
		}

		IndicadorFrete indicadorFrete;
		switch (indiceFrete) {
			case 0:
				indicadorFrete = IndicadorFrete.DESTINATARIO_REMETENTE;
				break;
			case 1:
				indicadorFrete = IndicadorFrete.TERCEIROS;
				break;
			case 2:
				indicadorFrete = IndicadorFrete.EMITENTE;
				break;
			default:
				indicadorFrete = IndicadorFrete.SEM_COBRANCA_FRETE;
				break;
		}

		TipoPagamento tipoPagamento;

		// A positive à prazo value wins, then a positive à vista value; with neither, the type
		// depends on whether the active file's period starts on or after a fixed cutoff date
		// (OUTROS) or before it (SEM_PAGAMENTO).
		if (valorAPrazo.compareTo(BigDecimal.ZERO) > 0)
			tipoPagamento = TipoPagamento.APRAZO;
		else if (valorAVista.compareTo(BigDecimal.ZERO) > 0)
			tipoPagamento = TipoPagamento.AVISTA;
		else {
			// The period start comes from the fiscal model for tipoSped 1 and from the PIS/COFINS
			// model otherwise.
			LocalDate dataInicial = tipoSped == 1 ? getModel().getDataInicial() : getGeradorSpedPisCofins().getModel().getDataInicial();
			if (dataInicial.compareTo(DataHoraFactory.of(2012, 7, 1)) >= 0) {
				tipoPagamento = TipoPagamento.OUTROS;
			} else {
				tipoPagamento = TipoPagamento.SEM_PAGAMENTO;
			}
		}

		// Read once so the participant step below can pass it on.
		final boolean emitirEntidade = sql.getInt(XorStringDecoderB.decode("")) == 1;

		// A document counts as devolução de venda or de compra when a direct flag column is 1 or
		// the finalidade column equals the matching FinalidadeEmissaoNfeCFOP id.
		registro.setConsideraDevolucaoVenda(
			sql.getInt(XorStringDecoderB.decode("")) == 1 || sql.getInt(XorStringDecoderB.decode("")) == FinalidadeEmissaoNfeCFOP.DEVOLUCAO_VENDA.getId()
		);
		registro.setConsideraDevolucaoCompra(
			sql.getInt(XorStringDecoderB.decode("")) == 1 || sql.getInt(XorStringDecoderB.decode("")) == FinalidadeEmissaoNfeCFOP.DEVOLUCAO_COMPRA.getId()
		);
		registro.setDevolucaoAutomatica(sql.getInt(XorStringDecoderB.decode("")) == 1);
		registro.setTipoFrete2012(tipoFrete);

		registro.setTipoOperacao(operacao);
		// PIS/COFINS data are sent in the fiscal file only when the branch does not disable it.
		registro.setEnviarDadosPisCofinsSpedFiscal(enviarDadosPisCofinsSpedFiscal());
		String codigoEntidade = sql.getString(XorStringDecoderB.decode(""));
		// The data final de geração comes from the model of the file being built.
		if (tipoSped == 1) {
			registro.setDataFinalGeracao(getModel().getDataFinal());
		} else {
			registro.setDataFinalGeracao(getGeradorSpedPisCofins().getModel().getDataFinal());
		}
		registro.setCodigoEntidade(codigoEntidade);
		registro.setChaveOutrosDocumentosProprios(sql.getString(XorStringDecoderB.decode("")));
		registro.setModelo(modelo);
		registro.setCnpjCpf(cnpjCpf);
		registro.setTipoPessoa(tipoPessoa);
		registro.setSituacaoDocumento(situacaoDocumento);
		registro.setSerieDocumento(sql.getString(XorStringDecoderB.decode("")));
		registro.setSubserie(sql.getString(XorStringDecoderB.decode("")));
		registro.setNumeroDocumento(numeroDocumento);
		registro.setChaveNFE(sql.getString(XorStringDecoderB.decode("")));
		registro.setDataEmissao(dataEmissao);
		registro.setDataEntradaSaida(dataEntradaSaida);
		registro.setFunrural(funrural);
		registro.setUfFilial(filial.getEstado());
		
		// Designated cancelled notes keep their header but contribute zero total and discount.
		if(zerarValores) {
			registro.setValorTotalDocumento(BigDecimal.ZERO);
			registro.setValorDesconto(BigDecimal.ZERO);
		} else {
			registro.setValorTotalDocumento(sql.getBigDecimal(XorStringDecoderB.decode(""), 2));
			registro.setValorDesconto(valorDesconto);
		}
		
		// The abatement is written even when zerarValores is set.
		registro.setValorAbatimento(valorAbatimento);
		registro.setIndicadorFrete(indicadorFrete);
		registro.setTipoPagamento(tipoPagamento);
		registro.setFunrural(sql.getBigDecimal(XorStringDecoderB.decode("")));
		registro.setValorFrete(sql.getBigDecimal(XorStringDecoderB.decode(""), 2));
		registro.setValorSeguro(sql.getBigDecimal(XorStringDecoderB.decode(""), 2));
		registro.somaValorOutrasDespesas(sql.getBigDecimal(XorStringDecoderB.decode(""), 2));
		registro.setValorBaseICMS(valorBaseIcms);
		registro.setValorICMS(sql.getBigDecimal(XorStringDecoderB.decode(""), 2));
		registro.setValorPIS(sql.getBigDecimal(XorStringDecoderB.decode("")));
		registro.setValorCofins(sql.getBigDecimal(XorStringDecoderB.decode("")));
		registro.setTipoAssinante(sql.getString(XorStringDecoderB.decode("")));
		// The consumption code takes one column when another is null or empty, otherwise a third.
		registro.setCodigoConsumo(
			Util.stringNullOrEmpty(sql.getString(XorStringDecoderB.decode(""))) ?
				sql.getString(XorStringDecoderB.decode("")) :
				sql.getString(XorStringDecoderB.decode(""))
		);
		registro.setTipoLigacao(sql.getString(XorStringDecoderB.decode("")));
		registro.setTipoTensao(
			sql.getString(XorStringDecoderB.decode(""))
		);
		registro.setConsideraVenda(sql.getInt(XorStringDecoderB.decode("")) == 1);
		registro.setCodigoIbgeCidadeNotaFiscal(sql.getLong(XorStringDecoderB.decode("")));
		registro.setProdutorRural(sql.getInt(XorStringDecoderB.decode("")) == 1);
		registro.setFinalidadeCFOP(finalidadeCfop);
		registro.setIdContaContabilCabecalho(sql.getLong(XorStringDecoderB.decode("")));
		registro.setConsumidorFinal(sql.getInt(XorStringDecoderB.decode("")) == 1);

		List<NotaFiscalDocumentoReferenciado> nfsRef;
		// Referenced documents are fetched by a nota id column with three type codes: code 2
		// replaces getIdNotasReferenciadas, while codes 1 and 35 are appended to
		// getIdNfcesReferenciadas.
		if (!Util.listNullOrEmpty(nfsRef = NotaFiscalDocumentoReferenciadoRN.getInstance().buscarPorNotaFiscal(sql.getLong(XorStringDecoderB.decode("")), 2))) {
			registro.setIdNotasReferenciadas(
				nfsRef.stream()
					.map(NotaFiscalDocumentoReferenciado::getIdDocumentoReferenciado).collect(Collectors.toList())
			);
		}

		if (!Util.listNullOrEmpty(nfsRef = NotaFiscalDocumentoReferenciadoRN.getInstance().buscarPorNotaFiscal(sql.getLong(XorStringDecoderB.decode("")), 1))) {
			registro.getIdNfcesReferenciadas().addAll(
				nfsRef.stream()
					.map(NotaFiscalDocumentoReferenciado::getIdDocumentoReferenciado).collect(Collectors.toList())
			);
		}
		if (!Util.listNullOrEmpty(nfsRef = NotaFiscalDocumentoReferenciadoRN.getInstance().buscarPorNotaFiscal(sql.getLong(XorStringDecoderB.decode("")), 35))) {
			registro.getIdNfcesReferenciadas().addAll(
				nfsRef.stream()
					.map(NotaFiscalDocumentoReferenciado::getIdDocumentoReferenciado).collect(Collectors.toList())
			);
		}

		// The header CFOP id comes from a column or, when that is null or zero, from the first
		// item (getIdCfopCabecalho).
		Long idCfopCabecalho = getIdCfopCabecalho(sql, idNotaFiscal);
		// The fiscal call passes false and no model; the PIS/COFINS call passes true, the
		// PIS/COFINS model and the same branch.
		if (tipoSped == 1) {
			registro.setCfop(
				getGeradorSpedFiscal().getCfop(
					idCfopCabecalho, codigoCfop, registro.getTipoOperacao(),
					registro.getNumeroDocumento(), false, null, filial
				)
			);
		} else {
			registro.setCfop(
				getGeradorSpedFiscal().getCfop(
					idCfopCabecalho, codigoCfop, registro.getTipoOperacao(),
					registro.getNumeroDocumento(), true, getGeradorSpedPisCofins().getModel(), filial
				)
			);
		}

		// Saídas are always own emissions; entradas are own only when the emission type column
		// equals PROPRIA.
		if (operacao.equals(TipoOperacao.SAIDA)) {
			registro.setTipoEmitente(TipoEmitente.PROPRIO);
		} else {
			registro.setTipoEmitente(
				sql.getString(XorStringDecoderB.decode("")).equals(TipoEmissaoNotaFiscal.PROPRIA.getId()) ?
					TipoEmitente.PROPRIO : TipoEmitente.TERCEIROS
			);
		}

		// Service value = prestação plus complementary prestação.
		registro.setValorTotalPrestacaoServico(valorPrestacao.add(valorPrestacaoComplementar));

		// For C500, D500 and D700 the untaxed value is the sum of the nota's item totals minus the
		// ICMS base, floored at zero; items of 150.00 with base 100.00 give 50.00.
		if (registroClasse.equals(RegistroC500.class) || registroClasse.equals(RegistroD500.class) || registroClasse.equals(RegistroD700.class)) {
			BigDecimal valorNaoTributado = buscaValorNaoTributado(idNotaFiscal, valorBaseIcms);
			registro.setValorNaoTributado(valorNaoTributado);

			// D700 also stores total minus untaxed as the taxed service value, 100.00 for a total
			// of 150.00 in the example above.
			if (registroClasse.equals(RegistroD700.class)) {
				registro.setValorTributadoICMSPrestacaoServico(registro.getValorTotalDocumento().subtract(valorNaoTributado));
			}
		}

		// Regime-especial documents that are not avulsa NF-e get their C110 and, in the fiscal
		// file, one C190. The casts require registro to be a RegistroC100 whenever this situação
		// occurs.
		if (situacaoDocumento.equals(SituacaoDocumentoFiscal.DOCUMENTO_EM_REGIME_ESPECIAL) &&
			(!NotaFiscalCommonRN.getInstance().isNfeAvulsa(registro.getSerieDocumento(), registro.getModelo().getId()))) {
			processarInformacoesComplementaresRegimeEspecialRegistroC110((RegistroC100) registro, sql, registroFilial);
			// The fiscal C190 has CST OUTROS, national origin, zero rate and the header CFOP; no
			// item values are added to it.
			if (tipoSped == 1) {
				RegistroC190 registroC190 = new RegistroC190();
				registroC190.setAliquotaICMS(BigDecimal.ZERO);
				registroC190.setCfop(
					getGeradorSpedFiscal().getCfop(
						idCfopCabecalho, codigoCfop, registro.getTipoOperacao(),
						registro.getNumeroDocumento(), false, null, filial
					)
				);
				registroC190.setCstICMS(CstICMS.OUTROS);
				registroC190.setDataFinalGeracao(getModel().getDataFinal());
				registroC190.setNumeroNota(registro.getNumeroDocumento());
				registroC190.setOrigemProduto(OrigemProduto.NACIONAL);

				// Stored under a key made of NACIONAL's id, TRIBUTADO_INTEGRALMENTE's id, the CFOP
				// and zero.
				String chaveRegistroC190 = OrigemProduto.NACIONAL.getId() +
					CstICMS.TRIBUTADO_INTEGRALMENTE.getId() + registroC190.getCfop() + BigDecimal.ZERO;

				((RegistroC100) registro).getCfops().put(chaveRegistroC190, registroC190);
			}
		}

		// Participant registration goes to the fiscal generator or, with the RegistroFilial's
		// 0140, to the PIS/COFINS generator.
		if (registro.isProcessarEntidade()) {
			if (tipoSped == 1) {
				getGeradorSpedFiscal().processarEntidade(idParticipante, emitirEntidade);
			} 
			else {
				getGeradorSpedPisCofins().gerarRegistroParticipante(idParticipante, registroFilial.getRegistro0140(), emitirEntidade);
			}
		}

		// DIFAL (C101) only for C100 classes and situações whose isGeraC010 is true.
		if (registroClasse.equals(RegistroC100.class) && situacaoDocumento.isGeraC010()) {
			processarDifalNota(sql, (RegistroC100) registro);
		}
		// D700 gets its NFCom billing and finalidade enums from two int columns.
		if (registroClasse.equals(RegistroD700.class)) {
			((RegistroD700) registro).setFaturamento(EnumUtils.getPorId(FaturamentoNFCom.class, sql.getInt(XorStringDecoderB.decode(""))));
			((RegistroD700) registro).setFinalidade(EnumUtils.getPorId(FinalidadeNFCom.class, sql.getInt(XorStringDecoderB.decode(""))));
		}
		// Regime-especial items depend on the current Contexto branch's parameter, not the filial
		// argument, on one of two CFOPs and on the fiscal file.
		if (situacaoDocumento.equals(SituacaoDocumentoFiscal.DOCUMENTO_EM_REGIME_ESPECIAL)
			&& Contexto.getInstance().getFilial().getParametroSpedFiscal().isEmitirItensNfRegimeEspecial()
			&& Util.stringExistsIn(registro.getCfop(), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")})
			&& tipoSped == 1
		) {
			processarItensRegistroC100RegimeEspecial(idNotaFiscal, registro);
		}

		// C195 observations only for fiscal C100s whose situação asks for them.
		if (tipoSped == 1 && registroClasse.equals(RegistroC100.class)) {
			if (situacaoDocumento.isGerarC195()) {
				getGeradorSpedFiscal().processarObservacoesLancamentoFiscal(registro);
			}
		}
		// The account code is empty unless the active file informs accounts.
		String codigoConta = "";
		if (informarContaContabil()) {
			codigoConta = getCodigoContaContabil(registro.getIdContaContabilCabecalho());
		}
		registro.setCodigoConta(codigoConta);
		
		// Items and the remaining children are built only for regular, complementary and their
		// extemporaneous forms, INVALIDO, or regime especial on an avulsa nota; cancelled, denied
		// and other regime-especial documents get none.
		if (situacaoDocumento.equals(SituacaoDocumentoFiscal.DOCUMENTO_REGULAR) ||
			situacaoDocumento.equals(SituacaoDocumentoFiscal.DOCUMENTO_FISCAL_COMPLEMENTAR) ||
			situacaoDocumento.equals(SituacaoDocumentoFiscal.DOCUMENTO_REGULAR_EXTEMPORANEO) ||
			situacaoDocumento.equals(SituacaoDocumentoFiscal.DOCUMENTO_FISCAL_COMPLEMENTAR_EXTEMPORANEO) ||
			situacaoDocumento.equals(SituacaoDocumentoFiscal.INVALIDO) ||
			(situacaoDocumento.equals(SituacaoDocumentoFiscal.DOCUMENTO_EM_REGIME_ESPECIAL) &&
				(NotaFiscalCommonRN.getInstance().isNfeAvulsa(registro.getSerieDocumento(), registro.getModelo().getId())))) {
			// Only the exact C100 class gets faturas, volumes, C130, C110 and C120 here.
			if (registroClasse.equals(RegistroC100.class)) {
				if (operacao.equals(TipoOperacao.SAIDA)) {
					// C130 is limited to saídas of models 1 and 1A.
					if (registro.getModelo().equals(ModeloNotaFiscal.NOTA_FISCAL_MODELO_1) ||
						registro.getModelo().equals(ModeloNotaFiscal.NOTA_FISCAL_MODELO_1A)) {
						processaRegistroC130(sql, (RegistroC100) registro);
					}
				}

				// Faturas for models 01, 1 and 1A; volumes only for their saídas.
				if (modelo == ModeloNotaFiscal.NOTA_FISCAL_MODELO_01 ||
					modelo == ModeloNotaFiscal.NOTA_FISCAL_MODELO_1 ||
					modelo == ModeloNotaFiscal.NOTA_FISCAL_MODELO_1A
				) {
					processarFaturas((RegistroC100) registro, idNotaFiscal, dataEmissao, numeroDocumento);
					if (operacao.equals(TipoOperacao.SAIDA)) {
						processarVolumeTransportador((RegistroC100) registro, sql);
					}
				} else if (modelo == ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA && getModel().isExportacaoJB()) {
					// NF-e gets faturas only in the JB export.
					processarFaturas((RegistroC100) registro, idNotaFiscal, dataEmissao, numeroDocumento);
				}

				// codigoCfop travels in the siglaEstado parameter, which is handed to getCfop for
				// each item as the header call does; zerarValores is the last argument.
				processarItensRegistroC100(idNotaFiscal, registro, RegistroC100.class, codigoCfop, registroFilial, cnpjCpf, filial.getCnpj(), finalidadeCfop, zerarValores);

				// C110 for models 1, 01, 1A, produtor rural and NF-e; C120 when the items marked
				// the note as import and the model is not produtor rural.
				if ((modelo == ModeloNotaFiscal.NOTA_FISCAL_MODELO_1) ||
					(modelo == ModeloNotaFiscal.NOTA_FISCAL_MODELO_01) ||
					(modelo == ModeloNotaFiscal.NOTA_FISCAL_MODELO_1A) ||
					(modelo == ModeloNotaFiscal.NOTA_FISCAL_PRODUTOR_RURAL) ||
					(modelo == ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA)) {
					processarInformacoesComplementaresRegistroC110((RegistroC100) registro, sql, registroFilial);

					if (registro.isImportacao() && (modelo != ModeloNotaFiscal.NOTA_FISCAL_PRODUTOR_RURAL)) {
						processarInformacoesImportacao((RegistroC100) registro, sql);
					}
				}
			} else if (registroClasse.equals(RegistroC500.class)) {
				// C500, D100, D500 and D700 use the same item loop with their own analytic
				// classes.
				processarItensRegistroC100(idNotaFiscal, registro, RegistroC500.class, codigoCfop, registroFilial, cnpjCpf, filial.getCnpj(), finalidadeCfop, zerarValores);
			} else if (registroClasse.equals(RegistroD100.class)) {
				processarItensRegistroC100(idNotaFiscal, registro, RegistroD100.class, codigoCfop, registroFilial, cnpjCpf, filial.getCnpj(), finalidadeCfop, zerarValores);
			} else if (registroClasse.equals(RegistroD500.class)) {
				processarItensRegistroC100(idNotaFiscal, registro, RegistroD500.class, codigoCfop, registroFilial, cnpjCpf, filial.getCnpj(), finalidadeCfop, zerarValores);
			} else if (registroClasse.equals(RegistroD700.class)) {
				processarItensRegistroC100(idNotaFiscal, registro, RegistroD700.class, codigoCfop, registroFilial, cnpjCpf, filial.getCnpj(), finalidadeCfop, zerarValores);
			} else if (registroClasse.equals(RegistroC500Contribuicoes.class)) {
				// PIS/COFINS C500 and D500 aggregate items into C501/C505 or D501/D505 instead of
				// C170.
				processarItensRegistroC500PisCofins(idNotaFiscal, registro);
			} else if (registroClasse.equals(br.telnerio.commons.sped.contribuicoes.blocod.RegistroD500.class)) {
				processarItensRegistroD500PisCofins(idNotaFiscal, registro);
			} else if (registroClasse.equals(RegistroC100Contribuicoes.class)) {
				// PIS/COFINS C100 uses the item loop and then C120 for imports.
				processarItensRegistroC100(idNotaFiscal, registro, RegistroC100Contribuicoes.class, codigoCfop, registroFilial, cnpjCpf, filial.getCnpj(), finalidadeCfop, zerarValores);
				if (registro.isImportacao() && (modelo != ModeloNotaFiscal.NOTA_FISCAL_PRODUTOR_RURAL)) {
					processarInformacoesImportacao((RegistroC100) registro, sql);
				}
			}
		}
	}

    // Maps a situação code and row flags to SituacaoDocumentoFiscal in priority order: code 1
    // cancelled, code 5 denied, finalidade COMPLEMENTAR (extemporaneous when a date column is
    // set), regime especial, then codes 0, 3 and 6 as regular (extemporaneous when the date is
    // set). Any other code returns INVALIDO and reports the description and operation to the model
    // of the active file.
    public SituacaoDocumentoFiscal buscarSituacaoNotaFiscal(final int codSitDocto, final Sql sql, final String descricao,
        final TipoOperacao tipoOperacao) {
        // Cancellation is tested before everything else, so a cancelled complementary nota is
        // still cancelled.
        if (codSitDocto == 1) {
            return SituacaoDocumentoFiscal.DOCUMENTO_CANCELADO;
        }

        if (codSitDocto == 5) {
            return SituacaoDocumentoFiscal.NFE_DENEGADA;
        }

        // Complementary is decided by the finalidade column, before the regime-especial and
        // regular checks.
        if (sql.getInt(XorStringDecoderB.decode("")) == FinalidadeEmissaoNfeCFOP.COMPLEMENTAR
            .getId()) {

            // A non-null date column marks the complementary document as extemporaneous.
            if (sql.getDate(XorStringDecoderB.decode("")) != null) {
                return SituacaoDocumentoFiscal.DOCUMENTO_FISCAL_COMPLEMENTAR_EXTEMPORANEO;
            }

            return SituacaoDocumentoFiscal.DOCUMENTO_FISCAL_COMPLEMENTAR;
        }

        // Java precedence makes this flag == 1 || (avulsa && !inscrição estadual única); the flag
        // alone is enough for regime especial.
        if (sql.getInt(XorStringDecoderB.decode("")) == 1 || NotaFiscalCommonRN.getInstance().isNfeAvulsa(sql.getString(XorStringDecoderB.decode("")), sql.getString(XorStringDecoderB.decode("")))
            && !FilialCommonRN.getInstance().isInscricaoEstadualUnica()) {
            return SituacaoDocumentoFiscal.DOCUMENTO_EM_REGIME_ESPECIAL;
        }

        // Codes 0, 3 and 6 are regular; the same date column marks them as extemporaneous.
        if (codSitDocto == 0 || codSitDocto == 3 || codSitDocto == 6) {
            if (sql.getDate(XorStringDecoderB.decode("")) != null) {
                return SituacaoDocumentoFiscal.DOCUMENTO_REGULAR_EXTEMPORANEO;
            }

            return SituacaoDocumentoFiscal.DOCUMENTO_REGULAR;
        }

        // Situação não aceita: registra a exceção no modelo do SPED que está sendo gerado
        final SituacaoDocumentoFiscal situacao = SituacaoDocumentoFiscal.INVALIDO;
        // Unknown codes are reported with the document number and the operation description.
        final SpedException e = new SpedException(XorStringDecoderB.decode(""),
            RegistroC100.class, XorStringDecoderB.decode("") + descricao + XorStringDecoderB.decode("") + tipoOperacao.getDescricao() + XorStringDecoderB.decode(""));

        // The exception goes to the model of the active file; the returned INVALIDO still lets the
        // document's items be processed.
        if (tipoSped == 1) {
            getModel().getExcecoesArquivo().add(e);
        } else {
            getGeradorSpedPisCofins().getModel().getExcecoesArquivo().add(e);
        }
        return situacao;
    }

    // Attaches a C101 with destination ICMS, origin ICMS and FCP when at least one of them is
    // non-zero; otherwise the C100 gets no C101.
    private void processarDifalNota(final Sql sql, final RegistroC100 registroC100) {
        final BigDecimal VALOR_IC_MS_DESTINO = sql.getBigDecimal(XorStringDecoderB.decode(""));
        final BigDecimal VALOR_IC_MS_REMETENTE = sql.getBigDecimal(XorStringDecoderB.decode(""));
        final BigDecimal VALOR_FUNDO_COMBATE_POBREZA = sql.getBigDecimal(XorStringDecoderB.decode(""));
        if (!Util.bigDecimalNullOrZero(VALOR_IC_MS_DESTINO)
            || !Util.bigDecimalNullOrZero(VALOR_IC_MS_REMETENTE)
            || !Util.bigDecimalNullOrZero(VALOR_FUNDO_COMBATE_POBREZA)) {
            final RegistroC101 registroC101 = new RegistroC101();
            registroC101.setFundoCombatePobreza(VALOR_FUNDO_COMBATE_POBREZA);
            registroC101.setValorIcmsDestino(VALOR_IC_MS_DESTINO);
            registroC101.setValorIcmsRemetente(VALOR_IC_MS_REMETENTE);
            registroC100.setRegistroC101(registroC101);
        }
    }

    // Sums getTotal of every item of the nota and subtracts the given base. A null list gives
    // zero, and a negative result is clamped to zero, so a base larger than the items never yields
    // a negative untaxed value.
    private BigDecimal buscaValorNaoTributado(final Long idNotaFiscal, final BigDecimal valorTotalDeducao) {

        BigDecimal valorNaoTributado = BigDecimal.ZERO;
        // Items are loaded again through NotaFiscalItemCommonRN, separately from the item cursor.
        final List<NotaFiscalItem> itens = (List<NotaFiscalItem>) NotaFiscalItemCommonRN.getInstance().buscarListaByIdNotaFiscal(idNotaFiscal);

        if (itens != null) {
            BigDecimal subTotal = BigDecimal.ZERO;
            for (final Iterator<NotaFiscalItem> iterator = itens.iterator(); iterator.hasNext();) {
                subTotal = subTotal.add(iterator.next().getTotal());
            }
            valorNaoTributado = subTotal.subtract(valorTotalDeducao);
        }

        // Clamped at zero; a base of 200.00 over items totalling 150.00 gives 0, not -50.00.
        if (valorNaoTributado.compareTo(BigDecimal.ZERO) < 0) {
            valorNaoTributado = BigDecimal.ZERO;
        }

        return valorNaoTributado;
    }

    // Creates a C130 only when the untaxed column is positive. IRRF and previdência bases are
    // fixed at zero while their values come from columns, and the ISSQN base and value both come
    // from columns.
    private void processaRegistroC130(final Sql sql, final RegistroC100 registroC100) {

        final BigDecimal valorNaoTributado = sql.getBigDecimal(XorStringDecoderB.decode(""));

        // A zero or negative untaxed value leaves the C100 without a C130.
        if (valorNaoTributado.compareTo(BigDecimal.ZERO) <= 0) {
            return;
        }
        final RegistroC130 registroC130 = new RegistroC130();
        registroC100.setRegistroC130(registroC130);

        registroC130.setValorNaoTributadoIcms(valorNaoTributado);

        registroC130.setValorBaseCalculoIRRF(BigDecimal.ZERO);
        registroC130.setValorIRRF(sql.getBigDecimal(XorStringDecoderB.decode("")));

        registroC130.setValorBaseCalculoISSQN(sql.getBigDecimal(XorStringDecoderB.decode("")));
        registroC130.setValorISSQN(sql.getBigDecimal(XorStringDecoderB.decode("")));

        registroC130.setValorBaseCalculoPrevidenciaSocial(BigDecimal.ZERO);
        registroC130.setValorPrevidenciaSocial(sql.getBigDecimal(XorStringDecoderB.decode("")));
    }

    // Adds one empty C170 marked as a regime-especial item for each row of a query filtered by
    // nota id; no values are copied from the rows.
    private void processarItensRegistroC100RegimeEspecial(final Long idNotaFiscal, final RegistroDocumentoFiscal registroDocumentoFiscal) {
        final USelect select = new USelect(XorStringDecoderB.decode(""));
        select.add(new ColunaSQL(""));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNotaFiscal));
        final Sql sql = new Sql(select);
        sql.executaQuery();

        // Um C170 marcado como item de regime especial para cada linha retornada
        while (sql.next()) {
            // Items use the period's final date; the cast requires a RegistroC100.
            final RegistroC170 registroC170 = new RegistroC170(getModel().getDataFinal());
            registroC170.setItemRegimeEspecial(true);
            ((RegistroC100) registroDocumentoFiscal).addItem(registroC170);
        }

        sql.close();
    }

// Turns each item row of a nota into a C170 or C170Contribuicoes and folds it into the header
// totals and an analytic record keyed by situação, CFOP and ICMS rate. Per item it resolves CFOP,
// PIS/COFINS CSTs, credit code, product and unit registrations, account, description, discount,
// physical movement, ICMS CST, ICMS and IPI data, estornos, effective ICMS, ISS, vehicles, and
// whether the item joins the document or only the encerramento list. Disregarded items carry a
// zero item total and add nothing to the analytic record.
private void processarItensRegistroC100(final Long idNotaFiscal, final RegistroDocumentoFiscal registroDocumentoFiscal,
			final Class<? extends RegistroDocumentoFiscal> classeRegistro, final String siglaEstado, RegistroFilial registroFilial, final String situacaoPis, final String situacaoCofins, final FinalidadeEmissaoNfeCFOP finalidadeCFOP, boolean isNotaFiscalCanceladaComDesignacaoNF)throws UnicoMensagemUsuarioException {

		GeradorSpedFiscalNotaFiscal geradorSpedFiscalNotaFiscalUF = this;

		Filial filial = null;
		// Fiscal file uses the model's branch; PIS/COFINS uses the PIS/COFINS model's company as
		// branch.
		if(tipoSped == 1){
			filial = geradorSpedFiscalNotaFiscalUF.getModel().getFilial();
		} else {
			filial = geradorSpedFiscalNotaFiscalUF.getGeradorSpedPisCofins().getModel().getEmpresa();
		}


		// JB export of a fiscal C100 forces items into the document even when
		// geraItensParaProcessar says no.
		boolean isImportandoNFExportacao = geradorSpedFiscalNotaFiscalUF.tipoSped == 1 && this.getModel().isExportacaoJB() && classeRegistro.equals(RegistroC100.class);
		// The PE atacadista system, fiscal file only, forces items the same way.
		boolean possuiSistematicaAtacadistaPE = this.tipoSped == 1 && filial.getParametroSpedFiscal().isPossuiSistematicaAtacadistaPE();
		// Industrial activity drives IPI apuração and the IPI checks in setDadosIPIItem.
		boolean empresaIndustrial = IndicadorAtividade.INDUSTRIAL.equals(filial.getIndicadorAtividadeSpedFiscal());
		// Simples Nacional in the fiscal file makes setSituacaoTributariaNotaFiscalItem store a
		// CSOSN instead of a CST.
		boolean isSimplesNacional = this.tipoSped == 1 && getModel().isSimplesNacional();
		// getItensNotaFiscal returns an executed cursor, closed at the end of this method.
		Sql sqlItensNotaFiscal = getItensNotaFiscal(idNotaFiscal);

		while(sqlItensNotaFiscal.next()){
			String codigoCstPis;
			String codigoCstCofins;
			BigDecimal baseCalculoPis;
			BigDecimal aliquotaPis;
			BigDecimal valorPis;
			BigDecimal baseCalculoCofins;
			BigDecimal aliquotaCofins;
			BigDecimal valorCofins;
			CstPisCofins cstPis;
			CstPisCofins cstCofins;
			BigDecimal quantidade;
			BigDecimal embalagem;
			BigDecimal quantidadeTributavel;
			BigDecimal precoUnitario;
			BigDecimal valorDescontoItem;
			BigDecimal valorDescontoOutros;
			BigDecimal valorSeguro;
			BigDecimal valorOutrasDespesas;
			BigDecimal valorDescontoAdicional;
			String unidadeMedida;
			String unidadeMedidaOriginal;
			RegistroC170 registroC170;
			Class classeRegistroAtual;
			BigDecimal valorAbatimentoNaoTributado;
			BigDecimal valorFrete;
			BigDecimal valorIpi;
			BigDecimal valorDesconIcmsDesonerado;
			BigDecimal valorIss;
			String codigoContaContabil;
			String codigoBaseCalculoCredito = "";
			BigDecimal valorTotalItemNF;

			// Quantity at scale 5 and unit price at PRECO6's decimals; both feed the C170 total
			// below.
			quantidade = sqlItensNotaFiscal.getBigDecimal("", 5);
			embalagem = sqlItensNotaFiscal.getBigDecimal(XorStringDecoderB.decode(""));
			quantidadeTributavel = sqlItensNotaFiscal.getBigDecimal(XorStringDecoderB.decode(""));
			// Unit price scale comes from Dominio.PRECO6, so rounding of the item total depends on
			// it.
			precoUnitario = sqlItensNotaFiscal.getBigDecimal(XorStringDecoderB.decode(""), Dominio.PRECO6.getDecimal());
			valorDescontoItem = sqlItensNotaFiscal.getBigDecimal(XorStringDecoderB.decode(""), 2);
			valorSeguro = sqlItensNotaFiscal.getBigDecimal(XorStringDecoderB.decode(""), 2);
			valorOutrasDespesas = sqlItensNotaFiscal.getBigDecimal(XorStringDecoderB.decode(""), 2);
			valorDescontoAdicional = sqlItensNotaFiscal.getBigDecimal(XorStringDecoderB.decode(""), 2);
			valorFrete = sqlItensNotaFiscal.getBigDecimal(XorStringDecoderB.decode(""), 2);
			valorIpi = sqlItensNotaFiscal.getBigDecimal(XorStringDecoderB.decode(""), 2);
			valorDesconIcmsDesonerado = sqlItensNotaFiscal.getBigDecimal(XorStringDecoderB.decode(""), 2);
			valorAbatimentoNaoTributado = sqlItensNotaFiscal.getBigDecimal(XorStringDecoderB.decode(""), 2);
			// The 'outros' discount is read without a scale and used both for the C111 test and,
			// in PIS/COFINS, the C170 discount.
			valorDescontoOutros = sqlItensNotaFiscal.getBigDecimal(XorStringDecoderB.decode(""));

			// PIS/COFINS only: an item with 'outros' discount registers the processo referenciado
			// for base reduction as a C111 on its C100, keyed by process id, so repeats collapse
			// into one.
			if(registroDocumentoFiscal instanceof RegistroC100Contribuicoes && !Util.bigDecimalNullOrZero(valorDescontoOutros)){
				// Adicionando processo referenciado
				RegistroProcessoReferenciado processo = getGeradorSpedPisCofins().processarProcessoReferenciadoReducaoBasePisCofins(RegistroC111.class);
				if (processo != null) {
					((RegistroC100Contribuicoes) registroDocumentoFiscal).getRegistroC111().put(processo.getIdProcessoReferenciado(), (RegistroC111) processo);
				}
			}
			// The CFOP resolved here goes to the C170, the analytic key, the credit code lookup
			// and the transfer tests.
			String cfop = "";
			// Item que nao soma valores no documento nem no registro analitico
			boolean desconsiderarValorItem = sqlItensNotaFiscal.getInt(XorStringDecoderB.decode("")) == 1;
			// The item's own CFOP id feeds getCfop, CFOP registration and 0400.
			Long idCfopOperacao = sqlItensNotaFiscal.getLong(XorStringDecoderB.decode(""));

			// Fiscal file: getCfop resolves the code unless the model uses a CFOP suffix, in which
			// case a column is used as it stands.
			if(tipoSped == 1){
				if(!getModel().isSufixoCfop()){
					cfop = getGeradorSpedFiscal().getCfop(idCfopOperacao, siglaEstado, registroDocumentoFiscal.getTipoOperacao(), registroDocumentoFiscal.getNumeroDocumento(), false, null, filial);
				}else{
					cfop = sqlItensNotaFiscal.getString(XorStringDecoderB.decode(""));
				}
			}else{
				// PIS/COFINS always resolves through getCfop with its model and the
				// RegistroFilial's branch.
				cfop = getGeradorSpedFiscal().getCfop(idCfopOperacao, siglaEstado, registroDocumentoFiscal.getTipoOperacao(), registroDocumentoFiscal.getNumeroDocumento(), true, getGeradorSpedPisCofins().getModel(), registroFilial.getFilial());
			}
			// The original CFOP column is passed to CFOP registration together with the resolved
			// code.
			final String cfopOriginal = sqlItensNotaFiscal.getString(XorStringDecoderB.decode(""));

			// valorTotalItemNF feeds only the analytic sums and benefits; the C170's own total is
			// quantity × price below.
			valorTotalItemNF = sqlItensNotaFiscal.getBigDecimal(XorStringDecoderB.decode(""), 2);

			if (desconsiderarValorItem) {
				valorTotalItemNF = BigDecimal.ZERO;
			}
			
			codigoCstPis = sqlItensNotaFiscal.getString(XorStringDecoderB.decode("")).trim();
			baseCalculoPis = sqlItensNotaFiscal.getBigDecimal(XorStringDecoderB.decode(""), 2);
			aliquotaPis = sqlItensNotaFiscal.getBigDecimal(XorStringDecoderB.decode(""), 4);
			valorPis = sqlItensNotaFiscal.getBigDecimal(XorStringDecoderB.decode(""), 2);
			// An empty CST column becomes ISENTA_CONTRIBUICAO; a non-empty unknown code gives
			// null.
			if (codigoCstPis.isEmpty()) {
				cstPis = CstPisCofins.ISENTA_CONTRIBUICAO;
			} else {
				cstPis = EnumUtils.getPorId(CstPisCofins.class, codigoCstPis);
			}
			codigoCstCofins = sqlItensNotaFiscal.getString(XorStringDecoderB.decode("")).trim();
			baseCalculoCofins = sqlItensNotaFiscal.getBigDecimal(XorStringDecoderB.decode(""), 2);
			aliquotaCofins = sqlItensNotaFiscal.getBigDecimal(XorStringDecoderB.decode(""), 4);
			valorCofins = sqlItensNotaFiscal.getBigDecimal(XorStringDecoderB.decode(""), 2);
			if (codigoCstCofins.isEmpty()) {
				cstCofins = CstPisCofins.ISENTA_CONTRIBUICAO;
			} else {
				cstCofins = EnumUtils.getPorId(CstPisCofins.class, codigoCstCofins);
			}
			// The credit base code is looked up only for PIS/COFINS entradas with positive PIS
			// when the file is not only cumulative; otherwise it stays empty.
			if(valorPis != null && valorPis.compareTo(BigDecimal.ZERO) > 0 && registroDocumentoFiscal.isEntrada() && this.tipoSped == 2 && !getGeradorSpedPisCofins().getModel().isSomenteCumulativo()){
				codigoBaseCalculoCredito = buscaCodigoBaseCalculoCreditoPorCFOP(cfop, registroDocumentoFiscal.getNumeroDocumento());
			}

			// CFOP registration follows the same forcing rule as item output; the PIS/COFINS side
			// registers it under the RegistroFilial's 0140.
			if(geraItensParaProcessar(registroDocumentoFiscal, classeRegistro) || isImportandoNFExportacao || possuiSistematicaAtacadistaPE){
				if(tipoSped == 1){
					getGeradorSpedFiscal().processarCfop(sqlItensNotaFiscal.getString(XorStringDecoderB.decode("")), cfopOriginal, filial, idCfopOperacao);
				}else{
					getGeradorSpedPisCofins().processarCfop(sqlItensNotaFiscal.getString(XorStringDecoderB.decode("")), cfopOriginal, registroFilial.getRegistro0140(), filial, idCfopOperacao);
				}
			}
			
			// The unit is upper-cased before registration and before being written to the C170.
			unidadeMedida = sqlItensNotaFiscal.getString(XorStringDecoderB.decode("")).toUpperCase();
			unidadeMedidaOriginal = sqlItensNotaFiscal.getString(XorStringDecoderB.decode(""));



			// Profile C in the fiscal file skips product and unit registration for every item.
			boolean importandoPerfilC = tipoSped == 1 && (getModel().getPerfil() == PerfilArquivo.PERFIL_C);

			

			// Every branch below sets classeRegistroAtual to classeRegistro; only the
			// registrations differ.
			if(importandoPerfilC) {
				classeRegistroAtual = classeRegistro;
			}else{
				if(geraItensParaProcessar(registroDocumentoFiscal, classeRegistro) || isImportandoNFExportacao || possuiSistematicaAtacadistaPE){
					if(tipoSped == 1){
						classeRegistroAtual = classeRegistro;
						getGeradorSpedFiscal().processarProdutos(sqlItensNotaFiscal.getLong(XorStringDecoderB.decode("")), unidadeMedida, embalagem, sqlItensNotaFiscal.getLong(XorStringDecoderB.decode("")));
						getGeradorSpedFiscal().processarUnidadeMedida(unidadeMedida, unidadeMedidaOriginal);
					}else{
						getGeradorSpedPisCofins().geraProdutos(sqlItensNotaFiscal.getLong(XorStringDecoderB.decode("")), registroFilial.getRegistro0140());
						getGeradorSpedPisCofins().geraRegistroUnidadeMedida(unidadeMedida, unidadeMedidaOriginal, registroFilial.getRegistro0140());
						classeRegistroAtual = classeRegistro;
					}
				}else{

					// Without forced output, an item with no product id is not registered.
					Long idProduto = sqlItensNotaFiscal.getLong(XorStringDecoderB.decode(""));
					if (Util.longNullOuZero(idProduto)) {
						classeRegistroAtual = classeRegistro;
					} else {
						// ignorarGeracao is true when this column equals the upper-cased unit
						// ignoring case and embalagem compares equal to 1; such items are not
						// registered.
						String nomeProdutoOriginal = sqlItensNotaFiscal.getString(XorStringDecoderB.decode(""));
						boolean codigoAlterado = nomeProdutoOriginal.equalsIgnoreCase(unidadeMedida);
						boolean fatorConversaoIgual1 = embalagem.compareTo(BigDecimal.ONE) == 0;
						// Any other item is registered with product, unit and packaging in the
						// fiscal file, or as product and unit under 0140 in PIS/COFINS.
						boolean ignorarGeracao = codigoAlterado && fatorConversaoIgual1;
						if (ignorarGeracao) {
							classeRegistroAtual = classeRegistro;
						} else {
							if(tipoSped == 1){
								classeRegistroAtual = classeRegistro;
								getGeradorSpedFiscal().processarProdutos(sqlItensNotaFiscal.getLong(XorStringDecoderB.decode("")), unidadeMedida, embalagem, sqlItensNotaFiscal.getLong(XorStringDecoderB.decode("")));
								getGeradorSpedFiscal().processarUnidadeMedida(unidadeMedida, unidadeMedidaOriginal);
							}else{
								getGeradorSpedPisCofins().geraProdutos(sqlItensNotaFiscal.getLong(XorStringDecoderB.decode("")), registroFilial.getRegistro0140());
								getGeradorSpedPisCofins().geraRegistroUnidadeMedida(unidadeMedida, unidadeMedidaOriginal, registroFilial.getRegistro0140());
								classeRegistroAtual = classeRegistro;
							}
						}
					}
				}
			}

			// PIS/COFINS items link back to their C100 and carry credit type and code,
			// contribution ids, receita id, incidence, NCM and previdência data.
			if (classeRegistroAtual.equals(RegistroC100Contribuicoes.class)) {
				registroC170 = new RegistroC170Contribuicoes(getGeradorSpedPisCofins().getModel().getDataFinal());
				((RegistroC170Contribuicoes) registroC170).setRegistroC100((RegistroC100Contribuicoes) registroDocumentoFiscal);
				((RegistroC170Contribuicoes) registroC170).setIdTipoCredito(sqlItensNotaFiscal.getLong(XorStringDecoderB.decode("")));
				((RegistroC170Contribuicoes) registroC170).setCodigoBaseCalculoCredito(codigoBaseCalculoCredito);

				// When the model computes contributions, PIS and COFINS ids come from the
				// company's incidence with each CST and rate; otherwise from two columns.
				if (getGeradorSpedPisCofins().getModel().getCalcularContribuicaoSocialApurada()) {
					ContribuicaoSocialApurada contribuicaoSocialpis = (ContribuicaoSocialApurada)getGeradorSpedPisCofins().getModel().getMapContribuicoesSociais().get(ContribuicaoSocialApuradaRN.getInstance().buscaCodigoContribuicaoSocialPis(getGeradorSpedPisCofins().getModel().getEmpresa().getParametroSpedPisCofins().getIncidenciaTributaria(), cstPis, aliquotaPis));
					if (contribuicaoSocialpis != null) {
						((RegistroC170Contribuicoes) registroC170).setIdContribuicaoSocialApurada(contribuicaoSocialpis.getId());
					}

					ContribuicaoSocialApurada contribuicaoSocialCofins = (ContribuicaoSocialApurada)getGeradorSpedPisCofins().getModel().getMapContribuicoesSociais().get(ContribuicaoSocialApuradaRN.getInstance().buscaCodigoContribuicaoSocialCofins(getGeradorSpedPisCofins().getModel().getEmpresa().getParametroSpedPisCofins().getIncidenciaTributaria(), cstCofins, aliquotaCofins));
					if (contribuicaoSocialCofins != null) {
						((RegistroC170Contribuicoes) registroC170).setIdContribuicaoSocialApuradaCofins(contribuicaoSocialCofins.getId());
					}
				}else{
					((RegistroC170Contribuicoes) registroC170).setIdContribuicaoSocialApurada(sqlItensNotaFiscal.getLong(XorStringDecoderB.decode("")));
					((RegistroC170Contribuicoes) registroC170).setIdContribuicaoSocialApuradaCofins(sqlItensNotaFiscal.getLong(XorStringDecoderB.decode("")));
				}

				((RegistroC170Contribuicoes) registroC170).setIdReceitaSemContribuicao(sqlItensNotaFiscal.getLong(XorStringDecoderB.decode("")));
				((RegistroC170Contribuicoes) registroC170).setIncidencia(getGeradorSpedPisCofins().getModel().getEmpresa().getParametroSpedPisCofins().getIncidenciaTributaria());
				((RegistroC170Contribuicoes) registroC170).setNcm(sqlItensNotaFiscal.getString(XorStringDecoderB.decode("")));
				(( RegistroC170Contribuicoes ) registroC170).setCodigoContribuicaoPrevidenciaria(sqlItensNotaFiscal.getString(XorStringDecoderB.decode("")));
				(( RegistroC170Contribuicoes ) registroC170).setAliquotaContribuicaoPrevidenciaria(sqlItensNotaFiscal.getBigDecimal(XorStringDecoderB.decode("")));

			} else {
				// Fiscal items use the period's final date; only C100 headers get the back
				// reference.
				registroC170 = new RegistroC170(getModel().getDataFinal());
				if (registroDocumentoFiscal instanceof RegistroC100) {
					registroC170.setC100((RegistroC100) registroDocumentoFiscal);
				}
			}
			// Account code: the item's account, falling back to a second column when empty; set
			// only when the active file informs accounts.
			codigoContaContabil = "";
			if(informarContaContabil()){
				codigoContaContabil = getCodigoContaContabil(sqlItensNotaFiscal.getLong(XorStringDecoderB.decode("")));
				if(Util.stringNullOrEmpty(codigoContaContabil)){
					codigoContaContabil = getCodigoContaContabil(sqlItensNotaFiscal.getLong(XorStringDecoderB.decode("")));
				}
				registroC170.setCodigoContaContabil(codigoContaContabil);
			}

			// The same enviarDadosPisCofinsSpedFiscal rule as the header applies to each item.
			registroC170.setEnviarDadosPisCofinsSpedFiscal(enviarDadosPisCofinsSpedFiscal());
			registroC170.setCodigoProduto(sqlItensNotaFiscal.getString(XorStringDecoderB.decode("")));
			registroC170.setIdProduto(sqlItensNotaFiscal.getLong(XorStringDecoderB.decode("")));
			registroC170.setIdItem(sqlItensNotaFiscal.getLong(XorStringDecoderB.decode("")));
			registroC170.setCodigoItem(sqlItensNotaFiscal.getString(XorStringDecoderB.decode("")));
			registroC170.setTipoItem(sqlItensNotaFiscal.getString(XorStringDecoderB.decode("")));
			registroC170.setDescricao(sqlItensNotaFiscal.getString(XorStringDecoderB.decode("")));
			// Both atacadista flags compare an int column with EnumSimNao.SIM's id.
			registroC170.setSistematicaEspecialAtacadistaProduto(sqlItensNotaFiscal.getInt(XorStringDecoderB.decode("")) == EnumSimNao.SIM.getId());
			registroC170.setSistematicaEspecialAtacadistaCfop(sqlItensNotaFiscal.getInt(XorStringDecoderB.decode("")) == EnumSimNao.SIM.getId());
			registroC170.setIgnorarRegistroViaCfop(sqlItensNotaFiscal.getInt(XorStringDecoderB.decode("")) == 1);
			registroC170.setAliquotaPisRedBeneficioProduto(sqlItensNotaFiscal.getBigDecimal(XorStringDecoderB.decode("")));
			registroC170.setAliquotaCofinsRedBeneficioProduto(sqlItensNotaFiscal.getBigDecimal(XorStringDecoderB.decode("")));
			registroC170.setAliquotaPisRedBeneficioNcm(sqlItensNotaFiscal.getBigDecimal(XorStringDecoderB.decode("")));
			registroC170.setAliquotaCofinsRedBeneficioNcm(sqlItensNotaFiscal.getBigDecimal(XorStringDecoderB.decode("")));

			// The branch option chooses which of two columns becomes the complementary
			// description.
			if (filial.isEscriturarNomeDescComp0200()) {
				registroC170.setDescricaoComplementar(sqlItensNotaFiscal.getString(XorStringDecoderB.decode("")));
			} else {
				registroC170.setDescricaoComplementar(sqlItensNotaFiscal.getString(XorStringDecoderB.decode("")));
			}

			// Carries the zero total of disregarded items.
			registroC170.setValorTotalItemNotaFiscal(valorTotalItemNF);
			registroC170.setValorBaseOperacaoParaIPI(sqlItensNotaFiscal.getBigDecimal(XorStringDecoderB.decode(""), 2));
			registroC170.setCodigoRegistro1400(sqlItensNotaFiscal.getString(XorStringDecoderB.decode("")));
			registroC170.setQuantidade(quantidade);
			registroC170.setEmbalagem(embalagem);
			registroC170.setPrecoUnitario(precoUnitario);
			// C170 total = quantity × unit price rounded HALF_EVEN to 2 places, plus one column;
			// 3.00000 × 1.333333 = 3.999999 gives 4.00, and a column of 0.50 makes 4.50.
			registroC170.setValorTotalItem(registroC170.getQuantidade().multiply(registroC170.getPrecoUnitario()).setScale(2, RoundingMode.HALF_EVEN).add(sqlItensNotaFiscal.getBigDecimal(XorStringDecoderB.decode(""))));

			registroC170.setUnidadeMedida(unidadeMedida);

			// Both discounts zero gives zero; only the additional one gives the additional; a
			// non-zero item discount adds the additional only when it is positive, so 5.00 and
			// 2.00 give 7.00 while 5.00 and -1.00 give 5.00.
			if (valorDescontoItem.compareTo(BigDecimal.ZERO) == 0) {
				if (valorDescontoAdicional.compareTo(BigDecimal.ZERO) == 0) {
					registroC170.setValorDesconto(valorDescontoItem);
				}else{
					registroC170.setValorDesconto(valorDescontoAdicional);
				}
			} else {
				BigDecimal desconto = valorDescontoItem.add(valorDescontoAdicional.compareTo(BigDecimal.ZERO) == 1 ? valorDescontoAdicional : BigDecimal.ZERO);
				registroC170.setValorDesconto(desconto);
			}
			// Seguro, outras despesas and, in PIS/COFINS unless the company opts out, the 'outros'
			// discount are then added to the C170 discount.
			boolean escriturarIcmsDesonerado = tipoSped == 2 && !getGeradorSpedPisCofins().getModel().getEmpresa().getParametroSpedPisCofins().isNaoEscriturarICMSDescontoC170();
			valorDescontoOutros = escriturarIcmsDesonerado ? valorDescontoOutros : BigDecimal.ZERO;
			registroC170.setValorDesconto(registroC170.getValorDesconto().add(valorSeguro).add(valorOutrasDespesas).add(valorDescontoOutros));

			// Abatement not taxed is kept per item for later use by the C170.
			registroC170.setValorAbatimentoNaoTributado(valorAbatimentoNaoTributado);
			boolean c170IndicadorMovimentacaoFisica = true;
			// Movement defaults to 1; only when the finalidade says the C170 carries physical
			// movement does a column decide, with 1 meaning yes.
			boolean registroC170CFOPAtualizado = finalidadeCFOP.getFinalidadeEmissaoNfe().isPossuiMovimentacaoFisicaC170();

			if (registroC170CFOPAtualizado) {
				if (sqlItensNotaFiscal.getInt(XorStringDecoderB.decode("")) == 1) {
					c170IndicadorMovimentacaoFisica = true;
				}else{
					c170IndicadorMovimentacaoFisica = false;
				}
			}

			// Written as 1 or 0.
			registroC170.setIndicadorMovimentacaoFisica(c170IndicadorMovimentacaoFisica ? 1 : 0);
			// Sets origin and CST or CSOSN before ICMS and IPI, which read them; the document
			// number and operation description go into the messages.
			setSituacaoTributariaNotaFiscalItem(isSimplesNacional, sqlItensNotaFiscal, registroDocumentoFiscal.getNumeroDocumento(), registroDocumentoFiscal.getTipoOperacao().getDescricao(), registroC170, filial);

			// The 0400 code is skipped when the branch disables 0400.
			if(!filial.getParametroSpedFiscal().isNaoEnviar0400()){
				registroC170.setIdCfop(getGeradorSpedFiscal().geraCodigo0400(sqlItensNotaFiscal.getString(XorStringDecoderB.decode("")), idCfopOperacao));
			}

			registroC170.setCodigoCfop(cfop);
			if (cfop.startsWith("") && registroDocumentoFiscal instanceof RegistroC100) {
				registroDocumentoFiscal.setImportacao(true);
			}

			// The tributável total computed here is what setDadosIcmsItem receives as
			// vlDescontoRateado and uses as the base for the reduction amount.
			BigDecimal totalTributavel = getTotalTributavel(quantidadeTributavel, precoUnitario, quantidade, valorDescontoItem, valorIpi, valorDesconIcmsDesonerado, valorFrete, valorDescontoAdicional);

			// ICMS and IPI may add ST and IPI to the C170 total, so they run before that total is
			// added to the document below.
			setDadosIcmsItem(sqlItensNotaFiscal, registroDocumentoFiscal, registroC170, finalidadeCFOP, filial, totalTributavel);
			setDadosIPIItem(sqlItensNotaFiscal, registroDocumentoFiscal, registroC170, empresaIndustrial, registroFilial, filial);
			//Certos casos o valor total do produto não devemos somar ao valor total da nota fiscal para isso temos esse campo que zera o valor total do item
			if(isNotaFiscalCanceladaComDesignacaoNF){
				registroDocumentoFiscal.somaValorTotalProdutos(BigDecimal.ZERO);
			}else{
				// Designated cancelled notes add zero; others add the C170 total after ICMS and
				// IPI adjustments.
				registroDocumentoFiscal.somaValorTotalProdutos(registroC170.getValorTotalItem());
			}
			registroC170.setCstPis(cstPis);
			registroC170.setValorPIS(valorPis);
			// The per-unit CST puts base and rate in the quantity and reais fields; every other
			// CST uses the value and percentual fields.
			if(cstPis == CstPisCofins.TRIBUTAVEL_ALIQUOTA_POR_UNIDADE){
				registroC170.setQuantidadeBasePIS(baseCalculoPis);
				registroC170.setAliquotaPISReais(aliquotaPis);
			}else{
				registroC170.setValorBasePIS(baseCalculoPis);
				registroC170.setAliquotaPISPercentual(aliquotaPis);
			}

			// These four flags decide the PIS/COFINS estorno on automatic devolutions.
			boolean isSaida = registroDocumentoFiscal.getTipoOperacao().equals(TipoOperacao.SAIDA);
			boolean isFinalidadeDevolucao = registroDocumentoFiscal.getFinalidadeCFOP().getFinalidadeEmissaoNfe().equals(FinalidadeEmissaoNfe.DEVOLUCAO);
			boolean possuiValorPis = !Util.bigDecimalNullOrZero(valorPis);
			// A flag column equal to 1 excludes the item from the estorno.
			boolean isItemNormalNFEntradaImportada = !(sqlItensNotaFiscal.getInt(XorStringDecoderB.decode("")) == 1);

			// PIS/COFINS estorno: automatic devolution, saída, finalidade DEVOLUCAO, non-zero PIS,
			// the item not excluded, PIS/COFINS file; the description joins the nota number and
			// product code.
			if(registroDocumentoFiscal.isDevolucaoAutomatica() && isSaida && isFinalidadeDevolucao && possuiValorPis && isItemNormalNFEntradaImportada && tipoSped == 2){
				registroC170.setEstornarPisCofinsDevolucao(true);
				registroC170.setDescricaoEstornoPisCofinsDevolucao(XorStringDecoderB.decode("")+registroDocumentoFiscal.getNumeroDocumento()+XorStringDecoderB.decode("")+registroC170.getCodigoProduto());
			}

			registroC170.setCstCofins(cstCofins);
			registroC170.setValorCofins(valorCofins);
			if(cstCofins == CstPisCofins.TRIBUTAVEL_ALIQUOTA_POR_UNIDADE){
				registroC170.setQuantidadeBaseCofins(baseCalculoCofins);
				registroC170.setAliquotaCofinsReais(aliquotaCofins);
			}else{
				registroC170.setValorBaseCofins(baseCalculoCofins);
				registroC170.setAliquotaCofinsPercentual(aliquotaCofins);
			}

			// Effective ICMS in the fiscal file with the differential flag and a tributing
			// situação, for C100 documents only.
			if(tipoSped == 1 && registroDocumentoFiscal instanceof RegistroC100 && getModel().isGerarDiferencialIcmsSTRS() && registroDocumentoFiscal.getSituacaoDocumento() != null && registroDocumentoFiscal.getSituacaoDocumento().isTributa()){
				// Final-consumer saídas must be sales or sales devolutions; purchases must be
				// entradas counted as sales or purchase devolutions.
				boolean isConsumidorFinalSaida = registroDocumentoFiscal.isConsumidorFinal() && registroDocumentoFiscal.isSaida() && (registroDocumentoFiscal.isConsideraVenda() || registroDocumentoFiscal.isConsideraDevolucaoVenda());
				boolean isCompraEntrada = registroDocumentoFiscal.isEntrada() && (registroDocumentoFiscal.isConsideraVenda() || registroDocumentoFiscal.isConsideraDevolucaoCompra());
				// Transfers are recognised by the resolved CFOP in the UtilNotaFiscal lists.
				boolean isTransferenciaSaida = registroDocumentoFiscal.isSaida() && UtilNotaFiscal.getListaCFOPTransferenciaSaida().contains(cfop);
				boolean isTransferenciaEntrada = registroDocumentoFiscal.isEntrada() && UtilNotaFiscal.getListaCFOPTransferenciaEntrada().contains(cfop);

				// Transfers are tested first, so a transfer to a final consumer takes the transfer
				// path with last-purchase values.
				if(isTransferenciaEntrada || isTransferenciaSaida) {
					gerarIcmsEfetivoEntrada((RegistroC100) registroDocumentoFiscal, sqlItensNotaFiscal, registroC170.getValorTotalItem(), registroC170.getCstICMS(), registroC170.getCstICMSSN(), true, filial, registroC170.getQuantidade(), registroC170.getEmbalagem());
				}else if(isConsumidorFinalSaida){
					gerarIcmsEfetivoSaida((RegistroC100) registroDocumentoFiscal, registroC170.getCstICMS(), registroC170.getCstICMSSN(), registroC170.getValorTotalItem(), sqlItensNotaFiscal);
				}else if(isCompraEntrada){	
					gerarIcmsEfetivoEntrada((RegistroC100) registroDocumentoFiscal, sqlItensNotaFiscal, registroC170.getValorTotalItem(), registroC170.getCstICMS(), registroC170.getCstICMSSN(), false, filial, registroC170.getQuantidade(), registroC170.getEmbalagem());
				}
			}

			// ISS (C172) is considered only when items are not suppressed for the class.
			if(geraItensParaProcessar(registroDocumentoFiscal, classeRegistro)){
				valorIss = sqlItensNotaFiscal.getBigDecimal(XorStringDecoderB.decode(""), 2);

				// C172 needs model 1, own emission and positive ISS.
				if(registroDocumentoFiscal.getModelo() == ModeloNotaFiscal.NOTA_FISCAL_MODELO_1 && registroDocumentoFiscal.getTipoEmitente().equals(TipoEmitente.PROPRIO) && valorIss.compareTo(BigDecimal.ZERO) > 0){
					RegistroC172 operacaoComissq = new RegistroC172();

					operacaoComissq.setValorBaseISS(sqlItensNotaFiscal.getBigDecimal(XorStringDecoderB.decode(""), 2));
					operacaoComissq.setAliquota(sqlItensNotaFiscal.getBigDecimal(XorStringDecoderB.decode(""), 2));
					operacaoComissq.setValorISS(valorIss);

					registroC170.setOperacaoComISSQ(operacaoComissq);
				}
			}

			// The product-type id decides whether vehicle handling applies.
			Integer tipoProdutoEspecificoId = sqlItensNotaFiscal.getInt(XorStringDecoderB.decode(""));

			// A vehicle with flag 1 is new and gets a fiscal C175; with flag 0 it is used; any
			// other value leaves it unmarked.
			if (tipoProdutoEspecificoId.equals(TipoProdutoEspecifico.VEICULO.getId()) && sqlItensNotaFiscal.getInt(XorStringDecoderB.decode("")) == 1) {
				registroC170.setVeiculo(true);
				registroC170.setVeiculoNovo(true);

				processaOperacaoComVeiculosNovos(registroC170, sqlItensNotaFiscal);
			} else if (tipoProdutoEspecificoId.equals(TipoProdutoEspecifico.VEICULO.getId()) && sqlItensNotaFiscal.getInt(XorStringDecoderB.decode("")) == 0) {
				registroC170.setVeiculo(true);
				registroC170.setVeiculoNovo(false);
			}


			// Items join the document's list when output is forced.
			boolean notaFiscalImportadaExportacao = (geraItensParaProcessar(registroDocumentoFiscal, classeRegistro)) || isImportandoNFExportacao || possuiSistematicaAtacadistaPE;

			// The cast to C170Contribuicoes matches the class chosen above for PIS/COFINS C100s.
			if(notaFiscalImportadaExportacao) {
				if(classeRegistro.equals(RegistroC100Contribuicoes.class)){
					((RegistroC100Contribuicoes) registroDocumentoFiscal).addItem((RegistroC170Contribuicoes) registroC170);
				}else{
					((RegistroC100) registroDocumentoFiscal).addItem(registroC170);
				}
			}else{
				// Otherwise a fiscal C100 keeps the item only in getItensApenasParaEncerramento;
				// other classes drop it from every list.
				if(classeRegistro.equals(RegistroC100.class)){
					((RegistroC100) registroDocumentoFiscal).getItensApenasParaEncerramento().add(registroC170);
					// Encerramento items register their product when the model has a credit or
					// special regime.
					if(tipoSped == 1 && (getModel().isNotaCreditoRegimeEspecial() || getModel().getRegimeEspecial() != null)){
						getGeradorSpedFiscal().processarProdutosParaEncerramento(registroC170.getIdProduto());
					}
				}
			}

			// Analytic records are skipped for PIS/COFINS C100s; other classes use C190, C590,
			// D590 or D730.
			if(!classeRegistro.equals(RegistroC100Contribuicoes.class)){
				// Key joins situação tributária, CFOP and the ICMS rate's toString, so rates that
				// differ only in scale stay apart.
				String chaveCfop = registroC170.getSituacaoTributaria() + "" + cfop + "" + registroC170.getAliquotaICMS().toString();

				RegistroAnaliticoDocumentoFiscal registroC190 = null;

				// Each class reads its own analytic map; an unexpected class leaves the record
				// null.
				if(classeRegistro.equals(RegistroC100.class)){
					registroC190 = ((RegistroC100) registroDocumentoFiscal).getCfop(chaveCfop);
				}else if(classeRegistro.equals(RegistroC500.class)){
					registroC190 = ((RegistroC500) registroDocumentoFiscal).getCfopC590(chaveCfop);
				}else if(classeRegistro.equals(RegistroD500.class)){
					registroC190 = ((RegistroD500) registroDocumentoFiscal).getCfop(chaveCfop);
				}else if(classeRegistro.equals(RegistroD700.class)){
					registroC190 = ((RegistroD700) registroDocumentoFiscal).getCfop(chaveCfop);
				}

				// A new analytic record copies number, operation, origin, CFOP and rate from the
				// first item of its key; an unexpected class throws instead.
				if(registroC190 == null){
					if(classeRegistro.equals(RegistroC100.class)){
						registroC190 = new RegistroC190();
						((RegistroC100) registroDocumentoFiscal).addCfop(chaveCfop, (RegistroC190)registroC190);
					}else if(classeRegistro.equals(RegistroC500.class)){
						registroC190 = new RegistroC590();
						((RegistroC500) registroDocumentoFiscal).addCfopC590(chaveCfop, (RegistroC590)registroC190);
					}else if(classeRegistro.equals(RegistroD500.class)){
						registroC190 = new RegistroD590();
						((RegistroD500) registroDocumentoFiscal).addCfop(chaveCfop, (RegistroD590)registroC190);
					}else if(classeRegistro.equals(RegistroD700.class)){
						registroC190 = new RegistroD730();
						((RegistroD700) registroDocumentoFiscal).addCfop(chaveCfop, (RegistroD730)registroC190);
					} else {
						throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
					}
					// Later items of the same key add values but never change these fields.
					registroC190.setNumeroNota(registroDocumentoFiscal.getNumeroDocumento());
					registroC190.setTipoOperacao(registroDocumentoFiscal.getTipoOperacao());
					registroC190.setOrigemProduto(registroC170.getOrigemProduto());
					registroC190.setCfop(cfop);
					registroC190.setAliquotaICMS(registroC170.getAliquotaICMS());

					// Simples Nacional in the fiscal file stores the CSOSN (OUTROS when
					// substitution applies); everything else stores the CST.
					if(tipoSped == 1 && getModel().isSimplesNacional()){
						if(getModel().isSubstituiCsonPor900() && registroC170.getCstICMSSN() != null && registroC170.getCstICMSSN().isSubstituirPor900()){
							registroC190.setCstICMSSN((CstSNICMS.OUTROS));
						}else{
							registroC190.setCstICMSSN(registroC170.getCstICMSSN());
						}
					}else{
						registroC190.setCstICMS(registroC170.getCstICMS());
					}
				}

				// Disregarded items add nothing to the analytic record.
				if(!desconsiderarValorItem){
					// With the branch option for the reduction-with-ST CST, an entrada item with
					// zero ICMS records its whole total as base reduction.
					boolean escriturarF21MontandoReducaoICMS = filial.getParametroSpedFiscal().isEscriturarCst70SemICMSRed100() && Util.bigDecimalNullOrZero(registroC170.getValorICMS()) && !isSaida && CstICMS.REDUCAO_BASE_CALCULO_SUBSTITUICAO_TRIBUTARIA.equals(registroC170.getCstICMS());
					// Designated cancelled notes add zero total but still add bases, ICMS, ST and
					// IPI.
					if (isNotaFiscalCanceladaComDesignacaoNF) {
						registroC190.somaValorTotal(BigDecimal.ZERO);
					} else {
						registroC190.somaValorTotal(valorTotalItemNF);
					}
					// Base, ICMS, ST base, ST and IPI come from the C170 as set by
					// setDadosIcmsItem and setDadosIPIItem.
					registroC190.somaValorBaseICMS(registroC170.getValorBaseICMS());
					registroC190.somaValorICMS(registroC170.getValorICMS());
					registroC190.somaValorBaseICMSSubstituicao(registroC170.getValorBaseICMSSubstituicao());
					registroC190.somaValorICMSSubstituicao(registroC170.getValorICMSSubstituicao());
					registroC190.somaValorIPI(registroC170.getValorIPI());

					// Otherwise the C170's reduction is summed.
					if(escriturarF21MontandoReducaoICMS){
						registroC190.somaValorReducaoBaseICMS(valorTotalItemNF);
					}else{
						registroC190.somaValorReducaoBaseICMS(registroC170.getValorReducaoICMS());
					}

					// Only C190 carries C191 and the RS benefit.
					if (registroC190 instanceof RegistroC190) {
						// C191 is created on the first item with any FCP and sums internal FCP,
						// FCP ST and earlier FCP ST.
						if (!Util.bigDecimalNullOrZero(registroC170.getValorFcpInterno()) || !Util.bigDecimalNullOrZero(registroC170.getValorFcpST()) || !Util.bigDecimalNullOrZero(registroC170.getValorFcpSTAnterior())){
							RegistroC191 registroC191 = (( RegistroC190 ) registroC190).getRegistroC191();
							//Se o registro ainda não existir na propriedade RegistroC190 temos que criá-lo
							if(registroC191 == null){
								registroC191 = new RegistroC191();
								(( RegistroC190 ) registroC190).setRegistroC191(registroC191);
							}
							registroC191.somaValorFcpInterno(registroC170.getValorFcpInterno());
							registroC191.somaValorFcpST(registroC170.getValorFcpST());
							registroC191.somaValorFcpSTAnterior(registroC170.getValorFcpSTAnterior());
						}

						// The RS benefit applies to sale saídas of C100s in the fiscal file when
						// the branch enables it.
						if(registroDocumentoFiscal.isSaida() && registroDocumentoFiscal.isConsideraVenda() && registroDocumentoFiscal instanceof RegistroC100 && tipoSped == 1 && getModel().getFilial().getParametroSpedFiscal().isGerarE115BeneficioRS()){
							((RegistroC100) registroDocumentoFiscal).adicionaBeneficioFiscalRS(sqlItensNotaFiscal.getString(XorStringDecoderB.decode("")), cfop, valorTotalItemNF);
						}
					}
				}
			}
		}
		// Closes the item cursor after the last row.
		sqlItensNotaFiscal.close();
	}

    // True when the active file's model asks for account codes; each tipoSped reads only its own
    // model.
    private boolean informarContaContabil() {
        return (tipoSped == 2 && getGeradorSpedPisCofins().getModel().isInformarContaContabil())
            || (tipoSped == 1 && getGeradorSpedFiscal().getModel().isInformarContaContabil());
    }

    
    // Fiscal file resolves the code without creating 0500; PIS/COFINS goes through
    // processarContaContabil.
    private String getCodigoContaContabil(Long idConta) {
        if (tipoSped == 1) {
            return getGeradorSpedFiscal().buscarCodigoContaSem0500(idConta);
        } else {
            return getGeradorSpedPisCofins().processarContaContabil(idConta);
        }
    }

    
    // Writes ICMS own and ST data of one item onto its C170 and adjusts header totals. If we are
    // the substitute, ST goes to the C170 and the header; otherwise ST is added to the item total
    // and CST may become SUBSTITUICAO_TRIBUTARIA. It then folds own FCP into ICMS, computes the
    // base reduction, clears the base for a flagged item, and for automatic devolutions validates
    // and stores the estorno code.
    private void setDadosIcmsItem(Sql sql, RegistroDocumentoFiscal regDoctoFiscal, RegistroC170 regC170, FinalidadeEmissaoNfeCFOP finalidadeEmissaoCFOP, Filial filial, BigDecimal vlDescontoRateado) {
        BigDecimal vlBaseIcms = sql.getBigDecimal(XorStringDecoderB.decode(""), 2);
        BigDecimal aliquotaIcmsSt = sql.getBigDecimal(XorStringDecoderB.decode(""), 2);
        BigDecimal vlIcmsSt = sql.getBigDecimal(XorStringDecoderB.decode(""), 2);
        BigDecimal vlIcmsStStFcp = sql.getBigDecimal(XorStringDecoderB.decode(""), 2);
        boolean ehProprio = regDoctoFiscal.getTipoEmitente().equals(TipoEmitente.PROPRIO);
        boolean ehSaida = regDoctoFiscal.isSaida();
        boolean ehEntrada = regDoctoFiscal.isEntrada();
        // A flag column marks the CFOP as an ST CFOP for entradas.
        boolean cfopST = sql.getInt(XorStringDecoderB.decode("")) == 1;
        // cstST is true when the CST or CSOSN marks ST collected earlier; it only drives a warning
        // below.
        boolean cstST = (regC170.getCstICMS() != null && regC170.getCstICMS().isIcmsStAnterior())
            || (regC170.getCstICMSSN() != null && regC170.getCstICMSSN().isIcmsStAnterior());
        // Purchase devolution requires a saída with that finalidade.
        boolean devolucaoCompra = FinalidadeEmissaoNfeCFOP.DEVOLUCAO_COMPRA.equals(finalidadeEmissaoCFOP) && ehSaida;
        boolean contribuinteST = TipoContribuinteST.SUBSTITUIDO.equals(filial.getTipoContribuinteST());
        boolean vlIcmsStFlag = !Util.bigDecimalNullOrZero(vlIcmsSt);
        boolean vlIcmsStStFcpFlag = !Util.bigDecimalNullOrZero(vlIcmsStStFcp);
        
        // With the branch option, ST on a purchase devolution by a substituted branch is not
        // escriturated as ours.
        boolean zerarNfDevComSt = filial.getParametroSpedFiscal().isZerarIcmsSTDevolucaoCompra() && devolucaoCompra && contribuinteST && vlIcmsStFlag;
        // Same for own-issued entradas with ST when the branch is substituted and the option is
        // on.
        boolean zerarNfEntProp = filial.getParametroSpedFiscal().isZerarIcmsSTNfEntradaEmiProp() && ehEntrada && ehProprio && vlIcmsStFlag && contribuinteST;
        // ST credit use needs a flag, an entrada and a third-party emitter; it blocks own-FCP
        // folding below.
        boolean aproveitarCreditoST = (sql.getInt(XorStringDecoderB.decode("")) == 1) && regDoctoFiscal.isEntrada() && TipoEmitente.TERCEIROS.equals(regDoctoFiscal.getTipoEmitente());
         //="Somos o substituto tributário"
        boolean entradaItemSomosOSubtributarioST = (ehProprio && !zerarNfDevComSt && !zerarNfEntProp) || (ehEntrada && cfopST);
        // ST rate is the ST rate column plus another column; value is ST plus FCP ST, also summed
        // into the header with the base.
        if (entradaItemSomosOSubtributarioST) {
            regC170.setValorBaseICMSSubstituicao(vlBaseIcms);
            regC170.setAliquotaICMSSubstituicao(aliquotaIcmsSt.add(sql.getBigDecimal(XorStringDecoderB.decode(""), 2)));
            regC170.setValorICMSSubstituicao(vlIcmsSt.add(vlIcmsStStFcp));
            regC170.setValorFcpST(vlIcmsStStFcp);
            regDoctoFiscal.somaValorICMSSubistituicao(vlIcmsSt.add(vlIcmsStStFcp));
            regDoctoFiscal.somarValorBaseICMSSubistituicao(vlBaseIcms);
            
        //="Somos o substituído tributário"
        } else {
            // In the substituted branch, ST and FCP ST are added to the item total unless a column
            // equals 1.
            boolean devolucao = (sql.getInt(XorStringDecoderB.decode("")) == 1) ? false : true;
            if (devolucao) {
                regC170.somaValorTotalItem(vlIcmsSt);
                if (vlIcmsStStFcpFlag) {
                    regC170.somaValorTotalItem(vlIcmsStStFcp);
                }
            }
            // Third-party items with a CST that allows it are rewritten as SUBSTITUICAO_TRIBUTARIA
            // when the branch option is on.
            if (filial.getParametroSpedFiscal().isEscriturar1070Como60() && TipoEmitente.TERCEIROS.equals(regDoctoFiscal.getTipoEmitente())
                        && regC170.getCstICMS() != null && regC170.getCstICMS().isPodeEscriturarComo60()) {
                    regC170.setCstICMS(CstICMS.SUBSTITUICAO_TRIBUTARIA);
            }
        }

        // Earlier FCP ST is written for every item, in both branches.
        regC170.setValorFcpSTAnterior(sql.getBigDecimal(XorStringDecoderB.decode(""), 2));
        BigDecimal vlBaseIcmsProprio = sql.getBigDecimal(XorStringDecoderB.decode(""), 2);
        BigDecimal vlIcmsProprio = sql.getBigDecimal(XorStringDecoderB.decode(""), 2);
        BigDecimal vlFcpProprio = sql.getBigDecimal(XorStringDecoderB.decode(""), 2);
        BigDecimal vlFcpSt = sql.getBigDecimal(XorStringDecoderB.decode(""), 2);
        BigDecimal aliquotaIcmsProprio = sql.getBigDecimal(XorStringDecoderB.decode(""), 2);
        BigDecimal percentualReducaoBase = sql.getBigDecimal(XorStringDecoderB.decode(""), 4);
        // The substitute's reduction percentage is read only in the substitute branch; otherwise
        // it is zero.
        BigDecimal percentualReducaoSubstituto = entradaItemSomosOSubtributarioST
                ? sql.getBigDecimal(XorStringDecoderB.decode(""), 2) : BigDecimal.ZERO;
        // sem percentual de redução da base, usa o percentual do substituto
        BigDecimal percentualReducao = Util.bigDecimalNullOrZero(percentualReducaoBase) ? percentualReducaoSubstituto : percentualReducaoBase;

        // With the CT-e module active, an item with zero own ICMS, a yes flag and the monophasic
        // fuel CST takes ICMS from another column and adds it to the header.
        if (ModuloManager.getInstance().isAtivo(Modulo.CTE) && Util.bigDecimalNullOrZero(vlIcmsProprio)
                && sql.getInt(XorStringDecoderB.decode("")) == EnumSimNao.SIM.getId()
                && CstICMS.TRIBUTACAO_MONOFASICA_ANTERIOR_COMBUSTIVEIS.equals(regC170.getCstICMS())) {
            vlIcmsProprio = sql.getBigDecimal(XorStringDecoderB.decode(""), 2);
            regDoctoFiscal.setValorICMS(regDoctoFiscal.getValorICMS().add(vlIcmsProprio));
        }

        // Non-zero FCP ST adds a fiscal exception with the document number.
        if (!Util.bigDecimalNullOrZero(vlFcpSt) && tipoSped == 1) {
            getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decode(""), RegistroC170.class, XorStringDecoderB.decode("") + regDoctoFiscal.getNumeroDocumento() + XorStringDecoderB.decode("")));
        }

        // Own FCP is added to item and header ICMS and its rate to the ICMS rate, unless ST credit
        // is used; ICMS 18.00 plus FCP 2.00 gives 20.00.
        if (!Util.bigDecimalNullOrZero(vlFcpProprio) && !aproveitarCreditoST) {
            regDoctoFiscal.setValorICMS(regDoctoFiscal.getValorICMS().add(vlFcpProprio));
            vlIcmsProprio = vlIcmsProprio.add(vlFcpProprio);
            aliquotaIcmsProprio = aliquotaIcmsProprio.add(sql.getBigDecimal(XorStringDecoderB.decode(""), 2));
            regC170.setValorFcpInterno(vlFcpProprio);
        }

        // Reduction is computed only for a positive percentage.
        if (percentualReducao.compareTo(BigDecimal.ZERO) > 0) {
            // With a tributável total, the reduction is the percentage share of it.
            if (!Util.bigDecimalNullOrZero(vlDescontoRateado)) {
                BigDecimal vlDespezas = Util.valorDesconto(vlDescontoRateado, percentualReducao, 2);
                if (TipoEmitente.TERCEIROS.equals(regDoctoFiscal.getTipoEmitente())) {
                    // For third-party notes the reduction implied by the document, total plus one
                    // column minus own base, replaces the computed share when it is positive and
                    // differs by more than zero but no more than SEIS_CENTAVOS.
                    BigDecimal vlDescontoEVlFrete = vlDescontoRateado.add(sql.getBigDecimal(XorStringDecoderB.decode(""))).subtract(vlBaseIcmsProprio);
                    BigDecimal aux = vlDescontoEVlFrete;
                    BigDecimal diferenca = vlDescontoEVlFrete.subtract(vlDespezas).abs();
                    // diferenças de até seis centavos são tratadas como arredondamento
                    if (vlDescontoEVlFrete.compareTo(BigDecimal.ZERO) > 0 && diferenca.compareTo(BigDecimal.ZERO) > 0) {
                        if (diferenca.compareTo(SEIS_CENTAVOS) <= 0) {
                            vlDespezas = aux;
                        }
                    }
                }
                regC170.setValorReducaoICMS(vlDespezas);
            } else if (!Util.bigDecimalNullOrZero(vlBaseIcmsProprio)) {
                // Without a tributável total but with a base, the reduction is the full base
                // rebuilt from the reduced one minus the reduced base.
                BigDecimal vlRedulcao = BigDecimal.ZERO;
                // base cheia = base reduzida * 100 / (100 - percentual); a redução é a diferença
                if (percentualReducao.compareTo(Util.CEM) != 0) {
                    // Example: reduced base 60.00 at 40 gives 60 × 100 / 60 = 100.00, so the
                    // reduction is 40.00; at exactly 100 the division is skipped and the reduction
                    // stays zero.
                    vlRedulcao = vlBaseIcmsProprio.multiply(Util.CEM).divide(Util.CEM.subtract(percentualReducao), 10, RoundingMode.HALF_EVEN).setScale(2, RoundingMode.HALF_EVEN).subtract(vlBaseIcmsProprio);
                }
                // A negative result is ignored and the C170 keeps its previous reduction.
                if (vlRedulcao.compareTo(BigDecimal.ZERO) >= 0) {
                    regC170.setValorReducaoICMS(vlRedulcao);
                }
            }
        }

        // A flag column equal to 1 removes the own base from the header base and writes the item
        // with zero base and rate but keeps its ICMS.
        if (sql.getInt(XorStringDecoderB.decode("")) == 1) {
            if (!Util.bigDecimalNullOrZero(vlBaseIcmsProprio)) {
                regDoctoFiscal.setValorBaseICMS(regDoctoFiscal.getValorBaseICMS().subtract(vlBaseIcmsProprio));
            }
            regC170.setValorBaseICMS(BigDecimal.ZERO);
            regC170.setAliquotaICMS(BigDecimal.ZERO);
            regC170.setValorICMS(vlIcmsProprio);
        } else {
            regC170.setValorBaseICMS(vlBaseIcmsProprio);
            regC170.setAliquotaICMS(aliquotaIcmsProprio);
            regC170.setValorICMS(vlIcmsProprio);
        }

        // A CST marking earlier ST on an item where we are substitute with ST adds a warning to
        // the active file's model.
        if (cstST && entradaItemSomosOSubtributarioST && !Util.bigDecimalNullOrZero(vlIcmsSt)) {
            String descricaoLog = (regC170.getCstICMS() != null ? XorStringDecoderB.decode("") : XorStringDecoderB.decode(""))
                                            + XorStringDecoderB.decode("")
                                            + (ehSaida ? XorStringDecoderB.decode("") : XorStringDecoderB.decode(""))
                                            + XorStringDecoderB.decode("") + regDoctoFiscal.getNumeroDocumento()
                                            + XorStringDecoderB.decode("");
            if (tipoSped == 1) {
                getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decode(""), RegistroC170.class, descricaoLog));
            } else {
                getGeradorSpedPisCofins().getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decode(""), RegistroC170Contribuicoes.class, descricaoLog));
            }
        }
        
        // These flags decide the ICMS estorno on automatic devolutions.
        boolean saida = regDoctoFiscal.getTipoOperacao().equals(TipoOperacao.SAIDA);
        boolean devolucao = regDoctoFiscal.getFinalidadeCFOP().getFinalidadeEmissaoNfe().equals(FinalidadeEmissaoNfe.DEVOLUCAO);
        boolean icmsMaiorZero = !Util.bigDecimalNullOrZero(vlIcmsProprio);
        boolean contribuinte = sql.getInt(XorStringDecoderB.decode("")) != 1;
        String cstStr = sql.getString(XorStringDecoderB.decode(""));
        
        // Automatic devolution saída, finalidade DEVOLUCAO, own ICMS, a contributor (column not 1)
        // and the fiscal file require an adjustment code.
        if (regDoctoFiscal.isDevolucaoAutomatica() && saida && devolucao && icmsMaiorZero && contribuinte && tipoSped == 1) {
            String codigoAjusteDevolucao = sql.getString(XorStringDecoderB.decode(""));
            if (Util.stringNullOrEmpty(codigoAjusteDevolucao)) {
                getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decode(""), RegistroC170.class, XorStringDecoderB.decode("") + cstStr + XorStringDecoderB.decode("")));
            }
            // The third character of the code (index 2) is compared with a fixed value and a
            // difference is reported; codes shorter than three characters give an empty value.
            String tipo = (codigoAjusteDevolucao.length() >= 3) ? codigoAjusteDevolucao.substring(2, 3) : "";
            if (!tipo.equals("")) {
                getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decode(""), RegistroC170.class, XorStringDecoderB.decode("") + cstStr + XorStringDecoderB.decode("")));
            }
            // The fourth character must be OUTROS_CREDITOS' or ESTORNO_DEBITOS' id, otherwise an
            // exception is added.
            String indicador = (codigoAjusteDevolucao.length() >= 4) ? codigoAjusteDevolucao.substring(3, 4) : "";
            if (!TipoAjusteApuracao.OUTROS_CREDITOS.getId().equals(indicador) && !TipoAjusteApuracao.ESTORNO_DEBITOS.getId().equals(indicador)) {
                    getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decode(""), RegistroC170.class, XorStringDecoderB.decode("") + cstStr + XorStringDecoderB.decode("")));
            }
            // The code and estorno flag are set even when the checks above reported problems.
            regC170.setCodigoAjusteE111EstornoICMSDevolucao(codigoAjusteDevolucao);
            regC170.setEstornarICMSDevolucao(true);
            regC170.setDescricaoEstornoICMSDevolucao(XorStringDecoderB.decode("") + regDoctoFiscal.getNumeroDocumento() + XorStringDecoderB.decode("") + regC170.getCodigoProduto());
        }
    }

	// Writes IPI onto the C170 and validates its CST. Industrial branches get the apuração
	// indicator and, in the fiscal JB export, the enquadramento. Entradas keep IPI as IPI only
	// under the conditions below; otherwise IPI is added to the item total. Saídas always keep IPI
	// and may get an estorno on automatic devolutions. Four checks then report IPI without CST,
	// CST direction mismatch, taxed CST with zero IPI, and IPI with untaxed CST.
	private void setDadosIPIItem(final Sql sql, 
			final RegistroDocumentoFiscal documento, 
			final RegistroC170 registroItem, 
			final boolean filialIndustria,
			RegistroFilial dadosEmpresa, 
			Filial filial) {
		
		
		// C170				
		if (filialIndustria) {		
			// A null apuração setting is written as 0.
			IndicadorApuracaoIpi apuracaoIpi = filial.getParametroSpedFiscal().getApuracaoIpi();
			registroItem.setIndicadorApuracaoIPI((apuracaoIpi != null) ? apuracaoIpi.getId().intValue() : 0); //default=0
			if(this.tipoSped == 1 && getModel().isExportacaoJB()){
				registroItem.setCodigoEnquadramentoIPI(sql.getString(XorStringDecoderB.decode("")));
			}
		}
		// IPI figures are read at scale 2.
		final BigDecimal aliquotaIPI = sql.getBigDecimal(XorStringDecoderB.decode(""), 2);		
		final BigDecimal valorIPI = sql.getBigDecimal(XorStringDecoderB.decode(""), 2);				
		final BigDecimal valorBaseIPI = sql.getBigDecimal(XorStringDecoderB.decode(""), 2);		
		CstIPI cstIPI = EnumUtils.getPorId(CstIPI.class, sql.getString(XorStringDecoderB.decode("")));
		
		// Own emission; for entradas this with industrial activity opens the IPI path.
		final boolean propriaSaida = documento.getTipoEmitente().equals(TipoEmitente.PROPRIO);
		// A flag column marks the item as carrying IPI.
		final boolean isIpiItem = sql.getInt(XorStringDecoderB.decode("")) == 1;
	
		// Entradas decide between keeping IPI as IPI and folding it into the item total.
		if (TipoOperacao.ENTRADA.equals(documento.getTipoOperacao())) {
			
			boolean adicionaIpi = false;
			
			// Item de serviço não recebe IPI no registro; o valor é somado ao total do item.
			boolean isNotaServico = TipoRegistroProduto.SERVICO.getId().equals(registroItem.getTipoItem());
			
			// Own emissions or industrial branches keep IPI when the item flag is set or IPI is
			// zero, and a CST exists.
			if (propriaSaida || filialIndustria) {
			
				adicionaIpi = (isIpiItem || Util.bigDecimalNullOrZero(valorIPI))
						&& cstIPI != null;
			}
			
			// Service items never keep IPI as IPI.
			if(isNotaServico){
				adicionaIpi = false;
			}
			
			// Kept IPI goes to the header, and base, rate, value and CST to the C170.
			if (adicionaIpi) {
				
				documento.somaValorIPI(valorIPI);
				registroItem.setValorBaseIPI(valorBaseIPI);
				registroItem.setAliquotaIPI(aliquotaIPI);
				registroItem.setValorIPI(valorIPI);
				registroItem.setCstIPI(cstIPI);
				
				// An industrial branch with a CST that does not generate credit but non-zero IPI
				// is reported, listing the crediting CSTs.
				if (filialIndustria && !cstIPI.isCstGeradoraCredito()
						&& !Util.bigDecimalNullOrZero(valorIPI)){
					
					String mensagem = XorStringDecoderB.decode("")
							+ documento.getNumeroDocumento() + XorStringDecoderB.decode("") + sql.getString(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("") + CstIPI.getCstsGeradorasCredito() + XorStringDecoderB.decode("");
					
					if(this.tipoSped == 1){					
						this.getModel().getExcecoesArquivo().add(new SpedException(
								XorStringDecoderB.decode(""), 
								RegistroC170.class, mensagem));
					}
					else{
						this.getGeradorSpedPisCofins().getModel().getExcecoesArquivo().add(new SpedException(
								XorStringDecoderB.decode(""), 
								RegistroC170Contribuicoes.class, mensagem));
					}
				}
			} else {

				// Folded IPI clears the local CST, so the direction and taxation checks below skip
				// this item.
				cstIPI = null;
				registroItem.somaValorTotalItem(valorIPI);
			}
		} else {
			
			// Saídas always keep IPI on the header and the C170.
			documento.somaValorIPI(valorIPI);
			registroItem.setValorBaseIPI(valorBaseIPI);
			registroItem.setAliquotaIPI(aliquotaIPI);
			registroItem.setValorIPI(valorIPI);
			registroItem.setCstIPI(cstIPI);
			
			// Estorno needs automatic devolution, an industrial branch, finalidade DEVOLUCAO,
			// non-zero IPI, an active item and the fiscal file.
			boolean isDevolucao = documento.getFinalidadeCFOP().getFinalidadeEmissaoNfe().equals(FinalidadeEmissaoNfe.DEVOLUCAO);
			final boolean possuiValorIPI = !Util.bigDecimalNullOrZero(valorIPI);
			final boolean indicadorItemInativo = sql.getInt(XorStringDecoderB.decode("")) != 1;
			final String complementoMensagem = sql.getString(XorStringDecoderB.decode(""));
			
			if (documento.isDevolucaoAutomatica() && filialIndustria && isDevolucao && 
					possuiValorIPI && indicadorItemInativo && this.tipoSped == 1) {

				// The adjustment type must be OUTROS_CREDITOS or ESTORNO_DEBITOS; otherwise it is
				// reported but still stored.
				TipoAjusteApuracao ajuste = EnumUtils.getPorId(TipoAjusteApuracao.class, sql.getString(XorStringDecoderB.decode("")));
				if (!TipoAjusteApuracao.OUTROS_CREDITOS.equals(ajuste) &&
					!TipoAjusteApuracao.ESTORNO_DEBITOS.equals(ajuste)) {
					this.getModel().getExcecoesArquivo().add(new SpedException(
							XorStringDecoderB.decode(""), 
								RegistroC170.class, XorStringDecoderB.decode("") + complementoMensagem + XorStringDecoderB.decode("")));
				}

				registroItem.setCodigoAjusteEstornoIPIDevolucao(sql.getString(XorStringDecoderB.decode("")));
				registroItem.setEstornarIPIDevolucao(true);
				registroItem.setDescricaoEstornoIPIDevolucao(XorStringDecoderB.decode("") + documento.getNumeroDocumento() + XorStringDecoderB.decode("") + registroItem.getCodigoProduto());
				registroItem.setTipoAjusteIPIDevolucao(ajuste);
			}
		}

		// Checks the C170 as left by the branches above: IPI value without CST is reported.
		if (!Util.bigDecimalNullOrZero(registroItem.getValorIPI())
				&& registroItem.getCstIPI() == null) {

			String mensagem = XorStringDecoderB.decode("") + documento.getNumeroDocumento() + XorStringDecoderB.decode("") + sql.getString(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("");
			
			if(this.tipoSped == 1){
				this.getModel().getExcecoesArquivo().add(new SpedException(
						XorStringDecoderB.decode(""), 
								RegistroC170.class, mensagem));
			}
			else{
				this.getGeradorSpedPisCofins().getModel().getExcecoesArquivo().add(new SpedException(
						XorStringDecoderB.decode(""), 
								RegistroC170Contribuicoes.class, mensagem));
			}
		}

		// Direction compares the operation with the CST's saída flag.
		final boolean issaida = TipoOperacao.SAIDA.equals(documento
				.getTipoOperacao());
		
		// A saída with an entrada CST, or the reverse, is reported with a text chosen by
		// direction.
		if (cstIPI != null && ((issaida && !cstIPI.isSaida())
				|| (!issaida && cstIPI.isSaida()))) {

			String mensagem = XorStringDecoderB.decode("") + documento.getNumeroDocumento() + XorStringDecoderB.decode("") + sql.getString(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("")
					+ (issaida ? XorStringDecoderB.decode("") : XorStringDecoderB.decode(""));
			
			if(this.tipoSped == 1){
				this.getModel().getExcecoesArquivo().add(new SpedException(
						XorStringDecoderB.decode(""), 
								RegistroC170.class, mensagem));
			}
			else{
				this.getGeradorSpedPisCofins().getModel().getExcecoesArquivo().add(new SpedException(
						XorStringDecoderB.decode(""), 
								RegistroC170Contribuicoes.class, mensagem));
			}
		}
		
		// Purchase devolutions of non-industrial branches are exempt from the zero-IPI check.
		final boolean isConsideraDevolucao = documento.isConsideraDevolucaoCompra() && !filialIndustria;

		// A taxed CST other than OUTRAS_ENTRADAS/OUTRAS_SAIDAS with zero IPI on a saída is
		// reported.
		if (issaida && !isConsideraDevolucao && cstIPI != null && 
				!CstIPI.OUTRAS_ENTRADAS.equals(cstIPI)
				&& !CstIPI.OUTRAS_SAIDAS.equals(cstIPI)
				&& Util.bigDecimalNullOrZero(valorIPI)
				&& cstIPI.isTributado()) {
			
			String mensagem = XorStringDecoderB.decode("") + documento.getNumeroDocumento() + XorStringDecoderB.decode("") + sql.getString(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("");
			
			if(this.tipoSped == 1){
				this.getModel().getExcecoesArquivo().add(new SpedException(
						XorStringDecoderB.decode(""), 
								RegistroC170.class, mensagem));
			}
			else{
				this.getGeradorSpedPisCofins().getModel().getExcecoesArquivo().add(new SpedException(
						XorStringDecoderB.decode(""), 
								RegistroC170Contribuicoes.class, mensagem));
			}
		}

		// Non-zero IPI with an untaxed CST on a saída is reported.
		if (issaida && cstIPI != null
				&& !Util.bigDecimalNullOrZero(valorIPI)
				&& !cstIPI.isTributado()) {
			
			String mensagem = XorStringDecoderB.decode("") + documento.getNumeroDocumento() + XorStringDecoderB.decode("") + sql.getString(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("");
			
			if(this.tipoSped == 1){
				this.getModel().getExcecoesArquivo().add(new SpedException(
						XorStringDecoderB.decode(""), 
								RegistroC170.class, mensagem));
			}
			else{
				this.getGeradorSpedPisCofins().getModel().getExcecoesArquivo().add(new SpedException(
						XorStringDecoderB.decode(""), 
								RegistroC170Contribuicoes.class, mensagem));
			}
		}
		
	}

    // Sets origin and either the CSOSN (Simples Nacional) or the CST on the C170. Unknown codes
    // fall back by item type: one type gets OUTROS or NAO_TRIBUTADO with an exception, another
    // takes the branch's service setting or OUTROS. In the fiscal file with substitution on, a
    // null or substitutable CSOSN becomes OUTROS.
    private void setSituacaoTributariaNotaFiscalItem(final boolean simplesNacional, final Sql dados, final String nomeItem, final String codigoItem,
            final RegistroC170 registro, final Filial filial) {

        // An unknown origin id leaves the origin null.
        final int origem = dados.getInt(XorStringDecoderB.decode(""));
        registro.setOrigemProduto(EnumUtils.getPorId(OrigemProduto.class, origem));

        // The simplesNacional argument is the model flag, false outside the fiscal file.
        if (simplesNacional) {
            CstSNICMS cstSn = null;
            final String codigoCst = dados.getString(XorStringDecoderB.decode("")).trim();

            cstSn = EnumUtils.getPorId(CstSNICMS.class, codigoCst);

            // An unknown CSOSN on one item type becomes OUTROS and is reported to the active
            // file's model.
            if (cstSn == null && dados.getString(XorStringDecoderB.decode("")).equals("")) {

                final String mensagem = XorStringDecoderB.decode("") + nomeItem + XorStringDecoderB.decode("") + codigoItem;
                cstSn = CstSNICMS.OUTROS;

                if (tipoSped == 1) {
                    getModel().getExcecoesArquivo().add(
                            new SpedException(XorStringDecoderB.decode(""), RegistroC170.class, mensagem));
                } else {
                    getGeradorSpedPisCofins().getModel().getExcecoesArquivo().add(
                            new SpedException(XorStringDecoderB.decode(""), RegistroC170Contribuicoes.class, mensagem));
                }
            } else if (cstSn == null && dados.getString(XorStringDecoderB.decode("")).equals("")) {

                // On the other type the branch's service CSOSN is used when set, else OUTROS.
                if (filial.getParametroSpedFiscal() != null && filial.getParametroSpedFiscal().getCstSnServico() != null) {
                    cstSn = filial.getParametroSpedFiscal().getCstSnServico();
                } else {
                    cstSn = CstSNICMS.OUTROS;
                }
            }

            // Substitution also turns a null CSOSN into OUTROS.
            if (tipoSped == 1 && getModel().isSubstituiCsonPor900()) {
                if (cstSn == null || cstSn.isSubstituirPor900()) {
                    cstSn = CstSNICMS.OUTROS;
                }
            }

            registro.setCstICMSSN(cstSn);

        } else {
            // Regime normal: codes of three or more characters drop their first character, the
            // origin.
            final String codigoCst;
            CstICMS cst;
            CstICMS cstIcms = null;
            // A code such as 060 is looked up as 60; shorter codes are looked up as they stand.
            if ((codigoCst = dados.getString(XorStringDecoderB.decode("")).trim()).length() >= 3) {
                cst = EnumUtils.getPorId(CstICMS.class, codigoCst.substring(1));
                cstIcms = cst;
            } else {
                cst = EnumUtils.getPorId(CstICMS.class, codigoCst);
                cstIcms = cst;
            }

            // An unknown CST on one item type becomes NAO_TRIBUTADO and is reported.
            if (cst == null && dados.getString(XorStringDecoderB.decode("")).equals("")) {
                cstIcms = CstICMS.NAO_TRIBUTADO;

                final String mensagem = XorStringDecoderB.decode("") + nomeItem + XorStringDecoderB.decode("") + codigoItem;
                if (tipoSped == 1) {
                    getModel().getExcecoesArquivo().add(
                            new SpedException(XorStringDecoderB.decode(""), RegistroC170.class, mensagem));
                } else {
                    getGeradorSpedPisCofins().getModel().getExcecoesArquivo().add(
                            new SpedException(XorStringDecoderB.decode(""), RegistroC170Contribuicoes.class, mensagem));
                }
            } else if (cstIcms == null && dados.getString(XorStringDecoderB.decode("")).equals("")) {
                // On the other type the branch's service CST is used when set, else OUTROS.
                if (filial.getParametroSpedFiscal() != null && filial.getParametroSpedFiscal().getCstServico() != null) {
                    cstIcms = filial.getParametroSpedFiscal().getCstServico();
                } else {
                    cstIcms = CstICMS.OUTROS;
                }
            }
            registro.setCstICMS(cstIcms);
        }
    }

    // Rebuilds the total when needed and adjusts it.
    private BigDecimal getTotalTributavel(BigDecimal totalItem, final BigDecimal quantidade, final BigDecimal valorUnitario,
            final BigDecimal valorDesconto, final BigDecimal valorAcrescimo, final BigDecimal valorFrete, final BigDecimal valorSeguro,
            final BigDecimal valorDeducao) {

        // A null or zero totalItem is rebuilt as quantidade × valorUnitario rounded to 2 minus the
        // discount.
        if (Util.bigDecimalNullOrZero(totalItem)) {
            totalItem = quantidade.multiply(valorUnitario).setScale(2, BigDecimal.ROUND_HALF_EVEN).subtract(valorDesconto)
                    .setScale(2, BigDecimal.ROUND_HALF_EVEN);
        }

        // Result = total + acréscimo + frete + seguro − dedução, rounded HALF_EVEN to 2; total
        // zero with 2 × 10.005 = 20.01 minus 1.00 gives 19.01, and 0.50 freight gives 19.51.
        return totalItem.add(valorAcrescimo).add(valorFrete).add(valorSeguro).subtract(valorDeducao)
                .setScale(2, BigDecimal.ROUND_HALF_EVEN);
    }

    // Returns the cached credit base code for a CFOP; on a miss it queries
    // OperacaoGeradoraCredito, caches and returns its code, or reports to the PIS/COFINS model and
    // returns null. The caller passes the nota number as nomeProduto.
    public String buscaCodigoBaseCalculoCreditoPorCFOP(final String cfop, final String nomeProduto) {
        String codigoBaseCalculo;

        // A cached null value cannot be told apart from a missing key, so it queries again.
        if ((codigoBaseCalculo = this.cacheCodigoBaseCalculoCredito.get(cfop)) == null) {

            final OperacaoGeradoraCredito operacaoGeradoraCredito;
            // Found codes are cached and returned at once.
            if ((operacaoGeradoraCredito = OperacaoGeradoraCreditoRN.getInstance().buscarPorCodigo(cfop)) != null) {
                this.cacheCodigoBaseCalculoCredito.put(cfop, operacaoGeradoraCredito.getCodigoBaseCalculoCredito());
                return operacaoGeradoraCredito.getCodigoBaseCalculoCredito();
            } else {
                // Missing CFOPs add an exception each time they are seen.
                getGeradorSpedPisCofins().getModel().getExcecoesArquivo().add(
                        new SpedException(XorStringDecoderB.decode(""), RegistroC100.class, XorStringDecoderB.decode("") + cfop + XorStringDecoderB.decode("")
                                + nomeProduto + XorStringDecoderB.decode("")));
            }
        }

        return codigoBaseCalculo;
    }

    // Returns false for own-issued NF-e outside the PIS/COFINS C100 class and for C500, D100, D500
    // and D700; true otherwise. Since && binds before ||, the three NF-e tests form one group.
    // False means the item is not added to the document list unless output is forced.
    public boolean geraItensParaProcessar(final RegistroDocumentoFiscal registroDocumentoFiscal, final Class<?> classeRegistro) {
        if (registroDocumentoFiscal.getModelo() == ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA
                && registroDocumentoFiscal.getTipoEmitente().equals(TipoEmitente.PROPRIO)
                && !classeRegistro.equals(RegistroC100Contribuicoes.class) ||
                classeRegistro.equals(RegistroC500.class) ||
                classeRegistro.equals(RegistroD100.class) ||
                classeRegistro.equals(RegistroD500.class) ||
                classeRegistro.equals(RegistroD700.class)) {

            return false;
        }

        return true;
    }

    // Loads the nota's items into the C500 and aggregates item rows into C501 and C505 records
    // keyed by a rate and a CST column each, summing base, tax and item value. A row with 'outros'
    // reduction registers a C509 processo referenciado. Records are added in HashMap order.
    private void processarItensRegistroC500PisCofins(final Long idNotaFiscal, RegistroDocumentoFiscal registroDocumentoFiscal) {
        registroDocumentoFiscal = ((RegistroC500Contribuicoes) registroDocumentoFiscal);

        ((RegistroC500Contribuicoes) registroDocumentoFiscal).setItens(NotaFiscalItemCommonRN.getInstance().buscarListaByIdNotaFiscal(idNotaFiscal));

        String codigoConta = "";
        if (informarContaContabil()) {
            codigoConta = getCodigoContaContabil(((RegistroC500Contribuicoes) registroDocumentoFiscal).getIdContaContabilCabecalho());
        }

        // Items are read twice: through the RN list above and through this cursor.
        final Sql itens = getItensNotaFiscal(idNotaFiscal);
        final Map<String, RegistroC501> c501 = new HashMap<String, RegistroC501>();
        final Map<String, RegistroC505> c505 = new HashMap<String, RegistroC505>();

        RegistroC501 registroC501 = null;
        RegistroC505 registroC505 = null;

        // Each row feeds both C501 and C505.
        while (itens.next()) {
            if (!Util.bigDecimalNullOrZero(itens.getBigDecimal(XorStringDecoderB.decode("")))) {
                final RegistroProcessoReferenciado registroProcessoReferenciado = getGeradorSpedPisCofins()
                        .processarProcessoReferenciadoReducaoBasePisCofins(RegistroC509.class);

                if (registroProcessoReferenciado != null) {
                    ((RegistroC500Contribuicoes) registroDocumentoFiscal).getRegistroC509().put(
                            registroProcessoReferenciado.getIdProcessoReferenciado(),
                            (RegistroC509) registroProcessoReferenciado);
                }
            }

            // C501 key joins a rate and a CST column.
            final String chaveC501 = itens.getBigDecimal(XorStringDecoderB.decode("")) + itens.getString(XorStringDecoderB.decode(""));

            if ((registroC501 = c501.get(chaveC501)) == null) {
                c501.put(chaveC501, (registroC501 = new RegistroC501()));

                registroC501.setAliquota(itens.getBigDecimal(XorStringDecoderB.decode("")));
                registroC501.setCodigoConta(codigoConta);
                registroC501.setCst(EnumUtils.getPorId(CstPisCofins.class, itens.getString(XorStringDecoderB.decode(""))));
            }

            // Base, tax and item value accumulate for every row of the key.
            registroC501.somaValorBase(itens.getBigDecimal(XorStringDecoderB.decode("")));
            registroC501.somaValorImposto(itens.getBigDecimal(XorStringDecoderB.decode("")));
            registroC501.somaValorItem(itens.getBigDecimal(XorStringDecoderB.decode("")));

            final String chaveC505 = itens.getBigDecimal(XorStringDecoderB.decode("")) + itens.getString(XorStringDecoderB.decode(""));

            if ((registroC505 = c505.get(chaveC505)) == null) {
                c505.put(chaveC505, (registroC505 = new RegistroC505()));

                registroC505.setAliquota(itens.getBigDecimal(XorStringDecoderB.decode("")));
                registroC505.setCodigoConta(codigoConta);
                registroC505.setCst(EnumUtils.getPorId(CstPisCofins.class, itens.getString(XorStringDecoderB.decode(""))));
            }

            registroC505.somaValorBase(itens.getBigDecimal(XorStringDecoderB.decode("")));
            registroC505.somaValorImposto(itens.getBigDecimal(XorStringDecoderB.decode("")));
            registroC505.somaValorItem(itens.getBigDecimal(XorStringDecoderB.decode("")));
        }

        // The cursor is closed before the records are attached.
        itens.close();

        ((RegistroC500Contribuicoes) registroDocumentoFiscal).getRegistroC501().addAll(c501.values());
        ((RegistroC500Contribuicoes) registroDocumentoFiscal).getRegistroC505().addAll(c505.values());
    }

    // Same aggregation for PIS/COFINS D500 into D501 and D505, each linked back to its D500; D509
    // processes are registered for rows with 'outros' reduction.
    private void processarItensRegistroD500PisCofins(Long idNotaFiscal, RegistroDocumentoFiscal registroDocumentoFiscal) {
        br.telnerio.commons.sped.contribuicoes.blocod.RegistroD500 registroD500 = (br.telnerio.commons.sped.contribuicoes.blocod.RegistroD500) registroDocumentoFiscal;
        registroD500.setItens(NotaFiscalItemCommonRN.getInstance().buscarListaByIdNotaFiscal(idNotaFiscal));
        String conta = "";
        if (informarContaContabil()) {
            conta = getCodigoContaContabil(registroD500.getIdContaContabilCabecalho());
        }

        // An executed cursor; closed after the loop.
        Sql dadosItens = getItensNotaFiscal(idNotaFiscal);
        Map<String, RegistroD501> registros501 = new HashMap<String, RegistroD501>();
        Map<String, RegistroD505> registros505 = new HashMap<String, RegistroD505>();
        while (dadosItens.next()) {
            RegistroD501 registroD501;
            RegistroD505 registroD505;
            RegistroProcessoReferenciado referenciado;
            // The processo referenciado is attached only when the generator returns one.
            if (!Util.bigDecimalNullOrZero(dadosItens.getBigDecimal(XorStringDecoderB.decode("")))
                    && (referenciado = getGeradorSpedPisCofins().processarProcessoReferenciadoReducaoBasePisCofins(RegistroD509.class)) != null) {
                registroD500.getRegistroD509().put(referenciado.getIdProcessoReferenciado(), (RegistroD509) referenciado);
            }
            // D501 key joins a rate and a CST column.
            String chave501 = dadosItens.getBigDecimal(XorStringDecoderB.decode("")) + dadosItens.getString(XorStringDecoderB.decode(""));
            if ((registroD501 = registros501.get(chave501)) == null) {
                registroD501 = new RegistroD501();
                registros501.put(chave501, registroD501);
                registroD501.setNotaFiscal(registroD500);
                registroD501.setValorAliquota(dadosItens.getBigDecimal(XorStringDecoderB.decode("")));
                registroD501.setCodigoConta(conta);
                registroD501.setCst(EnumUtils.getPorId(CstPisCofins.class, dadosItens.getString(XorStringDecoderB.decode(""))));
            }
            registroD501.somaValorBase(dadosItens.getBigDecimal(XorStringDecoderB.decode("")));
            registroD501.somaValorPisCofins(dadosItens.getBigDecimal(XorStringDecoderB.decode("")));
            registroD501.somaValorItem(dadosItens.getBigDecimal(XorStringDecoderB.decode("")));

            String chave505 = dadosItens.getBigDecimal(XorStringDecoderB.decode("")) + dadosItens.getString(XorStringDecoderB.decode(""));
            if ((registroD505 = registros505.get(chave505)) == null) {
                registroD505 = new RegistroD505();
                registros505.put(chave505, registroD505);
                registroD505.setNotaFiscal(registroD500);
                registroD505.setValorAliquota(dadosItens.getBigDecimal(XorStringDecoderB.decode("")));
                registroD505.setCodigoConta(conta);
                registroD505.setCst(EnumUtils.getPorId(CstPisCofins.class, dadosItens.getString(XorStringDecoderB.decode(""))));
            }
            registroD505.somaValorBase(dadosItens.getBigDecimal(XorStringDecoderB.decode("")));
            registroD505.somaValorPisCofins(dadosItens.getBigDecimal(XorStringDecoderB.decode("")));
            // D505 sets the item value rather than summing it.
            registroD505.setValorItem(dadosItens.getBigDecimal(XorStringDecoderB.decode("")));
        }
        dadosItens.close();
        // Records are added in HashMap order.
        registroD500.getRegistroD501().addAll(registros501.values());
        registroD500.getRegistroD505().addAll(registros505.values());
    }

    // Adds a fiscal C175 to a new-vehicle item: operation types 1, 2 and 3 map to concessionária
    // sale, faturamento direto and venda direta, 0 to OUTROS; any other value leaves it null. The
    // UF is set when the state id is non-zero and found.
    private void processaOperacaoComVeiculosNovos(RegistroC170 registroC170, Sql dados) {
        br.telnerio.commons.sped.fiscal.blococ.RegistroC175 registroC175 = new br.telnerio.commons.sped.fiscal.blococ.RegistroC175();
        registroC170.getRegistrosC175().add(registroC175);

        // The operation type column drives the mapping below.
        int tipoOperacao = dados.getInt(XorStringDecoderB.decode(""));
        TipoOperacaoVeiculo tipoOperacaoVeiculo = null;
        if (tipoOperacao == 1) {
            tipoOperacaoVeiculo = TipoOperacaoVeiculo.VENDA_DA_CONCESSIONARIA;
        } else if (tipoOperacao == 2) {
            tipoOperacaoVeiculo = TipoOperacaoVeiculo.FATURAMENTO_DIRETO;
        } else if (tipoOperacao == 3) {
            tipoOperacaoVeiculo = TipoOperacaoVeiculo.VENDA_DIRETA;
        } else {
            if (tipoOperacao == 0) {
                tipoOperacaoVeiculo = TipoOperacaoVeiculo.OUTROS;
            }
        }
        registroC175.setNumeroNota(registroC170.getNumeroDocumentoFiscal());
        registroC175.setTipoOperacaoVeiculo(tipoOperacaoVeiculo);
        registroC175.setChassiVeiculo(dados.getString(XorStringDecoderB.decode("")));
        registroC175.setCnpjConcessionaria(dados.getString(XorStringDecoderB.decode("")));

        Long idEstadoConcessionaria;
        // A null or zero state id skips the lookup.
        if ((idEstadoConcessionaria = dados.getLong(XorStringDecoderB.decode(""))) != null && idEstadoConcessionaria != 0) {
            Estado estado = EstadoCommonRN.getInstance().buscarPorId(idEstadoConcessionaria);
            if (estado != null) {
                registroC175.setUfConcessionaria(estado.getCodigo());
            }
        }
    }

    // Builds a C110 when the two information columns joined by a space are not blank. It is
    // attached and processed only for PIS/COFINS or non-C profiles. In the fiscal file it also
    // collects GNRE documents (module active) and referenced documents, and saídas of models 1,
    // 1A, 01 and produtor rural get a C115 when a city column is set.
    private void processarInformacoesComplementaresRegistroC110(RegistroC100 registroC100, Sql dados, RegistroFilial filial) throws UnicoMensagemUsuarioException {
        // The two columns are joined with a space; blank after trim means no C110.
        String informacao = new StringBuilder(0).append(dados.getString(XorStringDecoderB.decode(""))).append(" ").append(dados.getString(XorStringDecoderB.decode(""))).toString();
        if (!informacao.trim().isEmpty()) {
            Long idNota = dados.getLong(XorStringDecoderB.decode(""));
            RegistroC110 registroC110 = new RegistroC110();
            registroC110.setIdNotaFiscal(idNota.toString());
            // Attachment and complementary-information processing follow the same profile rule as
            // geraNotas.
            if (tipoSped == 2 || getModel().getPerfil() != PerfilArquivo.PERFIL_C) {
                registroC100.setInformacaoComplementar(registroC110);
                getGeradorSpedFiscal().processarInformacoesComplementares(idNota, informacao);
            }
            // GNRE and references are collected only for the fiscal file.
            if (tipoSped == 1) {
                if(getPossuiGnre()) {
                    processarDocumentosArrecadacao(idNota, registroC110);
                }
                processarDocumentosReferenciados(dados, filial, registroC110, registroC100);
            }

            // C115 needs one of these models, a saída and a non-zero city id.
            if (registroC100.getModelo() == ModeloNotaFiscal.NOTA_FISCAL_MODELO_1
                    || registroC100.getModelo() == ModeloNotaFiscal.NOTA_FISCAL_MODELO_1A
                    || registroC100.getModelo() == ModeloNotaFiscal.NOTA_FISCAL_MODELO_01
                    || registroC100.getModelo() == ModeloNotaFiscal.NOTA_FISCAL_PRODUTOR_RURAL) {
                if (registroC100.getTipoOperacao() == TipoOperacao.SAIDA) {
                    if (!Util.longNullOuZero(dados.getLong(XorStringDecoderB.decode("")))) {
                        processaRegistroC115(registroC110, dados);
                    }
                }
            }
        }
    }

    // One C112 GNRE per successfully processed GNRE of the nota. When the payment date is empty, a
    // second query with a fixed value and the GNRE id looks it up, and an exception is added when
    // it is still empty.
    private void processarDocumentosArrecadacao(Long idNota, RegistroC110 registro) {
        USelect select = new USelect(XorStringDecoderB.decode(""));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNota));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusGnre.PROCESSADA_SUCESSO.getId().intValue()));
        Sql sql = new Sql(select);
        sql.executaQuery();
        // Each row becomes one C112 added to the C110.
        while (sql.next()) {
            Long idGnre = sql.getLong("");
            RegistroC112 documentoArrecadacao = new RegistroC112();
            documentoArrecadacao.setDataVencimento(sql.getDate(XorStringDecoderB.decode("")));
            documentoArrecadacao.setModelo(ModeloDocumentoArrecadacao.GNRE);
            documentoArrecadacao.setNumeroDocumentoArrecadacao(sql.getLong(XorStringDecoderB.decode("")) + "");
            documentoArrecadacao.setUf(sql.getString(XorStringDecoderB.decode("")));
            documentoArrecadacao.setValor(sql.getBigDecimal(""));
            documentoArrecadacao.setDataPagamento(sql.getDate(XorStringDecoderB.decode("")));
            registro.getDocumentosArrecadacao().add(documentoArrecadacao);
            // A second query runs only when the first gives no payment date.
            if (documentoArrecadacao.getDataPagamento() == null) {
                USelect selectPagamento = new USelect(XorStringDecoderB.decode(""));
                selectPagamento.add(new ColunaSQL(XorStringDecoderB.decode("")));
                selectPagamento.add(new ColunaSQL(XorStringDecoderB.decode("")));
                selectPagamento.add(new Referencia(XorStringDecoderB.decode("")));
                selectPagamento.add(new Referencia(XorStringDecoderB.decode("")));
                // The fixed -10 is part of the lookup filter alongside the GNRE id.
                selectPagamento.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, -10));
                selectPagamento.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idGnre));
                Sql sqlPagamento = new Sql(selectPagamento);
                sqlPagamento.executaQuery();
                if (sqlPagamento.next()) {
                    documentoArrecadacao.setDataPagamento(sqlPagamento.getDate(XorStringDecoderB.decode("")));
                    if (documentoArrecadacao.getDataPagamento() == null) {
                        getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decode(""), RegistroC112.class, XorStringDecoderB.decode("") + sqlPagamento.getString(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("")));
                    }
                }
                sqlPagamento.close();
            }
        }
        sql.close();
    }

    // Notes first, then operations; both add to the same C110.
    private void processarDocumentosReferenciados(Sql dados, RegistroFilial filial, RegistroC110 registroC110, RegistroDocumentoFiscal registroDocumentoFiscal) {
        processarNotasReferenciadas(dados, filial, registroC110, registroDocumentoFiscal);
        processarOperacoesReferenciadas(dados, filial, registroC110);
    }

    // Walks the nota's referenced operations: type 1 adds a cupom fiscal C114, 35 an NFC-e C113,
    // 42 a SAT C116. Then single-reference columns add a cupom fiscal C114, an NFC-e by key, or a
    // SAT by key when the reference model column matches.
    private void processarOperacoesReferenciadas(Sql dadosNota, RegistroFilial registroFilial, RegistroC110 registroC110) {
        String codCliente = dadosNota.getString(XorStringDecoderB.decode(""));
        USelect select = new USelect(XorStringDecoderB.decode(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL,
                dadosNota.getLong(XorStringDecoderB.decode(""))));
        Sql operacoes = new Sql(select);
        operacoes.executaQuery();
        while (operacoes.next()) {
            // Type codes are read from a column for each referenced operation.
            if (operacoes.getInt(XorStringDecoderB.decode("")) == 1) {
                Operacao operacao = OperacaoCommonRN.getInstance()
                        .buscarPorId(operacoes.getLong(XorStringDecoderB.decode("")));
                processaCupomFiscalReferenciado(registroC110, operacao);
            } else if (operacoes.getInt(XorStringDecoderB.decode("")) == 35) {
                processaNfceReferenciada(OperacaoCommonRN.getInstance()
                                .buscarPorId(operacoes.getLong(XorStringDecoderB.decode(""))),
                                registroC110, registroFilial, codCliente);
            } else if (operacoes.getInt(XorStringDecoderB.decode("")) == 42) {
                processaSatReferenciado(OperacaoCommonRN.getInstance()
                                .buscarPorId(operacoes.getLong(XorStringDecoderB.decode(""))),
                                registroC110);
            }
        }
        operacoes.close();
        // A cupom fiscal reference from columns is keyed by a nota column in the C114 map.
        if (dadosNota.getString(XorStringDecoderB.decode("")).equals(ModeloNotaFiscal.CUPOM_FISCAL.getId())) {
            RegistroC114 registroC114 = new RegistroC114();
            registroC114.setDataEmissao(dadosNota.getDate(XorStringDecoderB.decode("")));
            registroC114.setModeloNotaFiscal(ModeloNotaFiscal.CUPOM_FISCAL);
            registroC114.setNumeroCaixaECF(dadosNota.getString(XorStringDecoderB.decode("")));
            registroC114.setNumeroDocumentoFiscal(dadosNota.getString(XorStringDecoderB.decode("")));
            registroC114.setNumeroSerieFabricacaoECF(dadosNota.getString(XorStringDecoderB.decode("")));
            registroC110.getCuponsFiscaisReferenciados().put(dadosNota.getLong(XorStringDecoderB.decode("")), registroC114);
        }
        // An NFC-e reference by access key uses the same participant fallback.
        if (dadosNota.getString(XorStringDecoderB.decode(""))
                .equals(ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA.getId())) {
            processaNfceReferenciada(OperacaoCommonRN.getInstance()
                    .buscarPorChaveAcesso(dadosNota.getString(XorStringDecoderB.decode(""))), registroC110,
                    registroFilial, codCliente);
        }
        if (dadosNota.getString(XorStringDecoderB.decode("")).equals(ModeloNotaFiscal.CUPOM_FISCAL_SAT.getId())) {
            processaSatReferenciado(OperacaoCommonRN.getInstance()
                    .buscarPorChaveAcesso(dadosNota.getString(XorStringDecoderB.decode(""))), registroC110);
        }
    }

    // Distinct referenced ids become C113s; then an NF-e by key, a model-01 reference as own
    // emission, and a reference from columns as third-party entrada.
    private void processarNotasReferenciadas(Sql dadosNota, RegistroFilial registroFilial, RegistroC110 registroC110,
            RegistroDocumentoFiscal documento) {
        // Copying into a HashSet removes repeated ids.
        for (Long idNota : new HashSet<Long>(documento.getIdNotasReferenciadas())) {
            processaNotaFiscalReferenciada(registroC110, NotaFiscalCommonRN.getInstance().buscarPorId(idNota),
                    registroFilial);
        }
        // An NF-e reference resolves the nota by key; a missing nota adds nothing.
        if (dadosNota.getString(XorStringDecoderB.decode("")).equals(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA.getId())) {
            processaNotaFiscalReferenciada(registroC110,
                    NotaFiscalCommonRN.getInstance().buscarPorChaveNFe(dadosNota.getString(XorStringDecoderB.decode(""))),
                    registroFilial);
        }
        // The model-01 reference is an own emission whose direction comes from a type column.
        if (dadosNota.getString(XorStringDecoderB.decode("")).equals(ModeloNotaFiscal.NOTA_FISCAL_MODELO_01.getId())) {
            RegistroC113 registroC113 = new RegistroC113();
            registroC113.setCodigoParticipante(dadosNota.getString(XorStringDecoderB.decode("")));
            registroC113.setDataEmissao(dadosNota.getDate(XorStringDecoderB.decode("")));
            registroC113.setModeloNotaFiscal(ModeloNotaFiscal.NOTA_FISCAL_MODELO_01);
            registroC113.setNumeroDocumentoFiscal(dadosNota.getString(XorStringDecoderB.decode("")));
            registroC113.setSerie(dadosNota.getString(XorStringDecoderB.decode("")));
            registroC113.setSubSerie("");
            registroC113.setTipoEmitente(TipoEmitente.PROPRIO);
            registroC113.setTipoOperacao(dadosNota.getString(XorStringDecoderB.decode(""))
                    .equals(TipoNotaFiscal.ENTRADA.getId()) ? TipoOperacao.ENTRADA : TipoOperacao.SAIDA);
            registroC113.setDataFinalGeracao(getModel().getDataFinal());
            registroC110.getDocumentosFiscaisReferenciados().add(registroC113);
        }
        // A non-empty column adds a third-party entrada reference; unknown models default to
        // NOTA_FISCAL_PRODUTOR_RURAL.
        if (!Util.stringNullOrEmpty(dadosNota.getString(XorStringDecoderB.decode("")))) {
            RegistroC113 registroC113 = new RegistroC113();
            registroC113.setCodigoParticipante(dadosNota.getString(XorStringDecoderB.decode("")));
            registroC113.setDataEmissao(dadosNota.getDate(XorStringDecoderB.decode("")));
            // The model comes from a column.
            ModeloNotaFiscal modelo = ModeloNotaFiscal.getById(dadosNota.getString(XorStringDecoderB.decode("")));
            if (modelo == null) {
                modelo = ModeloNotaFiscal.NOTA_FISCAL_PRODUTOR_RURAL;
            }
            registroC113.setModeloNotaFiscal(modelo);
            registroC113.setNumeroDocumentoFiscal(dadosNota.getString(XorStringDecoderB.decode("")));
            registroC113.setSerie(dadosNota.getString(XorStringDecoderB.decode("")));
            registroC113.setSubSerie("");
            registroC113.setTipoOperacao(TipoOperacao.ENTRADA);
            registroC113.setTipoEmitente(TipoEmitente.TERCEIROS);
            registroC113.setDataFinalGeracao(getModel().getDataFinal());
            registroC110.getDocumentosFiscaisReferenciados().add(registroC113);
        }
    }

    // A found SAT operation becomes a C116 with key, date, model, number without leading zeros and
    // equipment series.
    private void processaSatReferenciado(Operacao operacao, RegistroC110 registroC110) {
        if (operacao != null) {
            RegistroC116 registroC116 = new RegistroC116();
            registroC116.setChave(operacao.getChaveAcessoNfce());
            registroC116.setData(operacao.getData());
            registroC116.setModeloNotaFiscal(ModeloNotaFiscal.getById(operacao.getModeloNfce()));
            registroC116.setNumero(Util.tiraZerosDaFrente(operacao.getNumeroNfce()));
            registroC116.setNumeroEquipamentoSat(operacao.getSatSerie());
            registroC110.getSatsReferenciados().add(registroC116);
        }
    }

    // A found NFC-e operation becomes a C113 as own saída; the participant is the client's entity
    // code when found, else the code passed in.
    private void processaNfceReferenciada(Operacao operacao, RegistroC110 registroC110, RegistroFilial registroFilial,
            String codCliente) {
        String codParticipante;
        Entidade entidade;
        if (operacao != null) {
            ModeloNotaFiscal modelo = ModeloNotaFiscal.getById(operacao.getModeloNfce());
            // A found entity is also registered as participant.
            if ((entidade = EntidadeCommonRN.getInstance().buscarPorCodigo(operacao.getCliente())) == null) {
                codParticipante = codCliente;
            } else {
                codParticipante = entidade.getCodigo();
                getGeradorSpedFiscal().processarEntidade(entidade.getId(), false);
            }
            RegistroC113 registroC113 = new RegistroC113();
            registroC113.setCodigoParticipante(codParticipante);
            registroC113.setDataEmissao(operacao.getData());
            registroC113.setModeloNotaFiscal(modelo);
            registroC113.setNumeroDocumentoFiscal(operacao.getNumeroNfce());
            registroC113.setSerie(operacao.getSerieNfce());
            registroC113.setChaveAcesso(operacao.getChaveAcessoNfce());
            registroC113.setSubSerie("");
            registroC113.setTipoOperacao(TipoOperacao.SAIDA);
            registroC113.setTipoEmitente(TipoEmitente.PROPRIO);
            registroC113.setDataFinalGeracao(getModel().getDataFinal());
            registroC110.getDocumentosFiscaisReferenciados().add(registroC113);
        }
    }

    // Regime-especial C110: built from one column when it is not blank; attached for PIS/COFINS or
    // non-C profiles.
    private void processarInformacoesComplementaresRegimeEspecialRegistroC110(
            RegistroC100 registroC100, Sql dadosNota, RegistroFilial filial) throws UnicoMensagemUsuarioException {

        Long idNotaFiscal;
        String informacaoComplementar = dadosNota.getString(XorStringDecoderB.decode(""));
        // Blank information on a non-avulsa nota is reported instead.
        if (!informacaoComplementar.trim().isEmpty()) {
            idNotaFiscal = dadosNota.getLong(XorStringDecoderB.decode(""));
            RegistroC110 c110Aux = new RegistroC110();
            c110Aux.setIdNotaFiscal(idNotaFiscal.toString());
            // Fiscal file processes information and references and returns; PIS/COFINS registers
            // the information under 0140.
            if (tipoSped == 2 || this.getModel().getPerfil() != PerfilArquivo.PERFIL_C) {
                registroC100.setInformacaoComplementar(c110Aux);
                // The fiscal path returns early so the PIS/COFINS call is never reached.
                if (tipoSped == 1) {
                    getGeradorSpedFiscal().processarInformacoesComplementares(idNotaFiscal, informacaoComplementar);
                    this.processarDocumentosReferenciados(dadosNota, filial, c110Aux, registroC100);
                    return;
                }
                getGeradorSpedPisCofins().processarInformacoesComplementares(idNotaFiscal, informacaoComplementar,
                        filial.getRegistro0140());
            }
        } else if (!NotaFiscalCommonRN.getInstance().isNfeAvulsa(registroC100.getSerieDocumento(), registroC100.getModelo().getId())) {
            // The error names the document number.
            String erro = new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(registroC100.getNumeroDocumento())
                    .append(XorStringDecoderB.decode("")).toString();
            if (tipoSped == 1) {
                getGeradorSpedFiscal().getModel().getExcecoesArquivo()
                        .add(new SpedException(XorStringDecoderB.decode(""), RegistroC100.class, erro));
                return;
            }
            getGeradorSpedPisCofins().getModel().getExcecoesArquivo()
                    .add(new SpedException(XorStringDecoderB.decode(""), RegistroC100.class, erro));
        }
    }

    // A found cupom fiscal operation becomes a C114 keyed by the operation id.
    private void processaCupomFiscalReferenciado(RegistroC110 registroC110, Operacao operacao) {

        if (operacao != null) {
            RegistroC114 registroC114 = new RegistroC114();
            registroC114.setDataEmissao(operacao.getData());
            registroC114.setModeloNotaFiscal(ModeloNotaFiscal.CUPOM_FISCAL);
            registroC114.setNumeroCaixaECF(operacao.getPdv().toString());
            registroC114.setNumeroDocumentoFiscal(operacao.getCoo().toString());
            registroC114.setNumeroSerieFabricacaoECF(operacao.getEcfSerie());

            // The operation id key collapses repeats.
            registroC110.getCuponsFiscaisReferenciados().put(operacao.getId(), registroC114);
        }
    }

    // A found nota becomes a C113 and its entity is registered.
    private void processaNotaFiscalReferenciada(RegistroC110 registroC110, NotaFiscal notaFiscal,
            RegistroFilial registroFilial) {

        if (notaFiscal != null) {
            RegistroC113 c113 = new RegistroC113();
            registroC110.getDocumentosFiscaisReferenciados().add(c113);

            // Participant code defaults to empty when the entity is not found.
            String x = "";
            Entidade entidadeReferenciada = EntidadeCommonRN.getInstance().buscarPorId(notaFiscal.getIdEntidade());
            if (entidadeReferenciada != null) {
                x = entidadeReferenciada.getCodigo();
            }
            c113.setCodigoParticipante(x);
            // Saídas use the emission date, other notas the entrada/saída date.
            c113.setDataEmissao(notaFiscal.getTipoDocumento().equals(TipoNotaFiscal.SAIDA) ? notaFiscal.getEmissao() : notaFiscal
                    .getEntradaSaida());
            c113.setModeloNotaFiscal(ModeloNotaFiscal.getById(notaFiscal.getSerie()));
            c113.setNumeroDocumentoFiscal(notaFiscal.getNumeroNotaFiscal());
            c113.setSerie(notaFiscal.getModelo());
            c113.setSubSerie("");
            c113.setTipoOperacao(notaFiscal.isNotaEntrada() ? TipoOperacao.ENTRADA : TipoOperacao.SAIDA);
            c113.setTipoEmitente(notaFiscal.isEmissaoPropria() ? TipoEmitente.PROPRIO : TipoEmitente.TERCEIROS);
            c113.setDataFinalGeracao(getModel().getDataFinal());
            // Only digits of the access key are kept.
            c113.setChaveAcesso(Util.apenasNumeros(notaFiscal.getChaveNfe()));
            // Participant registration passes the transfer flag.
            getGeradorSpedFiscal().processarEntidade(notaFiscal.getIdEntidade(), notaFiscal.isTransferencia());
        }
    }

	// C120 import data from columns.
	private void processarInformacoesImportacao(RegistroC100 registro, final Sql sql) {

		final RegistroC120 informacao = new RegistroC120();
		registro.setInformacoesImportacao(informacao);

		informacao.setNumeroDI(sql.getString(XorStringDecoderB.decode("")));
		informacao.setNumeroDrawback(sql.getString(XorStringDecoderB.decode("")));
		informacao.setNumeroNota(registro.getNumeroDocumento());
		informacao.setTipoDocumentoImportacao(
				EnumUtils.getPorId(TipoDocumentoImportacao.class, sql.getInt(XorStringDecoderB.decode(""))));
		informacao.setValorCofinsImportacao(sql.getBigDecimal(XorStringDecoderB.decode("")));
		informacao.setValorPisImportacao(sql.getBigDecimal(XorStringDecoderB.decode("")));

	}

	// C115 only when the city is found; transport is RODOVIARIO.
	private void processaRegistroC115(final RegistroC110 registro, final Sql sql) {
		final Cidade cidade;
		if((cidade = CidadeCommonRN.getInstance().buscarPorId(sql.getLong(XorStringDecoderB.decode("")))) != null) {
			final RegistroC115 registroC115 = new RegistroC115();
			registro.getLocaisColetaEntrega().add(registroC115);
			registroC115.setCodigoIBGECidadeEntrega(cidade.getCodigoIBGE());
			registroC115.setIndicadorTipoTransporte(IndicadorTipoTransporte.RODOVIARIO);
		}
	}

	// One C140 per nota with a C141 per installment row in query order. The title type is chosen
	// on the first row from its payment type id: 2 or 3 duplicata, 10 or 11 cheque, otherwise
	// outros. No rows leave the fatura null.
	private void processarFaturas(final RegistroC100 registro, final Long idNota, final LocalDate dataEmissao,
			final String numeroNotaFiscal) {

		final USelect select = new USelect(XorStringDecoderB.decode(""));
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNota));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 2));
		select.add(new Ordem(XorStringDecoderB.decode("")));

		final Sql sql = new Sql(select);
		sql.executaQuery();

		// Created on the first row only.
		RegistroC140 faturas = null;
		while(sql.next()) {
			if(faturas == null) {
				// The title type is taken from the first installment's payment type
				final Long tipoId;
				final TipoTitulo titulo;
				// Later rows do not change the title type.
				if((tipoId = sql.getLong(XorStringDecoderB.decode(""))) == 2l || tipoId == 3l) {
					titulo = TipoTitulo.DUPLICATA;
				} else if(tipoId == 10l || tipoId == 11l) {
					titulo = TipoTitulo.CHEQUE;
				} else {
					titulo = TipoTitulo.OUTROS;
				}

				faturas = new RegistroC140();
				faturas.setIdentificadorTitulo(registro.getNumeroDocumento());
				faturas.setTipoEmitente(registro.getTipoEmitente());
				faturas.setTipoTitulo(titulo);
			}

			// Each row becomes one installment with the nota's date and number.
			final RegistroC141 parcela = new RegistroC141();
			parcela.setDataVencimento(sql.getDate(XorStringDecoderB.decode("")));
			parcela.setNumeroParcela(sql.getInt(XorStringDecoderB.decode("")));
			parcela.setValorParcela(sql.getBigDecimal("", 2));
			parcela.setEmissaoNotaFiscal(dataEmissao);
			parcela.setNumeroNotaFiscal(numeroNotaFiscal);
			faturas.addParcela(parcela);
		}
		sql.close();

		// Null when no rows.
		registro.setFatura(faturas);
	}

	// C160 only when volumes and both weights are positive; the transport entity is registered
	// when present.
	private void processarVolumeTransportador(final RegistroC100 registro, final Sql sql) {
		final BigDecimal quantidadeVolumes = sql.getBigDecimal(XorStringDecoderB.decode(""), 3);
		final BigDecimal pesoBruto = sql.getBigDecimal(XorStringDecoderB.decode(""), 3);
		final BigDecimal pesoLiquido = sql.getBigDecimal(XorStringDecoderB.decode(""), 3);

		// All three must be positive.
		if(quantidadeVolumes.compareTo(BigDecimal.ZERO) > 0 && pesoBruto.compareTo(BigDecimal.ZERO) > 0
				&& pesoLiquido.compareTo(BigDecimal.ZERO) > 0) {
			final Long idEntidade = sql.getLong(XorStringDecoderB.decode(""));
			final String codigoTransportadora = sql.getString(XorStringDecoderB.decode(""));
			final String placaVeiculo = sql.getString(XorStringDecoderB.decode(""));
			final String estadoVeiculo = sql.getString(XorStringDecoderB.decode(""));

			final RegistroC160 volumeTransportado = new RegistroC160();
			volumeTransportado.setCodigoTransportadora(codigoTransportadora);
			volumeTransportado.setQuantidadeVolumes(quantidadeVolumes);
			volumeTransportado.setPesoBruto(pesoBruto);
			volumeTransportado.setPesoLiquido(pesoLiquido);
			volumeTransportado.setPlacaVeiculo(placaVeiculo.replace("", ""));
			volumeTransportado.setEstadoVeiculo(estadoVeiculo);

			// A null or zero entity skips registration.
			if(!Util.longNullOuZero(idEntidade)) {
				geradorSpedFiscal.processarEntidade(idEntidade, false);
			}

			registro.setVolumeTransportado(volumeTransportado);
		}
	}

	// Unlimited form.
	private Sql getItensNotaFiscal(final Long idNotaFiscal) {
		return getItensNotaFiscal(idNotaFiscal, null);
	}


	// Returns an executed cursor the caller must close. Filters by nota id and keeps kit
	// components and non-kit items; limite caps rows, 1 for getIdCfopCabecalho.
	private Sql getItensNotaFiscal(Long idNotaFiscal, Integer limite) {
		USelect select = new USelect(XorStringDecoderB.decode(""));
		select.add(new ColunaSQL("", XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""),
			XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""),
			XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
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
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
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
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
			XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[] {
			XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
			XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
			XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
			XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[] {
			XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
			XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
			XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[] {
			XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
			new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
			XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
			XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
			new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[] {
			XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
			new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
			new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
			XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
			XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
			XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
			XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
			new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
			new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
		// Correlated subquery adds a natureza column per item.
		USelect cdAinNatOpe;
		(cdAinNatOpe = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")))
			.add(new ColunaSQL(XorStringDecoderB.decode("")));
		cdAinNatOpe.add(new Referencia(XorStringDecoderB.decode("")));
		cdAinNatOpe.add(new Referencia(XorStringDecoderB.decode("")));
		cdAinNatOpe.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA,
			XorStringDecoderB.decode("")));
		cdAinNatOpe.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA,
			XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(cdAinNatOpe));
		// Second correlated subquery.
		USelect tpRegTri;
		(tpRegTri = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")))
			.add(new ColunaSQL(XorStringDecoderB.decode("")));
		tpRegTri.add(new Referencia(XorStringDecoderB.decode("")));
		tpRegTri.add(new Referencia(XorStringDecoderB.decode("")));
		tpRegTri.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA,
			XorStringDecoderB.decode("")));
		tpRegTri.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA,
			XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(tpRegTri));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL,
			idNotaFiscal));
		// Kit parents are excluded.
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM,
			TipoKit.KIT_COMPONENTE.getId(), TipoKit.SEM_KIT.getId()));
		select.add(new Ordem(XorStringDecoderB.decode("")));
		// Null limite means no cap.
		if (limite != null) {
			select.setLimit(limite);
		}
		Sql sql = new Sql(select);
		sql.executaQuery();
		// Already executed.
		return sql;
	}

    // Métodos
    public void processaConhecimentoTransporte() throws UnicoMensagemUsuarioException {
        // Inbound CT-e for the fiscal file: builds D100s, stores them by document id, adds C195
        // where required, and reports duplicates by number without leading zeros, model, situação,
        // series and participant; duplicates are still stored.
        Sql sql = new Sql(getUSelectConhecimentoEntrada(getModel().getFilial().getId(), getModel().getDataInicial(),
                getModel().getDataFinal()));

        sql.executaQuery();
        // No RegistroFilial and an empty credit parameter in the fiscal file.
        List<RegistroD100> list = (List<RegistroD100>) criaListaConhecimentos(sql, RegistroD100.class, null, "");
        // Keys seen so far.
        HashSet<String> chaves = new HashSet<>();

        for (RegistroD100 registroD100 : list) {
            // Stored before the duplicate check.
            getModel().getRegistrosD100().put(registroD100.getIdNotaFiscal().toString(), registroD100);
            // C195 for fiscal situações that ask for it.
            if (tipoSped == 1 && registroD100.getSituacaoDocumento().isGerarC195()) {
                getGeradorSpedFiscal().processarObservacoesLancamentoFiscal(registroD100);
            }

            // Duplicate key joins these fields.
            String chave = new StringBuilder().insert(0, Util.tiraZerosDaFrente(registroD100.getNumeroDocumento()))
                    .append("")
                    .append(registroD100.getModelo() != null ? registroD100.getModelo().getId() : "")
                    .append("")
                    .append(registroD100.getSituacaoDocumento() != null ? registroD100.getSituacaoDocumento().getId()
                            : "")
                    .append("")
                    .append(registroD100.getSerieDocumento()).append("").append(registroD100.getCodigoEntidade()).toString();

            // Duplicates are reported but kept.
            if (chaves.contains(chave)) {
                getModel().getExcecoesArquivo()
                        .add(new SpedException(
                                XorStringDecoderB.decryptWithFixedKey(""),
                                RegistroD100.class, new StringBuilder()
                                .insert(0, XorStringDecoderB.decryptWithFixedKey(""))
                                .append(Util.tiraZerosDaFrente(registroD100.getNumeroDocumento()))
                                .append(XorStringDecoderB.decryptWithFixedKey("")).append(registroD100.getSerieDocumento())
                                .append(XorStringDecoderB.decryptWithFixedKey("")).append(registroD100.getCodigoEntidade())
                                .append(XorStringDecoderB.decryptWithFixedKey("")).toString()));
            } else {
                chaves.add(chave);
            }
        }

        sql.close();
    }

    // Reads inbound CT-e rows into D100 (fiscal) or D100Contribuicoes (PIS/COFINS) records. Each
    // row registers its participant first, then resolves the natureza code; unknown naturezas are
    // reported and skipped. Fiscal rows get municipalities and one D190; PIS/COFINS rows get
    // D101/D105 and complementary information.
    public List<? extends RegistroD100> criaListaConhecimentos(Sql sql,
                                                               Class<? extends RegistroD100> classeRegistro, RegistroFilial registroFilial,
                                                               String parametroPisCofins) {
        // Series formatting and branch come from the model in the fiscal file and from the
        // RegistroFilial otherwise.
        boolean formatarNumeroSerie = tipoSped == 1 ? getModel().getFilial().isFormatarNumeroSerieC100()
                : registroFilial.getFilial().isFormatarNumeroSerieC100();
        Filial filial = tipoSped == 1 ? getModel().getFilial() : registroFilial.getFilial();
        ArrayList lista;

        if (classeRegistro.equals(RegistroD100.class)) {
            lista = new ArrayList<RegistroD100>();
        } else {
            lista = new ArrayList<RegistroD100Contribuicoes>();
        }

        // Each row is one document.
        while (sql.next()) {
            String numeroDocumento = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
            BigDecimal valorBaseIcms = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
            BigDecimal valorIcms = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
            BigDecimal aliquotaIcms = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
            Long idNotaFiscal = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
            BigDecimal valorTotal = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
            TipoCte tipoCte = EnumUtils.getPorId(TipoCte.class, sql.getString(XorStringDecoderB
                    .decryptWithFixedKey("")));

            // Participants are registered before the natureza check, so skipped rows still
            // register theirs.
            if (tipoSped == 1) {
                getGeradorSpedFiscal().processarEntidade(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")),
                        false);
            } else {
                getGeradorSpedPisCofins().gerarRegistroParticipante(sql.getLong(XorStringDecoderB
                                .decryptWithFixedKey("")),
                        registroFilial.getRegistro0140(), false);
            }

            String codigoModelo = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
            // Natureza code from one column, or another when empty.
            String codigoNatureza = !Util.stringNullOrEmpty(sql
                    .getString(XorStringDecoderB.decryptWithFixedKey("")))
                    ? sql.getString(XorStringDecoderB
                    .decryptWithFixedKey(""))
                    : sql.getString(XorStringDecoderB
                    .decryptWithFixedKey(""));

            // A code without the separator has it inserted after the first character, keeping
            // characters 2 to 4.
            if (!Util.stringNullOrEmpty(codigoNatureza) && !codigoNatureza.contains(XorStringDecoderB.decryptWithFixedKey(""))) {
                codigoNatureza = codigoNatureza.charAt(0) + XorStringDecoderB.decryptWithFixedKey("") + codigoNatureza.substring(1, 4);
            }

            NaturezaOperacaoConhecimentoTransporte naturezaOperacao = EnumUtils.getPorId(
                    NaturezaOperacaoConhecimentoTransporte.class, codigoNatureza);

            // Unknown natureza: reported and the row skipped.
            if (naturezaOperacao == null) {

                getModel().getExcecoesArquivo().add(new SpedException(
                        XorStringDecoderB.decryptWithFixedKey(""), RegistroD100.class, (codigoModelo
                        .equals(ModeloNotaFiscal.NOTA_FISCAL_SERVICO_TRANSPORTE.getId())
                        ? XorStringDecoderB.decryptWithFixedKey("")
                        : XorStringDecoderB.decryptWithFixedKey(""))));
                continue;
            }

            String codigoConta = "";

            // Account from the branch or company inbound CT-e account.
            if (informarContaContabil()) {
                Long idContaContabil = tipoSped == 1
                        ? filial.getIdContaContabilConhecEntrada()
                        : getGeradorSpedPisCofins().getModel().getEmpresa().getIdContaContabilConhecEntrada();
                codigoConta = getCodigoContaContabil(idContaContabil);
            }

            RegistroD100 registroD100;

            if (classeRegistro.equals(RegistroD100.class)) {
                ArrayList list = (ArrayList) lista;
                registroD100 = new RegistroD100(formatarNumeroSerie);
                list.add(registroD100);
                registroD100.setDataFinalGeracao(getGeradorSpedFiscal().getModel().getDataFinal());
                // Simplified CT-e uses the fixed code 9999998 for both municipalities; others use
                // non-zero columns.
                if (tipoCte.isSimplificado()) {
                    registroD100.setCodigoMunicipioOrigem(9999998L);
                    registroD100.setCodigoMunicipioDestino(9999998L);
                } else {
                    if (!Util.longNullOuZero(sql.getLong(XorStringDecoderB
                            .decryptWithFixedKey("")))) {
                        registroD100.setCodigoMunicipioOrigem(sql.getLong(XorStringDecoderB
                                .decryptWithFixedKey("")));
                    }

                    if (!Util.longNullOuZero(sql.getLong(XorStringDecoderB
                            .decryptWithFixedKey("")))) {
                        registroD100.setCodigoMunicipioDestino(sql.getLong(XorStringDecoderB
                                .decryptWithFixedKey("")));
                    }
                }
            } else {
                ArrayList list = (ArrayList) lista;

                registroD100 = new RegistroD100Contribuicoes(formatarNumeroSerie);
                list.add((RegistroD100Contribuicoes) registroD100);
                // PIS/COFINS rows get D101/D105 and a credit type.
                geraRegistroPisCofins((RegistroD100Contribuicoes) registroD100, sql, parametroPisCofins, codigoConta);
                ((RegistroD100Contribuicoes) registroD100)
                        .setIdTipoCeedito(sql.getLong(XorStringDecoderB
                                .decryptWithFixedKey("")));
                // Non-empty information is registered and set.
                String informacaoComplementar = geraInformacaoComplementarConhecimento(sql.getLong(XorStringDecoderB
                        .decryptWithFixedKey("")));
                if (!informacaoComplementar.isEmpty()) {
                    geradorSpedPisCofins.processarInformacoesComplementares(idNotaFiscal, informacaoComplementar,
                            registroFilial.getRegistro0140());
                    registroD100.setDescricaoInformacaoComplementar(informacaoComplementar);
                }
            }
            // Every record gets the account code.
            registroD100.setCodigoConta(codigoConta);

            registroD100.setIdNotaFiscal(idNotaFiscal);
            registroD100.setTipoOperacao(TipoOperacao.ENTRADA);
            registroD100.setTipoEmitente(TipoEmitente.TERCEIROS);
            registroD100.setCodigoEntidade(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            registroD100.setTipoCTe(tipoCte);
            ModeloNotaFiscal modeloNotaFiscal = EnumUtils.getPorId(ModeloNotaFiscal.class,
                    sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            registroD100.setModelo(modeloNotaFiscal);
            registroD100.setSituacaoDocumento(SituacaoDocumentoFiscal.DOCUMENTO_REGULAR);
            registroD100.setSerieDocumento(sql.getString(XorStringDecoderB
                    .decryptWithFixedKey("")));
            registroD100.setNumeroDocumento(numeroDocumento);
            registroD100.setDataEmissao(sql
                    .getDate(XorStringDecoderB.decryptWithFixedKey("")));
            registroD100.setDataEntradaSaida(sql
                    .getDate(XorStringDecoderB.decryptWithFixedKey("")));
            registroD100.setValorTotalDocumento(valorTotal);
            // Freight: EMITENTE, TERCEIROS, DESTINATARIO or no charge.
            TipoFrete tipoFrete = EnumUtils.getPorId(TipoFrete.class, Integer.valueOf(sql.getInt(XorStringDecoderB
                    .decryptWithFixedKey(""))));
            registroD100.setIndicadorFrete(
                    tipoFrete.equals(TipoFrete.EMITENTE) ? IndicadorFrete.EMITENTE
                            : (tipoFrete.equals(TipoFrete.TERCEIROS) ? IndicadorFrete.TERCEIROS
                            : (tipoFrete.equals(TipoFrete.DESTINATARIO) ? IndicadorFrete.DESTINATARIO_REMETENTE
                            : IndicadorFrete.SEM_COBRANCA_FRETE)));
            registroD100.setValorTotalPrestacaoServico(sql
                    .getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            registroD100.setValorBaseICMS(valorBaseIcms);
            registroD100.setValorICMS(valorIcms);

            // Untaxed = total − base, floored at zero; total 500.00 with base 400.00 gives 100.00.
            BigDecimal valorNaoTributado = valorTotal.subtract(valorBaseIcms);
            if (valorNaoTributado.compareTo(BigDecimal.ZERO) > 0) {
                registroD100.setValorNaoTributado(valorNaoTributado);
            } else {
                registroD100.setValorNaoTributado(BigDecimal.ZERO);
            }

            // Key only for CT-e models.
            if (modeloNotaFiscal != null && (modeloNotaFiscal.equals(ModeloNotaFiscal.CONHECIMENTO_TRANSPORTE_ELETRONICO) || modeloNotaFiscal.equals(ModeloNotaFiscal.CONHECIMENTO_TRANSPORTE_ELETRONICO_OS))) {
                registroD100.setChaveNFE(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            }

            // D190 only for the fiscal file.
            if (tipoSped == 1) {
                CstICMS cstIcms = EnumUtils.getPorId(CstICMS.class, sql.getString(XorStringDecoderB
                        .decryptWithFixedKey("")));
                CstSNICMS cstSnIcms = EnumUtils.getPorId(CstSNICMS.class,
                        sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
                boolean simplesNacional = getModel().getFilial().isSimplesNacional();
                boolean cstSnIcmsAusente = simplesNacional && cstSnIcms == null;
                boolean cstIcmsAusente = !simplesNacional && cstIcms == null;

                // Missing CST or CSOSN is reported and replaced by OUTROS.
                if (cstSnIcmsAusente || cstIcmsAusente) {
                    String mensagem = new StringBuilder()
                            .insert(0,
                                    XorStringDecoderB.decryptWithFixedKey(""))
                            .append(registroD100.getNumeroDocumento())
                            .append(XorStringDecoderB
                                    .decryptWithFixedKey("")).toString();
                    getModel().getExcecoesArquivo()
                            .add(new SpedException(
                                    XorStringDecoderB.decryptWithFixedKey(""),
                                    RegistroD100.class, mensagem));

                    if (cstSnIcmsAusente) {
                        cstSnIcms = CstSNICMS.OUTROS;
                    } else {
                        cstIcms = CstICMS.OUTROS;
                    }
                }

                RegistroD190 registroD190 = new RegistroD190();
                // Key joins NACIONAL, CST or CSOSN id, natureza code and rate; CSOSN substitution
                // happens after, so the key uses the original.
                String chaveD190 = OrigemProduto.NACIONAL.getId() + (simplesNacional ? cstSnIcms.getId() : cstIcms.getId())
                        + naturezaOperacao.getCodigo() + aliquotaIcms;
                registroD100.getCfopsD190().put(chaveD190, registroD190);
                // Substitution applies with the model flag.
                if (simplesNacional) {
                    if (getModel().isSubstituiCsonPor900()) {
                        if (cstSnIcms.isSubstituirPor900()) {
                            cstSnIcms = CstSNICMS.OUTROS;
                        }
                    }

                    registroD190.setCstICMSSN(cstSnIcms);
                } else {
                    registroD190.setCstICMS(cstIcms);
                }

                // Reduction only for CSTs with base reduction.
                boolean possuiReducaoBase = cstIcms != null && cstIcms.isPossuiReducaoBaseIcms()
                        || cstSnIcms != null && cstSnIcms.isPossuiReducaoBaseIcms();
                registroD190.setOrigemProduto(OrigemProduto.NACIONAL);
                registroD190.setCfop(naturezaOperacao.getCodigo());
                registroD190.somaValorTotal(valorTotal);
                registroD190.setAliquotaICMS(aliquotaIcms);
                registroD190.somaValorBaseICMS(valorBaseIcms);
                registroD190.somaValorICMS(valorIcms);
                // The percentage share of the total is added when non-zero.
                if (possuiReducaoBase) {
                    BigDecimal percentualReducao = sql.getBigDecimal(XorStringDecoderB
                            .decryptWithFixedKey(""));
                    if (!Util.bigDecimalNullOrZero(percentualReducao)) {
                        registroD190.somaValorReducaoBaseICMS(Util.valorDesconto(valorTotal,
                                percentualReducao, 2));
                    }
                }
            }
        }
        // Returned list type matches the class.
        return lista;
    }


  // Joins one entry per row with a separator between rows; one prefix for several rows, another
  // for one, empty for none.
  public String geraInformacaoComplementarConhecimento(Long idConhecimento) {
    USelect s = new USelect(XorStringDecoderB.decode(""));
    s.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    s.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    s.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    s.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    s.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    s.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    s.add(new Referencia(XorStringDecoderB.decode("")));
    s.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConhecimento));

    // Counts rows to choose the prefix.
    int contador = 0;
    StringBuilder sb = new StringBuilder();

    Sql sql2 = new Sql(s);
    sql2.executaQuery();

    while (sql2.next()) {
      contador++;
      // Separator only between rows.
      if (contador > 1) {
        sb.append(XorStringDecoderB.decode(""));
      }

      String primeiroCampo = sql2.getString(XorStringDecoderB.decode(""));
      String segundoCampo = sql2.getString(XorStringDecoderB.decode(""));
      String terceiroCampo = sql2.getString(XorStringDecoderB.decode(""));
      String quartoCampo = sql2.getString(XorStringDecoderB.decode(""));
      String dataFormatada = Util.formataDataHora(sql2.getDate(XorStringDecoderB.decode("")),
          XorStringDecoderB.decode(""));

      // o trecho após a data depende do valor de uma coluna da consulta
      sb.append(primeiroCampo).append(XorStringDecoderB.decode("")).append(terceiroCampo)
          .append(XorStringDecoderB.decode("")).append(segundoCampo)
          .append(XorStringDecoderB.decode("")).append(dataFormatada)
          .append(sql2.getString(XorStringDecoderB.decode("")).equals(XorStringDecoderB.decode(""))
              ? XorStringDecoderB.decode("")
              : XorStringDecoderB.decode(""))
          .append(XorStringDecoderB.decode("")).append(quartoCampo);
    }

    sql2.close();

    // Empty when no rows.
    String observacao = "";
    if (contador > 1) {
      observacao = new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(sb).toString();
    } else if (contador > 0) {
      observacao = new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(sb).toString();
    }

    return observacao;

  }

  ///// ==
  // PIS e COFINS
  ///// ==

  public void geraRegistroPisCofins(RegistroD100Contribuicoes reg, Sql sql, String codigoTipoBaseCalculoCredito, String codigoConta) {
    // CST column decides whether D101/D105 exist.
    String cstPisCofins = sql.getString(XorStringDecoderB.decode(""));

    // Blank CST adds nothing.
    if (!cstPisCofins.trim().equals("")) {
      br.telnerio.commons.sped.contribuicoes.blocod.RegistroD101 d101 = new br.telnerio.commons.sped.contribuicoes.blocod.RegistroD101();
      reg.getRegistroD101().add(d101);
      d101.setAliquota(sql.getBigDecimal(XorStringDecoderB.decode("")));
      d101.setCodigoBaseCalculoCredito(codigoTipoBaseCalculoCredito);
      d101.setIdTipoCredito((sql.getLong(XorStringDecoderB.decode(""))));
      d101.setCodigoConta(codigoConta);
      d101.setCst(EnumUtils.getPorId(CstPisCofins.class, cstPisCofins));
      d101.setIndicadorNaturezaFrete(EnumUtils.getPorId(IndicadorNaturezaFrete.class, sql.getInt(XorStringDecoderB.decode(""))));
      d101.setValorBase(sql.getBigDecimal(XorStringDecoderB.decode("")));
      d101.setValorImposto(sql.getBigDecimal(XorStringDecoderB.decode("")));
      d101.setValorItens(sql.getBigDecimal(XorStringDecoderB.decode("")));

      // D105 mirrors D101 with its own columns.
      RegistroD105 d105 = new RegistroD105();
      reg.getRegistroD105().add(d105);
      d105.setAliquota(sql.getBigDecimal(XorStringDecoderB.decode("")));
      d105.setCodigoBaseCalculoCredito(codigoTipoBaseCalculoCredito);
      d105.setIdTipoCredito(sql.getLong(XorStringDecoderB.decode("")));
      d105.setCodigoConta(codigoConta);
      d105.setCst(EnumUtils.getPorId(CstPisCofins.class, cstPisCofins));
      d105.setIndicadorNaturezaFrete(EnumUtils.getPorId(IndicadorNaturezaFrete.class, sql.getInt(XorStringDecoderB.decode(""))));
      d105.setValorBase(sql.getBigDecimal(XorStringDecoderB.decode("")));
      d105.setValorImposto(sql.getBigDecimal(XorStringDecoderB.decode("")));
      d105.setValorItens(sql.getBigDecimal(XorStringDecoderB.decode("")));
    }
  }

  ///// ==
  // Notas Inutilizadas
  ///// ==

  private void processarNotasInutilizadas() {
    // Disused NF-e numbers first, then NFC-e; the list replaces the model's.
    List registrosC100 = geraNotasInutilizadas(RegistroC100.class, getModel().getDataInicial(),
        getModel().getDataFinal(),
        getModel().getFilial().getId(),
        getModel().getFilial().isFormatarNumeroSerieC100());
    registrosC100.addAll(gerarNFCesInutilizadas(getModel().getDataInicial(), getModel().getDataFinal(), getModel().getFilial().getCodigo(),
        RegistroC100.class,
        getModel().getFilial().isFormatarNumeroSerieC100()));
    // Replaces any earlier list.
    getModel().setRegistrosC100Inutilizadas(registrosC100);
  }


  // One C100 per number in each range, inclusive; 10 to 12 gives three.
  public List<? extends RegistroC100> geraNotasInutilizadas(
      Class<? extends RegistroDocumentoFiscal> tipoRegistro,
      LocalDate dataInicial,
      LocalDate dataFinal,
      Long idFilial, boolean formatarNumeroSerieC100) {

    List<InutilizacaoNfe> lista = InutilizacaoNfeCommonRN.getInstance().buscarNumeracoesInutilizadasPorPeriodo(dataInicial, dataFinal, idFilial);

    List<RegistroC100> notasInutilizadas;
    int numeroDocumento;
    RegistroC100 reg;

    if (tipoRegistro.equals(RegistroC100.class)) {
      notasInutilizadas = new ArrayList<RegistroC100>();
    } else {
      notasInutilizadas = new ArrayList<RegistroC100>();
    }

    for (InutilizacaoNfe inutilizacao : lista) {
      numeroDocumento = inutilizacao.getSequenciaInicial();
      // Inclusive end.
      while (numeroDocumento <= inutilizacao.getSequenciaFinal()) {
        if (tipoRegistro.equals(RegistroC100.class)) {
          reg = new RegistroC100(dataFinal, formatarNumeroSerieC100);
          notasInutilizadas.add(reg);
        } else {
          reg = new RegistroC100Contribuicoes(dataFinal, formatarNumeroSerieC100);
          notasInutilizadas.add((RegistroC100Contribuicoes) reg);
        }
        reg.setNumeroDocumento(numeroDocumento + "");
        reg.setTipoOperacao(TipoOperacao.SAIDA);
        reg.setTipoEmitente(TipoEmitente.PROPRIO);
        reg.setSerieDocumento(inutilizacao.getSerie());
        reg.setModelo(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA);
        reg.setSituacaoDocumento(SituacaoDocumentoFiscal.NFE_NUMERACAO_INUTILIZADA);
        numeroDocumento++;
      }
    }
    return notasInutilizadas;
  }

  // One C100 per disused NFC-e record.
  public List<? extends RegistroC100> gerarNFCesInutilizadas(LocalDate dataInicial, LocalDate dataFinal, String idFilial,
      Class<? extends RegistroC100> tipoRegistro, boolean formatarNumeroSerieC100) {
    List<InutilizacaoNfce> lista = InutilizacaoNfceRN.getInstance().buscarNumeracoesInutilizadasPorPeriodo(dataInicial, dataFinal, idFilial);
    List<RegistroC100> notasInutilizadas = tipoRegistro.equals(RegistroC100.class) ? new ArrayList<>() : new ArrayList<>();

    for (InutilizacaoNfce obj : lista) {

      RegistroC100 reg;
      if (tipoRegistro.equals(RegistroC100.class)) {
        reg = new RegistroC100(dataFinal, formatarNumeroSerieC100);
      } else {
        reg = new RegistroC100Contribuicoes(dataFinal, formatarNumeroSerieC100);
      }
      reg.setNumeroDocumento(obj.getNumero());
      reg.setTipoOperacao(TipoOperacao.SAIDA);
      reg.setTipoEmitente(TipoEmitente.PROPRIO);
      reg.setSerieDocumento(obj.getSerie());
      reg.setModelo(ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA);
      reg.setSituacaoDocumento(SituacaoDocumentoFiscal.NFE_NUMERACAO_INUTILIZADA);
      if (tipoRegistro.equals(RegistroC100.class)) {
        notasInutilizadas.add(reg);
      } else {
        notasInutilizadas.add((RegistroC100Contribuicoes) reg);
      }

    }

    return notasInutilizadas;
  }

    // Builds a D100 for each CT-e issued in the period, with situação from status, CFOP, account,
    // municipalities, D190, DIFAL and D130.
    public void processaConhecimentoTransporteSaida() throws UnicoMensagemUsuarioException {

        final boolean formatarNumeroSerieC100 = getModel().getFilial().isFormatarNumeroSerieC100();
        HashMap<Long, NaturezaOperacao> cacheCfop = new HashMap<>();
        for (final ConhecimentoTransporte conhecimentoTransporte : ConhecimentoTransporteCommonRN.getInstance().buscarConhecimentoPorPeriodo(getGeradorSpedFiscal().getModel().getDataInicial(), getGeradorSpedFiscal().getModel().getDataFinal(), getGeradorSpedFiscal().getModel().getFilial().getId(), null, null)) {

            IndicadorFrete indicadorFrete;
            // Tomador id for the participant.
            final Long codigoEntidade = ConhecimentoTransporteCommonRN.getInstance().getIdTomadorServico(conhecimentoTransporte);
            // OUTROS means terceiros.
            if (TomadorServico.OUTROS.equals(conhecimentoTransporte.getTomadorServico())) {
                indicadorFrete = IndicadorFrete.TERCEIROS;
            } else {
                indicadorFrete = IndicadorFrete.DESTINATARIO_REMETENTE; //DESTINATARIO_REMETENTE se  tomador é remetente, expedidor ou dono das mercadorias, essencialmente dono.
            }
            final String codigoParticipante = XorStringDecoderB.decode("") + conhecimentoTransporte.getNumeroConhecimento() + XorStringDecoderB.decode("") + conhecimentoTransporte.getSerie() + XorStringDecoderB.decode("");

            if (codigoEntidade == null) {
                getGeradorSpedFiscal().getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decode(""), RegistroD100.class, XorStringDecoderB.decode("") + codigoParticipante));
            }

            String codigoCFOP = "";

            SituacaoDocumentoFiscal situacaoDocumentoFiscal = null;

            // CFOP from the last correction letter when set, else cached natureza.
            CartaCorrecaoConhecimentoTransporte cartaCorrecaoConhecimentoTransporte = CartaCorrecaoConhecimentoTransporteCommonRN.getInstance().getUltimaCartaTransmitida(conhecimentoTransporte.getId());
            NaturezaOperacao naturezaOperacao = null;
            if (cartaCorrecaoConhecimentoTransporte != null && !Util.longNullOuZero(cartaCorrecaoConhecimentoTransporte.getIdCfop())) {
                naturezaOperacao = NaturezaOperacaoCommonRN.getInstance().buscarPorId(cartaCorrecaoConhecimentoTransporte.getIdCfop());
            } else {
                naturezaOperacao = cacheCfop.get(conhecimentoTransporte.getIdNaturezaOperacao());
            }
            // Fetched and cached by natureza id.
            if (naturezaOperacao == null) {
                naturezaOperacao = NaturezaOperacaoCommonRN.getInstance().buscarPorId(conhecimentoTransporte.getIdNaturezaOperacao());
                cacheCfop.put(conhecimentoTransporte.getIdNaturezaOperacao(), naturezaOperacao);
            }

            // Cancelled, authorised or denied; any other status is reported and null.
            if (StatusConhecimento.CANCELADA.equals(conhecimentoTransporte.getStatus())) {
                situacaoDocumentoFiscal = SituacaoDocumentoFiscal.DOCUMENTO_CANCELADO;
            } else if (StatusConhecimento.CTE_AUTORIZADA.equals(conhecimentoTransporte.getStatus())) {
                if (conhecimentoTransporte.getTipoCte().equals(TipoCte.COMPLEMENTO_VALORES)) {
                    situacaoDocumentoFiscal = SituacaoDocumentoFiscal.DOCUMENTO_FISCAL_COMPLEMENTAR;
                } else if (naturezaOperacao != null && naturezaOperacao.isRegimeEspecial()) {
                    situacaoDocumentoFiscal = SituacaoDocumentoFiscal.DOCUMENTO_EM_REGIME_ESPECIAL;
                } else {
                    situacaoDocumentoFiscal = SituacaoDocumentoFiscal.DOCUMENTO_REGULAR;
                }
            } else if (StatusConhecimento.CTE_NEGADA.equals(conhecimentoTransporte.getStatus())) {
                situacaoDocumentoFiscal = SituacaoDocumentoFiscal.NFE_DENEGADA;
            }

            if (situacaoDocumentoFiscal == null) {
                getGeradorSpedFiscal().getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decode(""), RegistroD100.class, XorStringDecoderB.decode("") + codigoParticipante));
            }
            // Untaxed: total − base when ICMS exists and base is smaller, else the whole total.
            BigDecimal valorTotalNaoTributavel = BigDecimal.ZERO;
            if (!Util.bigDecimalNullOrZero(conhecimentoTransporte.getValorIcms())) {
                if (conhecimentoTransporte.getValorBaseCalculoIcms().compareTo(conhecimentoTransporte.getValorTotalPrestacaoServicos()) < 0) {
                    valorTotalNaoTributavel = conhecimentoTransporte.getValorTotalPrestacaoServicos().subtract(conhecimentoTransporte.getValorBaseCalculoIcms());
                }
            } else {
                valorTotalNaoTributavel = conhecimentoTransporte.getValorTotalPrestacaoServicos();
            }
            String observacao;
            String codigoInformacaoComplementarCTe = "";
            // Observation for non-cancelled CT-e.
            if (!Util.stringNullOrEmpty(observacao = conhecimentoTransporte.getObservacaoGeral()) && !conhecimentoTransporte.getStatus().equals(StatusConhecimento.CANCELADA)) {
                codigoInformacaoComplementarCTe = "" + conhecimentoTransporte.getId();
                getGeradorSpedFiscal().processarInformacoesComplementaresCte(conhecimentoTransporte.getId(), observacao);
            }
            String codigoConta = "";
            if (naturezaOperacao != null) {
                codigoCFOP = naturezaOperacao.getCodigo();
                // CFOP truncated to four characters.
                if (codigoCFOP.length() > 4) {
                    codigoCFOP = codigoCFOP.substring(0, 4);
                }

                // Account looked up once per natureza.
                if (informarContaContabil() && !Util.longNullOuZero(naturezaOperacao.getIdplanocontas())) {
                    Long idContaRedzid = cacheContaContabilCfop.get(conhecimentoTransporte.getIdNaturezaOperacao());
                    if (idContaRedzid == null) {
                        USelect uSelectContaPlanoContas = new USelect(XorStringDecoderB.decode(""));
                        uSelectContaPlanoContas.add(new ColunaSQL(XorStringDecoderB.decode("")));
                        uSelectContaPlanoContas.add(new Referencia(XorStringDecoderB.decode("")));
                        uSelectContaPlanoContas.add(new Referencia(XorStringDecoderB.decode("")));
                        uSelectContaPlanoContas.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, getModel().getFilial().getIdEmpresa()));
                        uSelectContaPlanoContas.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, naturezaOperacao.getIdplanocontas()));
                        Sql sql = new Sql(uSelectContaPlanoContas);
                        sql.executaQuery();
                        while (sql.next()) {
                            idContaRedzid = sql.getLong(XorStringDecoderB.decode(""));
                            cacheContaContabilCfop.put(conhecimentoTransporte.getIdNaturezaOperacao(), idContaRedzid);
                        }
                        sql.close();
                    }
                    codigoConta = getGeradorSpedFiscal().buscarCodigoContaSem0500(idContaRedzid);
                }
            }

            // Reduction = total − base when a percentage exists.
            BigDecimal valorReducao = BigDecimal.ZERO;
            if (!Util.bigDecimalNullOrZero(conhecimentoTransporte.getPercentualReducaoBaseCalculo())) {
                valorReducao = conhecimentoTransporte.getValorTotalPrestacaoServicos().subtract(conhecimentoTransporte.getValorBaseCalculoIcms());
            }

            String chaveReferenciada = "";
            // Substitute CT-e references its origin key.
            if (!Util.longNullOuZero(conhecimentoTransporte.getIdConhecimentoOrigem()) && conhecimentoTransporte.getTipoCte().isSubstituto()) {
                ConhecimentoTransporte conhecimentoReferenciado = ConhecimentoTransporteCommonRN.getInstance().buscarPorId(conhecimentoTransporte.getIdConhecimentoOrigem());
                if (conhecimentoReferenciado != null) {
                    chaveReferenciada = conhecimentoReferenciado.getChaveAcesso();
                }
            }
            final RegistroD100 registroD100 = new RegistroD100(formatarNumeroSerieC100);
            // Document type compared with a literal.
            if (conhecimentoTransporte.getTipoDocumento().equals(XorStringDecoderB.decode(""))) {
                registroD100.setTipoOperacao(TipoOperacao.ENTRADA);
            } else {
                registroD100.setTipoOperacao(TipoOperacao.SAIDA);
            }

            String codigoEntidadeC100 = "";
            // Participant only for tributing or regime especial with an entity.
            if (situacaoDocumentoFiscal != null && (situacaoDocumentoFiscal.isTributa() || situacaoDocumentoFiscal.equals(SituacaoDocumentoFiscal.DOCUMENTO_EM_REGIME_ESPECIAL)) && !Util.longNullOuZero(codigoEntidade)) {
                codigoEntidadeC100 = getGeradorSpedFiscal().processarEntidade(codigoEntidade, false);
            }

            registroD100.setTipoEmitente(TipoEmitente.PROPRIO);
            registroD100.setCodigoEntidade(codigoEntidadeC100);
            registroD100.setModelo(conhecimentoTransporte.getModelo());
            registroD100.setSituacaoDocumento(situacaoDocumentoFiscal);
            registroD100.setSerieDocumento(conhecimentoTransporte.getSerie());
            registroD100.setNumeroDocumento(conhecimentoTransporte.getNumeroConhecimento());
            registroD100.setChaveNFE(conhecimentoTransporte.getChaveAcesso());
            registroD100.setChaveCTeReferenciado(chaveReferenciada);
            registroD100.setDataEmissao(conhecimentoTransporte.getDataHoraEmissao().toLocalDate());
            registroD100.setDataEntradaSaida(conhecimentoTransporte.getDataHoraEmissao().toLocalDate());
            registroD100.setValorTotalDocumento(conhecimentoTransporte.getValorTotalPrestacaoServicos());
            registroD100.setIndicadorFrete(indicadorFrete);
            registroD100.setValorTotalPrestacaoServico(conhecimentoTransporte.getValorTotalPrestacaoServicos());
            registroD100.setValorBaseICMS(conhecimentoTransporte.getValorBaseCalculoIcms());
            registroD100.setValorICMS(conhecimentoTransporte.getValorIcms());
            registroD100.setValorNaoTributado(valorTotalNaoTributavel);
            registroD100.setCodigoInformacaoComplementarCTe(codigoInformacaoComplementarCTe);
            registroD100.setTipoCTe(conhecimentoTransporte.getTipoCte());
            registroD100.setIdEstadoTomador(conhecimentoTransporte.getIdEstadoTomador());

            registroD100.setCodigoConta(codigoConta);
            registroD100.setDataFinalGeracao(geradorSpedFiscal.getModel().getDataFinal());
            // Simplified CT-e uses the fixed code 9999998.
            if (conhecimentoTransporte.getTipoCte().isSimplificado()) { //CTe simplificado não informa o municipio
                registroD100.setCodigoMunicipioOrigem(9999998L);
                registroD100.setCodigoMunicipioDestino(9999998L);
            } else {
                Cidade cidadeOrigem = CidadeRN.getInstance().buscarPorId(conhecimentoTransporte.getIdCidadeOrigem());
                Cidade cidadeDestino = CidadeRN.getInstance().buscarPorId(conhecimentoTransporte.getIdCidadeDestino());
                if (cidadeOrigem != null) {
                    registroD100.setCodigoMunicipioOrigem(cidadeOrigem.getCodigoIBGE());
                }

                if (cidadeDestino != null) {
                    registroD100.setCodigoMunicipioDestino(cidadeDestino.getCodigoIBGE());
                }
            }

            // D190 from the CT-e values.
            RegistroD190 registroD190 = new RegistroD190();
            registroD190.setAliquotaICMS(conhecimentoTransporte.getAliquotaIcms());
            registroD190.setCfop(codigoCFOP);
            registroD190.setCstICMS(conhecimentoTransporte.getCstIcms());
            registroD190.setDataFinalGeracao(getGeradorSpedFiscal().getModel().getDataFinal());
            registroD190.setNumeroNota(conhecimentoTransporte.getNumeroConhecimento());
            registroD190.setTipoOperacao(TipoOperacao.SAIDA);
            registroD190.setOrigemProduto(OrigemProduto.NACIONAL);

            registroD190.somaValorTotal(conhecimentoTransporte.getValorTotalPrestacaoServicos());
            registroD190.somaValorICMS(conhecimentoTransporte.getValorIcms());
            registroD190.somaValorReducaoBaseICMS(valorReducao);
            registroD190.somaValorBaseICMS(conhecimentoTransporte.getValorBaseCalculoIcms());

            final BigDecimal valorDestinatario = conhecimentoTransporte.getIcmsDestino();
            final BigDecimal valorIcmsRemetente = conhecimentoTransporte.getIcmsOrigem();
            final BigDecimal valorDestinatarioPartilhado = conhecimentoTransporte.getIcmsFundoPobreza();

            // DIFAL when any value is non-zero.
            boolean informarDifal = !Util.bigDecimalNullOrZero(valorDestinatario) || !Util.bigDecimalNullOrZero(valorIcmsRemetente) || !Util.bigDecimalNullOrZero(valorDestinatarioPartilhado);

            if (informarDifal) {
                // Only tributing situações.
                if (situacaoDocumentoFiscal != null && situacaoDocumentoFiscal.isTributa()) { //O difal não deve ser informado se o documento não for regular, ex: cancelado, numeração inutilizada
                    final RegistroD101 registroD101 = new RegistroD101();
                    registroD101.setFundoCombatePobreza(valorDestinatarioPartilhado);
                    registroD101.setValorIcmsDestino(valorDestinatario);
                    registroD101.setValorIcmsRemetente(valorIcmsRemetente);
                    registroD100.setDifal(registroD101);
                }
            }

            // D190 only for regular, complementary or regime especial.
            if (situacaoDocumentoFiscal != null && (situacaoDocumentoFiscal.equals(SituacaoDocumentoFiscal.DOCUMENTO_REGULAR) || situacaoDocumentoFiscal.equals(SituacaoDocumentoFiscal.DOCUMENTO_FISCAL_COMPLEMENTAR) || situacaoDocumentoFiscal.equals(SituacaoDocumentoFiscal.DOCUMENTO_EM_REGIME_ESPECIAL))) {
                registroD100.getCfopsD190().put(registroD190.getCstICMS() != null ? registroD190.getCstICMS().getId() : XorStringDecoderB.decode(""), registroD190);
            }
            // D130 for simplified.
            gerarRegistroD130(conhecimentoTransporte, registroD100);
            // Keyed by CT-e id.
            getModel().getRegistrosD100().put("" + conhecimentoTransporte.getId(), registroD100);
        }
    }

    private void gerarRegistroD130(ConhecimentoTransporte conhecimentoTransporte, final RegistroD100 registroD100) {
        // Registros D130 só são gerados para CT-e simplificado em situação tributada
        if (conhecimentoTransporte.isSimplificado() && registroD100.getSituacaoDocumento() != null && registroD100.getSituacaoDocumento().isTributa()) {
            // Each row becomes a D130.
            USelect uSelectD130 = new USelect(XorStringDecoderB.decode(""));
            uSelectD130.add(new ColunaSQL(XorStringDecoderB.decode("")));
            uSelectD130.add(new ColunaSQL(XorStringDecoderB.decode("")));
            uSelectD130.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            uSelectD130.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            uSelectD130.add(new Referencia(XorStringDecoderB.decode("")));
            uSelectD130.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, conhecimentoTransporte.getId()));
            // Mapped list set directly.
            registroD100.setListaD130(
                    new Sql(uSelectD130).executaQuery(rs -> {
                        RegistroD130 registroD130 = new RegistroD130();
                        registroD130.setCodigoParticipanteConsignatario(registroD100.getCodigoEntidade());
                        registroD130.setTipoFrete(EnumUtils.getPorId(TipoFreteRedespacho.class, rs.getString(XorStringDecoderB.decode(""))));
                        registroD130.setCodigoMunicipioOrigem(rs.getLong(XorStringDecoderB.decode("")));
                        registroD130.setCodigoMunicipioDestino(rs.getLong(XorStringDecoderB.decode("")));
                        registroD130.setValorLiquido(rs.getBigDecimal(XorStringDecoderB.decode("")));
                        registroD130.setValorTotalFrete(rs.getBigDecimal(XorStringDecoderB.decode("")));
                        return registroD130;
                    })
            );
        }
    }


    // One D100 per disused CT-e number.
    public void processarInutilizacoesNumeracaoCTe() {
        boolean formatarNumero = getModel().getFilial().isFormatarNumeroSerieC100();
        List<InutilizacaoCte> listaInutilizacoesCTe = InutilizacaoCteCommonRN.getInstance().buscarNumeracoesInutilizadasPorPeriodo(getGeradorSpedFiscal().getModel().getDataInicial(), getGeradorSpedFiscal().getModel().getDataFinal(), getGeradorSpedFiscal().getModel().getFilial().getId());
        // Counter across all ranges keeps keys unique; ranges 5–6 and 9 give 1, 2, 3.
        int contador = 1;
        for (InutilizacaoCte inutilizacao : listaInutilizacoesCTe) {
            int nrInicial = inutilizacao.getNumeroInicial().intValue();
            int nrFinal = inutilizacao.getNumeroFinal().intValue();
            // Inclusive.
            for (int i = nrInicial; i <= nrFinal; i++) {
                // Um registro D100 para cada número inutilizado
                RegistroD100 notaFiscal = new RegistroD100(formatarNumero);
                notaFiscal.setTipoOperacao(TipoOperacao.SAIDA);
                notaFiscal.setTipoEmitente(TipoEmitente.PROPRIO);
                notaFiscal.setModelo(ModeloNotaFiscal.CONHECIMENTO_TRANSPORTE_ELETRONICO);
                notaFiscal.setSituacaoDocumento(SituacaoDocumentoFiscal.NFE_NUMERACAO_INUTILIZADA);
                notaFiscal.setSerieDocumento(inutilizacao.getSerie());
                notaFiscal.setNumeroDocumento(i + "");
                notaFiscal.setDataFinalGeracao(getModel().getDataFinal());

                // Prefix plus counter.
                getModel().getRegistrosD100().put(XorStringDecoderB.decode("") + contador, notaFiscal);
                contador++;
            }
        }
    }

    // Inclusive on both ends; null dates are valid.
    private boolean notaPeriodoValido(LocalDate dataSaida, LocalDate dataInicial, LocalDate dataFinal) {
        // Notas com data fora do período informado não são válidas
        if (dataSaida != null && (dataSaida.compareTo(dataInicial) < 0 || dataSaida.compareTo(dataFinal) > 0)) {
            return false;
        }
        return true;
    }

    // Header CFOP id or first item's CFOP id.
    private Long getIdCfopCabecalho(Sql comandoSelectNotaFiscal, Long idNotaFiscal) {
        Long idCfop = comandoSelectNotaFiscal.getLong(XorStringDecoderB.decode(""));
        // Null or zero triggers the item lookup.
        if (Util.longNullOuZero(idCfop)) {
            Sql comandoSelectNFE = getItensNotaFiscal(idNotaFiscal, Integer.valueOf(1));
            while (comandoSelectNFE.next()) {
                idCfop = comandoSelectNFE.getLong(XorStringDecoderB.decode(""));
            }
            comandoSelectNFE.close();
        }
        return idCfop;
    }

    // Inbound CT-e query: period inclusive, branch id, and one of two models.
    public static USelect getUSelectConhecimentoEntrada(Long idFilial, LocalDate dataInicial, LocalDate dataFinal) {
        USelect usql = new USelect(XorStringDecoderB.decode(""));
        usql.add(new ColunaSQL("", XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new Referencia(XorStringDecoderB.decode("")));
        usql.add(new Referencia(XorStringDecoderB.decode("")));
        usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
        // Model condition grouped in parentheses.
        usql.add(new Condicao(OperadorLogico.E));
        usql.add(new Condicao(Separador.ABRE_PARENTESIS));
        usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ""));
        usql.add(new Condicao(OperadorLogico.OU));
        usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ModeloNotaFiscal.NOTA_FISCAL_SERVICO_TRANSPORTE.getId()));
        usql.add(new Condicao(Separador.FECHA_PARENTESIS));

        usql.add(new Ordem(XorStringDecoderB.decode("")));
        usql.add(new Ordem(XorStringDecoderB.decode("")));
        return usql;
    }

    // Nota query with date logic and subqueries.
    public static USelect getUSelectNotaFiscal(Long idFilial, LocalDate dataInicial, LocalDate dataFinal, int tipo) {
        USelect select = new USelect(XorStringDecoderB.decode(""));
        select.add(new ColunaSQL("", XorStringDecoderB.decode("")));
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
        select.add(new ColunaSQL("", XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        // CASE columns give a value when a column is positive.
        select.add(new ColunaSQL(new Escolha(new Caso(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0L), XorStringDecoderB.decode("")), XorStringDecoderB.decode("")), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(new Escolha(new Caso(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0L), XorStringDecoderB.decode("")), XorStringDecoderB.decode("")), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(new Escolha(new Caso(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0L), XorStringDecoderB.decode("")), XorStringDecoderB.decode("")), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(new Escolha(new Caso(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0L), XorStringDecoderB.decode("")), XorStringDecoderB.decode("")), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(new Escolha(new Caso(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0L), XorStringDecoderB.decode("")), XorStringDecoderB.decode("")), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        USelect selectSubquery1 = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        selectSubquery1.add(new ColunaSQL(XorStringDecoderB.decode("")));
        selectSubquery1.add(new Referencia(XorStringDecoderB.decode("")));
        selectSubquery1.add(new Referencia(XorStringDecoderB.decode("")));
        selectSubquery1.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decode("")));
        selectSubquery1.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(selectSubquery1));
        USelect selectSubquery2 = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        selectSubquery2.add(new ColunaSQL(Funcao.COUNT, "", XorStringDecoderB.decode("")));
        selectSubquery2.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectSubquery2.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectSubquery2.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decode("")));
        selectSubquery2.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoRegistroProduto.SERVICO.getId()));
        select.add(new ColunaSQL(selectSubquery2));
        // Type 2 adds a COUNT subquery.
        if (tipo == 2) {
            USelect selectSubquery3 = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            selectSubquery3.add(new ColunaSQL(Funcao.COUNT, "", XorStringDecoderB.decode("")));
            selectSubquery3.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            selectSubquery3.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            selectSubquery3.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decode("")));
            selectSubquery3.add(new Condicao(OperadorLogico.E));
            selectSubquery3.add(new Condicao(Separador.ABRE_PARENTESIS));
            selectSubquery3.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
            selectSubquery3.add(new Condicao(OperadorLogico.OU));
            selectSubquery3.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
            selectSubquery3.add(new Condicao(Separador.FECHA_PARENTESIS));
            select.add(new ColunaSQL(selectSubquery3));
        }
        // Branch, excluded models and period.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, ""));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, ModeloNotaFiscal.NOTA_FISCAL_SERVICO_TRANSPORTE.getId()));
        // Period: one date in range with another null, or a second date in range.
        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));
        select.add(new Condicao(OperadorLogico.OU));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));
        // Three sort columns.
        select.add(new Ordem(XorStringDecoderB.decode("")));
        select.add(new Ordem(XorStringDecoderB.decode("")));
        select.add(new Ordem(XorStringDecoderB.decode("")));
        return select;
    }

    // Fiscal file only, unless the branch disables it.
    private boolean enviarDadosPisCofinsSpedFiscal() {
        if (tipoSped == 1 && !getModel().getFilial().getParametroSpedFiscal().isNaoEnviarPisCofinsSpedFiscal()) {
            return true;
        }
        return false;
    }

    // Lazy load once.
    public List<Long> getListaIdCfopTransferenciaEntrada() {
        if (listaIdCfopTransferenciaEntrada == null) {
            listaIdCfopTransferenciaEntrada = NaturezaOperacaoRN.getInstance().getListaIdCFOPTransferenciaEntrada();
        }
        return listaIdCfopTransferenciaEntrada;
    }

    // Lazy creation.
    public HashMap<String, Filial> getCacheFilialPorCnpj() {
        if (cacheFilialPorCnpj == null) {
            cacheFilialPorCnpj = new HashMap<>();
        }
        return cacheFilialPorCnpj;
    }

    // Cached per CNPJ.
    private Filial buscarFilialPorCnpj(String cnpj) {
        Filial filial = getCacheFilialPorCnpj().get(cnpj);
        if (filial == null) {
            filial = FilialCommonRN.getInstance().buscarFilialPorCnpj(cnpj, null);
            getCacheFilialPorCnpj().put(cnpj, filial);
        }

        return filial;
    }

    // Checked once.
    public Boolean getPossuiGnre() {
        if (possuiGnre == null) {
            possuiGnre = ModuloManager.getInstance().isAtivo(Modulo.GNRE);
        }
        return possuiGnre;
    }
}
