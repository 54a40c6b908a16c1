/*
 * Issues, cancels and looks up service invoices for one municipal provider by extending
 * ProvedorAbrasf, whose inherited builders produce the version-2 XML and headers. Each operation
 * builds the request, signs it through SignatureNFSe where needed, keeps a copy in the
 * transmitter's file storage, and sends it through UniSoapNfseEeL2 to the URL resolved from the
 * provider's IBGE municipality code. The SOAP response is mapped into a RetornoProvedor. enviarRps
 * sends one RPS synchronously; larger batches are sent as a lot, and consultarEnvioLoteVersao2 is
 * then called after a configurable pause to read the result. The remaining overrides set this
 * provider's capability flags and adjust how the provider, the service code and a foreign taker
 * are written into the XML.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.eel;

import br.telnerio.commons.core.documentosfiscais.unfse.NFSeRetornoLote;
import br.telnerio.commons.core.documentosfiscais.unfse.Parametro;
import br.telnerio.commons.core.documentosfiscais.unfse.Parametros;
import br.telnerio.commons.core.documentosfiscais.unfse.Prestador;
import br.telnerio.commons.core.documentosfiscais.unfse.Rps;
import br.telnerio.commons.core.documentosfiscais.unfse.Servico;
import br.telnerio.commons.core.documentosfiscais.unfse.TransmissorNfseLocal;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.MunicipiosNfseUnico;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.NaturezaOperacao;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.StatusNfse;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.RetornoProvedor;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ProvedorAbrasf;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.ListaMensagemRetorno;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcCpfCnpj;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcIdentificacaoTomador;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcMensagemRetorno;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.CancelarNfseResposta2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.ConsultarLoteRpsResposta2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.ConsultarNfseRpsResposta2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.EnviarLoteRpsResposta2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.EnviarLoteRpsSincronoResposta2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcCompNfse2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcDadosTomador2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcEnderecoExterior2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcPrestador2;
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
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Provider binding on top of the ABRASF base; most XML assembly is inherited, and this class
 * supplies the SOAP calls, response mapping and a few field hooks.
 */
