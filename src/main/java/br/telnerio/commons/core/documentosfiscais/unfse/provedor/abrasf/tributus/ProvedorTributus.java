/*
 * Builds, signs, sends and reads the XML messages of an ABRASF 2.x NFSe web service for RPS
 * emission, query and cancellation, specializing the shared ProvedorAbrasf logic. Each public
 * operation follows the same path: build the request XML, adjust and sign it where needed, wrap it
 * in a UniSoapNfseTributus envelope with a version-2 header, post it to a URL taken from the
 * parameters, then parse the reply with XStreamUtil into a RetornoProvedor. montaXmlEnvioVersao2
 * turns every Rps into a TcDeclaracaoPrestacaoServico2 and groups them in a lot numbered from a
 * stored parameter. The protected value, code and identifier overrides feed that builder, so
 * changing one changes the sent XML.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.tributus;

import br.telnerio.commons.core.documentosfiscais.unfse.NFSeRetornoLote;
import br.telnerio.commons.core.documentosfiscais.unfse.Parametro;
import br.telnerio.commons.core.documentosfiscais.unfse.Parametros;
import br.telnerio.commons.core.documentosfiscais.unfse.Prestador;
import br.telnerio.commons.core.documentosfiscais.unfse.Rps;
import br.telnerio.commons.core.documentosfiscais.unfse.Servico;
import br.telnerio.commons.core.documentosfiscais.unfse.TransmissorNfseLocal;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.MunicipiosNfseUnico;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.StatusNfse;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.TipoEnquadramentoFiscal;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.TipoRps;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.RetornoProvedor;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ProvedorAbrasf;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.enums.StatusRpsAbrasf;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.ListaMensagemRetorno;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcContato;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcCpfCnpj;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcIdentificacaoRps;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcIdentificacaoTomador;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcMensagemRetorno;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcMensagemRetornoLote;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.CancelarNfseResposta2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.ConsultarNfseRpsResposta2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.EnviarLoteRpsEnvio2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.EnviarLoteRpsSincronoEnvio2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.EnviarLoteRpsSincronoResposta2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.ListaMensagemRetornoLote2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcCompNfse2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcDadosServico2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcDadosTomador2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcDeclaracaoPrestacaoServico2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcEndereco2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcIdentificacaoPrestador2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcInfDeclaracaoPrestacaoServico2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcInfRps2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcListaItensServico;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcListaRps2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcLoteRps2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcPrestador2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcValoresDeclaracaoServico2;
import br.telnerio.commons.core.documentosfiscais.unfse.util.SignatureNFSe;
import br.telnerio.commons.core.documentosfiscais.util.Proxy;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.modulo.notafiscal.nfse.ListenerProcessoNfse;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Provider for one ABRASF 2.x web service. State lives only in the transmitter passed to the
 * superclass, so each call works from its own arguments and parameters.
 */
public class ProvedorTributus extends ProvedorAbrasf {
    public static final String URL = "";

    /**
     * The transmitter supplies the file storage used to save the sent XML in enviarRps and
     * cancelarRps.
     */
    public ProvedorTributus(TransmissorNfseLocal transmissor) {
        super(transmissor);
    }

