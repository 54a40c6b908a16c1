/*
 * Builds NFS-e RPS batches as XStream-mapped objects, sends them as SOAP envelopes through
 * UniSoapNfseEeL to the production URL of the prestador's municipality, and turns the replies into
 * RetornoProvedor objects. enviarRps runs its calls in a fixed order: it builds the lot XML and
 * one XML per RPS, saves the lot XML, authenticates to get a session hash, sends the lot with that
 * hash, polls the lot situation by protocol, queries the lot, and then ends the session with the
 * same hash. cancelarRps and consultarRps each make one SOAP call after resolving the municipality
 * from the prestador's IBGE code. The class keeps no state of its own; file storage comes through
 * the transmitter held by ServicoBaseNFSE.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.eel;

import br.telnerio.commons.core.documentosfiscais.unfse.NFSeRetornoLote;
import br.telnerio.commons.core.documentosfiscais.unfse.Parametro;
import br.telnerio.commons.core.documentosfiscais.unfse.Parametros;
import br.telnerio.commons.core.documentosfiscais.unfse.Prestador;
import br.telnerio.commons.core.documentosfiscais.unfse.Rps;
import br.telnerio.commons.core.documentosfiscais.unfse.Servico;
import br.telnerio.commons.core.documentosfiscais.unfse.TransmissorNfseLocal;
import br.telnerio.commons.core.documentosfiscais.unfse.common.ServicoBaseNFSE;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.MunicipiosNfseUnico;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.NaturezaOperacao;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.StatusNfse;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.StatusRps;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.TipoImpressao;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.TipoRps;
import br.telnerio.commons.core.documentosfiscais.unfse.impressao.ImpressaoRpsNfse;
import br.telnerio.commons.core.documentosfiscais.unfse.impressao.RetornoImpressaoRpsNfse;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.Provedor;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.RetornoProvedor;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.enums.StatusNfseAbrasf;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.eel.xstream.AutenticacaoEeLEnvio;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.eel.xstream.AutenticacaoEeLRetorno;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.eel.xstream.CancelarNfseEnvioEeL;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.eel.xstream.CancelarNfseRespostaEeL;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.eel.xstream.ConsultarLoteEnvioEeL;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.eel.xstream.ConsultarLoteRespostaEeL;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.eel.xstream.ConsultarNfseRpsEnvioEeL;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.eel.xstream.ConsultarNfseRpsRespostaEeL;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.eel.xstream.ConsultarSituacaoLoteEnvioEeL;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.eel.xstream.ConsultarSituacaoLoteRespostaEeL;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.eel.xstream.EnviarLoteRpsEnvioEeL;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.eel.xstream.EnviarLoteRpsRespostaEeL;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.eel.xstream.FinalizarSessaoEeL;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.eel.xstream.NfseRpsEeL;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.eel.xstream.TcContato;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.eel.xstream.TcDadosPrestador;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.eel.xstream.TcDadosTomador;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.eel.xstream.TcEndereco;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.eel.xstream.TcIdentificacaoPrestador;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.eel.xstream.TcIdentificacaoRps;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.eel.xstream.TcIdentificacaoTomador;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.eel.xstream.TcListaRps;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.eel.xstream.TcLoteRps;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.eel.xstream.TcRps;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.eel.xstream.TcServico;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.eel.xstream.TcServicos;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.eel.xstream.TcValores;
import br.telnerio.commons.core.documentosfiscais.unfse.util.SignatureNFSe;
import br.telnerio.commons.core.documentosfiscais.util.Proxy;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalAIDF;
import br.telnerio.commons.modulo.notafiscal.nfse.ListenerProcessoNfse;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ProvedorEeL extends ServicoBaseNFSE implements Provedor {

  /**
   * The transmitter goes to the base class, and getTransmissor() later uses it to reach the file
   * storage where enviarRps saves the lot XML.
   */
  public ProvedorEeL(TransmissorNfseLocal transmissorNfseLocal) {
    super(transmissorNfseLocal);
  }

  @Override
  public NaturezaOperacao[] getNaturezaOperacao() {
    return null;
  }

  @Override
  public Parametro[] getParametro() {
    // Declares the four configuration parameters this provider exposes; the first is built from
    // three decoded values, and the other three pass an empty literal as their middle argument.
    return new Parametro[] {
      new Parametro(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")),
      new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")),
      new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")),
      new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""))
    };
  }

  /**
   * Returns null when the transmission reply carries no protocol, because retornoProvedor is only
   * assigned inside the protocol branch. Throws when the municipality is unknown or authentication
   * yields no hash. Each stage is reported to the listener, which gets a start message and then a
   * completion message.
   */
  @Override
  public RetornoProvedor enviarRps(ListenerProcessoNfse listener, Proxy proxy, SignatureNFSe signatureNFSe, Parametros parametros, Prestador prestador, List<Rps> itensRps) throws UnicoMensagemUsuarioException {

    RetornoProvedor retornoProvedor = null;
    // The map has one entry per RPS, keyed by the RPS number normalized through Integer.valueOf,
    // plus one entry for the whole lot under a fixed key. The lot entry is what gets saved,
    // transmitted and returned as the sent XML.
    HashMap<String, String> xmlEnviado = montaXmlEnvio(parametros, prestador, itensRps);
    // Saves the lot XML before any network call, so a copy exists even when authentication or
    // transmission fails; the file name includes a timestamp taken from DataHoraFactory.
    getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decode("") + Util.formataDataHora(DataHoraFactory.getDataHora(), "") + XorStringDecoderB.decode(""), xmlEnviado.get(XorStringDecoderB.decode("")));

    // The lookup runs after the XML is built, so validation errors such as a missing e-mail are
    // raised before an unknown municipality is.
    MunicipiosNfseUnico municipioUnico = MunicipiosNfseUnico.getPorCodigoIBGE(prestador.getCodigoIBGEMunicipio());
    if (municipioUnico == null) {
      throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
    }

    listener.mandarMensagem(XorStringDecoderB.decode(""), false);
    // Every call in this method goes to the municipality's production URL; no other environment is
    // chosen here.
    String URL = municipioUnico.getUrlProducao();
    String endpoint = XorStringDecoderB.decode("");
    // Authentication sends the prestador's CPF/CNPJ digits together with the configured value that
    // is passed as the senha argument.
    String xmlEnvioAutenticacao = montaXmlAutenticacao(prestador.getCpfCnpjSomenteNumeros(), parametros.getString(XorStringDecoderB.decode("")));
    UniSoapNfseEeL uniSoapAutenticacao = new UniSoapNfseEeL(URL, endpoint, XorStringDecoderB.decode(""));
    uniSoapAutenticacao.setEnvelope(xmlEnvioAutenticacao);
    AutenticacaoEeLRetorno autenticacaoEeLRetorno = uniSoapAutenticacao.consumir(null, AutenticacaoEeLRetorno.class);
    // hash stays null when the authentication reply is null, and a null or empty hash sends
    // control to the else branch, which throws; nothing is transmitted without a session.
    String hash = null;
    if (autenticacaoEeLRetorno != null) {
      hash = autenticacaoEeLRetorno.getHash();
    }

    if (!Util.stringNullOrEmpty(hash)) {
      listener.mandarMensagem(XorStringDecoderB.decode(""), true);
      listener.mandarMensagem(XorStringDecoderB.decode(""), false);
      // The whole lot XML is embedded as the arquivo field of the transmission request, next to
      // the session hash.
      String xmlEnvioTransmissao = montaXmlTransmissao(prestador.getCpfCnpjSomenteNumeros(), hash, xmlEnviado.get(XorStringDecoderB.decode("")));
      String endPointTransmissao = XorStringDecoderB.decode("");
      UniSoapNfseEeL uniSoapTransmissao = new UniSoapNfseEeL(URL, endPointTransmissao, XorStringDecoderB.decode(""));
      uniSoapTransmissao.setEnvelope(xmlEnvioTransmissao);
      EnviarLoteRpsRespostaEeL enviarLoteRpsRespostaEeL = uniSoapTransmissao.consumir(null, EnviarLoteRpsRespostaEeL.class);
      listener.mandarMensagem(XorStringDecoderB.decode(""), true);

      String protocolo = enviarLoteRpsRespostaEeL.getNumeroProtocolo();

      // A protocol that is null, empty or only whitespace skips the polling and the lot query, and
      // control goes straight to closing the session.
      if (!(Util.stringNullOrEmpty(protocolo) || protocolo.trim().equals(""))) {
        listener.mandarMensagem(XorStringDecoderB.decode(""), true);
        String endPointSituacao = XorStringDecoderB.decode("");
        String xmlConsultaSituacao = montaXmlConsultaSituacao(prestador.getCpfCnpjSomenteNumeros(), protocolo);
        UniSoapNfseEeL uniSoapSituacao = new UniSoapNfseEeL(URL, endPointSituacao, XorStringDecoderB.decode(""));
        boolean situtacaoOK = false;
        uniSoapSituacao.setEnvelope(xmlConsultaSituacao);
        // Waits the configured interval, then polls until the batch reaches situation 3 or 4
        while (!situtacaoOK) {
          Integer intervalo = 3;
          try {
            // The interval is read again on every pass, so a missing or non-numeric parameter
            // falls back to 3. For example, "5" gives 5 and a wait of 5000, while "abc" gives 3
            // and a wait of 3000.
            intervalo = Integer.valueOf(parametros.getString(XorStringDecoderB.decode("")));
          }
          catch (NumberFormatException | UnicoMensagemUsuarioException ex) {
            intervalo = 3;
          }
          // The wait happens before every situation query, including the first one, so the first
          // poll is delayed by the full interval.
          Util.espera(intervalo * 1000);

          ConsultarSituacaoLoteRespostaEeL consultarSituacaoLoteRespostaEeL = uniSoapSituacao.consumir(null, ConsultarSituacaoLoteRespostaEeL.class);
          // Only situations 3 and 4 end the loop; any other value repeats the wait and the same
          // envelope.
          if (consultarSituacaoLoteRespostaEeL.getSituacaoLoteRps() == 3 ||
              consultarSituacaoLoteRespostaEeL.getSituacaoLoteRps() == 4) {
            situtacaoOK = true;
          }
        }

        //Consulta Lote
        String endPointLote = XorStringDecoderB.decode("");
        // The lot query reuses the protocol from transmission, which identifies the batch whose
        // situation was just polled.
        String xmlConsultaLote = montaXmlConsultaLote(prestador.getCpfCnpjSomenteNumeros(), protocolo);
        UniSoapNfseEeL uniSoapLote = new UniSoapNfseEeL(URL, endPointLote, XorStringDecoderB.decode(""));
        uniSoapLote.setEnvelope(xmlConsultaLote);
        ConsultarLoteRespostaEeL consultarLoteRespostaEeL = uniSoapLote.consumir(null, ConsultarLoteRespostaEeL.class);

        // Messages are joined with the decoded separator placed only between entries, so a single
        // message gets no separator and no messages give an empty string.
        StringBuilder mensagemRetornoLote = new StringBuilder();
        if (consultarLoteRespostaEeL != null && consultarLoteRespostaEeL.getMensagens() != null) {
          for (String mensagem : consultarLoteRespostaEeL.getMensagens()) {
            if (mensagemRetornoLote.length() > 0)
              mensagemRetornoLote.append(XorStringDecoderB.decode(""));

            mensagemRetornoLote.append(mensagem);
          }
        }
        // The result carries the joined lot messages and the lot XML from the map, and notes are
        // added to it below.
        retornoProvedor = RetornoProvedor.novoRetornoProvedor()
            .comMensagem(mensagemRetornoLote.toString())
            .comXmlEnvio(xmlEnviado.get(XorStringDecoderB.decode("")));


        if (consultarLoteRespostaEeL != null && consultarLoteRespostaEeL.getNotasFiscais() != null) {
          for (NfseRpsEeL nfseRpsEeL : consultarLoteRespostaEeL.getNotasFiscais()) {
            String nroNota = String.valueOf(nfseRpsEeL.getNumero());
            String numeroRps = nfseRpsEeL.getRpsNumero();
            // The situation text is compared with a fixed literal; a match marks the note
            // AUTORIZADA and any other value marks it REJEITADA.
            StatusNfse statusNfse = nfseRpsEeL.getSituacao().equals("") ? StatusNfse.AUTORIZADA : StatusNfse.REJEITADA;
            // The RPS number is normalized the same way as the map keys, so "0012" finds the XML
            // stored under "12". A non-numeric RPS number throws NumberFormatException.
            String xmlAutorizado = xmlEnviado.get(Integer.valueOf(numeroRps).toString());
            String codigoVerificacao = nfseRpsEeL.getIdNota();

            // Every note gets the full lot message, not a message of its own.
            retornoProvedor.addNfseRetornoLote(NFSeRetornoLote.novaNFSeRetorno()
                .comMensagem(mensagemRetornoLote.toString())
                .comNumeroNfse(nroNota)
                .comNumeroRps(numeroRps)
                .comStatus(statusNfse)
                .comCodigoVerificacao(codigoVerificacao)
                .comXmlAutorizado(xmlAutorizado)
            );
          }
        }

      }

      // The session is closed whenever authentication succeeded, whether or not a protocol came
      // back, using the same hash that opened it.
      String endPointFim = XorStringDecoderB.decode("");
      FinalizarSessaoEeL finalizarSessaoEeL = new FinalizarSessaoEeL();
      finalizarSessaoEeL.setHashIdentificador(hash);
      String xml = XStreamUtil.toXml(finalizarSessaoEeL, true, new Class[] {
        FinalizarSessaoEeL.class
      });
      UniSoapNfseEeL uniSoapFinalizar = new UniSoapNfseEeL(URL, endPointFim, XorStringDecoderB.decode(""));
      uniSoapFinalizar.setEnvelope(xml);
      // The reply to the close call is not read; only the call itself is made.
      uniSoapFinalizar.consumirEx(XorStringDecoderB.decode(""));

    }
    else {
      // Reports the failure to the listener before throwing, so the UI gets a final message even
      // though nothing is returned.
      listener.mandarMensagem(XorStringDecoderB.decode(""), true);
      throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
    }

    return retornoProvedor;
  }

  /**
   * Builds the situation-poll request from the prestador digits and the transmission protocol;
   * enviarRps sends this same envelope on every poll.
   */
  private String montaXmlConsultaSituacao(String cpfCnpjSomenteNumeros, String numProtocolo) {
    ConsultarSituacaoLoteEnvioEeL enviarSituacao = new ConsultarSituacaoLoteEnvioEeL();
    enviarSituacao.setIdentificacaoPrestador(cpfCnpjSomenteNumeros);
    enviarSituacao.setNumeroProtocolo(numProtocolo);

    return XStreamUtil.toXml(enviarSituacao, true, true, new Class[] {
      ConsultarSituacaoLoteEnvioEeL.class
    });
  }

  /**
   * Builds the lot query request, which has the same shape as the situation request but maps to a
   * different XStream class.
   */
  private String montaXmlConsultaLote(String cpfCnpjSomenteNumeros, String numProtocolo) {
    ConsultarLoteEnvioEeL consultarLoteEnvioEeL = new ConsultarLoteEnvioEeL();
    consultarLoteEnvioEeL.setIdentificacaoPrestador(cpfCnpjSomenteNumeros);
    consultarLoteEnvioEeL.setNumeroProtocolo(numProtocolo);

    return XStreamUtil.toXml(consultarLoteEnvioEeL, true, true, new Class[] {
      ConsultarLoteEnvioEeL.class
    });
  }

  /**
   * The lot XML is passed as a plain string field, so XStream serializes it as the content of the
   * arquivo element.
   */
  private String montaXmlTransmissao(String cpfCnpjSomenteNumeros, String hash, String xmlLoteEnvio) {
    EnviarLoteRpsEnvioEeL enviarLoteRpsEnvioEeL = new EnviarLoteRpsEnvioEeL();

    enviarLoteRpsEnvioEeL.setIdentificacaoPrestador(cpfCnpjSomenteNumeros);
    enviarLoteRpsEnvioEeL.setHashIdentificador(hash);
    enviarLoteRpsEnvioEeL.setArquivo(xmlLoteEnvio);

    return XStreamUtil.toXml(enviarLoteRpsEnvioEeL, true, true, new Class[] {
      EnviarLoteRpsEnvioEeL.class
    });
  }

  private String montaXmlAutenticacao(String cpfCnpjSomenteNumeros, String senha) {
    AutenticacaoEeLEnvio autenticacaoEeLEnvio = new AutenticacaoEeLEnvio();
    autenticacaoEeLEnvio.setIdentificacaoPrestador(cpfCnpjSomenteNumeros);
    autenticacaoEeLEnvio.setSenha(senha);

    return XStreamUtil.toXml(autenticacaoEeLEnvio, true, true, new Class[] {
      AutenticacaoEeLEnvio.class
    });
  }

  /**
   * Sends one cancellation request. The number sent as the NFS-e number is rps.getNumero(), and
   * the reply's note decides the returned status.
   */
  @Override
  public RetornoProvedor cancelarRps(Proxy proxy, SignatureNFSe signatureNFSe, Parametros parametros, Prestador prestador, Rps rps, String motivoCancelamento) throws UnicoMensagemUsuarioException {
    MunicipiosNfseUnico municipioUnico = MunicipiosNfseUnico.getPorCodigoIBGE(prestador.getCodigoIBGEMunicipio());
    if (municipioUnico == null) {
      throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
    }

    String URL = municipioUnico.getUrlProducao();
    String endpoint = XorStringDecoderB.decode("");
    // The cancellation request carries the prestador digits, the RPS number, the reason and the
    // configured value passed as senha.
    String xmlCacelamento = montaXmlCancelamento(prestador.getCpfCnpjSomenteNumeros(), rps.getNumero(), motivoCancelamento, parametros.getString(XorStringDecoderB.decode("")));
    UniSoapNfseEeL uniSoapNfseEeL = new UniSoapNfseEeL(URL, endpoint, XorStringDecoderB.decode(""));

    uniSoapNfseEeL.setEnvelope(xmlCacelamento);

    CancelarNfseRespostaEeL cancelarNfseRespostaEeL = uniSoapNfseEeL.consumir(null, CancelarNfseRespostaEeL.class);

    StringBuilder mensagemRetornoLote = new StringBuilder();

    if (cancelarNfseRespostaEeL != null && !Util.listNullOrEmpty(cancelarNfseRespostaEeL.getMensagens())) {
      for (String mensagem : cancelarNfseRespostaEeL.getMensagens()) {
        if (mensagemRetornoLote.length() > 0)
          mensagemRetornoLote.append(XorStringDecoderB.decode(""));

        mensagemRetornoLote.append(mensagem);
      }
    }

    StatusNfse situacaoNfse = null;
    String nroNota = null;

    // When the reply includes a note, its RPS number, NFS-e number and situation are appended as
    // labelled fragments after any server messages.
    if (cancelarNfseRespostaEeL != null && cancelarNfseRespostaEeL.getNfeRpsNotaFiscal() != null) {
      if (mensagemRetornoLote.length() > 0)
        mensagemRetornoLote.append(XorStringDecoderB.decode(""));

      mensagemRetornoLote.append(XorStringDecoderB.decode("") + cancelarNfseRespostaEeL.getNfeRpsNotaFiscal().getRpsNumero());
      mensagemRetornoLote.append(XorStringDecoderB.decode("") + cancelarNfseRespostaEeL.getNfeRpsNotaFiscal().getNumero());
      mensagemRetornoLote.append(XorStringDecoderB.decode("") + cancelarNfseRespostaEeL.getNfeRpsNotaFiscal().getSituacao());
      nroNota = String.valueOf(cancelarNfseRespostaEeL.getNfeRpsNotaFiscal().getNumero());
      // A situation matching the fixed literal gives CANCELADA, and any other value gives
      // REJEITADA.
      situacaoNfse = cancelarNfseRespostaEeL.getNfeRpsNotaFiscal().getSituacao().equals("") ? StatusNfse.CANCELADA : StatusNfse.REJEITADA;
    }


    // With no note in the reply, both the number and the status are returned as null, and only the
    // messages are filled.
    return RetornoProvedor.novoRetornoProvedor().comMensagem(mensagemRetornoLote.toString()).comNumero(nroNota).comStatusNfse(situacaoNfse);
  }

  private String montaXmlCancelamento(String cpfCnpjSomenteNumeros, String nroNota, String motivoCancelamento, String senha) {

    CancelarNfseEnvioEeL cancelarNfseEnvioEeL = new CancelarNfseEnvioEeL();
    cancelarNfseEnvioEeL.setIdentificacaoPrestador(cpfCnpjSomenteNumeros);
    cancelarNfseEnvioEeL.setNumeroNfse(nroNota);
    cancelarNfseEnvioEeL.setMotivoCancelamento(motivoCancelamento);
    cancelarNfseEnvioEeL.setSenha(senha);

    return XStreamUtil.toXml(cancelarNfseEnvioEeL, true, new Class[] {
      CancelarNfseEnvioEeL.class
    });
  }

  /**
   * The RPS identification sent to the server is the arquivo argument, together with the
   * prestador's CPF/CNPJ digits.
   */
  @Override
  public RetornoProvedor consultarRps(Proxy proxy, SignatureNFSe signatureNFSe, Parametros parametros, Prestador prestador, String inscricaoMunicipal, String numeroRps, String serieRps, String tipoRps, String arquivo, String municipioPrestacao, Long numeroNfse, String dataInicial, LocalDate periodoFinal) throws UnicoMensagemUsuarioException {

    // The request XML is built before the municipality check, so an unknown municipality still
    // throws before anything is sent.
    String xmlConsulta = montaXmlConsulta(prestador.getCpfCnpjSomenteNumeros(), arquivo);

    MunicipiosNfseUnico municipioUnico = MunicipiosNfseUnico.getPorCodigoIBGE(prestador.getCodigoIBGEMunicipio());
    if (municipioUnico == null) {
      throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
    }

    String URL = municipioUnico.getUrlProducao();
    String endpoint = XorStringDecoderB.decode("");
    UniSoapNfseEeL uniSoapNfseEeL = new UniSoapNfseEeL(URL, endpoint, XorStringDecoderB.decode(""));

    uniSoapNfseEeL.setEnvelope(xmlConsulta);

    ConsultarNfseRpsRespostaEeL consultarNfseRpsRespostaEeL = uniSoapNfseEeL.consumir(null, ConsultarNfseRpsRespostaEeL.class);

    StringBuilder mensagemConsulta = new StringBuilder();

    if (consultarNfseRpsRespostaEeL != null && !Util.listNullOrEmpty(consultarNfseRpsRespostaEeL.getMensagens())) {
      for (String mensagem : consultarNfseRpsRespostaEeL.getMensagens()) {
        if (mensagemConsulta.length() > 0) {
          mensagemConsulta.append(XorStringDecoderB.decode(""));
        }
        mensagemConsulta.append(mensagem);
      }
    }

    // The status starts as REJEITADA and stays so when the reply has no note or its situation
    // matches neither literal.
    StatusNfse statusNfse = StatusNfse.REJEITADA;

    String codigoVerificacao = null;
    String nroNota = null;

    if (consultarNfseRpsRespostaEeL != null && consultarNfseRpsRespostaEeL.getNfeRpsNotaFiscal() != null) {
      if (mensagemConsulta.length() > 0)
        mensagemConsulta.append(XorStringDecoderB.decode(""));

      // The number and idNota are taken from any returned note, whatever its situation; idNota is
      // returned as the authenticity code.
      nroNota = String.valueOf(consultarNfseRpsRespostaEeL.getNfeRpsNotaFiscal().getNumero());
      codigoVerificacao = consultarNfseRpsRespostaEeL.getNfeRpsNotaFiscal().getIdNota();

      if (consultarNfseRpsRespostaEeL.getNfeRpsNotaFiscal().getSituacao().equals("")) {
        statusNfse = StatusNfse.AUTORIZADA;
        mensagemConsulta.append(XorStringDecoderB.decode(""));
      }
      else if (consultarNfseRpsRespostaEeL.getNfeRpsNotaFiscal().getSituacao().equals("")) {
        statusNfse = StatusNfse.CANCELADA;
        mensagemConsulta.append(XorStringDecoderB.decode(""));
      }
    }

    return RetornoProvedor.novoRetornoProvedor().comMensagem(mensagemConsulta.toString()).comNumero(nroNota).comStatusNfse(statusNfse).comCodigoAutenticidade(codigoVerificacao);
  }

  /**
   * numeroRps receives whatever the caller passes; consultarRps passes its arquivo argument here.
   */
  private String montaXmlConsulta(String cpfCnpjSomenteNumeros, String numeroRps) {
    ConsultarNfseRpsEnvioEeL consultarNfseRpsEnvioEeL = new ConsultarNfseRpsEnvioEeL();
    consultarNfseRpsEnvioEeL.setIdentificacaoPrestador(cpfCnpjSomenteNumeros);
    consultarNfseRpsEnvioEeL.setIdentificacaoRps(numeroRps);

    return XStreamUtil.toXml(consultarNfseRpsEnvioEeL, true, new Class[] {
      ConsultarNfseRpsEnvioEeL.class
    });
  }

  @Override
  public List<RetornoProvedor> processarRetornoLote(String xmlretorno) throws UnicoMensagemUsuarioException {
    return null;
  }

  @Override
  public List<NotaFiscalAIDF> importarArquivoAIDF(List<String> linhas) throws UnicoMensagemUsuarioException {
    return null;
  }

  @Override
  public RetornoImpressaoRpsNfse imprimirNFSe(Rps rps, Prestador prestador, SignatureNFSe signatureNFSe, Parametros parametros) throws UnicoMensagemUsuarioException {
    // An RPS whose status is NORMAL prints with the RPS layout; every other status prints with the
    // NFSE layout.
    return ImpressaoRpsNfse.getInstance().imprimir(rps, prestador, parametros, rps.getStatusRps().equals(StatusRps.NORMAL) ? TipoImpressao.RPS : TipoImpressao.NFSE);
  }

  @Override
  public boolean isCodigoMunicipalServicoObrigatorio() {
    // Declares that a municipal service code is required; montaXmlEnvio sends it as
    // codigoServicoMunicipal on each service.
    return true;
  }

  @Override
  public boolean isInscricaoMunicipalEventualObrigatorio() {
    return false;
  }

  @Override
  public int getTamanhoInformacaoAdicionalServico() {
    // Upper length, in characters, reported for the additional service information.
    return 255;
  }

  @Override
  public Class getClasseEnumMotivoCancelamento() {
    return null;
  }

  @Override
  public RetornoProvedor inutilizarNumeracao(Proxy proxy, SignatureNFSe signatureNFSe, Parametros parametros, Prestador prestador, String inscricaoMunicipal, String serie, String tipoRps) throws UnicoMensagemUsuarioException {
    return null;
  }

  /**
   * Builds one TcRps per RPS and wraps them all in a TcLoteRps. Each RPS is also serialized alone
   * for later lookup by number. Throws before returning if the prestador or any tomador has no
   * e-mail.
   */
  private HashMap<String, String> montaXmlEnvio(Parametros parametros, Prestador prestador, List<Rps> itensRps) throws UnicoMensagemUsuarioException {
    HashMap<String, String> ret = new HashMap<>();
    Integer lote = null;
    try {
      // The lot number comes from a parameter. Non-numeric text gives 0, while an exception from
      // getString itself propagates to the caller. For example, "17" gives a lot id of 30 zeros
      // followed by 17.
      lote = Integer.parseInt(parametros.getString(XorStringDecoderB.decode("")));
    }
    catch (NumberFormatException ex) {
      lote = 0;
    }

    // This identification object is shared by every RPS and by the lot header.
    TcIdentificacaoPrestador identificacao = new TcIdentificacaoPrestador();
    identificacao.setCpfCnpj(prestador.getCpfCnpjSomenteNumeros());
    identificacao.setIndicacaoCpfCnpj(prestador.isPessoaJuridica() ? "" : "");
    identificacao.setInscricaoMunicipal(prestador.getInscricaoMunicipal());

    List<TcRps> listaRps = new ArrayList<>();

    for (Rps rps : itensRps) {

      TcContato tcContato = new TcContato();
      // The prestador e-mail is checked inside the loop, so an empty RPS list reaches the lot
      // header without this check.
      if (Util.stringNullOrEmpty(prestador.getEmail())) {
        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
      }

      tcContato.setEmail(prestador.getEmail());
      if (!Util.stringNullOrEmpty(prestador.getTelefone()))
        tcContato.setTelefone(prestador.getDdd() + Util.apenasNumeros(prestador.getTelefone().substring(7)));

      TcEndereco tcEndereco = new TcEndereco();
      tcEndereco.setBairro(prestador.getBairro());
      tcEndereco.setCep(prestador.getCep());
      tcEndereco.setCodigoMunicipio(prestador.getCodigoIBGEMunicipio());
      tcEndereco.setLogradouro(prestador.getLogradouro());
      if (!Util.stringNullOrEmpty(prestador.getComplemento()))
        tcEndereco.setLogradouroComplemento(prestador.getComplemento());
      tcEndereco.setLogradouroNumero(prestador.getNumero());
      tcEndereco.setLogradouroTipo(null);
      tcEndereco.setMunicipio(prestador.getMunicipio());
      tcEndereco.setUf(prestador.getUf());

      TcDadosPrestador tcDadosPrestador = new TcDadosPrestador();
      tcDadosPrestador.setContato(tcContato);

      tcDadosPrestador.setEndereco(tcEndereco);
      tcDadosPrestador.setIdentificacaoPrestador(identificacao);
      tcDadosPrestador.setIncentivadorCultural(prestador.isIncentivadorCultural() ? "" : "");
      // The natureza comes from the RPS's additional configuration 1 when set, and otherwise from
      // the id of TRIBUTACAO_MUNICIPIO; getClasseEnumConfiguracaoAdicional1 declares
      // NaturezaOperacao as that setting's enum.
      tcDadosPrestador.setNaturezaOperacao(!Util.stringNullOrEmpty(rps.getConfiguracaoAdicional1()) ? rps.getConfiguracaoAdicional1() : NaturezaOperacao.TRIBUTACAO_MUNICIPIO.getId());
      tcDadosPrestador.setNomeFantasia(prestador.getNomeFantasia());
      tcDadosPrestador.setOptanteSimplesNacional(prestador.isOptanteSimplesNacional() ? "" : "");
      tcDadosPrestador.setRazaoSocial(prestador.getRazaoSocial());
      // A missing special tax regime is sent as an empty string rather than omitted.
      if (prestador.getRegimeEspecialTributacao() == null) {
        tcDadosPrestador.setRegimeEspecialTributacao("");
      }
      else {
        tcDadosPrestador.setRegimeEspecialTributacao(prestador.getRegimeEspecialTributacao().getId());
      }


      TcContato tcContatoTomador = new TcContato();
      // The tomador e-mail is required just like the prestador's; the first RPS whose tomador
      // lacks one aborts the whole lot.
      if (Util.stringNullOrEmpty(rps.getTomador().getEmail())) {
        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
      }
      tcContatoTomador.setEmail(rps.getTomador().getEmail());
      if (!Util.stringNullOrEmpty(rps.getTomador().getTelefone()))
        tcContatoTomador.setTelefone(rps.getTomador().getTelefone().substring(1));

      TcEndereco tcEnderecoTomador = new TcEndereco();
      tcEnderecoTomador.setBairro(rps.getTomador().getBairro());
      tcEnderecoTomador.setCep(rps.getTomador().getCep());
      tcEnderecoTomador.setCodigoMunicipio(rps.getTomador().getCodigoIBGEMunicipio());
      tcEnderecoTomador.setLogradouro(rps.getTomador().getLogradouro());
      if (!Util.stringNullOrEmpty(rps.getTomador().getComplemento()))
        tcEnderecoTomador.setLogradouroComplemento(rps.getTomador().getComplemento());
      tcEnderecoTomador.setLogradouroNumero(rps.getTomador().getNumero());
      tcEnderecoTomador.setLogradouroTipo(null);
      tcEnderecoTomador.setMunicipio(rps.getTomador().getMunicipio());
      tcEnderecoTomador.setUf(rps.getTomador().getUf());

      TcIdentificacaoTomador tcIdentificacaoTomador = new TcIdentificacaoTomador();
      tcIdentificacaoTomador.setCpfCnpj(rps.getTomador().getCpfCnpjSomenteNumeros());
      tcIdentificacaoTomador.setIndicacaoCpfCnpj(rps.getTomador().isPessoaJuridica() ? "" : "");
      tcIdentificacaoTomador.setInscricaoEstadual(rps.getTomador().getInscricaoEstadual());
      // Optional tomador fields are only set when present, leaving them null so the serializer can
      // omit them.
      if (!Util.stringNullOrEmpty(rps.getTomador().getInscricaoMunicipal())) {
        tcIdentificacaoTomador.setInscricaoMunicipal(rps.getTomador().getInscricaoMunicipal());
      }

      TcDadosTomador tcDadosTomador = new TcDadosTomador();
      tcDadosTomador.setContato(tcContatoTomador);
      tcDadosTomador.setEndereco(tcEnderecoTomador);
      tcDadosTomador.setIdentificacaoTomador(tcIdentificacaoTomador);
      tcDadosTomador.setNomeFantasia(rps.getTomador().getNomeFantasia());
      tcDadosTomador.setRazaoSocial(rps.getTomador().getRazaoSocial());

      TcIdentificacaoRps tcIdentificacaoRps = new TcIdentificacaoRps();
      // The RPS is identified by its nota fiscal number and series, and its type is always the
      // code of TipoRps.RPS.
      tcIdentificacaoRps.setNumero(rps.getNumeroNotaFiscal());
      tcIdentificacaoRps.setSerie(rps.getSerie());
      tcIdentificacaoRps.setTipo(TipoRps.RPS.getCodigo());

      TcServicos tcServicos = new TcServicos();
      List<TcServico> listTcServicos = new ArrayList<>();
      for (Servico servico : rps.getServicos()) {
        TcServico tcServico = new TcServico();

        // The ISS rate is divided by a fixed decimal and kept at scale 4 with HALF_EVEN rounding.
        tcServico.setAliquota(servico.getAliquotaISS().divide(new BigDecimal(XorStringDecoderB.decode("")), 4, RoundingMode.HALF_EVEN));
        tcServico.setCodigoCnae(servico.getCodigoCNAE());

        // The service list item is left-padded to four digits and split after the first two with a
        // separator, so "107" becomes "0107" and is sent as "01", the separator, then "07".
        String codigoItemListaServico = Util.zeroEsquerda(servico.getCodigoItemListaServico(), 4);
        tcServico.setCodigoServico116(codigoItemListaServico.substring(0, 2) + XorStringDecoderB.decode("") + codigoItemListaServico.substring(2));
        tcServico.setCodigoServicoMunicipal(servico.getCodigoMunicipalServico());
        tcServico.setDescricao(servico.getDescricao());
        tcServico.setNumeroAlvara(null);
        tcServico.setQuantidade(servico.getQuantidade());
        tcServico.setUnidade(servico.getUnidadeMedida());
        // The per-service discount is always zero; the RPS total discount is sent as
        // outrosDescontos in TcValores instead.
        tcServico.setValorDesconto(BigDecimal.ZERO);
        tcServico.setValorIssqn(servico.getValorIss());
        // valorServico gets the unit price, and the quantity is sent separately.
        tcServico.setValorServico(servico.getPrecoUnitario());

        listTcServicos.add(tcServico);
      }

      tcServicos.setServico(listTcServicos);

      TcValores tcValores = new TcValores();

      tcValores.setOutrosDescontos(rps.getValorDescontoTotal());
      tcValores.setValorPis(rps.getValorRetencaoPIS());
      tcValores.setValorCofins(rps.getValorRetencaoCOFINS());
      tcValores.setValorCsll(rps.getValorRetencaoCSLL());
      tcValores.setValorDeducoes(BigDecimal.ZERO);
      tcValores.setValorInss(rps.getValorRetencaoINSS());
      tcValores.setValorIr(rps.getValorRetencaoIR());

      tcValores.setValorIss(rps.getValorISS());
      tcValores.setValorIssRetido(rps.getValorISSRetido());
      tcValores.setValorLiquidoNfse(rps.getValorLiquido());
      tcValores.setValorOutrasRetencoes(rps.getValorOutrasRetencoes());
      tcValores.setValorServicos(rps.getValorBrutoServicos());

      TcRps tcRps = new TcRps();
      // The service municipality defaults to the prestador's IBGE code when the RPS does not set
      // one.
      tcRps.setCodigoMunicipioPrestacao(!Util.stringNullOrEmpty(rps.getCodigoIBGEMunicipioPrestacaoServico()) ? rps.getCodigoIBGEMunicipioPrestacaoServico() : prestador.getCodigoIBGEMunicipio());
      tcRps.setDadosPrestador(tcDadosPrestador);
      tcRps.setDadosTomador(tcDadosTomador);
      tcRps.setDataEmissao(rps.getDataHoraEmissao());
      // The RPS id is its nota fiscal id left-padded with zeros to 32 characters.
      tcRps.setId(Util.zeroEsquerda(rps.getIdNotaFiscal().toString(), 32));
      tcRps.setIdentificacaoIntermediario(null);
      tcRps.setIdentificacaoRps(tcIdentificacaoRps);
      tcRps.setIssRetido(rps.getValorISSRetido().compareTo(BigDecimal.ZERO) == 1 ? "" : "");
      tcRps.setLocalPrestacao(rps.getCodigoIBGEMunicipioPrestacaoServico().equals(prestador.getCodigoIBGEMunicipio()) ? "" : "");
      if (!Util.stringNullOrEmpty(rps.getObservacao())) {
        tcRps.setObservacao(rps.getObservacao());
      }
      tcRps.setRpsSubstituido(null);
      tcRps.setServicos(tcServicos);
      tcRps.setStatus(StatusNfseAbrasf.NORMAL.getId());
      tcRps.setValores(tcValores);

      // Each RPS is serialized on its own under its Integer-normalized number. Two RPS with the
      // same number keep only the later one's XML, which is the XML enviarRps returns as
      // authorized.
      ret.put(Integer.valueOf(rps.getNumeroNotaFiscal()).toString(), XStreamUtil.toXml(tcRps, false, true, new Class[] {
        TcRps.class
      }));
      listaRps.add(tcRps);

    }

    TcListaRps listaRPSs = new TcListaRps();
    listaRPSs.setRps(listaRps);

    TcLoteRps loteRps2 = new TcLoteRps();
    // Lot id and lot number come from the same value, padded to 32 characters for the id and left
    // as is for the number.
    loteRps2.setId(Util.zeroEsquerda(lote.toString(), 32));
    loteRps2.setIdentificacaoPrestador(identificacao);
    loteRps2.setListaRps(listaRPSs);
    loteRps2.setNumeroLote(lote.toString());
    // The declared RPS count is the size of the input list, which matches the TcRps entries built
    // above one for one.
    loteRps2.setQuantidadeRps(itensRps.size());

    // The lot is stored under a fixed key; enviarRps reads that key to save, transmit and report
    // the sent XML.
    ret.put(XorStringDecoderB.decode(""), XStreamUtil.toXml(loteRps2, false, true, new Class[] {
      TcLoteRps.class
    }));

    return ret;
  }

  @Override
  public String getNomeConfiguracaoAdicional1() {
    // Label for the one additional configuration this provider uses, whose value montaXmlEnvio
    // sends as the natureza.
    return XorStringDecoderB.decode("");
  }

  @Override
  public String getNomeConfiguracaoAdicional2() {
    return null;
  }

  @Override
  public String getNomeConfiguracaoAdicional3() {
    return null;
  }

  @Override
  public Class getClasseEnumConfiguracaoAdicional1(MunicipiosNfseUnico municipiosNfseUnico) {
    // NaturezaOperacao is returned for every municipality, since the argument is not consulted.
    return NaturezaOperacao.class;
  }

  @Override
  public Class getClasseEnumConfiguracaoAdicional2() {
    return null;
  }

  @Override
  public Class getClasseEnumConfiguracaoAdicional3() {
    return null;
  }

  @Override
  public Class getClasseEnumSituacaoTributariaNFSe() {
    return null;
  }

  @Override
  public boolean isAgruparItensPorCodigoServico(Parametros parametros) {
    return false;
  }

  @Override
  public boolean isAgruparItensPorCodigoServicoNaImpressao(Parametros parametros) throws UnicoMensagemUsuarioException {
    return false;
  }

  @Override
  public boolean isUtilizaDadosDaObra() {
    return false;
  }

  /**
   * Returns the folder for saved XML and always ends it with the file separator. An exception from
   * getString or an empty value falls back to a decoded default path.
   */
  public String getDiretorioXML(Parametros parametros) throws UnicoMensagemUsuarioException {
    String caminho;
    try {
      caminho = parametros.getString(XorStringDecoderB.decode(""));
    }
    catch (UnicoMensagemUsuarioException e) {
      caminho = "";
    }
    if (Util.stringNullOrEmpty(caminho)) {
      caminho = XorStringDecoderB.decode("");
    }

    return caminho + Util.fileSeparator;
  }
}