public class ProvedorEeL2
        extends ProvedorAbrasf {

    public ProvedorEeL2(TransmissorNfseLocal transmissor) {
        super(transmissor);
    }

    @Override
    public NaturezaOperacao[] getNaturezaOperacao() {
        return null;
    }

    /**
     * Declares the five configuration parameters that this provider offers, one of which is read
     * back in consultarEnvioLoteVersao2 as the wait before the lot query.
     */
    @Override
    public Parametro[] getParametro() {
        return new Parametro[]{
                new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey("")),
                new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey("")),
                new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey("")),
                new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey("")),
                new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""))};
    }

    /**
     * Picks the synchronous or lot flow by list size and returns a RetornoProvedor with one
     * NFSeRetornoLote per note the server returned. A rejected lot comes back as a single rejected
     * result with the server messages attached.
     */
    @Override
    public RetornoProvedor enviarRps(ListenerProcessoNfse listener, Proxy proxy, SignatureNFSe assinador, Parametros parametros, Prestador prestador, List<Rps> rpsList) throws UnicoMensagemUsuarioException {
        // Exactly one RPS selects the synchronous call, and the same flag tells the XML builder
        // and the signer which envelope to produce; two or more RPS go as an asynchronous lot.
        boolean isEnviarUmRps = rpsList.size() == 1;
        listener.mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""), false);
        String xmlEnvio = montaXmlEnvioVersao2(parametros, prestador, rpsList, isEnviarUmRps);
        // These regex replacements edit the built XML before signing, so the signature covers the
        // edited text; moving them after assinarDocumentoDeEnvio would change signed content.
        // replaceAll reads its first argument as a regular expression.
        xmlEnvio = xmlEnvio.replaceAll(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        xmlEnvio = xmlEnvio.replaceAll(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        xmlEnvio = assinador.assinarDocumentoDeEnvio(xmlEnvio, isEnviarUmRps);
        // Keeps the text starting two characters after the first occurrence of a fixed marker; if
        // the marker is absent, indexOf gives -1 and only the first character is dropped.
        xmlEnvio = xmlEnvio.substring(xmlEnvio.indexOf(XorStringDecoderB.decryptWithFixedKey("")) + 2);
        // The stored copy is written after signing and trimming, so it matches the body that is
        // sent; the file name joins a fixed prefix, the current date-time and a fixed suffix.
        getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decryptWithFixedKey("") + Util.formataDataHora(DataHoraFactory.getDataHora(), "") + XorStringDecoderB.decryptWithFixedKey(""), xmlEnvio);
        String soapAction;
        UniSoapNfseEeL2 soap;
        EnviarLoteRpsResposta2 envioResposta;
        EnviarLoteRpsSincronoResposta2 envioSincronoResposta;
        // The municipality is resolved from the provider's IBGE code and together with the
        // parameters yields the endpoint; the same municipality is later used to build each note's
        // link.
        MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());
        String url = getUrlTransmissao(municipio, parametros);
        RetornoProvedor retorno;
        if (isEnviarUmRps) {
            soapAction = XorStringDecoderB.decryptWithFixedKey("");
            soap = new UniSoapNfseEeL2(url, soapAction, XorStringDecoderB.decryptWithFixedKey(""));
            soap.setEnvelope(getXmlCabecalhoVersao2(parametros, XorStringDecoderB.decryptWithFixedKey("")), xmlEnvio);
            // The response is unmarshalled into the synchronous response type; the SSL factory is
            // obtained for this specific URL.
            envioSincronoResposta = soap.consumir(getSslConnectionFactory(url), EnviarLoteRpsSincronoResposta2.class);
            listener.mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""), true);
            StringBuilder mensagens = new StringBuilder();
            ListaMensagemRetorno listaMensagemRetorno = envioSincronoResposta.getListaMensagemRetorno();
            // Server messages are gathered whether or not notes were issued, so a partial success
            // still carries its warnings.
            if (listaMensagemRetorno != null && !Util.listNullOrEmpty(listaMensagemRetorno.getMensagemRetorno())) {
                for (TcMensagemRetorno mensagem : listaMensagemRetorno.getMensagemRetorno()) {
                    if (mensagens.length() > 0) {
                        mensagens.append("");
                    }
                    mensagens.append(mensagem.getMensagem());
                }
            }
            retorno = RetornoProvedor.novoRetornoProvedor().comMensagem(mensagens.toString()).comXmlEnvio(xmlEnvio);
            // Both the note list and its component list may be missing; in that case the result
            // has only messages and no per-note entries.
            if (envioSincronoResposta.getListaNfse() != null && envioSincronoResposta.getListaNfse().getCompNfse() != null) {
                String numRps;
                String link;
                String cod;
                NFSeRetornoLote notaRtn;
                for (TcCompNfse2 compNfse : envioSincronoResposta.getListaNfse().getCompNfse()) {
                    TcCompNfse2 compNfseFinal = compNfse;
                    numRps = compNfse.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getNumero();
                    String numNfse = compNfse.getNfse().getInfNfse().getNumero();
                    cod = compNfse.getNfse().getInfNfse().getCodigoVerificacao();
                    link = getLink(prestador, municipio, cod);
                    // Asks the inherited buscarXmlNfse for the issued note's XML using its
                    // verification code, series and numbers; no protocol exists on this path, so
                    // null is passed for it.
                    String xml = buscarXmlNfse(proxy, assinador, parametros, prestador, cod, compNfse.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getSerie(), null, numNfse, numRps, null, null);
                    // A note counts as authorized only when the server returned a non-empty
                    // verification code; otherwise it is marked rejected, and its message ends
                    // with that status's description.
                    notaRtn = NFSeRetornoLote.novaNFSeRetorno().comNumeroRps(numRps).comNumeroNfse(numNfse).comLinkNfse(link).comCodigoVerificacao(cod)
                            .comStatus((!Util.stringNullOrEmpty(cod)) ? StatusNfse.AUTORIZADA : StatusNfse.REJEITADA)
                            .comXmlAutorizado(xml);
                    notaRtn.comMensagem(XorStringDecoderB.decryptWithFixedKey("") + notaRtn.getStatus().getDescricao());
                    retorno.addNfseRetornoLote(notaRtn);
                }
            }
        } else {
            soapAction = XorStringDecoderB.decryptWithFixedKey("");
            soap = new UniSoapNfseEeL2(url, soapAction, XorStringDecoderB.decryptWithFixedKey(""));
            soap.setEnvelope(getXmlCabecalhoVersao2(parametros, XorStringDecoderB.decryptWithFixedKey("")), xmlEnvio);
            // In the lot flow the server answers with a protocol rather than the notes themselves.
            envioResposta = soap.consumir(getSslConnectionFactory(url), EnviarLoteRpsResposta2.class);
            listener.mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""), true);
            listener.mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""), true);
            String protocolo = envioResposta.getProtocolo();
            // A protocol means the lot was accepted: the lot is queried, and the lot number and
            // sent XML are added to the query result, which is returned directly.
            if (!Util.stringNullOrEmpty(protocolo)) {
                return consultarEnvioLoteVersao2(proxy, assinador, parametros, prestador, protocolo).comCodigoLote(envioResposta.getNumeroLote().toString()).comXmlEnvio(xmlEnvio);
            } else {
                StringBuilder mensagens = new StringBuilder();
                if (envioResposta.getListaMensagemRetorno() != null && envioResposta.getListaMensagemRetorno().getMensagemRetorno() != null) {
                    for (TcMensagemRetorno mensagem : envioResposta.getListaMensagemRetorno().getMensagemRetorno()) {
                        if (mensagens.length() > 0) {
                            mensagens.append(XorStringDecoderB.decryptWithFixedKey(""));
                        }
                        mensagens.append(mensagem.getMensagem());
                    }
                }
                // Without a protocol the lot is treated as rejected; the server messages, if any,
                // follow a fixed text after a line break.
                retorno = RetornoProvedor
                        .novoRetornoProvedor()
                        .comStatusNfse(StatusNfse.REJEITADA)
                        .comMensagem(XorStringDecoderB.decryptWithFixedKey("") + ((mensagens.length() > 0) ? ("\n" + mensagens.toString()) : ""));
            }
        }
        return retorno;
    }

    /**
     * Builds the public note link from the municipality's site, the provider's CPF/CNPJ and the
     * verification code, joined by fixed text pieces; cod may be null when the server returned
     * none.
     */
    private String getLink(Prestador prestador, MunicipiosNfseUnico municipio, String cod) {
        return municipio.getSitePrefeitura() + XorStringDecoderB.decryptWithFixedKey("") + prestador.getCpfCnpj() + XorStringDecoderB.decryptWithFixedKey("") + cod + XorStringDecoderB.decryptWithFixedKey("");
    }

    /**
     * Waits, then sends one lot query for the protocol and maps each returned note the same way
     * the synchronous send does. It is called only once, so a lot still being processed yields a
     * result with messages and no notes.
     */
    private RetornoProvedor consultarEnvioLoteVersao2(Proxy proxy, SignatureNFSe assinador, Parametros parametros, Prestador prestador, String protocolo) throws UnicoMensagemUsuarioException {
        int timeWaitSecond;
        try {
            // The wait comes from a parameter in seconds; a non-numeric value or a failure reading
            // the parameter falls back to 3.
            timeWaitSecond = Integer.parseInt(parametros.getString(XorStringDecoderB.decryptWithFixedKey("")));
        } catch (NumberFormatException | UnicoMensagemUsuarioException nfe) {
            timeWaitSecond = 3;
        }
        // Converted from seconds before waiting, so the default 3 becomes 3000.
        Util.espera(timeWaitSecond * 1000);
        String xmlEnvio = montaXmlConsultaLoteVersao2(parametros, prestador, protocolo);
        MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());
        String url = getUrlTransmissao(municipio, parametros);
        String soapAction = XorStringDecoderB.decryptWithFixedKey("");
        UniSoapNfseEeL2 soap = new UniSoapNfseEeL2(url, soapAction, XorStringDecoderB.decryptWithFixedKey(""));
        soap.setEnvelope(getXmlCabecalhoVersao2(parametros, XorStringDecoderB.decryptWithFixedKey("")), xmlEnvio);
        ConsultarLoteRpsResposta2 consultaLoteResposta = soap.consumir(getSslConnectionFactory(url), ConsultarLoteRpsResposta2.class);
        StringBuilder mensagens = new StringBuilder();
        ListaMensagemRetorno listaMensagemRetorno = consultaLoteResposta.getListaMensagemRetorno();
        if (listaMensagemRetorno != null && !Util.listNullOrEmpty(listaMensagemRetorno.getMensagemRetorno())) {
            for (TcMensagemRetorno mensagem : listaMensagemRetorno.getMensagemRetorno()) {
                if (mensagens.length() > 0) {
                    mensagens.append("");
                }
                mensagens.append(mensagem.getMensagem());
            }
        }
        // No response XML is attached to the lot query result.
        RetornoProvedor retorno = RetornoProvedor.novoRetornoProvedor().comMensagem(mensagens.toString()).comXmlRetorno(null);
        if (consultaLoteResposta.getListaNfse() != null) {
            List<TcCompNfse2> notas = consultaLoteResposta.getListaNfse().getCompNfse();
            for (TcCompNfse2 nota : notas) {
                String numRps = nota.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getNumero();
                String numNfse = nota.getNfse().getInfNfse().getNumero();
                String cod = nota.getNfse().getInfNfse().getCodigoVerificacao();
                String link = getLink(prestador, municipio, cod);
                // Unlike the synchronous path, the protocol is passed to buscarXmlNfse here.
                String xml = buscarXmlNfse(proxy, assinador, parametros, prestador, cod, nota.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getSerie(), null, numNfse, numRps, null, protocolo);
                NFSeRetornoLote notaRtn = NFSeRetornoLote.novaNFSeRetorno().comNumeroRps(numRps).comNumeroNfse(numNfse).comLinkNfse(link).comCodigoVerificacao(cod)
                        .comStatus((!Util.stringNullOrEmpty(cod)) ? StatusNfse.AUTORIZADA : StatusNfse.REJEITADA)
                        .comXmlAutorizado(xml);
                notaRtn.comMensagem(XorStringDecoderB.decryptWithFixedKey("") + notaRtn.getStatus().getDescricao());
                retorno.addNfseRetornoLote(notaRtn);
            }
        }
        return retorno;
    }

    /**
     * Sends a signed cancellation for one RPS and reports CANCELADA only when the response
     * contains a cancellation return; otherwise the status stays REJEITADA, with server messages
     * appended in both cases.
     */
    @Override
    public RetornoProvedor cancelarRps(Proxy proxy, SignatureNFSe assinador, Parametros parametros, Prestador prestador, Rps rps, String motivo) throws UnicoMensagemUsuarioException {
        // The reason is stored on the RPS first because montaXmlCancelamentoVersao2 receives only
        // the RPS and the provider.
        rps.comMotivoCancelamento(motivo);
        String xmlEnvio = montaXmlCancelamentoVersao2(rps, prestador);
        xmlEnvio = assinador.assinarDocumentoDeCancelamento(xmlEnvio);

        // Same trimming as in enviarRps, applied to the signed cancellation XML.
        xmlEnvio = xmlEnvio.substring(xmlEnvio.indexOf(XorStringDecoderB.decryptWithFixedKey("")) + 2);
        // The saved file is named after the RPS number, so a second cancellation attempt for the
        // same RPS writes to the same name.
        getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decryptWithFixedKey("") + rps.getNumero() + XorStringDecoderB.decryptWithFixedKey(""), xmlEnvio);
        assinador = null;
        String soapAction;
        UniSoapNfseEeL2 soap;
        CancelarNfseResposta2 cancelarNfseResposta;
        MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());
        String url = getUrlTransmissao(municipio, parametros);
        soapAction = XorStringDecoderB.decryptWithFixedKey("");
        soap = new UniSoapNfseEeL2(url, soapAction, XorStringDecoderB.decryptWithFixedKey(""));
        soap.setEnvelope(getXmlCabecalhoVersao2(parametros, XorStringDecoderB.decryptWithFixedKey("")), xmlEnvio);
        // The response is later serialized back to XML with XStreamUtil and returned as the
        // response XML.
        cancelarNfseResposta = soap.consumir(getSslConnectionFactory(url), CancelarNfseResposta2.class);
        StringBuilder mensagens = new StringBuilder();
        StatusNfse status = StatusNfse.REJEITADA;
        if (cancelarNfseResposta.getRetCancelamento() != null) {
            status = StatusNfse.CANCELADA;
            mensagens.append(XorStringDecoderB.decryptWithFixedKey(""));
        }
        if (cancelarNfseResposta.getListaMensagemRetorno() != null && !Util.listNullOrEmpty(cancelarNfseResposta.getListaMensagemRetorno().getMensagemRetorno())) {
            for (TcMensagemRetorno mensagem : cancelarNfseResposta.getListaMensagemRetorno().getMensagemRetorno()) {
                if (mensagens.length() > 0) {
                    mensagens.append(XorStringDecoderB.decryptWithFixedKey(""));
                }
                mensagens.append(mensagem.getMensagem());
            }
        }
        RetornoProvedor farolRetorno = RetornoProvedor.novoRetornoProvedor()
                .comStatusNfse(status)
                .comMensagem(mensagens.toString())
                .comXmlEnvio(xmlEnvio)
                .comXmlRetorno(XStreamUtil.toXml(cancelarNfseResposta, true, new Class[]{CancelarNfseResposta2.class}));
        return farolRetorno;
    }

    /**
     * Returns a fixed URL and does not read the parameters.
     */
    @Override
    protected String getUrlProvedor(Parametros parametros) {
        return XorStringDecoderB.decryptWithFixedKey("");
    }

    /**
     * Looks up one note by verification code and series and maps it to a status. Starts at
     * AGUARDANDO_RETORNO, moves to CANCELADA or AUTORIZADA when a note is returned, and any
     * message whose code matches either rejection prefix forces REJEITADA regardless of that
     * outcome.
     */
    @Override
    public RetornoProvedor consultarRps(Proxy proxy, SignatureNFSe assinador, Parametros parametros, Prestador prestador, String numeroRps, String serie, String tipoRps, String numeroNota, String codNfse, String protocolo,
                                        Long loteId, String cnpj, LocalDate dataEmissao) throws UnicoMensagemUsuarioException {
        proxy = null;
        String xmlEnvio = montaXmlConsultaVersao2(prestador, codNfse, serie);
        MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());
        // From here serie holds the transmission URL and tipoRps the SOAP action, so their
        // incoming values are no longer read.
        serie = getUrlTransmissao(municipio, parametros);
        tipoRps = XorStringDecoderB.decryptWithFixedKey("");
        UniSoapNfseEeL2 soap = new UniSoapNfseEeL2(serie, tipoRps, XorStringDecoderB.decryptWithFixedKey(""));
        soap.setEnvelope(getXmlCabecalhoVersao2(parametros, XorStringDecoderB.decryptWithFixedKey("")), xmlEnvio);
        ConsultarNfseRpsResposta2 resposta = soap.consumir(getSslConnectionFactory(serie), ConsultarNfseRpsResposta2.class);
        StringBuilder mensagens = new StringBuilder();
        StatusNfse status = StatusNfse.AGUARDANDO_RETORNO;
        if (resposta.getCompNfse() != null) {
            // A cancellation block on the returned note takes precedence over authorization.
            if (resposta.getCompNfse().getNfseCancelamento() != null) {
                status = StatusNfse.CANCELADA;
                mensagens.append(XorStringDecoderB.decryptWithFixedKey(""));
            } else {
                status = StatusNfse.AUTORIZADA;
                mensagens.append(XorStringDecoderB.decryptWithFixedKey(""));
            }
        }
        if (resposta.getListaMensagemRetorno() != null && !Util.listNullOrEmpty(resposta.getListaMensagemRetorno().getMensagemRetorno())) {
            for (TcMensagemRetorno mensagem : resposta.getListaMensagemRetorno().getMensagemRetorno()) {
                // Checked per message after the note status is set, so a matching code overrides
                // CANCELADA or AUTORIZADA.
                if (mensagem.getCodigo().startsWith(XorStringDecoderB.decryptWithFixedKey("")) || mensagem.getCodigo().startsWith("")) {
                    status = StatusNfse.REJEITADA;
                }
                if (mensagens.length() > 0) {
                    mensagens.append(XorStringDecoderB.decryptWithFixedKey(""));
                }
                mensagens.append(mensagem.getMensagem());
            }
        }
        RetornoProvedor retorno = RetornoProvedor
                .novoRetornoProvedor()
                .comStatusNfse(status)
                .comMensagem(mensagens.toString())
                .comXmlRetorno(XStreamUtil.toXml(resposta, true, new Class[]{ConsultarNfseRpsResposta2.class}));
        // The numbers, verification code and link are taken from the response, replacing the
        // values of the incoming parameters.
        if (resposta.getCompNfse() != null) {
            numeroRps = resposta.getCompNfse().getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getNumero();
            numeroNota = resposta.getCompNfse().getNfse().getInfNfse().getNumero();
            codNfse = resposta.getCompNfse().getNfse().getInfNfse().getCodigoVerificacao();
            String link = getLink(prestador, municipio, codNfse);
            retorno.comNumeroNotaFiscal(numeroRps).comNumero(numeroNota).comLinkNFSe(link).comCodigoAutenticidade(codNfse);
        }
        return retorno;
    }

    @Override
    public List<RetornoProvedor> processarRetornoLote(String xmlRetorno) throws UnicoMensagemUsuarioException {
        return null;
    }

    @Override
    public List<NotaFiscalAIDF> importarArquivoAIDF(List<String> linhas) throws UnicoMensagemUsuarioException {
        return null;
    }

    /**
     * Tells callers a municipal service code must be filled in for this provider.
     */
    @Override
    public boolean isCodigoMunicipalServicoObrigatorio() {
        return true;
    }

    @Override
    public boolean isInscricaoMunicipalEventualObrigatorio() {
        return false;
    }

    /**
     * Caps the additional service information at 255 characters.
     */
    @Override
    public int getTamanhoInformacaoAdicionalServico() {
        return 255;
    }

    @Override
    public RetornoProvedor inutilizarNumeracao(Proxy proxy, SignatureNFSe assinador, Parametros parametros, Prestador prestador, String numeroInicial, String numeroFinal, String motivo)
            throws UnicoMensagemUsuarioException {
        return null;
    }

    @Override
    public String getNomeConfiguracaoAdicional1() {
        return XorStringDecoderB.decryptWithFixedKey("");
    }

    @Override
    public String getNomeConfiguracaoAdicional2() {
        return null;
    }

    @Override
    public String getNomeConfiguracaoAdicional3() {
        return null;
    }

    /**
     * The first additional configuration is always chosen from NaturezaOperacao, whatever
     * municipality is given.
     */
    @Override
    public Class getClasseEnumConfiguracaoAdicional1(MunicipiosNfseUnico municipios) {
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

    /**
     * Items are grouped by service code when building the invoice, but not when printing it.
     */
    @Override
    public boolean isAgruparItensPorCodigoServico(Parametros parametros) {
        return true;
    }

    @Override
    public boolean isAgruparItensPorCodigoServicoNaImpressao(Parametros parametros) throws UnicoMensagemUsuarioException {
        return false;
    }

    /**
     * The version-2 lot version is a fixed value, independent of the parameters.
     */
    @Override
    protected String getVersaoLote2(Parametros parametros) {
        return XorStringDecoderB.decryptWithFixedKey("");
    }

    /**
     * Takes the inherited service item code and, when present, divides it by Util.CEM, keeping two
     * decimal places with half-even rounding. A non-numeric code makes new BigDecimal throw
     * NumberFormatException.
     */
    @Override
    protected String getCodigoItemListaServico(Servico servico, Parametros parametros) throws UnicoMensagemUsuarioException {
        String codigoServico = super.getCodigoItemListaServico(servico, parametros);
        if (!Util.stringNullOrEmpty(codigoServico)) {
            codigoServico = (new BigDecimal(codigoServico)).divide(Util.CEM, 2, RoundingMode.HALF_EVEN).toString();
        }
        return codigoServico;
    }

    /**
     * Writes the provider's digits-only document as CNPJ for a legal entity and as CPF otherwise,
     * plus the municipal registration.
     */
    @Override
    public TcPrestador2 getTcPrestador(Prestador prestador) {
        TcCpfCnpj tcCpfCnpj = new TcCpfCnpj();
        if (prestador.isPessoaJuridica()) {
            tcCpfCnpj.setCnpj(prestador.getCpfCnpjSomenteNumeros());
        } else {
            tcCpfCnpj.setCpf(prestador.getCpfCnpjSomenteNumeros());
        }
        TcPrestador2 tcPrestador = new TcPrestador2();
        tcPrestador.setCpfCnpj(tcCpfCnpj);
        tcPrestador.setInscricaoMunicipal(prestador.getInscricaoMunicipal());
        return tcPrestador;
    }

    /**
     * Uses the service's own national code with no conversion.
     */
    @Override
    protected String getCodigoServicoNacional(Servico servico) {
        return servico.getCodigoServicoNacional();
    }

    /**
     * Takes the provider's foreign-taker path when the taker's state equals a fixed value; every
     * other state falls through to the inherited address mapping.
     */
    @Override
    protected void getEnderecoTomador(TcDadosTomador2 tomador, Rps rps, TcIdentificacaoTomador identificacaoTomador) {
        if (rps.getTomador().getEstado().equals(XorStringDecoderB.decryptWithFixedKey(""))) {
            // For a foreign taker the digits-only CPF/CNPJ field is sent as the foreign tax
            // identifier.
            tomador.setNifTomador(rps.getTomador().getCpfCnpjSomenteNumeros());
            TcEnderecoExterior2 enderecoExterior = new TcEnderecoExterior2();
            // Country code is padded to four positions by Util.zeroEsquerda.
            enderecoExterior.setCodigoPais(Util.zeroEsquerda(rps.getTomador().getCodigoPais(), 4));
            String endereco = "";
            // Joins district, street, number and complement into one line, adding each only when
            // non-empty and prefixing all but the district with a space. For example, district B,
            // street L and an empty number give "B L", and an empty district makes the line start
            // with a space.
            endereco += ((!Util.stringNullOrEmpty(rps.getTomador().getBairro())) ? (rps.getTomador().getBairro()) : "");
            endereco += ((!Util.stringNullOrEmpty(rps.getTomador().getLogradouro()))
                    ? (" " + rps.getTomador().getLogradouro()) : "");
            endereco += ((!Util.stringNullOrEmpty(rps.getTomador().getNumero()))
                    ? (" " + rps.getTomador().getNumero()) : "");
            endereco += ((!Util.stringNullOrEmpty(rps.getTomador().getComplemento()))
                    ? (" " + rps.getTomador().getComplemento()) : "");
            enderecoExterior.setEnderecoCompletoExterior(endereco);
            tomador.setEnderecoExterior(enderecoExterior);
            // Returns early so the inherited domestic address is not also written.
            return;
        }
        super.getEnderecoTomador(tomador, rps, identificacaoTomador);
    }

    /**
     * Complementary information is the RPS observation text as given, with no extra content added.
     */
    @Override
    protected String getInformacoesComplementares(Rps rps) {
        return rps.getObservacao();
    }
}
