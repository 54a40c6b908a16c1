/*
 * Sends signed RPS batches to a municipal NFS-e web service over SOAP and turns each XML reply
 * into a RetornoProvedor. It also cancels notes and looks them up. enviarRps signs and posts the
 * batch; when a protocol comes back, it blocks in consultarEnvioLoteVersao1. That method polls the
 * batch situation until a final value arrives, then fetches the batch and the authorized XML of
 * each note. Every call builds its URL from the provider's municipality, picking the production or
 * homologation address from a parameter. The value overrides near the end feed the inherited XML
 * builders and keep no fields of their own.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.thema;

import br.telnerio.commons.core.documentosfiscais.unfse.NFSeRetornoLote;
import br.telnerio.commons.core.documentosfiscais.unfse.Parametro;
import br.telnerio.commons.core.documentosfiscais.unfse.Parametros;
import br.telnerio.commons.core.documentosfiscais.unfse.Prestador;
import br.telnerio.commons.core.documentosfiscais.unfse.Rps;
import br.telnerio.commons.core.documentosfiscais.unfse.Servico;
import br.telnerio.commons.core.documentosfiscais.unfse.TransmissorNfseLocal;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.MunicipiosNfseUnico;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.NaturezaOperacaoMontenegro;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.NaturezaOperacaoPassoFundo;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.NaturezaOperacaoSaoLeopoldo;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.NaturezaOperacaoThema;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.StatusNfse;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.RetornoProvedor;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ProvedorAbrasf;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.ListaMensagemRetorno;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcMensagemRetorno;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.CancelarNfseResposta1;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.ConsultarLoteRpsResposta1;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.ConsultarNfseRpsResposta1;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.ConsultarSituacaoLoteRpsResposta1;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.EnviarLoteRpsResposta1;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.TcCompNfse1;
import br.telnerio.commons.core.documentosfiscais.unfse.util.SignatureNFSe;
import br.telnerio.commons.core.documentosfiscais.util.Proxy;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.modulo.notafiscal.nfse.ListenerProcessoNfse;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import static unnamed.XorStringDecoderB.de;

/**
 * Provider bound to the ABRASF version 1 message classes; it inherits the XML builders, signing
 * helpers and municipality lookup from ProvedorAbrasf.
 */
public class ProvedorThema extends ProvedorAbrasf {

  /**
   * The transmitter is handed to the base class; getTransmissor later returns it to reach the file
   * storage used for saving sent XML.
   */
  public ProvedorThema(TransmissorNfseLocal transmissor) {
    super(transmissor);
  }

  @Override
  protected String getUrlProvedor(Parametros parametros) {
    // The SOAP calls in this class do not use this value; each builds its URL from the
    // municipality's production or homologation address instead.
    return de( "");
  }

  @Override
  public Parametro[] getParametro() {
    // Declares the seven settings this provider exposes; every entry passes an empty string as its
    // middle argument.
    return new Parametro[]{
        new Parametro(de( ""), "", de( "")),
        new Parametro(de( ""), "", de( "")),
        new Parametro(de( ""), "", de( "")),
        new Parametro(de( ""), "", de( "")),
        new Parametro(de( ""), "", de( "")),
        new Parametro(de( ""), "", de( "")),
        new Parametro(de( ""), "", de( ""))};
  }

  @Override
  public RetornoProvedor enviarRps(ListenerProcessoNfse listener, Proxy proxy, SignatureNFSe signature, Parametros parametros, Prestador prestador, List<Rps> rpsList) throws UnicoMensagemUsuarioException {
    // Always signs with the batch flag set to false.
    return enviarRpsVersao1(listener, proxy, signature, parametros, prestador, rpsList, false);
  }

  @Override
  public RetornoProvedor cancelarRps(Proxy proxy, SignatureNFSe signature, Parametros parametros, Prestador prestador, Rps rpsCancel, String motivoCancelamentoParam) throws UnicoMensagemUsuarioException {
    // The reason is stored on the RPS before delegating, because the cancellation XML is built
    // from rpsCancel alone.
    rpsCancel.comMotivoCancelamento(motivoCancelamentoParam);
    return cancelarRpsVersao1(signature, parametros, prestador, rpsCancel, motivoCancelamentoParam);
  }

