/*
 * Adapts the ProvedorAbrasf flow to this provider. Sending and cancelling RPS build version-2 XML,
 * then either attach it to the returned RetornoProvedor in web mode or save it to the
 * transmitter's file storage otherwise, and report AGUARDANDO_RETORNO or CANCELADA without reading
 * a provider reply. processarRetornoLote parses a provider response with XStream: a lot-query
 * response becomes one AUTORIZADA entry per note, and any other response becomes a single
 * REJEITADA entry carrying the joined messages. The remaining overrides feed the base class's XML
 * builders with service-summed totals, RPS-level tax and retention values, a net value with
 * retentions removed, and settings read from Parametros.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.quissama;

import br.telnerio.commons.core.documentosfiscais.unfse.Parametro;
import br.telnerio.commons.core.documentosfiscais.unfse.Parametros;
import br.telnerio.commons.core.documentosfiscais.unfse.Prestador;
import br.telnerio.commons.core.documentosfiscais.unfse.Rps;
import br.telnerio.commons.core.documentosfiscais.unfse.Servico;
import br.telnerio.commons.core.documentosfiscais.unfse.TransmissorNfseLocal;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.StatusNfse;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.RetornoProvedor;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ProvedorAbrasf;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.quissama.xstream.EnviarLoteRpsRespostaQuissama;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.ListaMensagemRetorno;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcMensagemRetorno;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcMensagemRetornoLote;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.ConsultarLoteRpsResposta2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.ListaMensagemRetornoLote2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcCompNfse2;
import br.telnerio.commons.core.documentosfiscais.unfse.util.SignatureNFSe;
import br.telnerio.commons.core.documentosfiscais.util.Proxy;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.modulo.notafiscal.nfse.ListenerProcessoNfse;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.StaxDriver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ProvedorQuissama extends ProvedorAbrasf {

  public ProvedorQuissama(TransmissorNfseLocal transmissor) {
    super(transmissor);
  }

  /**
   * Ignores parametros and returns one fixed value, so every configuration gets the same provider
   * address.
   */
  @Override
  protected String getUrlProvedor(Parametros parametros) {
    return XorStringDecoderB.decode("");
  }

  /**
   * Returns nine Parametro entries, all built the same way: constant first and third arguments and
   * an identical middle argument.
   */
  @Override
  public Parametro[] getParametro() {
    return new Parametro[]{
        new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")),
        new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")),
        new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")),
        new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")),
        new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")),
        new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")),
        new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")),
        new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")),
        new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""))
    };
  }

  @Override
  public RetornoProvedor enviarRps(ListenerProcessoNfse log, Proxy proxy, SignatureNFSe signature, Parametros parametros, Prestador prestador, List<Rps> rpsList) throws UnicoMensagemUsuarioException {
    // Passes assinar=false, so the batch XML is built without a signature and the signature
    // argument is not used on this path.
    return enviarRpsVersao2(log, proxy, signature, parametros, prestador, rpsList, false);
  }

  @Override
  public RetornoProvedor cancelarRps(Proxy proxy, SignatureNFSe signature, Parametros parametros, Prestador prestador, Rps rps, String mensagem) throws UnicoMensagemUsuarioException {
    // The reason is stored on the RPS first because montaXmlCancelamentoVersao2 receives only the
    // RPS and the provider, so the reason must travel inside the RPS to reach the XML.
    rps.comMotivoCancelamento(mensagem);
    return cancelarRpsVersao2(proxy, signature, parametros, prestador, rps, mensagem);
  }

  @Override
  public RetornoProvedor consultarRps(Proxy proxy, SignatureNFSe signature, Parametros parametros, Prestador prestador, String numeroRps, String serieRps, String tipoRps, String cnpjPrestador, String imPrestador, String protocoloEnvio, Long numeroLoteEnvio, String codigoVerificacao, LocalDate dataEmissao) throws UnicoMensagemUsuarioException {
    return null;
  }

  private RetornoProvedor enviarRpsVersao1(ListenerProcessoNfse log, Proxy proxy, SignatureNFSe signature, Parametros parametros, Prestador prestador, List<Rps> rpsList) throws UnicoMensagemUsuarioException {
    // 1 - Preparação
    log.mandarMensagem(XorStringDecoderB.decode(""), false);

    // 2 - Preparar o XML para assinar
    String xml = montaXmlEnvioVersao1(parametros, prestador, rpsList, false);
    xml = signature.assinarDocumentoDeEnvio(xml, false);

    this.getTransmissor().getFileStorage().saveFileXML(
        this.getDiretorioXML(parametros),
        XorStringDecoderB.decode("") + Util.formataDataHora(DataHoraFactory.getDataHora(), "") + XorStringDecoderB.decode(""),
        xml
    );
    return RetornoProvedor.novoRetornoProvedor().comMensagem(XorStringDecoderB.decode("")).comStatusNfse(StatusNfse.AGUARDANDO_RETORNO);
  }

  private RetornoProvedor enviarRpsVersao2(ListenerProcessoNfse log, Proxy proxy, SignatureNFSe signature, Parametros parametros, Prestador prestador, List<Rps> rpsList, boolean assinar) throws UnicoMensagemUsuarioException {
    // 1 - Preparação
    log.mandarMensagem(XorStringDecoderB.decode(""), false);

    // 2 - Preparar o XML para enviar
    String xml = this.montaXmlEnvioVersao2(parametros, prestador, rpsList, assinar);

    // 3 - Preparar o retorno e gravar o XML
    RetornoProvedor retornoProvedor = RetornoProvedor.novoRetornoProvedor().comMensagem(XorStringDecoderB.decode("")).comStatusNfse(StatusNfse.AGUARDANDO_RETORNO);

    // Web mode hands the XML back as an attachment and returns at once, while desktop mode writes
    // it to file storage and returns the result without an attachment, so each call takes exactly
    // one of the two outputs.
    if (UnicoSistema.isWeb()) {
      // The file name embeds the current date and time from DataHoraFactory, so repeated sends
      // produce distinct names unless two fall within the same formatted instant.
      return retornoProvedor.addArquivoRetorno(XorStringDecoderB.decode("") + Util.formataDataHora(DataHoraFactory.getDataHora(), "") + XorStringDecoderB.decode(""), xml);
    } else {
      this.getTransmissor().getFileStorage().saveFileXML(this.getDiretorioXML(parametros), XorStringDecoderB.decode("") + Util.formataDataHora(DataHoraFactory.getDataHora(), "") + XorStringDecoderB.decode(""), xml);
    }

    return retornoProvedor;
  }

  private RetornoProvedor cancelarRpsVersao1(Proxy proxy, SignatureNFSe signature, Parametros parametros, Prestador prestador, Rps rps, String motivoCancelamento) throws UnicoMensagemUsuarioException {
    // 1 - Preparação do XML para assinar
    String xml = montaXmlCancelamentoVersao1(parametros, rps, prestador);
    xml = signature.assinarDocumentoDeCancelamento(xml);
    this.getTransmissor().getFileStorage().saveFileXML(this.getDiretorioXML(parametros), XorStringDecoderB.decode("") + rps.getNumero() + XorStringDecoderB.decode(""), xml);
    return RetornoProvedor.novoRetornoProvedor().comMensagem(XorStringDecoderB.decode("")).comStatusNfse(StatusNfse.CANCELADA);
  }

  private RetornoProvedor cancelarRpsVersao2(Proxy proxy, SignatureNFSe signature, Parametros parametros, Prestador prestador, Rps rps, String motivoCancelamento) throws UnicoMensagemUsuarioException {
    // 1 - Preparação do XML para cancelamento
    String xml = montaXmlCancelamentoVersao2(rps, prestador);

    // 2 - Preparar o retorno e gravar o XML
    RetornoProvedor retornoProvedor = RetornoProvedor.novoRetornoProvedor().comMensagem(XorStringDecoderB.decode("")).comStatusNfse(StatusNfse.CANCELADA);

    if (UnicoSistema.isWeb()) {
      // Unlike the send path, the file name is keyed by the RPS number, so cancelling the same RPS
      // twice yields the same name.
      return retornoProvedor.addArquivoRetorno(XorStringDecoderB.decode("") + rps.getNumero() + XorStringDecoderB.decode(""), xml);
    } else {
      this.getTransmissor().getFileStorage().saveFileXML(this.getDiretorioXML(parametros), XorStringDecoderB.decode("") + rps.getNumero() + XorStringDecoderB.decode(""), xml);
    }

    return retornoProvedor;
  }

  @Override
  public List<RetornoProvedor> processarRetornoLote(String xml) throws UnicoMensagemUsuarioException {

    List<RetornoProvedor> retornoNfses = new ArrayList<>();

    // Each call creates its own XStream instance because processAnnotations below registers a
    // different root class depending on the response type.
    XStream xStream = new XStream(new StaxDriver());
    // setupDefaultSecurity denies every type by default, and the wildcard then allows the abrasf
    // package and all its subpackages (the ** suffix), which also covers the quissama.xstream
    // response class.
    XStream.setupDefaultSecurity(xStream);
    xStream.allowTypesByWildcard(new String[]{"br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.**"});
    // Elements without a mapped field are skipped instead of raising an error, so extra tags in a
    // response do not break parsing.
    xStream.ignoreUnknownElements();

    // A fixed marker substring decides the response type; any XML without it is treated as a
    // batch-send response.
    if (xml.contains(XorStringDecoderB.decode(""))) {
      xStream.processAnnotations(ConsultarLoteRpsResposta2.class);

      // fromXML raises an unchecked XStream exception on malformed XML, which propagates out of
      // this method rather than as UnicoMensagemUsuarioException.
      ConsultarLoteRpsResposta2 retornoNfse = (ConsultarLoteRpsResposta2) xStream.fromXML(xml);
      // A missing response, a missing note list or an empty list leaves the result empty instead
      // of failing.
      if (retornoNfse != null && retornoNfse.getListaNfse() != null && !Util.listNullOrEmpty(retornoNfse.getListaNfse().getCompNfse())) {
        for (TcCompNfse2 nfse : retornoNfse.getListaNfse().getCompNfse()) {
          // The NFS-e number and verification code come from InfNfse, while the note number and
          // series come from the RPS identification nested in the service declaration, so one list
          // element maps to one note.
          retornoNfses.add(RetornoProvedor.novoRetornoProvedor()
              .comMensagem(XorStringDecoderB.decode(""))
              .comCodigoAutenticidade(nfse.getNfse().getInfNfse().getCodigoVerificacao())
              .comNumero(nfse.getNfse().getInfNfse().getNumero())
              .comNumeroNotaFiscal(nfse.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getNumero())
              .comSerieNotaFiscal(nfse.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getSerie())
              .comStatusNfse(StatusNfse.AUTORIZADA)
          );
        }
      }

    } else {
      xStream.processAnnotations(EnviarLoteRpsRespostaQuissama.class);

      EnviarLoteRpsRespostaQuissama retornoLote = (EnviarLoteRpsRespostaQuissama) xStream.fromXML(xml);
      // Both message lists are read only when the batch-message list is present; otherwise no
      // entry is produced and the result stays empty.
      if (retornoLote != null && retornoLote.getListaMensagemRetornoLote() != null) {
        String numeroLote = null;
        String serieLote = null;

        StringBuilder msgRetorno = new StringBuilder();
        ListaMensagemRetornoLote2 lista = retornoLote.getListaMensagemRetornoLote();
        if (lista != null && lista.getMensagemRetorno() != null) {
          for (TcMensagemRetornoLote mensagem : lista.getMensagemRetorno()) {
            // The separator goes in only once something is already in the builder, so the first
            // message has no leading separator.
            if (msgRetorno.length() > 0) {
              msgRetorno.append("");
            }
            msgRetorno.append(mensagem.getMensagem());

            // Each message overwrites these values, so with several messages the RPS number and
            // series of the last one are kept.
            numeroLote = mensagem.getIdentificacaoRps().getNumeroRps();
            serieLote = mensagem.getIdentificacaoRps().getSerieRps();
          }
        }

        // General messages are appended after the batch messages into the same builder, so one
        // entry carries both kinds of text.
        ListaMensagemRetorno lista2 = retornoLote.getListaMensagemRetorno();
        if (lista2 != null && lista2.getMensagemRetorno() != null) {
          for (TcMensagemRetorno mensagem : lista2.getMensagemRetorno()) {
            if (msgRetorno.length() > 0) {
              msgRetorno.append("");
            }
            msgRetorno.append(mensagem.getMensagem());
          }
        }

        // At most one REJEITADA entry is produced for a batch response, whatever the number of
        // messages.
        RetornoProvedor retorno = RetornoProvedor
            .novoRetornoProvedor()
            .comMensagem(msgRetorno.toString())
            .comNumeroNotaFiscal(numeroLote)
            .comSerieNotaFiscal(serieLote)
            .comStatusNfse(StatusNfse.REJEITADA);

        retornoNfses.add(retorno);
      }
    }
    return retornoNfses;
  }

  @Override
  protected String getDiscriminacaoServicos(Parametros parametros, Rps rps) throws UnicoMensagemUsuarioException {
    // The base class's text is the default, kept when the service list is empty or the parameter
    // check below fails.
    String discriminacao = super.getDiscriminacaoServicos(parametros, rps);

    List<Servico> servicos = rps.getServicos();
    if (servicos.size() >= 1) {
      /* Monta a discriminação detalhada, serviço a serviço */
      if (parametros.getString(XorStringDecoderB.decode("")).equals("")) {
        StringBuilder descricaoServicos = new StringBuilder();
        descricaoServicos.append(XorStringDecoderB.decode(""));
        int i = 0;
        for (Servico servico : servicos) {
          i++;

          // A space separates consecutive services; i is 1-based, so none precedes the first.
          if (i > 1) {
            descricaoServicos.append(" ");
          }

          String descricaoServico = servico.getDescricao();
          // The RPS observation is appended only to the last service's description, and only when
          // a second parameter matches and the observation is not null or empty.
          if (i == servicos.size() && parametros.getString(XorStringDecoderB.decode("")).equalsIgnoreCase("")
              && !Util.stringNullOrEmpty(rps.getObservacao())) {
            descricaoServico += XorStringDecoderB.decode("") + rps.getObservacao();
          }

          descricaoServicos.append(XorStringDecoderB.decode(""));

          descricaoServicos.append(XorStringDecoderB.decode("")).append(descricaoServico).append(XorStringDecoderB.decode(""));
          descricaoServicos.append(XorStringDecoderB.decode("")).append(servico.getCodigoItemListaServico()).append(XorStringDecoderB.decode(""));
          descricaoServicos.append(XorStringDecoderB.decode("")).append(servico.getQuantidade()).append(XorStringDecoderB.decode(""));
          descricaoServicos.append(XorStringDecoderB.decode("")).append(servico.getPrecoUnitario()).append(XorStringDecoderB.decode(""));
          // The ISS rate is divided by Util.CEM and rounded to four decimals with HALF_EVEN, so a
          // quotient of 0.00125 becomes 0.0012 and 0.00135 becomes 0.0014.
          descricaoServicos.append(XorStringDecoderB.decode("")).append(servico.getAliquotaISS().divide(Util.CEM, 4, RoundingMode.HALF_EVEN)).append(XorStringDecoderB.decode(""));

          descricaoServicos.append(XorStringDecoderB.decode(""));
          descricaoServicos.append(XorStringDecoderB.decode(""));
        }

        descricaoServicos.append(XorStringDecoderB.decode(""));

        discriminacao = descricaoServicos.toString();
      }
    }
    return discriminacao;
  }

  @Override
  protected BigDecimal getValorTotal(Rps rps) {
    // Sums each service's total starting from zero, so services of 100.00 and 50.50 give 150.50,
    // and an empty list gives 0.
    return rps.getServicos().stream().map(Servico::getValorTotal).reduce(BigDecimal.ZERO, BigDecimal::add);
  }

  @Override
  protected BigDecimal getValorDescontoCondicionado(Rps rps) {
    // Same service-by-service sum as the total, applied to conditional discounts.
    return rps.getServicos().stream().map(Servico::getValorDescontoCondicionado).reduce(BigDecimal.ZERO, BigDecimal::add);
  }

  @Override
  protected BigDecimal getValorDescontoIncondicionado(Rps rps) {
    return rps.getServicos().stream().map(Servico::getValorDescontoIncondicionado).reduce(BigDecimal.ZERO, BigDecimal::add);
  }

  @Override
  protected BigDecimal getValorOutrasRetencoes(Rps rps) {
    // Unlike the totals and discounts above, the tax and retention getters return RPS-level values
    // directly rather than summing services.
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
    // The servico argument is ignored, so every service receives the RPS-level ISS value.
    return rps.getValorISS();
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
  protected BigDecimal getValorLiquidoNfse(Rps rps) {
    // PIS, COFINS, CSLL, INSS and IR are added first. For example, 6.50 + 30.00 + 10.00 + 0 +
    // 15.00 = 61.50.
    BigDecimal valorRetencoes = rps.getValorRetencaoPIS().add(rps.getValorRetencaoCOFINS()).add(rps.getValorRetencaoCSLL()).add(rps.getValorRetencaoINSS()).add(rps.getValorRetencaoIR());
    // Withheld ISS and the retentions come off the RPS net value. With the sample values, a net
    // value of 1000.00 and withheld ISS of 50.00 give 1000.00 - 50.00 - 61.50 = 888.50.
    return rps.getValorLiquido().subtract(rps.getValorISSRetido()).subtract(valorRetencoes);
  }

  @Override
  public boolean isAgruparItensPorCodigoServico(Parametros parametros) throws UnicoMensagemUsuarioException {
    // Grouping by service code is on only when the configured parameter equals a fixed value; a
    // missing parameter can surface as the declared UnicoMensagemUsuarioException.
    return parametros.getString(XorStringDecoderB.decode("")).equals("");
  }

  @Override
  protected String getVersaoLote2(Parametros parametros) {
    return XorStringDecoderB.decode("");
  }

  @Override
  protected String getSenhaPrestador(Parametros parametros) throws UnicoMensagemUsuarioException {
    return parametros.getString(XorStringDecoderB.decode(""));
  }

  @Override
  protected String getFraseSecretaPrestador(Parametros parametros) throws UnicoMensagemUsuarioException {
    return parametros.getString(XorStringDecoderB.decode(""));
  }

  @Override
  protected String isProducao(Parametros parametros) throws UnicoMensagemUsuarioException {
    // Returns the parameter's text as it stands, not a boolean, so callers compare the string
    // themselves.
    return parametros.getString(XorStringDecoderB.decode(""));
  }

  @Override
  protected String getCodigoPais() {
    return XorStringDecoderB.decode("");
  }

  @Override
  public String getIdInfRps(Rps rps) {
    // The note number doubles as the RPS identifier, so two RPS with the same note number get the
    // same id.
    return rps.getNumeroNotaFiscal();
  }

}
