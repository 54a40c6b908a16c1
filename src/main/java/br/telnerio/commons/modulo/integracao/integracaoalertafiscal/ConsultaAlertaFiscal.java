/*
 * Queries an external SOAP tax-classification service for a product's tax rules and converts the
 * reply into the program's AlertaFiscal model. The public consultar entry reads the branch's state
 * from the session and routes to one of three per-state query methods, for ES, RJ and SP; any
 * other state raises a user-facing exception. Each state method creates a stub and may route it
 * through a proxy built from branch properties. It then sends a request from one shared builder
 * with a credentials header also read from branch properties, and walks the returned product
 * categories. Four per-state mappers handle detail, outbound, inbound and federal taxation; they
 * differ only in the generated stub types they accept.
 */
package br.telnerio.commons.modulo.integracao.integracaoalertafiscal;

import br.telnerio.commons.core.documentosfiscais.util.Proxy;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.SiglaUF;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.alertafiscal.AlertaFiscal;
import br.telnerio.commons.domain.pojo.alertafiscal.Detalhamento;
import br.telnerio.commons.domain.pojo.alertafiscal.ProdutoAlertaFiscal;
import br.telnerio.commons.domain.pojo.alertafiscal.TributacaoEntradaAlertaFiscal;
import br.telnerio.commons.domain.pojo.alertafiscal.TributacaoFederal;
import br.telnerio.commons.domain.pojo.alertafiscal.TributacaoImportados;
import br.telnerio.commons.domain.pojo.alertafiscal.TributacaoSaida;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoIcms;
import br.telnerio.commons.modulo.integracao.integracaoalertafiscal.ws.AlertaFiscalSoapStub;

import java.rmi.RemoteException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Holds no per-call state; the only field is the lazily created shared instance. Every query is
 * independent and gets all of its inputs from the session and the arguments.
 */
public class ConsultaAlertaFiscal {

  /**
   * Created on the first getInstance call and reused afterwards; nothing else writes it.
   */
  private static ConsultaAlertaFiscal instance;

  public static ConsultaAlertaFiscal getInstance() {
    if (instance == null) {
      instance = new ConsultaAlertaFiscal();
    }
    return instance;
  }

  /**
   * Public entry point that only delegates, so state routing and all validation happen in
   * consultaEstado and the per-state methods. data may be null (see getDataFiltro). ean,
   * codigoInterno and ncm are passed on as given, without checks here.
   */
  public AlertaFiscal consultar(Sessao sessao, LocalDateTime data, String ean, String codigoInterno, String ncm) throws UnicoMensagemUsuarioException {
    return consultaEstado(sessao, data, ean, codigoInterno, ncm);
  }