  @Override
  public RetornoProvedor consultarRps(Proxy proxy, SignatureNFSe signature, Parametros parametros, Prestador prestador, String numeroLote, String protocolo, String rps, String tipoRps, String serie, String dataEmissao, Long numeroNFSE, String codigoAutenticidade, LocalDate dataHoraEmissaoNFSe) throws UnicoMensagemUsuarioException {
    // Only the protocol and the series reach the lookup; the other search arguments are not
    // forwarded.
    return consultaRpsVersao1(parametros, prestador, protocolo, serie);
  }

  /**
   * Polls the batch situation with the given protocol until it reaches a final value, then queries
   * the whole batch and builds one NFSeRetornoLote per note returned.
   */
  private RetornoProvedor consultarEnvioLoteVersao1(Proxy proxy, SignatureNFSe signature, Parametros parametros, Prestador prestador, String protocolo) throws UnicoMensagemUsuarioException {
    int tempoEspera;
    try {
      // A missing or non-numeric wait setting falls back to 3 seconds, which becomes 3000 ms in
      // each Util.espera call below.
      tempoEspera = Integer.parseInt(parametros.getString(de( "")));
    } catch (NumberFormatException | UnicoMensagemUsuarioException e) {
      tempoEspera = 3;
    }

    MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());
    // An empty parameter value selects the production URL and any other value selects
    // homologation; a fixed path is appended in both cases.
    String urlServico = (parametros.getString(de( "")).equals("") ? municipio.getUrlProducao() : municipio.getUrlHomologacao()) + de( "");
    String nomeAcao = de( "");

    String xmlSituacaoLote = montaXmlConsultaSituacaoLoteVersao1(parametros, prestador, protocolo);

    // consulta a situacao do lote ate o processamento terminar
    boolean processamentoConcluido = false;
    // There is no attempt limit: the loop ends only when the situation matches one of the two
    // final values or an exception is thrown.
    while (!processamentoConcluido) {
      // The wait comes before each request, so even the first query is delayed, by 3000 ms with
      // the default setting.
      Util.espera(tempoEspera * 1000);

      // A fresh SOAP client is built on each pass, reusing the same envelope.
      UniSoapNfseThema soap = new UniSoapNfseThema(urlServico, nomeAcao, de( ""));
      soap.setEnvelope(xmlSituacaoLote);
      String xmlRetorno = soap.consumirEx(getSslConnectionFactory(urlServico), "");
      ConsultarSituacaoLoteRpsResposta1 respostaConsultarSituacaoLoteRps = (ConsultarSituacaoLoteRpsResposta1) XStreamUtil.toObject(xmlRetorno, new Class[]{ConsultarSituacaoLoteRpsResposta1.class});
      // A reply that does not map to the response class yields null and is simply retried after
      // the next wait.
      if (respostaConsultarSituacaoLoteRps == null) {
        continue;
      }

      ListaMensagemRetorno listaMensagemRetorno = respostaConsultarSituacaoLoteRps.getListaMensagemRetorno();

      StringBuilder msgRetorno = new StringBuilder();
      if (listaMensagemRetorno != null && listaMensagemRetorno.getMensagemRetorno() != null) {
        List<TcMensagemRetorno> mensagemRetornoList = listaMensagemRetorno.getMensagemRetorno();
        for (TcMensagemRetorno mensagemRetorno : mensagemRetornoList) {
          if (!Util.stringNullOrEmpty(mensagemRetorno.getMensagem())) {
            if (msgRetorno.length() > 0) {
              msgRetorno.append("");
            }

            // During polling each message is followed by a separator and its correction text.
            msgRetorno.append(mensagemRetorno.getMensagem()).append(de( "")).append(mensagemRetorno.getCorrecao());
          }
        }
      }

      // String.valueOf turns a null situation into "null", which matches neither final value, so
      // polling continues instead of failing.
      processamentoConcluido = String.valueOf(respostaConsultarSituacaoLoteRps.getSituacao()).equals("") ||
          String.valueOf(respostaConsultarSituacaoLoteRps.getSituacao()).equals(de( ""));

      if (msgRetorno.length() > 0) {
        // Collected messages raise an error only for this one situation value; otherwise they are
        // discarded when the next pass starts a new builder.
        if (String.valueOf(respostaConsultarSituacaoLoteRps.getSituacao()).equals(de( ""))) {
          throw new UnicoMensagemUsuarioException(de( ""), msgRetorno.toString());
        }
      }
    }

    // One more wait separates the final situation query from the batch query.
    Util.espera(tempoEspera * 1000);

    String xmlConsultaLote = montaXmlConsultaLoteVersao1(parametros, prestador, protocolo);

