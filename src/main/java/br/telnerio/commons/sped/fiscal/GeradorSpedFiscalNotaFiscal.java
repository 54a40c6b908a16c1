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

@SuppressFBWarnings(justification = "Criação das listas para C100 e D100, a alteração necessária poderia gerar muitos bugs. A forma que está implementado não causa erro no SPED.", value = { "DB_DUPLICATE_BRANCHES" })
public class GeradorSpedFiscalNotaFiscal
  extends AbstractRemota
{
  public static final int SPED_FISCAL = 1;
  public static final int SPED_PIS_COFINS = 2;
  public static final BigDecimal SEIS_CENTAVOS = new BigDecimal(XorStringDecoderB.decode(""));
  private final int tipoSped;
  private final GeradorSpedFiscal geradorSpedFiscal;
  private final GeradorSpedFiscalBlocoB geradorBlocoB;
  private final HashMap<String, String> cacheCodigoBaseCalculoCredito;
  private HashMap<Long, List<TributacaoAnteriorProduto>> tributacoesAnteriores;
  private final GeradorSpedPisCofins geradorSpedPisCofins;
  private final HashMap<Long, NaturezaOperacao> cacheNaturezaOperacao;
  private final HashMap<String, IcmsSTAnterior> cacheIcmsSTUnitarioUltimaCompra;
  private final HashMap<Long, Long> cacheContaContabilCfop;
  private List<Long> listaIdCfopTransferenciaEntrada;
  private HashMap<String, Filial> cacheFilialPorCnpj;
  private Boolean possuiGnre;
  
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
    if (tipoSped == 2) {
      this.tributacoesAnteriores = TributacaoAnteriorProdutoRN.getInstance().buscarTributacoesParaCalculoSped(geradorSpedPisCofins.getModel().getDataInicial(), geradorSpedPisCofins.getModel().getDataFinal());
    }
  }
  
  public GeradorSpedFiscal getGeradorSpedFiscal()
  {
    return this.geradorSpedFiscal;
  }
  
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
  
  public void gerar()
    throws UnicoMensagemUsuarioException
  {
    processarNotasFiscais();
    processarNFCe();
    processaConhecimentoTransporte();
    processarNotasInutilizadas();
    processaConhecimentoTransporteSaida();
    processarInutilizacoesNumeracaoCTe();
  }
  
  private void processarNotasFiscais()
    throws UnicoMensagemUsuarioException
  {
    Sql rs = new SqlPaginado(getUSelectNotaFiscal(getModel().getFilial().getId(), getModel().getDataInicial(), getModel().getDataFinal(), 1), 5000);
    
    boolean processarBlocoB = (getModel() != null) && (getModel().getFilial().getEstado().equals(XorStringDecoderB.decode(""))) && (getGeradorBlocoB() != null);
    rs.executaQuery();
    while (rs.next())
    {
      if (!notaPeriodoValido(rs.getDate(XorStringDecoderB.decode("")), getModel().getDataInicial(), getModel().getDataFinal())) {
        continue;
      }
      if ((processarBlocoB) && (rs.getInt(XorStringDecoderB.decode("")) > 0)) {
        getGeradorBlocoB().processarNotaFiscal(rs);
      }
      String codigoModelo = rs.getString(XorStringDecoderB.decode(""));
      ModeloNotaFiscal model = ModeloNotaFiscal.getById(codigoModelo);
      if (rs.getInt(XorStringDecoderB.decode("")) == 1) {
        continue;
      }
      if ((model == null) || (model.isTransporte()))
      {
        String serieNota = rs.getString(XorStringDecoderB.decode(""));
        String numeroNota = rs.getString(XorStringDecoderB.decode(""));
        getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decode(""), RegistroC100.class, XorStringDecoderB.decode("") + serieNota + XorStringDecoderB.decode("") + numeroNota + XorStringDecoderB.decode("") + codigoModelo));
      }
      else if (RegistroC100.MODELOS_C100.contains(model))
      {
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
    rs.close();
  }
  
  public void processarNFCe()
    throws UnicoMensagemUsuarioException
  {
    Map<?, ?> notas = processarNFCe(RegistroC100.class, getModel().getFilial(), getModel().getDataInicial(), getModel().getDataFinal(), getModel().getFilial().isFormatarNumeroSerieC100(), null);
    for (Object valor : notas.values()) {
      RegistroC100 nota = (RegistroC100)valor;
      if (!getModel().isEnviarDadosIcms())
      {
        nota.setValorBaseICMS(BigDecimal.ZERO);
        nota.setValorICMS(BigDecimal.ZERO);
        Map<String, RegistroC190> cfops = new HashMap();
        for (RegistroC190 cfop : nota.getCfops().values())
        {
          cfop.setAliquotaICMS(BigDecimal.ZERO);
          cfop.setValorBaseICMS(BigDecimal.ZERO);
          cfop.setValorBaseICMSSubstituicao(BigDecimal.ZERO);
          cfop.setValorICMS(BigDecimal.ZERO);
          cfop.setValorICMSSubstituicao(BigDecimal.ZERO);
          cfop.setValorReducaoBaseICMS(BigDecimal.ZERO);
          String cfopTributacao = String.valueOf(cfop.getSituacaoTributaria()) + cfop.getCfop();
          RegistroC190 c190 = (RegistroC190)cfops.get(cfopTributacao);
          if (c190 == null) {
            cfops.put(cfopTributacao, cfop);
          } else {
            c190.somaValorTotal(cfop.getValorTotal());
          }
        }
        nota.setCfops(cfops);
      }
      getModel().getRegistrosC100().put(getModel().getNextC100(), nota);
    }
  }
}