  private AlertaFiscal consultaEstado(Sessao sessao, LocalDateTime data, String ean, String codigoInterno, String ncm) throws UnicoMensagemUsuarioException {
    // The branch's estado id is resolved to a SiglaUF through EnumUtils.getPorId, so the session's
    // branch, not any argument, decides whose tax rules are requested. For example, a branch whose
    // estado maps to RJ goes to consultarTributacoesRJ.
    SiglaUF siglaUF = EnumUtils.getPorId(SiglaUF.class, sessao.getFilial().getEstado());
    switch (siglaUF) {
      case ES:
        return consultarTributacoesES(sessao, data, ean, codigoInterno, ncm);
      case RJ:
        return consultarTributacoesRJ(sessao, data, ean, codigoInterno, ncm);
      case SP:
        return consultarTributacoesSP(sessao, data, ean, codigoInterno, ncm);
      // Every state other than ES, RJ and SP ends here. The state acronym is appended to the
      // second message so the user sees which state was rejected; a branch in MG, for example,
      // gets that text followed by MG.
      default:
        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + siglaUF);
    }
  }

  /**
   * Runs the ES query end to end: stub, optional proxy, request, credentials header, remote call,
   * then conversion of each returned category into a ProdutoAlertaFiscal. Only RemoteException is
   * caught and rewrapped; the UnicoMensagemUsuarioException from getHeaderNovoES reaches the
   * caller unchanged.
   */
  private AlertaFiscal consultarTributacoesES(Sessao sessao, LocalDateTime data, String ean, String codigoInterno, String ncm) throws UnicoMensagemUsuarioException {
    AlertaFiscalSoapStub soapStub = null;
    try {
      soapStub = new AlertaFiscalSoapStub();
      // Branch property 51, read as a boolean, decides whether the stub's service client is routed
      // through the proxy from getProxy. This has to run before the remote call, because it
      // configures the client that the call uses.
      if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 51)) {
        Proxy.configurar(getProxy(sessao), soapStub._getServiceClient());
      }
      AlertaFiscalSoapStub.ConsultarTributacoesES consultarTributacoesES = new AlertaFiscalSoapStub.ConsultarTributacoesES();
      // The request object is the same for all three states and comes from the shared builder
      // getIntegracaoConsultaNovaES.
      consultarTributacoesES.setObjConsulta(getIntegracaoConsultaNovaES(data, ean, codigoInterno, ncm));

      // The header is built here as a call argument. Missing credentials therefore throw only
      // after the stub and proxy are set up, but before anything is sent.
      AlertaFiscalSoapStub.ConsultarTributacoesESResult_type0 consultarTributacoesESResult = soapStub.consultarTributacoesES(consultarTributacoesES, getHeaderNovoES(sessao)).getConsultarTributacoesESResult();

      AlertaFiscal alertaFiscal = new AlertaFiscal();
      // The getTime() result of the reply's request date goes through
      // DataHoraFactory.date2LocalDateTime to become the model's LocalDateTime.
      alertaFiscal.setDataSolicitacao(DataHoraFactory.date2LocalDateTime(consultarTributacoesESResult.getDataSolicitacao().getTime()));
      // Copied from the reply's own category count, not computed from the list built below.
      alertaFiscal.setTotal(consultarTributacoesESResult.getTotalCategoriasProduto());
      List<ProdutoAlertaFiscal> produtos = new ArrayList<>();
      // One ProdutoAlertaFiscal is produced per returned category, in reply order; each of the
      // four parts comes from a separate ES mapper.
      for (AlertaFiscalSoapStub.CategoriaProduto_type11 categoriaProduto : consultarTributacoesESResult.getCategoriaProduto()) {
        ProdutoAlertaFiscal produto = new ProdutoAlertaFiscal();
        // No product data is filled in; each entry carries only the category's detail, outbound,
        // inbound and federal taxation.
        produto.setDadosProduto(null);
        produto.setDetalhamento(getDetalhesES(categoriaProduto.getDetalhamento()));
        produto.setSaida(getTributacaoSaidaES(categoriaProduto.getSaida()));
        produto.setEntrada(getTributacaoEntradaES(categoriaProduto.getEntrada()));
        produto.setFederal(getTributacaoFederalES(categoriaProduto.getFederal()));
        produtos.add(produto);
      }
      alertaFiscal.setProdutos(produtos);

      // From the reply's imported-goods block only the interstate rate is kept. It is stored once
      // per query, not once per category.
      TributacaoImportados tributacaoImportados = new TributacaoImportados();
      tributacaoImportados.setAliquotaInterestadual(consultarTributacoesESResult.getImportados().getAliquotaInterestadual());
      alertaFiscal.setImportados(tributacaoImportados);
      return alertaFiscal;
    } catch (RemoteException e) {
      // Network or SOAP faults reach the caller as a user-facing exception whose detail is the
      // remote message.
      throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), e.getMessage());
    }
  }

  /**
   * Copies the PIS/COFINS fields one to one. The law link is the only converted value: its
   * toString form, or an empty string when the reply has none, so the model never holds null
   * there.
   */
  private TributacaoFederal getTributacaoFederalES(AlertaFiscalSoapStub.Federal_type11 federal) {
    TributacaoFederal tributacaoFederal = new TributacaoFederal();
    tributacaoFederal.setPiscofinsSituacao(federal.getPisCofinsSituacao());
    tributacaoFederal.setCstPisCofinsEntrada(federal.getCodigoCstPisCofinsEntrada());
    tributacaoFederal.setCstPisCofinsSaida(federal.getCodigoCstPisCofinsSaida());
    tributacaoFederal.setPisEntrada(federal.getPisEntrada());
    tributacaoFederal.setCofinsEntrada(federal.getCofinsEntrada());
    tributacaoFederal.setPisSaida(federal.getPisSaida());
    tributacaoFederal.setCofinsSaida(federal.getCofinsSaida());
    tributacaoFederal.setPisCofinsLeiLink(federal.getPisCofinsLinkLei() != null ? federal.getPisCofinsLinkLei().toString() : "");
    tributacaoFederal.setPisCofinsNaturezaReceita(federal.getPisCofinsNaturezaReceita());
    tributacaoFederal.setPisCofinsLei(federal.getPisCofinsEmbasamentoLei());
    return tributacaoFederal;
  }

  /**
   * Copies four inbound fields; the reply's destination UF becomes the model's uf.
   */
  private TributacaoEntradaAlertaFiscal getTributacaoEntradaES(AlertaFiscalSoapStub.Entrada_type10 entrada) {
    TributacaoEntradaAlertaFiscal tributacaoEntradaAlertaFiscal = new TributacaoEntradaAlertaFiscal();
    tributacaoEntradaAlertaFiscal.setUf(entrada.getUfDestino());
    tributacaoEntradaAlertaFiscal.setSubItemST(entrada.getSubItemST());
    tributacaoEntradaAlertaFiscal.setBaseReduzidaSt(entrada.getBaseReduzidaSt());
    tributacaoEntradaAlertaFiscal.setValorPauta(entrada.getValorPauta());
    return tributacaoEntradaAlertaFiscal;
  }

  /**
   * Flattens the outbound block. The consumer-final ICMS rate, situation and CST are each written
   * twice, into the general fields and into their consumer-final counterparts. A consumer-final
   * CST value of 60 thus leaves both cstIcmsSaida and cstIcmsSaidaConsumidorFinal at 60, while the
   * resale values fill only their resale fields.
   */
  private TributacaoSaida getTributacaoSaidaES(AlertaFiscalSoapStub.Saida_type10 saida) {
    TributacaoSaida tributacaoSaida = new TributacaoSaida();
    //IPI e ICMSSaida
    tributacaoSaida.setIcmsSaida(saida.getIcmsSaidaConsumidorFinal());
    tributacaoSaida.setIcmsSaidaConsumidorFinal(saida.getIcmsSaidaConsumidorFinal());
    tributacaoSaida.setIcmsSaidaConsFinalSemFecp(saida.getIcmsSaidaConsumidorFinalSemFecp());
    tributacaoSaida.setFecpConsumidorFinal(saida.getFecpConsumidorFinal());
    tributacaoSaida.setSituacaoIcms(saida.getIcmsSituacaoConsumidorFinal());
    tributacaoSaida.setIcmsSituacaoConsumidorFinal(saida.getIcmsSituacaoConsumidorFinal());
    tributacaoSaida.setReducaoBaseConsumidorFinal(saida.getReducaoBaseCalculoConsumidorFinal());
    tributacaoSaida.setCstIcmsSaida(saida.getCodigoCstIcmsSaidaConsumidorFinal());
    tributacaoSaida.setCstIcmsSaidaConsumidorFinal(saida.getCodigoCstIcmsSaidaConsumidorFinal());
    //###################################################################################
    //SOMENTE ICMSSaida
    tributacaoSaida.setIcmsSaidaRevenda(saida.getIcmsSaidaRevenda());
    tributacaoSaida.setFecpRevenda(saida.getFecpRevenda());
    tributacaoSaida.setIcmsSaidaRevendaSemFecp(saida.getIcmsSaidaRevendaSemFecp());
    tributacaoSaida.setReducaoBaseRevenda(saida.getReducaoBaseCalculoRevenda());
    tributacaoSaida.setCstIcmsSaidaRevenda(saida.getCodigoCstIcmsSaidaRevenda());
    tributacaoSaida.setIcmsSituacaoRevenda(saida.getIcmsSituacaoRevenda());
    //###################################################################################
    //Comuns
    tributacaoSaida.setIcmsSaidaEmbasamentoLei(saida.getIcmsSaidaEmbasamentoLei());
    tributacaoSaida.setIcmsSaidaEmbasamentoLei(saida.getIcmsSaidaEmbasamentoLei());
    tributacaoSaida.setIpi(saida.getIpi());
    // A null link becomes an empty string; any other value is stored as its toString form.
    tributacaoSaida.setIcmsSaidaLinkLei(saida.getIcmsSaidaLinkLei() != null ? saida.getIcmsSaidaLinkLei().toString() : "");
    //###################################################################################
    //Outros
    tributacaoSaida.setCstIpi(saida.getCodigoCstIpi());
    tributacaoSaida.setCodigoCest(saida.getCodigoCest());
    tributacaoSaida.setDescricaoCest(saida.getDescricaoCest());
    tributacaoSaida.setCodigoCsosn(saida.getCodigoCsosn());
    tributacaoSaida.setCodigoBeneficioConsumidorFinal(saida.getCodigoBeneficioConsumidorFinal());
    tributacaoSaida.setCodigoBeneficioRevenda(saida.getCodigoBeneficioRevenda());
    // Desoneration motive codes are mapped to MotivoDesoneracaoIcms by id through
    // EnumUtils.getPorId, once for consumer-final sales and once for resale.
    tributacaoSaida.setMotivoDesoneracaoIcmsConsu(EnumUtils.getPorId(MotivoDesoneracaoIcms.class, saida.getMotivoDesoneracaoIcmsConsumidorFinal()));
    tributacaoSaida.setMotivoDesoneracaoIcmsRevenda(EnumUtils.getPorId(MotivoDesoneracaoIcms.class, saida.getMotivoDesoneracaoIcmsRevenda()));
    return tributacaoSaida;
  }

  /**
   * Maps the category description. The category id is boxed with Long.valueOf, and both category
   * dates go through getTime and DataHoraFactory.date2LocalDateTime.
   */
  private Detalhamento getDetalhesES(AlertaFiscalSoapStub.Detalhamento_type11 detalhamento) {
    Detalhamento detalhes = new Detalhamento();
    detalhes.setNcm(detalhamento.getNcm());
    detalhes.setNcmEx(detalhamento.getNcmEx());
    detalhes.setIdCategoriaProduto(Long.valueOf(detalhamento.getIdCategoriaProduto()));
    detalhes.setNomeCategoriaProduto(detalhamento.getNomeCategoriaProduto());
    detalhes.setDescricaoNcm(detalhamento.getDescricaoNcm());
    detalhes.setTipoProduto(detalhamento.getTipoProduto());
    //Outros
    detalhes.setObservacao(detalhamento.getObservacaoCategoria());
    detalhes.setDataCadastro(DataHoraFactory.date2LocalDateTime(detalhamento.getDataCadastroCategoria().getTime()));
    detalhes.setDataUltimaAtualizacao(DataHoraFactory.date2LocalDateTime(detalhamento.getDataUltimaAtualizacaoCategoria().getTime()));
    return detalhes;
  }

  /**
   * Same flow as the ES query, but it calls the service operation consultarTributacoesRJFinal and
   * maps the RJ generated types. The request builder and the credentials header are the shared
   * ones.
   */
  private AlertaFiscal consultarTributacoesRJ(Sessao sessao, LocalDateTime data, String ean, String codigoInterno, String ncm) throws UnicoMensagemUsuarioException {
    AlertaFiscalSoapStub soapStub = null;
    try {
      soapStub = new AlertaFiscalSoapStub();
      if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 51)) {
        Proxy.configurar(getProxy(sessao), soapStub._getServiceClient());
      }
      AlertaFiscalSoapStub.ConsultarTributacoesRJFinal consultarTributacoesRJFinal = new AlertaFiscalSoapStub.ConsultarTributacoesRJFinal();
      // The builder named for ES serves RJ too; the request it produces carries nothing specific
      // to a state.
      consultarTributacoesRJFinal.setObjConsulta(getIntegracaoConsultaNovaES(data, ean, codigoInterno, ncm));

      AlertaFiscalSoapStub.ConsultarTributacoesRJFinalResult_type0 consultarTributacoesRJFinalResult = soapStub.consultarTributacoesRJFinal(consultarTributacoesRJFinal, getHeaderNovoES(sessao)).getConsultarTributacoesRJFinalResult();

      AlertaFiscal alertaFiscal = new AlertaFiscal();
      alertaFiscal.setDataSolicitacao(DataHoraFactory.date2LocalDateTime(consultarTributacoesRJFinalResult.getDataSolicitacao().getTime()));
      alertaFiscal.setTotal(consultarTributacoesRJFinalResult.getTotalCategoriasProduto());
      List<ProdutoAlertaFiscal> produtos = new ArrayList<>();
      // Each RJ category becomes one ProdutoAlertaFiscal through the four RJ mappers below, again
      // with no product data.
      for (AlertaFiscalSoapStub.CategoriaProduto_type6 categoriaProduto : consultarTributacoesRJFinalResult.getCategoriaProduto()) {
        ProdutoAlertaFiscal produto = new ProdutoAlertaFiscal();
        produto.setDadosProduto(null);
        produto.setDetalhamento(getDetalhesRJ(categoriaProduto.getDetalhamento()));
        produto.setSaida(getTributacaoSaidaRJ(categoriaProduto.getSaida()));
        produto.setEntrada(getTributacaoEntradaRJ(categoriaProduto.getEntrada()));
        produto.setFederal(getTributacaoFederalRJ(categoriaProduto.getFederal()));
        produtos.add(produto);
      }
      alertaFiscal.setProdutos(produtos);

      TributacaoImportados tributacaoImportados = new TributacaoImportados();
      // As in the ES query, only the interstate rate of imported goods is kept.
      tributacaoImportados.setAliquotaInterestadual(consultarTributacoesRJFinalResult.getImportados().getAliquotaInterestadual());
      alertaFiscal.setImportados(tributacaoImportados);
      return alertaFiscal;
    } catch (RemoteException e) {
      throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), e.getMessage());
    }
  }

  /**
   * Same mapping as the ES federal block except for the accepted stub type. A change to one
   * state's mapper is not picked up by the others.
   */
  private TributacaoFederal getTributacaoFederalRJ(AlertaFiscalSoapStub.Federal_type6 federal) {
    TributacaoFederal tributacaoFederal = new TributacaoFederal();
    tributacaoFederal.setPiscofinsSituacao(federal.getPisCofinsSituacao());
    tributacaoFederal.setCstPisCofinsEntrada(federal.getCodigoCstPisCofinsEntrada());
    tributacaoFederal.setCstPisCofinsSaida(federal.getCodigoCstPisCofinsSaida());
    tributacaoFederal.setPisEntrada(federal.getPisEntrada());
    tributacaoFederal.setCofinsEntrada(federal.getCofinsEntrada());
    tributacaoFederal.setPisSaida(federal.getPisSaida());
    tributacaoFederal.setCofinsSaida(federal.getCofinsSaida());
    tributacaoFederal.setPisCofinsLeiLink(federal.getPisCofinsLinkLei() != null ? federal.getPisCofinsLinkLei().toString() : "");
    tributacaoFederal.setPisCofinsNaturezaReceita(federal.getPisCofinsNaturezaReceita());
    tributacaoFederal.setPisCofinsLei(federal.getPisCofinsEmbasamentoLei());
    return tributacaoFederal;
  }

  /**
   * Same as the ES detail mapping: the id is boxed and the dates are converted through
   * DataHoraFactory.
   */
  private Detalhamento getDetalhesRJ(AlertaFiscalSoapStub.Detalhamento_type6 detalhamento) {
    Detalhamento detalhes = new Detalhamento();
    detalhes.setNcm(detalhamento.getNcm());
    detalhes.setNcmEx(detalhamento.getNcmEx());
    detalhes.setIdCategoriaProduto(Long.valueOf(detalhamento.getIdCategoriaProduto()));
    detalhes.setNomeCategoriaProduto(detalhamento.getNomeCategoriaProduto());
    detalhes.setDescricaoNcm(detalhamento.getDescricaoNcm());
    detalhes.setTipoProduto(detalhamento.getTipoProduto());
    //Outros
    detalhes.setObservacao(detalhamento.getObservacaoCategoria());
    detalhes.setDataCadastro(DataHoraFactory.date2LocalDateTime(detalhamento.getDataCadastroCategoria().getTime()));
    detalhes.setDataUltimaAtualizacao(DataHoraFactory.date2LocalDateTime(detalhamento.getDataUltimaAtualizacaoCategoria().getTime()));
    return detalhes;
  }

  /**
   * Mirrors the ES outbound mapping. The consumer-final values fill both the general and the
   * consumer-final fields, and a null law link becomes an empty string.
   */
  private TributacaoSaida getTributacaoSaidaRJ(AlertaFiscalSoapStub.Saida_type5 saida) {
    TributacaoSaida tributacaoSaida = new TributacaoSaida();
    //IPI e ICMSSaida
    tributacaoSaida.setIcmsSaida(saida.getIcmsSaidaConsumidorFinal());
    tributacaoSaida.setIcmsSaidaConsumidorFinal(saida.getIcmsSaidaConsumidorFinal());
    tributacaoSaida.setIcmsSaidaConsFinalSemFecp(saida.getIcmsSaidaConsumidorFinalSemFecp());
    tributacaoSaida.setFecpConsumidorFinal(saida.getFecpConsumidorFinal());
    tributacaoSaida.setSituacaoIcms(saida.getIcmsSituacaoConsumidorFinal());
    tributacaoSaida.setIcmsSituacaoConsumidorFinal(saida.getIcmsSituacaoConsumidorFinal());
    tributacaoSaida.setReducaoBaseConsumidorFinal(saida.getReducaoBaseCalculoConsumidorFinal());
    tributacaoSaida.setCstIcmsSaida(saida.getCodigoCstIcmsSaidaConsumidorFinal());
    tributacaoSaida.setCstIcmsSaidaConsumidorFinal(saida.getCodigoCstIcmsSaidaConsumidorFinal());
    //###################################################################################
    //SOMENTE ICMSSaida
    tributacaoSaida.setIcmsSaidaRevenda(saida.getIcmsSaidaRevenda());
    tributacaoSaida.setFecpRevenda(saida.getFecpRevenda());
    tributacaoSaida.setIcmsSaidaRevendaSemFecp(saida.getIcmsSaidaRevendaSemFecp());
    tributacaoSaida.setReducaoBaseRevenda(saida.getReducaoBaseCalculoRevenda());
    tributacaoSaida.setCstIcmsSaidaRevenda(saida.getCodigoCstIcmsSaidaRevenda());
    tributacaoSaida.setIcmsSituacaoRevenda(saida.getIcmsSituacaoRevenda());
    //###################################################################################
    //Comuns
    tributacaoSaida.setIcmsSaidaEmbasamentoLei(saida.getIcmsSaidaEmbasamentoLei());
    tributacaoSaida.setIcmsSaidaEmbasamentoLei(saida.getIcmsSaidaEmbasamentoLei());
    tributacaoSaida.setIpi(saida.getIpi());
    tributacaoSaida.setIcmsSaidaLinkLei(saida.getIcmsSaidaLinkLei() != null ? saida.getIcmsSaidaLinkLei().toString() : "");
    //###################################################################################
    //Outros
    tributacaoSaida.setCstIpi(saida.getCodigoCstIpi());
    tributacaoSaida.setCodigoCest(saida.getCodigoCest());
    tributacaoSaida.setDescricaoCest(saida.getDescricaoCest());
    tributacaoSaida.setCodigoCsosn(saida.getCodigoCsosn());
    tributacaoSaida.setCodigoBeneficioConsumidorFinal(saida.getCodigoBeneficioConsumidorFinal());
    tributacaoSaida.setCodigoBeneficioRevenda(saida.getCodigoBeneficioRevenda());
    tributacaoSaida.setMotivoDesoneracaoIcmsConsu(EnumUtils.getPorId(MotivoDesoneracaoIcms.class, saida.getMotivoDesoneracaoIcmsConsumidorFinal()));
    tributacaoSaida.setMotivoDesoneracaoIcmsRevenda(EnumUtils.getPorId(MotivoDesoneracaoIcms.class, saida.getMotivoDesoneracaoIcmsRevenda()));
    return tributacaoSaida;
  }

  /**
   * Copies the same four inbound fields as the ES and SP versions.
   */
  private TributacaoEntradaAlertaFiscal getTributacaoEntradaRJ(AlertaFiscalSoapStub.Entrada_type5 entrada) {
    TributacaoEntradaAlertaFiscal tributacaoEntradaAlertaFiscal = new TributacaoEntradaAlertaFiscal();
    tributacaoEntradaAlertaFiscal.setUf(entrada.getUfDestino());
    tributacaoEntradaAlertaFiscal.setSubItemST(entrada.getSubItemST());
    tributacaoEntradaAlertaFiscal.setBaseReduzidaSt(entrada.getBaseReduzidaSt());
    tributacaoEntradaAlertaFiscal.setValorPauta(entrada.getValorPauta());
    return tributacaoEntradaAlertaFiscal;
  }

  /**
   * Same flow as the ES query, using the service operation consultarTributacoesSP and the SP
   * generated types, with the shared request builder and header.
   */
  private AlertaFiscal consultarTributacoesSP(Sessao sessao, LocalDateTime data, String ean, String codigoInterno, String ncm) throws UnicoMensagemUsuarioException {
    AlertaFiscalSoapStub soapStub = null;
    try {
      soapStub = new AlertaFiscalSoapStub();
      if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 51)) {
        Proxy.configurar(getProxy(sessao), soapStub._getServiceClient());
      }
      AlertaFiscalSoapStub.ConsultarTributacoesSP consultarTributacoesSP = new AlertaFiscalSoapStub.ConsultarTributacoesSP();
      // Same request as for ES and RJ; only the operation invoked below differs.
      consultarTributacoesSP.setObjConsulta(getIntegracaoConsultaNovaES(data, ean, codigoInterno, ncm));

      AlertaFiscalSoapStub.ConsultarTributacoesSPResult_type0 consultarTributacoesSPResult = soapStub.consultarTributacoesSP(consultarTributacoesSP, getHeaderNovoES(sessao)).getConsultarTributacoesSPResult();

      AlertaFiscal alertaFiscal = new AlertaFiscal();
      alertaFiscal.setDataSolicitacao(DataHoraFactory.date2LocalDateTime(consultarTributacoesSPResult.getDataSolicitacao().getTime()));
      alertaFiscal.setTotal(consultarTributacoesSPResult.getTotalCategoriasProduto());
      List<ProdutoAlertaFiscal> produtos = new ArrayList<>();
      // Each SP category becomes one ProdutoAlertaFiscal through the four SP mappers, in reply
      // order.
      for (AlertaFiscalSoapStub.CategoriaProduto_type2 categoriaProduto : consultarTributacoesSPResult.getCategoriaProduto()) {
        ProdutoAlertaFiscal produto = new ProdutoAlertaFiscal();
        produto.setDadosProduto(null);
        produto.setDetalhamento(getDetalhesSP(categoriaProduto.getDetalhamento()));
        produto.setSaida(getTributacaoSaidaSP(categoriaProduto.getSaida()));
        produto.setEntrada(getTributacaoEntradaSP(categoriaProduto.getEntrada()));
        produto.setFederal(getTributacaoFederalSP(categoriaProduto.getFederal()));
        produtos.add(produto);
      }
      alertaFiscal.setProdutos(produtos);

      TributacaoImportados tributacaoImportados = new TributacaoImportados();
      tributacaoImportados.setAliquotaInterestadual(consultarTributacoesSPResult.getImportados().getAliquotaInterestadual());
      alertaFiscal.setImportados(tributacaoImportados);
      return alertaFiscal;
    } catch (RemoteException e) {
      throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), e.getMessage());
    }
  }

  /**
   * Federal mapping for SP, field for field the same as ES and RJ, including the empty-string
   * default for a missing law link.
   */
  private TributacaoFederal getTributacaoFederalSP(AlertaFiscalSoapStub.Federal_type2 federal) {
    TributacaoFederal tributacaoFederal = new TributacaoFederal();
    tributacaoFederal.setPiscofinsSituacao(federal.getPisCofinsSituacao());
    tributacaoFederal.setCstPisCofinsEntrada(federal.getCodigoCstPisCofinsEntrada());
    tributacaoFederal.setCstPisCofinsSaida(federal.getCodigoCstPisCofinsSaida());
    tributacaoFederal.setPisEntrada(federal.getPisEntrada());
    tributacaoFederal.setCofinsEntrada(federal.getCofinsEntrada());
    tributacaoFederal.setPisSaida(federal.getPisSaida());
    tributacaoFederal.setCofinsSaida(federal.getCofinsSaida());
    tributacaoFederal.setPisCofinsLeiLink(federal.getPisCofinsLinkLei() != null ? federal.getPisCofinsLinkLei().toString() : "");
    tributacaoFederal.setPisCofinsNaturezaReceita(federal.getPisCofinsNaturezaReceita());
    tributacaoFederal.setPisCofinsLei(federal.getPisCofinsEmbasamentoLei());
    return tributacaoFederal;
  }

  /**
   * Inbound mapping for SP; destination UF, ST sub-item, reduced ST base and price list value are
   * copied as is.
   */
  private TributacaoEntradaAlertaFiscal getTributacaoEntradaSP(AlertaFiscalSoapStub.Entrada_type2 entrada) {
    TributacaoEntradaAlertaFiscal tributacaoEntradaAlertaFiscal = new TributacaoEntradaAlertaFiscal();
    tributacaoEntradaAlertaFiscal.setUf(entrada.getUfDestino());
    tributacaoEntradaAlertaFiscal.setSubItemST(entrada.getSubItemST());
    tributacaoEntradaAlertaFiscal.setBaseReduzidaSt(entrada.getBaseReduzidaSt());
    tributacaoEntradaAlertaFiscal.setValorPauta(entrada.getValorPauta());
    return tributacaoEntradaAlertaFiscal;
  }

  /**
   * Outbound mapping for SP. The general ICMS rate, situation and CST mirror the consumer-final
   * values, and the motive codes go through EnumUtils.getPorId.
   */
  private TributacaoSaida getTributacaoSaidaSP(AlertaFiscalSoapStub.Saida_type2 saida) {
    TributacaoSaida tributacaoSaida = new TributacaoSaida();
    //IPI e ICMSSaida
    tributacaoSaida.setIcmsSaida(saida.getIcmsSaidaConsumidorFinal());
    tributacaoSaida.setIcmsSaidaConsumidorFinal(saida.getIcmsSaidaConsumidorFinal());
    tributacaoSaida.setIcmsSaidaConsFinalSemFecp(saida.getIcmsSaidaConsumidorFinalSemFecp());
    tributacaoSaida.setFecpConsumidorFinal(saida.getFecpConsumidorFinal());
    tributacaoSaida.setSituacaoIcms(saida.getIcmsSituacaoConsumidorFinal());
    tributacaoSaida.setIcmsSituacaoConsumidorFinal(saida.getIcmsSituacaoConsumidorFinal());
    tributacaoSaida.setReducaoBaseConsumidorFinal(saida.getReducaoBaseCalculoConsumidorFinal());
    tributacaoSaida.setCstIcmsSaida(saida.getCodigoCstIcmsSaidaConsumidorFinal());
    tributacaoSaida.setCstIcmsSaidaConsumidorFinal(saida.getCodigoCstIcmsSaidaConsumidorFinal());
    //###################################################################################
    //SOMENTE ICMSSaida
    tributacaoSaida.setIcmsSaidaRevenda(saida.getIcmsSaidaRevenda());
    tributacaoSaida.setFecpRevenda(saida.getFecpRevenda());
    tributacaoSaida.setIcmsSaidaRevendaSemFecp(saida.getIcmsSaidaRevendaSemFecp());
    tributacaoSaida.setReducaoBaseRevenda(saida.getReducaoBaseCalculoRevenda());
    tributacaoSaida.setCstIcmsSaidaRevenda(saida.getCodigoCstIcmsSaidaRevenda());
    tributacaoSaida.setIcmsSituacaoRevenda(saida.getIcmsSituacaoRevenda());
    //###################################################################################
    //Comuns
    tributacaoSaida.setIcmsSaidaEmbasamentoLei(saida.getIcmsSaidaEmbasamentoLei());
    tributacaoSaida.setIcmsSaidaEmbasamentoLei(saida.getIcmsSaidaEmbasamentoLei());
    tributacaoSaida.setIpi(saida.getIpi());
    tributacaoSaida.setIcmsSaidaLinkLei(saida.getIcmsSaidaLinkLei() != null ? saida.getIcmsSaidaLinkLei().toString() : "");
    //###################################################################################
    //Outros
    tributacaoSaida.setCstIpi(saida.getCodigoCstIpi());
    tributacaoSaida.setCodigoCest(saida.getCodigoCest());
    tributacaoSaida.setDescricaoCest(saida.getDescricaoCest());
    tributacaoSaida.setCodigoCsosn(saida.getCodigoCsosn());
    tributacaoSaida.setCodigoBeneficioConsumidorFinal(saida.getCodigoBeneficioConsumidorFinal());
    tributacaoSaida.setCodigoBeneficioRevenda(saida.getCodigoBeneficioRevenda());
    tributacaoSaida.setMotivoDesoneracaoIcmsConsu(EnumUtils.getPorId(MotivoDesoneracaoIcms.class, saida.getMotivoDesoneracaoIcmsConsumidorFinal()));
    tributacaoSaida.setMotivoDesoneracaoIcmsRevenda(EnumUtils.getPorId(MotivoDesoneracaoIcms.class, saida.getMotivoDesoneracaoIcmsRevenda()));
    return tributacaoSaida;
  }

  /**
   * Detail mapping for SP, with the category id boxed via Long.valueOf and both category dates
   * converted through DataHoraFactory.
   */
  private Detalhamento getDetalhesSP(AlertaFiscalSoapStub.Detalhamento_type2 detalhamento) {
    Detalhamento detalhes = new Detalhamento();
    detalhes.setNcm(detalhamento.getNcm());
    detalhes.setNcmEx(detalhamento.getNcmEx());
    detalhes.setIdCategoriaProduto(Long.valueOf(detalhamento.getIdCategoriaProduto()));
    detalhes.setNomeCategoriaProduto(detalhamento.getNomeCategoriaProduto());
    detalhes.setDescricaoNcm(detalhamento.getDescricaoNcm());
    detalhes.setTipoProduto(detalhamento.getTipoProduto());
    detalhes.setObservacao(detalhamento.getObservacaoCategoria());
    detalhes.setDataCadastro(DataHoraFactory.date2LocalDateTime(detalhamento.getDataCadastroCategoria().getTime()));
    detalhes.setDataUltimaAtualizacao(DataHoraFactory.date2LocalDateTime(detalhamento.getDataUltimaAtualizacaoCategoria().getTime()));
    return detalhes;
  }

  /**
   * Turns the optional query date into the Calendar the stub expects. A null date is replaced with
   * DataHoraFactory.of(Util.getDataPadrao()), so callers may omit it. The LocalDateTime is given a
   * zone by DataHoraFactory.ofZonedDateTime and wrapped with GregorianCalendar.from, which keeps
   * that zone and instant.
   */
  private Calendar getDataFiltro(LocalDateTime data) {
    if (data == null) {
      data = DataHoraFactory.of(Util.getDataPadrao());
    }
    return GregorianCalendar.from(DataHoraFactory.ofZonedDateTime(data));
  }

  /**
   * Builds the one request object used by every state query. The id is always 0, and ean, internal
   * code and NCM are sent exactly as received, with no checks here. The date filter comes from
   * getDataFiltro, so a null date still yields a value.
   */
  private AlertaFiscalSoapStub.WsIntegracaoConsulta getIntegracaoConsultaNovaES(LocalDateTime data, String ean, String codigoInterno, String ncm) {
    AlertaFiscalSoapStub.WsIntegracaoConsulta integracaoConsultaNova = new AlertaFiscalSoapStub.WsIntegracaoConsulta();
    integracaoConsultaNova.setId(0);
    integracaoConsultaNova.setEan(ean);
    integracaoConsultaNova.setCodigoInterno(codigoInterno);
    integracaoConsultaNova.setNcm(ncm);
    integracaoConsultaNova.setDataFiltro(getDataFiltro(data));
    return integracaoConsultaNova;
  }

  /**
   * Builds the authentication header from branch properties 489 (an int id) and 490 (a string
   * token). Because each state query builds it as a call argument, this check runs on every query.
   */
  private AlertaFiscalSoapStub.ValidationSoapHeaderE getHeaderNovoES(Sessao sessao) throws UnicoMensagemUsuarioException {
    AlertaFiscalSoapStub.ValidationSoapHeaderE validationSoapHeaderE = new AlertaFiscalSoapStub.ValidationSoapHeaderE();
    AlertaFiscalSoapStub.ValidationSoapHeader soapHeader = new AlertaFiscalSoapStub.ValidationSoapHeader();
    int id = PropriedadeRN.getInstance().getPropriedadeInt(sessao.getFilial(), 489);
    String token = PropriedadeRN.getInstance().getPropriedadeString(sessao.getFilial(), 490);
    // If Util.intNullOuZero flags the id or Util.stringNullOrEmpty flags the token, a user-facing
    // exception is thrown and no remote call is made.
    if (Util.intNullOuZero(id) || Util.stringNullOrEmpty(token)) {
      throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
    }
    soapHeader.setId(id);
    soapHeader.setToken(token);
    validationSoapHeaderE.setValidationSoapHeader(soapHeader);
    return validationSoapHeaderE;
  }

  /**
   * Builds the proxy settings from branch properties 52 to 56, passed in that order after a
   * leading true. Called only when branch property 51 is true.
   */
  private Proxy getProxy(Sessao s) {
    return Proxy.getProxy(true, PropriedadeRN.getInstance().getPropriedadeString(s.getFilial(), 52),
        PropriedadeRN.getInstance().getPropriedadeString(s.getFilial(), 53),
        PropriedadeRN.getInstance().getPropriedadeString(s.getFilial(), 54),
        PropriedadeRN.getInstance().getPropriedadeString(s.getFilial(), 55),
        PropriedadeRN.getInstance().getPropriedadeString(s.getFilial(), 56));
  }
}