    String acao = de( "");
    UniSoapNfseThema soap = new UniSoapNfseThema(urlServico, acao, de( ""));
    soap.setEnvelope(xmlConsultaLote);
    String xmlRetorno = soap.consumirEx(getSslConnectionFactory(urlServico), "");
    ConsultarLoteRpsResposta1 resposta = (ConsultarLoteRpsResposta1) XStreamUtil.toObject(xmlRetorno, new Class[]{ConsultarLoteRpsResposta1.class});

    StringBuilder msgRetorno = new StringBuilder();
    ListaMensagemRetorno listaMensagemRetorno = resposta.getListaMensagemRetorno();

    if (listaMensagemRetorno != null && !Util.listNullOrEmpty(listaMensagemRetorno.getMensagemRetorno())) {
      List<TcMensagemRetorno> mensagemRetornoList = listaMensagemRetorno.getMensagemRetorno();
      for (TcMensagemRetorno mensagemRetorno : mensagemRetornoList) {
        if (!Util.stringNullOrEmpty(mensagemRetorno.getMensagem())) {
          if (msgRetorno.length() > 0) {
            msgRetorno.append("");
          }

          // Unlike the polling loop, only the message text is kept here, without the correction.
          msgRetorno.append(mensagemRetorno.getMensagem());
        }
      }
    }

    RetornoProvedor retornoProvedor = RetornoProvedor.novoRetornoProvedor().comMensagem(msgRetorno.toString()).comXmlRetorno(xmlRetorno);
    if (resposta.getListaNfse() != null) {
      List<TcCompNfse1> listaNfse = resposta.getListaNfse().getCompNfse();
      if (!Util.listNullOrEmpty(listaNfse)) {
        for (TcCompNfse1 nfse : listaNfse) {
          // The RPS number, note number and verification code all come from the note's InfNfse;
          // the link is always left null.
          String rps = nfse.getNfse().getInfNfse().getIdentificacaoRps().getNumero();
          String numero = nfse.getNfse().getInfNfse().getNumero();
          String link = null;
          String codigoAutenticidade = nfse.getNfse().getInfNfse().getCodigoVerificacao();

          String serie = nfse.getNfse().getInfNfse().getIdentificacaoRps().getSerie();
          // The authorized XML of each note is fetched separately through the inherited
          // buscarXmlNfse, keyed by verification code, series, note number, RPS number and
          // protocol.
          String xmlAutorizado = buscarXmlNfse(proxy, signature, parametros, prestador, codigoAutenticidade, serie, null, numero, rps, null, protocolo);

          // A note without a verification code is marked REJEITADA, and any other note AUTORIZADA.
          NFSeRetornoLote nfseRetornoLote = NFSeRetornoLote.novaNFSeRetorno()
              .comNumeroRps(rps)
              .comNumeroNfse(numero)
              .comLinkNfse(link)
              .comCodigoVerificacao(codigoAutenticidade)
              .comStatus(Util.stringNullOrEmpty(codigoAutenticidade) ? StatusNfse.REJEITADA : StatusNfse.AUTORIZADA)
              .comXmlAutorizado(xmlAutorizado);
          // The note message is a fixed prefix followed by the description of the status chosen
          // above.
          nfseRetornoLote.comMensagem(de( "") + nfseRetornoLote.getStatus().getDescricao());
          retornoProvedor.addNfseRetornoLote(nfseRetornoLote);
        }
      }
    }