    /**
     * Returns a new array of eleven Parametro descriptors on each call. The keys read later
     * through parametros.getString in this class are expected among them.
     */
    @Override
    public Parametro[] getParametro() {
        return new Parametro[]{
                new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey("")),
                new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey("")),
                new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey("")),
                new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey("")),
                new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey("")),
                new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey("")),
                new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey("")),
                new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey("")),
                new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey("")),
                new Parametro(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")),
                new Parametro("", "", XorStringDecoderB.decryptWithFixedKey("")),
        };
    }

    /**
     * Queries one RPS and maps the reply to a status. The status starts as AGUARDANDO_RETORNO and
     * stays there unless the reply contains the expected marker text. The numeroNota, numeroNfse,
     * codigoVerificacao and linkNfse arguments are cleared before parsing, so the result only
     * carries values read from the reply.
     */
    @Override
    public RetornoProvedor consultarRps(Proxy proxy, SignatureNFSe assinador, Parametros parametros, Prestador prestador, String url, String numeroNota, String numeroNfse, String codigoVerificacao, String linkNfse, String complemento, Long identificador, String serie, LocalDate dataEmissao) throws UnicoMensagemUsuarioException {
        proxy = null;
        // The query XML is built before the URL is checked, so a missing URL parameter is only
        // reported after this step.
        String xmlConsulta = montaXmlConsultaVersao2(prestador, linkNfse, numeroNota, false);
        // The incoming url argument is replaced, so callers cannot choose the endpoint;
        // getUrlComToken throws if the URL parameter is empty.
        url = getUrlComToken(parametros);
        UniSoapNfseTributus soapNfse = new UniSoapNfseTributus(url, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        soapNfse.setEnvelope(this.getXmlCabecalhoVersao2(parametros, XorStringDecoderB.decryptWithFixedKey("")), xmlConsulta);
        // Blocking SOAP call; the SSL factory is chosen for the same URL the envelope is posted
        // to.
        String xmlRetorno = soapNfse.consumirEx(getSslConnectionFactory(url), "");
        StringBuilder mensagem = new StringBuilder();
        StatusNfse status = StatusNfse.AGUARDANDO_RETORNO;
        numeroNota = null;
        numeroNfse = null;
        codigoVerificacao = null;
        linkNfse = null;

        // A plain substring check on the raw reply decides whether it is parsed at all; a reply
        // without it returns AGUARDANDO_RETORNO with an empty message.
        if (xmlRetorno.contains(XorStringDecoderB.decryptWithFixedKey(""))) {
            ConsultarNfseRpsResposta2 nfse = (ConsultarNfseRpsResposta2) XStreamUtil.toObject(xmlRetorno, new Class[]{ConsultarNfseRpsResposta2.class});

            // A CompNfse means the note exists: CANCELADA when a cancellation block is present,
            // otherwise AUTORIZADA. The deep getter chain assumes every nested element is present
            // and throws NullPointerException if one is missing.
            if (nfse.getCompNfse() != null) {
                if (nfse.getCompNfse().getNfseCancelamento() != null) {
                    status = StatusNfse.CANCELADA;
                    mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
                } else {
                    status = StatusNfse.AUTORIZADA;
                    mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
                }
                // The RPS number comes from the declaration echoed inside the NFSe, not from the
                // numeroNota argument, which was cleared above.
                numeroNota = nfse.getCompNfse().getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getNumero();
                numeroNfse = nfse.getCompNfse().getNfse().getInfNfse().getNumero();
                codigoVerificacao = nfse.getCompNfse().getNfse().getInfNfse().getCodigoVerificacao();
                linkNfse = getLink(prestador, null, codigoVerificacao);
            }

            // Messages are read even when a CompNfse was found, so a rejection code here overrides
            // AUTORIZADA or CANCELADA set above.
            if (nfse.getListaMensagemRetorno() != null && !Util.listNullOrEmpty(nfse.getListaMensagemRetorno().getMensagemRetorno())) {
                for (TcMensagemRetorno retorno : nfse.getListaMensagemRetorno().getMensagemRetorno()) {
                    // Only codes starting with the fixed prefix mark the note REJEITADA; other
                    // messages are just added to the text. getCodigo must not be null here.
                    if (retorno.getCodigo().startsWith(XorStringDecoderB.decryptWithFixedKey(""))) {
                        status = StatusNfse.REJEITADA;
                    }

                    // Messages are joined by the platform line separator, with none before the
                    // first, e.g. an authorization text and one warning become two lines.
                    if (mensagem.length() > 0) {
                        mensagem.append(Util.lineSeparator);
                    }

                    mensagem.append(retorno.getMensagem());
                }
            }
        }

        // The raw reply is returned as-is, unlike cancelarRps, which re-serializes its parsed
        // object.
        return RetornoProvedor.novoRetornoProvedor().comStatusNfse(status).comMensagem(mensagem.toString()).comNumeroNotaFiscal(numeroNota).comNumero(numeroNfse).comLinkNFSe(linkNfse).comCodigoAutenticidade(codigoVerificacao).comXmlRetorno(xmlRetorno);
    }

    /**
     * Sends a list of RPS in one synchronous lot and returns one NFSeRetornoLote per NFSe in the
     * reply. The overall status is always REJEITADA; the per-note entries carry AUTORIZADA or
     * REJEITADA, so callers must read those entries.
     */
    @Override
    public RetornoProvedor enviarRps(ListenerProcessoNfse listener, Proxy proxy, SignatureNFSe assinador, Parametros parametros, Prestador prestador, List<Rps> rps) throws UnicoMensagemUsuarioException {
        String urlAux = null;

        // true selects the synchronous root element EnviarLoteRpsSincronoEnvio2, matching the
        // synchronous reply parsed below.
        String xmlEnvio = this.montaXmlEnvioVersao2(parametros, prestador, rps, true);
        // replaceAll treats its first argument as a regular expression, so these patterns must
        // stay escaped for regex use.
        xmlEnvio = xmlEnvio.replaceAll(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        xmlEnvio = xmlEnvio.replaceAll(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        // The two replacements above run before signing and change the signed content; the one
        // after signing only alters the text after the signature is computed.
        xmlEnvio = assinador.assinarDocumentoDeEnvio(xmlEnvio, true).replaceAll(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));

        // The signed request is saved with a timestamp in its file name before sending, so it is
        // kept even if the request below fails or the URL parameter is missing.
        getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decryptWithFixedKey("") + Util.formataDataHora(DataHoraFactory.getDataHora(), "") + XorStringDecoderB.decryptWithFixedKey(""), xmlEnvio);

        // Progress text for the caller's UI; the boolean differs between this first message and
        // the later ones.
        listener.mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""), false);
        String xmlRetorno;
        // Reached after the file save, so a missing URL parameter throws only after the signed XML
        // has been stored.
        String url = getUrlComToken(parametros);
        UniSoapNfseTributus soapNfse = new UniSoapNfseTributus(url, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        soapNfse.setEnvelope(this.getXmlCabecalhoVersao2(parametros, XorStringDecoderB.decryptWithFixedKey("")), xmlEnvio);
        xmlRetorno = soapNfse.consumirEx(getSslConnectionFactory(url), "");

        listener.mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""), true);

        // XStreamUtil maps the reply onto the synchronous response class; a reply of another shape
        // fails to map here.
        EnviarLoteRpsSincronoResposta2 nfse = (EnviarLoteRpsSincronoResposta2) XStreamUtil.toObject(xmlRetorno, new Class[]{EnviarLoteRpsSincronoResposta2.class});
        listener.mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""), true);

        // Collects text from both the per-RPS message list and the lot-level list into one
        // message.
        StringBuilder mensagem = new StringBuilder();
        ListaMensagemRetorno retorno = nfse.getListaMensagemRetorno();
        // Util.listNullOrEmpty guards both a missing list element and an empty list.
        if (retorno != null && !Util.listNullOrEmpty(retorno.getMensagemRetorno())) {
            for (TcMensagemRetorno aRetorno : retorno.getMensagemRetorno()) {
                if (mensagem.length() > 0) {
                    mensagem.append("");
                }
                mensagem.append(aRetorno.getMensagem());
            }
        }
        // The lot-level list only gets a null check; an empty list simply adds nothing.
        ListaMensagemRetornoLote2 retornoLote = nfse.getListaMensagemRetornoLote();
        if (retornoLote != null && retornoLote.getMensagemRetorno() != null) {
            for (TcMensagemRetornoLote tcMensagemRetornoLote : retornoLote.getMensagemRetorno()) {
                if (mensagem.length() > 0) {
                    mensagem.append("");
                }
                mensagem.append(tcMensagemRetornoLote.getMensagem());
            }
        }
        // Created before the NFSe loop so every returned note is added to this same object.
        final RetornoProvedor retornoProvedor = RetornoProvedor.novoRetornoProvedor().comMensagem(mensagem.toString()).comXmlEnvio(xmlEnvio).comStatusNfse(StatusNfse.REJEITADA);
        // No ListaNfse, as in a rejected lot, leaves the result with the messages and no per-note
        // entries.
        if (nfse.getListaNfse() != null && nfse.getListaNfse().getCompNfse() != null) {
            for (TcCompNfse2 compNfse : nfse.getListaNfse().getCompNfse()) {
                // The RPS number echoed in the NFSe identifies which sent RPS each entry answers.
                String msgRPSRetorno = compNfse.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getNumero();

                String numeroNfse = compNfse.getNfse().getInfNfse().getNumero();
                String codigoVerificacao = compNfse.getNfse().getInfNfse().getCodigoVerificacao();
                String link = this.getLink(prestador, null, codigoVerificacao);
                // buscarXmlNfse is called once for each returned NFSe, with its verification code,
                // RPS series, NFSe number and RPS number, so a lot returning N notes makes N
                // further requests.
                String xmlNfseAutorizada = buscarXmlNfse(proxy, assinador, parametros, prestador, codigoVerificacao, compNfse.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getSerie(), null, numeroNfse, msgRPSRetorno, null, null);
                // An entry counts as AUTORIZADA only when the reply has a non-empty verification
                // code; otherwise REJEITADA.
                NFSeRetornoLote nfseRetorno = NFSeRetornoLote.novaNFSeRetorno().comNumeroRps(msgRPSRetorno).comNumeroNfse(numeroNfse).comLinkNfse(link).comCodigoVerificacao(codigoVerificacao).comStatus(Util.stringNullOrEmpty(codigoVerificacao) ? StatusNfse.REJEITADA : StatusNfse.AUTORIZADA).comXmlAutorizado(xmlNfseAutorizada);
                // The per-note message is a fixed prefix followed by the description of the status
                // just chosen, so it must be set after comStatus.
                nfseRetorno.comMensagem(XorStringDecoderB.decryptWithFixedKey("") + nfseRetorno.getStatus().getDescricao());
                retornoProvedor.addNfseRetornoLote(nfseRetorno);
            }
        }

        return retornoProvedor;
    }

    /**
     * Cancels one RPS by building, signing and sending a cancellation request. The result is
     * CANCELADA only when the reply has a RetCancelamento block; otherwise REJEITADA, with any
     * service messages joined into the text.
     */
    @Override
    public RetornoProvedor cancelarRps(Proxy proxy, SignatureNFSe assinador, Parametros parametros, Prestador prestador, Rps rps, String motivo) throws UnicoMensagemUsuarioException {
        String xmlRetorno;
        // The reason is stored on the rps object that montaXmlCancelamentoVersao2 then receives,
        // so this must come first; the caller's rps is changed as a side effect.
        rps.comMotivoCancelamento(motivo);
        String xmlCancelamento = this.montaXmlCancelamentoVersao2(rps, prestador);
        // Unlike enviarRps, the cancellation uses assinarDocumento with an element name, and the
        // replacement below runs after signing.
        xmlCancelamento = assinador.assinarDocumento(xmlCancelamento, XorStringDecoderB.decryptWithFixedKey(""));
        xmlCancelamento = xmlCancelamento.replaceAll(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        // The signed request is saved with a timestamped name before sending.
        getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decryptWithFixedKey("") + Util.formataDataHora(DataHoraFactory.getDataHora(), "") + XorStringDecoderB.decryptWithFixedKey(""), xmlCancelamento);
        String url = getUrlComToken(parametros);
        UniSoapNfseTributus soapNfse = new UniSoapNfseTributus(url, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        soapNfse.setEnvelope(this.getXmlCabecalhoVersao2(parametros, XorStringDecoderB.decryptWithFixedKey("")), xmlCancelamento);
        xmlRetorno = soapNfse.consumirEx(getSslConnectionFactory(url), "");
        // The reply is saved under a file name with no timestamp.
        getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decryptWithFixedKey(""), xmlRetorno);

        // A reply that does not match CancelarNfseResposta2 fails here, after both files are
        // saved.
        CancelarNfseResposta2 nfse = (CancelarNfseResposta2) XStreamUtil.toObject(xmlRetorno, new Class[]{CancelarNfseResposta2.class});

        parametros = null;

        StringBuilder mensagem = new StringBuilder();
        // REJEITADA is the default: a reply with neither a cancellation block nor messages still
        // reports rejection.
        StatusNfse status = StatusNfse.REJEITADA;

        if (nfse.getRetCancelamento() != null) {
            status = StatusNfse.CANCELADA;
            mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
        }

        // Messages are added after the success text, so a cancelled note can carry warnings too.
        if (nfse.getListaMensagemRetorno() != null && !Util.listNullOrEmpty(nfse.getListaMensagemRetorno().getMensagemRetorno())) {
            for (TcMensagemRetorno retorno : nfse.getListaMensagemRetorno().getMensagemRetorno()) {
                if (mensagem.length() > 0) {
                    mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
                }
                mensagem.append(retorno.getMensagem());
            }
        }

        // The returned reply XML is re-serialized from the parsed object, so elements XStream did
        // not map are not in it.
        return RetornoProvedor.novoRetornoProvedor().comStatusNfse(status).comMensagem(mensagem.toString()).comXmlEnvio(xmlCancelamento).comXmlRetorno(XStreamUtil.toXml(nfse, true, new Class[]{CancelarNfseResposta2.class}));
    }

    /**
     * Fixed value used as the xmlns of the lot request root in montaXmlEnvioVersao2.
     */
    @Override
    protected String getUrlProvedor(Parametros parametros) {
        return XorStringDecoderB.decryptWithFixedKey("");
    }

    /**
     * This and the next four overrides send the withheld (retenção) amounts of the RPS as the
     * COFINS, PIS, CSLL, INSS and IR values of the declaration.
     */
    @Override
    protected BigDecimal getValorCofins(Rps rps) {
        return rps.getValorRetencaoCOFINS();
    }

    @Override
    protected BigDecimal getValorPis(Rps rps) {
        return rps.getValorRetencaoPIS();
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

    /**
     * Always groups items by service code, whatever the parameters hold.
     */
    @Override
    public boolean isAgruparItensPorCodigoServico(Parametros parametros) throws UnicoMensagemUsuarioException {
        return true;
    }

    /**
     * Builds the discriminação text from the description of the first service only;
     * montaXmlEnvioVersao2 rejects RPS with more than one service, and an RPS with none throws
     * here.
     */
    @Override
    protected String getDiscriminacaoServicos(Parametros parametros, Rps rps) throws UnicoMensagemUsuarioException {
        String valorParametro = null;
        // If the parameter lookup throws, the value falls back to an empty string, so the
        // observation is then appended.
        try {
            valorParametro = parametros.getString(XorStringDecoderB.decryptWithFixedKey(""));
        } catch (UnicoMensagemUsuarioException ignored) {
            valorParametro = "";
        }

        // the observation is only appended when the parameter is empty
        return rps.getServicos().get(0).getDescricao() + ((valorParametro.equalsIgnoreCase("") && !Util.stringNullOrEmpty(rps.getObservacao())) ? (XorStringDecoderB.decryptWithFixedKey("") + rps.getObservacao()) : "");
    }

    /**
     * Turns the service list code from the superclass into dotted form. The code is divided by 100
     * with two decimals, then handed to Util.zeroEsquerda with length 5.
     */
    @Override
    protected String getCodigoItemListaServico(Servico servico, Parametros parametros) throws UnicoMensagemUsuarioException {
        String codigoItemTributario = super.getCodigoItemListaServico(servico, parametros);

        if (!Util.stringNullOrEmpty(codigoItemTributario)) {
            // Example: 1401 becomes 14.01 and 701 becomes 7.01 before zeroEsquerda. A code that
            // already has a dot, such as 14.01, becomes 0.1401 and rounds HALF_EVEN to 0.14. A
            // non-numeric code makes the BigDecimal constructor throw NumberFormatException.
            return Util.zeroEsquerda(new BigDecimal(codigoItemTributario).divide(Util.CEM, 2, RoundingMode.HALF_EVEN).toString(), 5);
        }
        // Null or empty codes skip the division and go straight to zeroEsquerda.
        return Util.zeroEsquerda(codigoItemTributario, 5);
    }

    /**
     * Provider block for the lot header: CNPJ for a legal entity, otherwise CPF, both digits only.
     * The municipal registration is set even when empty, unlike getIdentificacaoPrestador.
     */
    @Override
    public TcPrestador2 getTcPrestador(Prestador dadosPrestador) {
        TcCpfCnpj tcCpfCnpj = new TcCpfCnpj();
        if (dadosPrestador.isPessoaJuridica()) {
            tcCpfCnpj.setCnpj(dadosPrestador.getCpfCnpjSomenteNumeros());
        } else {
            tcCpfCnpj.setCpf(dadosPrestador.getCpfCnpjSomenteNumeros());
        }
        TcPrestador2 tcPrestador = new TcPrestador2();
        tcPrestador.setCpfCnpj(tcCpfCnpj);
        tcPrestador.setInscricaoMunicipal(dadosPrestador.getInscricaoMunicipal());
        return tcPrestador;
    }

    /**
     * Fixed version string written to the lot by montaXmlEnvioVersao2.
     */
    @Override
    protected String getVersaoLote2(Parametros parametros) {
        return XorStringDecoderB.decryptWithFixedKey("");
    }

    private String getLink(Prestador dadosPrestador, MunicipiosNfseUnico municipio, String codigoVerificacao) {
        return null;
    }

    /**
     * Reads the URL parameter and throws a user-facing exception when it is null or empty, before
     * any request is built into an envelope. All three operations get their endpoint from here.
     */
    private String getUrlComToken(Parametros parametros) throws UnicoMensagemUsuarioException {
        if (Util.stringNullOrEmpty(parametros.getString("")))
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        // String concatenation makes the result a String even if the value has another type.
        return "" + parametros.getString("");
    }

    /**
     * Provider identification for other requests: CPF or CNPJ digits, and the municipal
     * registration only when it is not empty.
     */
    @Override
    public TcIdentificacaoPrestador2 getIdentificacaoPrestador(Prestador dadosPrestador) {
        TcCpfCnpj tcCpfCnpj = new TcCpfCnpj();
        if (dadosPrestador.isPessoaJuridica()) {
            tcCpfCnpj.setCnpj(dadosPrestador.getCpfCnpjSomenteNumeros());
        } else {
            tcCpfCnpj.setCpf(dadosPrestador.getCpfCnpjSomenteNumeros());
        }
        TcIdentificacaoPrestador2 identificacaoPrestador = new TcIdentificacaoPrestador2();
        identificacaoPrestador.setCpfCnpj(tcCpfCnpj);
        if (!Util.stringNullOrEmpty(dadosPrestador.getInscricaoMunicipal())) {
            identificacaoPrestador.setInscricaoMunicipal(dadosPrestador.getInscricaoMunicipal());
        }
        return identificacaoPrestador;
    }

    /**
     * Builds the lot request XML. Each Rps becomes one declaration with provider, tomador, RPS
     * identification, values and service data; the declarations go into one TcLoteRps2 whose
     * number is the stored last lot number plus one. isSincrono only chooses the root element
     * class; the lot content is the same.
     */
    @Override
    protected String montaXmlEnvioVersao2(Parametros parametros, Prestador dadosPrestador, List<Rps> listaRps, boolean isSincrono) throws UnicoMensagemUsuarioException {
        TcCpfCnpj tcCpfCnpj = new TcCpfCnpj();
        if (dadosPrestador.isPessoaJuridica()) {
            tcCpfCnpj.setCnpj(dadosPrestador.getCpfCnpjSomenteNumeros());
        } else {
            tcCpfCnpj.setCpf(dadosPrestador.getCpfCnpjSomenteNumeros());
        }
        List<TcDeclaracaoPrestacaoServico2> prestacaoServicoList = new ArrayList<TcDeclaracaoPrestacaoServico2>();
        // Validation throws on the first bad RPS, so no XML is returned for a partly valid list.
        for (Rps notaFiscal : listaRps) {
            // One service per RPS is required; the values, codes and discriminação below all read
            // service index 0.
            if (notaFiscal.getServicos().size() > 1)
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            TcIdentificacaoPrestador2 identificacaoPrestador = new TcIdentificacaoPrestador2();
            identificacaoPrestador.setCpfCnpj(tcCpfCnpj);
            if (!Util.stringNullOrEmpty(dadosPrestador.getInscricaoMunicipal())) {
                identificacaoPrestador.setInscricaoMunicipal(dadosPrestador.getInscricaoMunicipal());
            } else {
                identificacaoPrestador.setInscricaoMunicipal(null);
            }
            // Password and secret phrase come from the parameters and are set on each RPS's
            // provider block; the CPF/CNPJ object is one instance shared by all of them.
            identificacaoPrestador.setSenha(this.getSenhaPrestador(parametros));
            identificacaoPrestador.setFraseSecreta(this.getFraseSecretaPrestador(parametros));
            TcCpfCnpj tcCpfCnpj_Tomador = new TcCpfCnpj();
            if (notaFiscal.getTomador().isPessoaJuridica()) {
                tcCpfCnpj_Tomador.setCnpj(notaFiscal.getTomador().getCpfCnpjSomenteNumeros());
            } else {
                tcCpfCnpj_Tomador.setCpf(notaFiscal.getTomador().getCpfCnpjSomenteNumeros());
            }
            TcIdentificacaoTomador identificacaoTomador = new TcIdentificacaoTomador();
            identificacaoTomador.setCpfCnpj(tcCpfCnpj_Tomador);
            if (!Util.stringNullOrEmpty(notaFiscal.getTomador().getInscricaoMunicipal())) {
                identificacaoTomador.setInscricaoMunicipal(notaFiscal.getTomador().getInscricaoMunicipal());
            }
            TcContato contato = new TcContato();

            // The tomador email is required; an RPS without one stops the whole lot with a user
            // message.
            if (Util.stringNullOrEmpty(notaFiscal.getTomador().getEmail()))
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            else
                contato.addEmail(notaFiscal.getTomador().getEmail());

            // The first character of the phone is dropped, e.g. 011999 becomes 11999; a
            // one-character phone becomes empty.
            if (!Util.stringNullOrEmpty(notaFiscal.getTomador().getTelefone()))
                contato.addTelefone(notaFiscal.getTomador().getTelefone().substring(1));
            // Address fields are copied as they are; only the complement is skipped when empty.
            TcEndereco2 endereco = new TcEndereco2();
            endereco.setBairro(notaFiscal.getTomador().getBairro());
            endereco.setCep(notaFiscal.getTomador().getCep());
            endereco.setCodigoMunicipio(notaFiscal.getTomador().getCodigoIBGEMunicipio());
            endereco.setCodigoPais(this.getCodigoPais());
            if (!Util.stringNullOrEmpty(notaFiscal.getTomador().getComplemento()))
                endereco.setComplemento(notaFiscal.getTomador().getComplemento());
            endereco.setEndereco(notaFiscal.getTomador().getLogradouro());
            endereco.setNumero(notaFiscal.getTomador().getNumero());
            endereco.setUf(notaFiscal.getTomador().getUf());
            endereco.setCodigoPais(this.getCodigoPais());
            TcDadosTomador2 dadosTomador = new TcDadosTomador2();
            dadosTomador.setIdentificacaoTomador(identificacaoTomador);
            dadosTomador.setContato(contato);
            dadosTomador.setEndereco(endereco);
            dadosTomador.setRazaoSocial(notaFiscal.getTomador().getRazaoSocial());

            TcIdentificacaoRps tcIdentificacaoRps = new TcIdentificacaoRps();
            // The RPS number comes from the inherited getNumeroNotaFiscal, while the two Id
            // attributes use rps.getNumeroNotaFiscal directly.
            tcIdentificacaoRps.setNumero(getNumeroNotaFiscal(notaFiscal));
            tcIdentificacaoRps.setSerie(notaFiscal.getSerie());
            tcIdentificacaoRps.setTipo(TipoRps.RPS.getCodigo());

            TcInfRps2 tcInfRps = new TcInfRps2();
            tcInfRps.setDataEmissao(notaFiscal.getDataEmissao());
            tcInfRps.setId(this.getIdInfRps(notaFiscal));
            tcInfRps.setIdentificacaoRps(tcIdentificacaoRps);
            tcInfRps.setRpsSubstituido(null);
            tcInfRps.setStatus(StatusRpsAbrasf.NORMAL.getId());
            // The single service checked above supplies aliquota, ISS value and the service codes.
            Servico servico = notaFiscal.getServicos().get(0);
            TcValoresDeclaracaoServico2 valores = new TcValoresDeclaracaoServico2();
            // Each value goes through an overridable getter; COFINS, PIS, CSLL, INSS and IR use
            // the retention overrides in this class.
            valores.setAliquota(this.getAliquotaISS(parametros, dadosPrestador, notaFiscal, servico));
            valores.setDescontoCondicionado(this.getValorDescontoCondicionado(notaFiscal));
            valores.setDescontoIncondicionado(this.getValorDescontoIncondicionado(notaFiscal));
            valores.setOutrasRetencoes(this.getValorOutrasRetencoes(notaFiscal));
            valores.setValorCofins(this.getValorCofins(notaFiscal));
            valores.setValorCsll(this.getValorCsll(notaFiscal));
            valores.setValorDeducoes(this.getValorDeducoes(notaFiscal, parametros));
            valores.setValorInss(this.getValorInss(notaFiscal));
            valores.setValorIr(this.getValorIr(notaFiscal));
            valores.setValorIss(this.getValorIss(parametros, dadosPrestador, notaFiscal, servico));
            valores.setValorPis(this.getValorPis(notaFiscal));
            valores.setValorServicos(this.getValorServicos(notaFiscal));
            TcDadosServico2 dadosServico = new TcDadosServico2();
            // Service municipality: the RPS prestação code when given, else the provider's
            // municipality.
            dadosServico.setCodigoMunicipio(!Util.stringNullOrEmpty(notaFiscal.getCodigoIBGEMunicipioPrestacaoServico()) ? notaFiscal.getCodigoIBGEMunicipioPrestacaoServico() : dadosPrestador.getCodigoIBGEMunicipio());
            // getCodigoTributacaoMunicipio is called twice, once to test and once to set.
            if (!Util.stringNullOrEmpty(this.getCodigoTributacaoMunicipio(servico)))
                dadosServico.setCodigoTributacaoMunicipio(this.getCodigoTributacaoMunicipio(servico));
            dadosServico.setDiscriminacao(this.getDiscriminacaoServicos(parametros, notaFiscal));
            if (servico.getExigibilidadeIss() != null)
                dadosServico.setExigibilidadeISS(servico.getExigibilidadeIss().getId());
            dadosServico.setIssRetido(this.getIssRetido(servico, notaFiscal.getTomador()));
            // When the service is not taxed at the provider's municipality, incidência takes the
            // RPS prestação code with no fallback, so it may be empty.
            dadosServico.setMunicipioIncidencia(servico.isTributaMunicipioPrestador() ? dadosPrestador.getCodigoIBGEMunicipio() : notaFiscal.getCodigoIBGEMunicipioPrestacaoServico());
            dadosServico.setNumeroProcesso(null);
            dadosServico.setResponsavelRetencao(this.getResponsavelRetencao(servico, notaFiscal.getTomador()));
            dadosServico.setValores(valores);

            // A non-null item list replaces the single item code and CNAE; both forms are never
            // set together.
            TcListaItensServico listaItensServico = getListaItensServico(notaFiscal);

            if (listaItensServico != null) {
                dadosServico.setListaItensServico(listaItensServico);
            } else {
                // The single item code goes through getCodigoItemListaServico above, so it is sent
                // in dotted form such as 14.01.
                dadosServico.setItemListaServico(this.getCodigoItemListaServico(servico, parametros));
                if (!Util.stringNullOrEmpty(this.getCodigoCnae(servico)) && this.isInformarCNAE(parametros))
                    dadosServico.setCodigoCnae(Util.apenasNumeros(this.getCodigoCnae(servico)));
            }

            TcInfDeclaracaoPrestacaoServico2 tcInfDeclaracaoPrestacaoServico = new TcInfDeclaracaoPrestacaoServico2();
            tcInfDeclaracaoPrestacaoServico.setCompetencia(notaFiscal.getDataCompetencia());
            // Declaration Id is a fixed prefix plus the invoice number, e.g. invoice 57 gives the
            // prefix followed by 57.
            tcInfDeclaracaoPrestacaoServico.setId(XorStringDecoderB.decryptWithFixedKey("") + notaFiscal.getNumeroNotaFiscal());
            tcInfDeclaracaoPrestacaoServico.setIncentivoFiscal(servico.isIncentivoFiscal() ? "" : "");
            tcInfDeclaracaoPrestacaoServico.setIntermediario(null);
            tcInfDeclaracaoPrestacaoServico.setOptanteSimplesNacional(TipoEnquadramentoFiscal.SIMPLES_NACIONAL.equals(dadosPrestador.getTipoEnquadramento()) ? "" : "");
            tcInfDeclaracaoPrestacaoServico.setPrestador(identificacaoPrestador);
            // Special tax regime is sent only when the provider has one; otherwise the field stays
            // null.
            tcInfDeclaracaoPrestacaoServico.setRegimeEspecialTributacao(dadosPrestador.getRegimeEspecialTributacao() != null ? dadosPrestador.getRegimeEspecialTributacao().getId() : null);
            tcInfDeclaracaoPrestacaoServico.setRps(tcInfRps);
            tcInfDeclaracaoPrestacaoServico.setServico(dadosServico);
            tcInfDeclaracaoPrestacaoServico.setTomador(dadosTomador);
            // Production or test environment flag read from the parameters for each declaration.
            tcInfDeclaracaoPrestacaoServico.setProducao(this.isProducao(parametros));
            TcDeclaracaoPrestacaoServico2 tcDeclaracaoPrestacaoServico = new TcDeclaracaoPrestacaoServico2();
            tcDeclaracaoPrestacaoServico.setInfDeclaracaoPrestacaoServico(tcInfDeclaracaoPrestacaoServico);
            prestacaoServicoList.add(tcDeclaracaoPrestacaoServico);
        }
        TcListaRps2 tcListaRps = new TcListaRps2();
        tcListaRps.setRps(prestacaoServicoList);

        // The last lot number is read from a parameter; a null or non-numeric value makes parseInt
        // throw NumberFormatException and leaves 0, so the lot becomes number 1.
        Integer ultimoNumeroLote = 0;
        try {
            ultimoNumeroLote = Integer.parseInt(parametros.getString(XorStringDecoderB.decryptWithFixedKey("")));
        } catch (NumberFormatException ignored) {
            // keeps 0 when the parameter is not a number
        }
        TcPrestador2 tcPrestador = getTcPrestador(dadosPrestador);

        TcLoteRps2 tcloteRps = new TcLoteRps2();
        // Id and number both use last plus one, e.g. a stored 41 gives lot 42. The stored value is
        // not updated here, so sending twice without updating it repeats the number.
        tcloteRps.setId(XorStringDecoderB.decryptWithFixedKey("") + (ultimoNumeroLote + 1));
        tcloteRps.setPrestador(tcPrestador);
        tcloteRps.setListaRps(tcListaRps);
        tcloteRps.setNumeroLote(String.valueOf(ultimoNumeroLote + 1));
        // Count matches the list size, which equals the declarations added above since every RPS
        // either adds one or throws.
        tcloteRps.setQuantidadeRps(listaRps.size());
        tcloteRps.setVersao(getVersaoLote2(parametros));
        // Both branches set the same namespace, lot and requester; only the root class and its XML
        // element differ.
        if (isSincrono) {
            EnviarLoteRpsSincronoEnvio2 enviarLoteRpsEnvio = new EnviarLoteRpsSincronoEnvio2();
            enviarLoteRpsEnvio.setXmlns(getUrlProvedor(parametros));
            enviarLoteRpsEnvio.setLoteRps(tcloteRps);
            enviarLoteRpsEnvio.setIdentificacaoRequerente(getIdentificacaoRequerente(dadosPrestador, parametros));
            return XStreamUtil.toXml(enviarLoteRpsEnvio, true, true, new Class[]{EnviarLoteRpsSincronoEnvio2.class});
        } else {
            EnviarLoteRpsEnvio2 enviarLoteRpsEnvio = new EnviarLoteRpsEnvio2();
            enviarLoteRpsEnvio.setXmlns(getUrlProvedor(parametros));
            enviarLoteRpsEnvio.setLoteRps(tcloteRps);
            enviarLoteRpsEnvio.setIdentificacaoRequerente(getIdentificacaoRequerente(dadosPrestador, parametros));
            return XStreamUtil.toXml(enviarLoteRpsEnvio, true, true, new Class[]{EnviarLoteRpsEnvio2.class});
        }
    }

    /**
     * Id of the RPS info element: a fixed prefix plus the invoice number, used by
     * montaXmlEnvioVersao2 for each RPS.
     */
    @Override
    public String getIdInfRps(Rps rps) {
        return XorStringDecoderB.decryptWithFixedKey("") + rps.getNumeroNotaFiscal();
    }
}