    return retornoProvedor;
  }

  /**
   * Builds, signs, saves and posts the batch. A reply with a protocol leads to the blocking
   * situation poll; a reply without one becomes a rejected result listing the service's messages.
   */
  private RetornoProvedor enviarRpsVersao1(ListenerProcessoNfse listener, Proxy proxy, SignatureNFSe signature, Parametros parametros, Prestador prestador,
                                           List<Rps> rpsList, boolean lote) throws UnicoMensagemUsuarioException {

    // Progress is reported to the listener before signing; the later messages pass true as the
    // flag instead of false.
    listener.mandarMensagem(de( ""), false);
    // The XML is built from all RPS in the list and signed with the batch flag from the caller.
    String xml = signature.assinarDocumentoDeEnvio(montaXmlEnvioVersao1(parametros, prestador, rpsList), lote);
    // Keeps the text starting two characters after the first occurrence of a marker; with the
    // marker at index 5, output starts at index 7. If the marker is absent, indexOf gives -1 and
    // only the first character is dropped.
    xml = xml.substring(xml.indexOf(de( "")) + 2);
    // The signed XML is saved under a name carrying the current date and time before it is sent,
    // so a copy exists even if the call fails.
    getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), de( "") + Util.formataDataHora(DataHoraFactory.getDataHora(), "") + de( ""), xml);

    MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());
    String urlServico = (parametros.getString(de( "")).equals("") ? municipio.getUrlProducao() : municipio.getUrlHomologacao()) + de( "");
    String acao = de( "");

    UniSoapNfseThema soap = new UniSoapNfseThema(urlServico, acao, de( ""));
    soap.setEnvelope(xml);
    String xmlRetorno = soap.consumirEx(getSslConnectionFactory(urlServico), "");
    EnviarLoteRpsResposta1 resposta = (EnviarLoteRpsResposta1) XStreamUtil.toObject(xmlRetorno, new Class[]{EnviarLoteRpsResposta1.class});

    listener.mandarMensagem(de( ""), true);
    listener.mandarMensagem(de( ""), true);
    String protocolo = resposta.getProtocolo() == null ? null : resposta.getProtocolo();
    // A non-empty protocol means the batch was accepted for processing; the polled result is then
    // tagged with the batch number and the sent XML.
    if (!Util.stringNullOrEmpty(protocolo)) {
      return consultarEnvioLoteVersao1(proxy, signature, parametros, prestador, protocolo).comCodigoLote(resposta.getNumeroLote()).comXmlEnvio(xml);
    } else {
      // Without a protocol, the non-empty messages of the reply are joined with a separator to
      // explain the rejection.
      StringBuilder erroRetorno = new StringBuilder();
      if (resposta.getListaMensagemRetorno() != null && resposta.getListaMensagemRetorno().getMensagemRetorno() != null) {
        List<TcMensagemRetorno> mensagemRetorno = resposta.getListaMensagemRetorno().getMensagemRetorno();
        for (TcMensagemRetorno item : mensagemRetorno) {
          if (!Util.stringNullOrEmpty(item.getMensagem())) {
            if (erroRetorno.length() > 0) {
              erroRetorno.append(de( ""));
            }
            erroRetorno.append(item.getMensagem());
          }
        }
      }
      // The error list goes on a new line after the fixed text, and only when at least one message
      // was found.
      String msgNfse = de( "") + (erroRetorno.length() > 0 ? "\n" + erroRetorno : "");
      return RetornoProvedor.novoRetornoProvedor().comStatusNfse(StatusNfse.REJEITADA).comMensagem(msgNfse);
    }
  }

  //Evento de Cancelamento
  private RetornoProvedor cancelarRpsVersao1(SignatureNFSe signature, Parametros parametros, Prestador prestador, Rps rpsCancel, String motivoCancelamentoParam) throws UnicoMensagemUsuarioException {
    // The reason is set again here, so the cancellation builder below sees it whichever path calls
    // this method.
    rpsCancel.comMotivoCancelamento(motivoCancelamentoParam);

    String xml = montaXmlCancelamentoVersao1(parametros, rpsCancel, prestador);
    String xmlAssinado = signature.assinarDocumentoDeCancelamento(xml);
    // The signed cancellation is trimmed with the same marker rule as the batch send.
    xmlAssinado = xmlAssinado.substring(xmlAssinado.indexOf(de( "")) + 2);
    // The saved file name is derived from the RPS number, so a second cancellation of the same RPS
    // reuses that name.
    getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), de( "") + rpsCancel.getNumero() + de( ""), xmlAssinado);
    MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());
    String urlServico = (parametros.getString(de( "")).equals("") ? municipio.getUrlProducao() : municipio.getUrlHomologacao()) + de( "");
    String acao = de( "");

    UniSoapNfseThema soap = new UniSoapNfseThema(urlServico, acao, de( ""));
    soap.setEnvelope(xmlAssinado);
    String xmlRetorno = soap.consumirEx(getSslConnectionFactory(urlServico), "");

    StringBuilder msgRetorno = new StringBuilder();
    // The status starts as REJEITADA and changes only when the reply carries a confirmation.
    StatusNfse status = StatusNfse.REJEITADA;

    // Only a reply beginning with the expected prefix is parsed; any other reply becomes the
    // message verbatim, with the status left REJEITADA.
    if (xmlRetorno.startsWith(de( ""))) {
      CancelarNfseResposta1 resposta = (CancelarNfseResposta1) XStreamUtil.toObject(xmlRetorno, new Class[]{CancelarNfseResposta1.class});

      // Both the cancellation block and its confirmation must be present before the note counts as
      // CANCELADA.
      if (resposta.getCancelamento() != null && resposta.getCancelamento().getConfirmacao() != null) {
        status = StatusNfse.CANCELADA;
        msgRetorno.append(de( ""));
      }

      // Service messages are appended after the confirmation text, with a separator between
      // entries.
      if (resposta.getListaMensagemRetorno() != null) {
        List<TcMensagemRetorno> mensagemRetorno = resposta.getListaMensagemRetorno().getMensagemRetorno();

        for (TcMensagemRetorno item : mensagemRetorno) {
          if (!Util.stringNullOrEmpty(item.getMensagem())) {
            if (msgRetorno.length() > 0) {
              msgRetorno.append(de( ""));
            }

            msgRetorno.append(item.getMensagem());
          }
        }
      }
    } else {
      msgRetorno.append(xmlRetorno);
    }

    // Both the signed request and the raw reply are returned, whatever the outcome.
    return RetornoProvedor.novoRetornoProvedor().comStatusNfse(status).comMensagem(msgRetorno.toString()).comXmlEnvio(xmlAssinado).comXmlRetorno(xmlRetorno);
  }

  /**
   * Looks up a note by protocol and series and derives its status from the reply.
   */
  private RetornoProvedor consultaRpsVersao1(Parametros parametros, Prestador prestador, String protocolo, String serie) throws UnicoMensagemUsuarioException {
    String xml = montaXmlConsultaVersao1(parametros, prestador, serie, protocolo);

    MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());
    String urlServico = (parametros.getString(de( "")).equals("") ? municipio.getUrlProducao() : municipio.getUrlHomologacao()) + de( "");
    String acao = de( "");

    UniSoapNfseThema soap = new UniSoapNfseThema(urlServico, acao, de( ""));
    soap.setEnvelope(xml);

    String xmlRetorno = soap.consumirEx(getSslConnectionFactory(urlServico), "");
    ConsultarNfseRpsResposta1 resposta = (ConsultarNfseRpsResposta1) XStreamUtil.toObject(xmlRetorno, new Class[]{ConsultarNfseRpsResposta1.class});

    StringBuilder msgRetorno = new StringBuilder();
    // The status stays AGUARDANDO_RETORNO when the reply has neither a note nor a message code
    // with the rejecting prefix.
    StatusNfse status = StatusNfse.AGUARDANDO_RETORNO;
    if (resposta.getCompNfse() != null) {
      // A note carrying a cancellation block is CANCELADA; any other returned note is AUTORIZADA.
      if (resposta.getCompNfse().getNfseCancelamento() != null) {
        status = StatusNfse.CANCELADA;
        msgRetorno.append(de( ""));
      } else {
        status = StatusNfse.AUTORIZADA;
        msgRetorno.append(de( ""));
      }
    }

    ListaMensagemRetorno listaMensagemRetorno = resposta.getListaMensagemRetorno();
    if (listaMensagemRetorno != null) {
      List<TcMensagemRetorno> mensagemRetorno = listaMensagemRetorno.getMensagemRetorno();
      for (TcMensagemRetorno item : mensagemRetorno) {
        // Only messages with a code are considered; a code starting with the rejecting prefix
        // overrides any earlier status with REJEITADA.
        if (!Util.stringNullOrEmpty(item.getCodigo())) {
          if (item.getCodigo().startsWith(de( ""))) {
            status = StatusNfse.REJEITADA;
          }
          if (msgRetorno.length() > 0) {
            msgRetorno.append(de( ""));
          }
          msgRetorno.append(item.getMensagem());
        }
      }
    }

    RetornoProvedor retorno = RetornoProvedor.novoRetornoProvedor().comStatusNfse(status).comMensagem(msgRetorno.toString());
    // Note details and the reply XML are attached only when a note was returned.
    if (resposta.getCompNfse() != null) {
      String numeroRps = resposta.getCompNfse().getNfse().getInfNfse().getIdentificacaoRps().getNumero();
      String numeroNfse = resposta.getCompNfse().getNfse().getInfNfse().getNumero();
      String link = null;
      String codigoAutenticidade = resposta.getCompNfse().getNfse().getInfNfse().getCodigoVerificacao();
      // comNumeroNotaFiscal receives the RPS number, while comNumero receives the NFS-e number.
      retorno.comNumeroNotaFiscal(numeroRps).comNumero(numeroNfse).comLinkNFSe(link).comCodigoAutenticidade(codigoAutenticidade).comXmlRetorno(xmlRetorno);
    }

    return retorno;
  }


  @Override
  protected BigDecimal getValorTotal(Rps rps) {
    // Sums the totals of every service starting from zero, so an empty list gives 0; for example,
    // 100.00 and 50.50 give 150.50.
    return rps.getServicos().stream().map(Servico::getValorTotal).reduce(BigDecimal.ZERO, BigDecimal::add);
  }

  @Override
  protected BigDecimal getValorDescontoCondicionado(Rps rps) {
    // Summed over the services in the same way as the total.
    return rps.getServicos().stream().map(Servico::getValorDescontoCondicionado).reduce(BigDecimal.ZERO, BigDecimal::add);
  }

  @Override
  protected BigDecimal getValorDescontoIncondicionado(Rps rps) {
    // Summed over the services in the same way as the total.
    return rps.getServicos().stream().map(Servico::getValorDescontoIncondicionado).reduce(BigDecimal.ZERO, BigDecimal::add);
  }

  @Override
  protected BigDecimal getValorOutrasRetencoes(Rps rps) {
    // Retentions are read from the RPS as a whole, not summed over its services.
    return rps.getValorOutrasRetencoes();
  }

  @Override
  protected BigDecimal getValorCofins(Rps rps) {
    return rps.getValorRetencaoCOFINS();
  }

  @Override
  protected BigDecimal getValorCsll(Rps rps) {
    return rps.getValorRetencaoCSLL();
  }

  @Override
  protected BigDecimal getValorInss(Rps rps) {
    return rps.getValorRetencaoINSS();
  }

  @Override
  protected BigDecimal getValorIr(Rps rps) {
    return rps.getValorRetencaoIR();
  }

  @Override
  protected BigDecimal getValorIss(Parametros parametros, Prestador prestador, Rps rps, Servico servico) {
    // ISS is reported as zero when the first additional setting equals the id of
    // DENTRO_IMPOSTO_RECOLHIDO_SN or FORA_IMPOSTO_RECOLHIDO_SN in NaturezaOperacaoThema, whichever
    // enum class the municipality uses.
    if (NaturezaOperacaoThema.DENTRO_IMPOSTO_RECOLHIDO_SN.getId().equals(rps.getConfiguracaoAdicional1()) || NaturezaOperacaoThema.FORA_IMPOSTO_RECOLHIDO_SN.getId().equals(rps.getConfiguracaoAdicional1())) {
      return BigDecimal.ZERO;
    } else {
      return rps.getValorISS();
    }
  }

  @Override
  protected BigDecimal getValorPis(Rps rps) {
    return rps.getValorRetencaoPIS();
  }

  @Override
  protected BigDecimal getValorBaseCalculoISS(Rps rps) {
    return rps.getValorBaseCalculoISS();
  }

  @Override
  protected BigDecimal getValorIssRetido(Rps rps) {
    return rps.getValorISSRetido();
  }

  @Override
  public boolean isAgruparItensPorCodigoServico(Parametros parametros) throws UnicoMensagemUsuarioException {
    // Items are always grouped by service code, whatever the parameters say.
    return true;
  }

  @Override
  protected String getCodigoItemListaServico(Servico servico, Parametros parametros) {
    // Keeps only the digits, returns null when none remain, and divides by 100: "14.01" becomes
    // "1401" and then "14.01", while "1400" gives "14" because the exact quotient needs no
    // decimals.
    String codigoItemListaServico = Util.apenasNumeros(servico.getCodigoItemListaServico());
    if (Util.stringNullOrEmpty(codigoItemListaServico)) {
      return null;
    }
    return new BigDecimal(codigoItemListaServico).divide(new BigDecimal(100)).toString();
  }

  @SuppressWarnings("rawtypes")
  @Override
  public Class getClasseEnumConfiguracaoAdicional1(MunicipiosNfseUnico cidadeNfse) {
    // NaturezaOperacaoThema is the default; only São Leopoldo, Montenegro and Passo Fundo get
    // their own enum classes.
    Class classe = NaturezaOperacaoThema.class;
    if (MunicipiosNfseUnico.SAO_LEOPOLDO.equals(cidadeNfse)) {
      classe = NaturezaOperacaoSaoLeopoldo.class;
    } else if (MunicipiosNfseUnico.MONTENEGRO.equals(cidadeNfse)) {
      classe = NaturezaOperacaoMontenegro.class;
    } else if (MunicipiosNfseUnico.PASSO_FUNDO.equals(cidadeNfse)) {
      classe = NaturezaOperacaoPassoFundo.class;
    }
    return classe;
  }

}
