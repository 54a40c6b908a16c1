/*
 * Talks to a municipal NFS-e web service over SOAP with ABRASF 2.x messages: it sends RPS batches,
 * cancels notes and queries a note, then turns each parsed reply into a RetornoProvedor. Every
 * operation follows one path: build the XML with a builder inherited from ProvedorAbrasf, sign it
 * where needed, save a copy through the transmitter's file storage, resolve the municipality from
 * the provider's IBGE code, then post through a UniSoapNfseIssWeb client. Reply messages are
 * joined into one text, and each returned NFS-e becomes an entry with a status and a link. The
 * remaining overrides adjust values, service codes and numbers that the base class uses when it
 * builds the XML.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.issweb;

import br.telnerio.commons.core.documentosfiscais.unfse.NFSeRetornoLote;
import br.telnerio.commons.core.documentosfiscais.unfse.Parametro;
import br.telnerio.commons.core.documentosfiscais.unfse.Parametros;
import br.telnerio.commons.core.documentosfiscais.unfse.Prestador;
import br.telnerio.commons.core.documentosfiscais.unfse.Rps;
import br.telnerio.commons.core.documentosfiscais.unfse.Servico;
import br.telnerio.commons.core.documentosfiscais.unfse.TransmissorNfseLocal;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.MunicipiosNfseUnico;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.StatusNfse;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.RetornoProvedor;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ProvedorAbrasf;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcMensagemRetorno;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcMensagemRetornoLote;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.CancelarNfseResposta2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.ConsultarLoteRpsResposta2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.ConsultarNfseRpsResposta2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.EnviarLoteRpsResposta2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.EnviarLoteRpsSincronoResposta2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcCompNfse2;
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

import unnamed.XorStringDecoderB;

/**
 * Holds no state of its own, so every operation reads its settings from the Parametros and
 * Prestador it is given.
 */
public class ProvedorIssWeb extends ProvedorAbrasf {

    /**
     * Keeps the transmitter in the base class. getTransmissor() later returns it to reach file
     * storage when a sent XML is saved.
     */
    public ProvedorIssWeb(TransmissorNfseLocal transmissorNfse) {
        super(transmissorNfse);
    }

    @Override
    protected String getUrlProvedor(Parametros parametros) {
        // Returns a fixed value and ignores parametros. Sending goes through getUrlTransmissao
        // with the municipality, not through this value.
        return XorStringDecoderB.decode("");
    }

    @Override
    public Parametro[] getParametro() {
        // Declares the nine parameters this provider exposes. A new array is built on each call,
        // so callers can't share or change one instance.
        return new Parametro[]{
                new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")),
                new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")),
                new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")),
                new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")),
                new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")),
                new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")),
                new Parametro("", "", XorStringDecoderB.decode("")),
                new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")),
                new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""))
        };
    }


    @Override
    public RetornoProvedor enviarRps(ListenerProcessoNfse listener, Proxy proxy, SignatureNFSe signatureNFSe, Parametros parametros, Prestador prestador, List<Rps> listaRps) throws UnicoMensagemUsuarioException {
        // Always takes the synchronous batch path (flag true), so the reply already carries the
        // issued notes and no protocol polling is needed.
        return enviarRpsVersao2(listener, proxy, signatureNFSe, parametros, prestador, listaRps, true);
    }

    @Override
    public RetornoProvedor cancelarRps(Proxy proxy, SignatureNFSe signatureNFSe, Parametros parametros, Prestador prestador, Rps rps, String motivo) throws UnicoMensagemUsuarioException {
        // The cancellation XML builder receives only the Rps and the Prestador, so the reason must
        // be stored on the Rps before cancelarRpsVersao2 runs, or it never reaches the request.
        rps.comMotivoCancelamento(motivo);
        return cancelarRpsVersao2(proxy, signatureNFSe, parametros, prestador, rps, motivo);
    }

    @Override
    public RetornoProvedor consultarRps(Proxy proxy, SignatureNFSe signatureNFSe, Parametros parametros, Prestador prestador, String urlNfse, String codigoVerificacao, String inscricaoMunicipal, String serieRps, String tipoRps, String numeroRps, Long numeroLoteRps, String protocoloRps, LocalDate dataEmissao) throws UnicoMensagemUsuarioException {
        // Only urlNfse, codigoVerificacao, tipoRps, serieRps and numeroRps are passed on. The
        // municipal registration, lot number, protocol and issue date given here have no effect on
        // the query.
        return consultaRpsVersao2(proxy, signatureNFSe, parametros, prestador, urlNfse, codigoVerificacao, tipoRps, serieRps, numeroRps);
    }

    /**
     * Returns a RetornoProvedor that holds the joined service messages and one NFSeRetornoLote per
     * returned note. The listener gets a progress message before the request and another after the
     * reply.
     */
    private RetornoProvedor enviarRpsVersao2(ListenerProcessoNfse listener, Proxy proxy, SignatureNFSe signatureNFSe, Parametros parametros, Prestador prestador, List<Rps> listaRps, boolean enviarLoteRpsSincrono) throws UnicoMensagemUsuarioException {
        listener.mandarMensagem(XorStringDecoderB.decode(""), false);

        // The flag is passed both to the XML builder and to the signer, so the envelope shape and
        // the signed element match the synchronous message.
        String xmlEnvio = montaXmlEnvioVersao2(parametros, prestador, listaRps, enviarLoteRpsSincrono);
        String xmlEnvioAssinado = signatureNFSe.assinarDocumentoDeEnvio(xmlEnvio, enviarLoteRpsSincrono);

        // Keeps the signed text that starts two characters after the first occurrence of a fixed
        // marker. For example, if the marker is found at index 36, the text kept starts at index
        // 38.
        xmlEnvio = xmlEnvioAssinado.substring(xmlEnvioAssinado.indexOf(XorStringDecoderB.decode("")) + 2);
        // The copy is named from a fixed prefix, the current date and time and a fixed suffix, so
        // each send writes its own file instead of overwriting the last one.
        getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decode("")
                + Util.formataDataHora(DataHoraFactory.getDataHora(), "") + XorStringDecoderB.decode(""), xmlEnvio);

        // The municipality decides both the transmission URL and the site prefix used to build
        // each note's link below.
        MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());

        String destinoTransmissao = getUrlTransmissao(municipio, parametros);
        RetornoProvedor retornoProvedor;
        if (enviarLoteRpsSincrono) {
            // The client takes the destination, two fixed values and two values read from
            // parametros. The send, lot query, cancel and consult methods all build their client
            // with these same arguments.
            UniSoapNfseIssWeb nfseWS = new UniSoapNfseIssWeb(destinoTransmissao, XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode(""), parametros.getString(""), parametros.getString(XorStringDecoderB.decode("")));

            // The envelope must be set before consumir, which posts it over an SSL factory bound
            // to the same destination and maps the reply onto the given response class.
            nfseWS.setEnvelope(xmlEnvio);
            EnviarLoteRpsSincronoResposta2 resposta = nfseWS.consumir(getSslConnectionFactory(destinoTransmissao), EnviarLoteRpsSincronoResposta2.class);

            listener.mandarMensagem(XorStringDecoderB.decode(""), true);
            // Both message lists are folded into one text. Each entry adds a separator only when
            // text already exists, so the first message has no leading separator.
            StringBuilder mensagem = new StringBuilder();
            if (resposta.getListaMensagemRetorno() != null && resposta.getListaMensagemRetorno().getMensagemRetorno() != null) {
                for (TcMensagemRetorno mensagemRetorno : resposta.getListaMensagemRetorno().getMensagemRetorno()) {
                    if (mensagem.length() > 0) {
                        mensagem.append("");
                    }
                    mensagem.append(mensagemRetorno.getMensagem());
                    // A correction hint is added on a new line after a fixed label only when the
                    // service sends one. An empty or null hint adds nothing.
                    if (!Util.stringNullOrEmpty(mensagemRetorno.getCorrecao())) {
                        mensagem.append(Util.lineSeparator + XorStringDecoderB.decode(""))
                                .append(mensagemRetorno.getCorrecao());
                    }
                }
            }

            // Lot-level messages are added after the per-RPS messages in the same text, so the
            // user sees both kinds in one string.
            if (resposta.getListaMensagemRetornoLote() != null && resposta.getListaMensagemRetornoLote().getMensagemRetorno() != null) {
                for (TcMensagemRetornoLote mensagemRetornoLote : resposta.getListaMensagemRetornoLote().getMensagemRetorno()) {
                    if (mensagem.length() > 0) {
                        mensagem.append("");
                    }
                    mensagem.append(mensagemRetornoLote.getMensagem());
                }
            }

            // The sent XML is attached even when the service returns no notes, so a rejected batch
            // still keeps what was sent.
            retornoProvedor = RetornoProvedor.novoRetornoProvedor().comMensagem(mensagem.toString()).comXmlEnvio(xmlEnvio);

            // If no note list comes back, the result has only messages and no per-note entries.
            if (resposta.getListaNfse() != null) {
                List<TcCompNfse2> listaCompNfse = resposta.getListaNfse().getCompNfse();
                for (TcCompNfse2 compNfse : listaCompNfse) {

                    String numeroRpsRetorno = compNfse.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getNumero();
                    String numeroNfseRetorno = compNfse.getNfse().getInfNfse().getNumero();
                    String codigoVerificacao = compNfse.getNfse().getInfNfse().getCodigoVerificacao();
                    String id = compNfse.getNfse().getInfNfse().getId();

                    // The link joins the municipality site, the NFS-e number, the verification
                    // code, the provider's CPF/CNPJ digits and the note id, each after a fixed
                    // separator.
                    String linkNfse = municipio.getSitePrefeitura() +
                            XorStringDecoderB.decode("") + numeroNfseRetorno +
                            XorStringDecoderB.decode("") + codigoVerificacao +
                            XorStringDecoderB.decode("") + prestador.getCpfCnpjSomenteNumeros() +
                            XorStringDecoderB.decode("") + id;

                    // Fetches the authorized XML for each note with the verification code, RPS
                    // series, NFS-e number and RPS number. No protocol is passed here because the
                    // synchronous reply has none.
                    String xmlNFSe = buscarXmlNfse(proxy, signatureNFSe, parametros, prestador, codigoVerificacao, compNfse.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getSerie(), null, numeroNfseRetorno, numeroRpsRetorno, null, null);

                    NFSeRetornoLote nfseRetornoLote = NFSeRetornoLote.novaNFSeRetorno().
                            comNumeroRps(numeroRpsRetorno).
                            comNumeroNfse(numeroNfseRetorno).
                            comLinkNfse(linkNfse).
                            comCodigoVerificacao(codigoVerificacao).
                            comStatus(!Util.stringNullOrEmpty(codigoVerificacao) ? StatusNfse.AUTORIZADA :  StatusNfse.REJEITADA).
                            comXmlAutorizado(xmlNFSe);

                    // The per-note message is a fixed prefix followed by the description of the
                    // status chosen just above, so it must run after comStatus.
                    nfseRetornoLote.comMensagem(XorStringDecoderB.decode("") + nfseRetornoLote.getStatus().getDescricao());

                    retornoProvedor.addNfseRetornoLote(nfseRetornoLote);
                }
            }

            return retornoProvedor;

        } else {

            UniSoapNfseIssWeb nfseWS = new UniSoapNfseIssWeb(destinoTransmissao, XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode(""), parametros.getString(""), parametros.getString(XorStringDecoderB.decode("")));

            nfseWS.setEnvelope(xmlEnvio);
            EnviarLoteRpsResposta2 resposta = nfseWS.consumir(getSslConnectionFactory(destinoTransmissao), EnviarLoteRpsResposta2.class);

            listener.mandarMensagem(XorStringDecoderB.decode(""), true);

            listener.mandarMensagem(XorStringDecoderB.decode(""), true);

            String protocolo = resposta.getProtocolo() != null ? resposta.getProtocolo().toString() : null;
            if (!Util.stringNullOrEmpty(protocolo)) {
                retornoProvedor = consultarEnvioLoteVersao2(proxy, signatureNFSe, parametros, prestador, protocolo).
                        comCodigoLote(resposta.getNumeroLote().toString()).
                        comXmlEnvio(xmlEnvio);
            } else {
                StringBuilder mensagem = new StringBuilder();
                if (resposta.getListaMensagemRetorno() != null && resposta.getListaMensagemRetorno().getMensagemRetorno() != null) {
                    for (TcMensagemRetorno mensagemRetorno : resposta.getListaMensagemRetorno().getMensagemRetorno()) {
                        if (mensagem.length() > 0) {
                            mensagem.append(XorStringDecoderB.decode(""));
                        }
                        mensagem.append(mensagemRetorno.getMensagem());
                    }
                }

                retornoProvedor = RetornoProvedor.novoRetornoProvedor().
                        comStatusNfse(StatusNfse.REJEITADA).
                        comMensagem(XorStringDecoderB.decode("") +
                                (mensagem.length() > 0 ? "\n" + mensagem.toString() : ""));
            }

            return retornoProvedor;
        }
    }

    /**
     * Waits, then sends a single lot query by protocol and builds the same per-note result as the
     * synchronous send. It makes no retry if the lot is not processed yet.
     */
    private RetornoProvedor consultarEnvioLoteVersao2(Proxy proxy, SignatureNFSe signatureNFSe, Parametros parametros, Prestador prestador, String protocolo) throws UnicoMensagemUsuarioException {
        Integer qtdSegundos;
        try {
            // The wait in seconds comes from a parameter. For example, "5" gives a 5000 ms pause.
            qtdSegundos = Integer.valueOf(parametros.getString(XorStringDecoderB.decode("")));
        } catch (NumberFormatException | UnicoMensagemUsuarioException e) {
            // A missing parameter (the checked exception) or a non-numeric one (including null,
            // which Integer.valueOf rejects with NumberFormatException) falls back to 3 seconds,
            // that is a 3000 ms pause.
            qtdSegundos = 3;
        }
        Util.espera(qtdSegundos * 1000);

        // The query XML is sent without signing, unlike the send and cancel paths.
        String xmlEnvio = montaXmlConsultaLoteVersao2(parametros, prestador, protocolo);

        RetornoProvedor retornoProvedor = null;

        MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());

        String destinoTransmissao = getUrlTransmissao(municipio, parametros);

        UniSoapNfseIssWeb nfseWS = new UniSoapNfseIssWeb(destinoTransmissao, XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), parametros.getString(""), parametros.getString(XorStringDecoderB.decode("")));

        nfseWS.setEnvelope(xmlEnvio);
        ConsultarLoteRpsResposta2 resposta = nfseWS.consumir(getSslConnectionFactory(destinoTransmissao), ConsultarLoteRpsResposta2.class);


        StringBuilder mensagem = new StringBuilder();
        if (resposta.getListaMensagemRetorno() != null && resposta.getListaMensagemRetorno().getMensagemRetorno() != null) {
            for (TcMensagemRetorno mensagemRetorno : resposta.getListaMensagemRetorno().getMensagemRetorno()) {
                if (mensagem.length() > 0) {
                    mensagem.append("");
                }
                mensagem.append(mensagemRetorno.getMensagem());
            }
        }

        // The raw reply XML is left empty here. Callers get only the joined messages and the
        // per-note entries.
        retornoProvedor = RetornoProvedor.novoRetornoProvedor().comMensagem(mensagem.toString()).comXmlRetorno(null);


        if (resposta.getListaNfse() != null) {
            List<TcCompNfse2> listaCompNfse = resposta.getListaNfse().getCompNfse();
            for (TcCompNfse2 compNfse : listaCompNfse) {

                String numeroRpsRetorno = compNfse.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getNumero();
                String numeroNfseRetorno = compNfse.getNfse().getInfNfse().getNumero();
                String codigoVerificacao = compNfse.getNfse().getInfNfse().getCodigoVerificacao();
                String id = compNfse.getNfse().getInfNfse().getId();

                String linkNfse = municipio.getSitePrefeitura() +
                        XorStringDecoderB.decode("") + numeroNfseRetorno +
                        XorStringDecoderB.decode("") + codigoVerificacao +
                        XorStringDecoderB.decode("") + prestador.getCpfCnpjSomenteNumeros() +
                        XorStringDecoderB.decode("") + id;

                // Unlike the synchronous path, the lot protocol is passed on when fetching each
                // note's XML.
                String xmlNFSe = buscarXmlNfse(proxy, signatureNFSe, parametros, prestador, codigoVerificacao,compNfse.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getSerie(), null, numeroNfseRetorno, numeroRpsRetorno, null, protocolo);

                NFSeRetornoLote nfseRetornoLote = NFSeRetornoLote.novaNFSeRetorno().
                        comNumeroRps(numeroRpsRetorno).
                        comNumeroNfse(numeroNfseRetorno).
                        comLinkNfse(linkNfse).
                        comCodigoVerificacao(codigoVerificacao).
                        comStatus(!Util.stringNullOrEmpty(codigoVerificacao) ? StatusNfse.AUTORIZADA :  StatusNfse.REJEITADA).
                        comXmlAutorizado(xmlNFSe);

                nfseRetornoLote.comMensagem(XorStringDecoderB.decode("") + nfseRetornoLote.getStatus().getDescricao());
                retornoProvedor.addNfseRetornoLote(nfseRetornoLote);
            }
        }

        return retornoProvedor;
    }

    /**
     * Builds and signs the cancellation XML, saves a copy, posts it and maps the reply to
     * CANCELADA or REJEITADA. The result keeps both the sent XML and the reply XML.
     */
    private RetornoProvedor cancelarRpsVersao2(Proxy proxy, SignatureNFSe signatureNFSe, Parametros parametros, Prestador prestador, Rps rps, String motivoCancelamento) throws UnicoMensagemUsuarioException {
        String xmlEnvio = montaXmlCancelamentoVersao2(rps, prestador);
        String xmlEnvioAssinado = signatureNFSe.assinarDocumentoDeCancelamento(xmlEnvio);
        xmlEnvio = xmlEnvioAssinado.substring(xmlEnvioAssinado.indexOf(XorStringDecoderB.decode("")) + 2);
        // The saved copy is named from the RPS number, so a second cancellation attempt for the
        // same RPS overwrites the earlier file.
        getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decode("") + rps.getNumero() + XorStringDecoderB.decode(""), xmlEnvio);
        signatureNFSe = null;

        MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());

        String destinoTransmissao = getUrlTransmissao(municipio, parametros);

        UniSoapNfseIssWeb nfseWS = new UniSoapNfseIssWeb(destinoTransmissao, XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), parametros.getString(""), parametros.getString(XorStringDecoderB.decode("")));

        nfseWS.setEnvelope(xmlEnvio);
        CancelarNfseResposta2 resposta = nfseWS.consumir(getSslConnectionFactory(destinoTransmissao), CancelarNfseResposta2.class);


        StringBuilder mensagem = new StringBuilder();
        // Starts as REJEITADA and becomes CANCELADA only when the reply contains a cancellation
        // record. Service messages alone never change the status.
        StatusNfse statusNfse = StatusNfse.REJEITADA;
        if (resposta.getRetCancelamento() != null) {
            statusNfse = StatusNfse.CANCELADA;
            // The fixed success text goes first, so any service messages that follow are joined
            // after a separator.
            mensagem.append(XorStringDecoderB.decode(""));
        }
        if (resposta.getListaMensagemRetorno() != null && resposta.getListaMensagemRetorno().getMensagemRetorno() != null) {
            for (TcMensagemRetorno mensagemRetorno : resposta.getListaMensagemRetorno().getMensagemRetorno()) {
                if (mensagem.length() > 0) {
                    mensagem.append(XorStringDecoderB.decode(""));
                }
                mensagem.append(mensagemRetorno.getMensagem());
            }
        }

        // The reply object is serialized back to XML with XStreamUtil so the caller can store
        // exactly what the service answered.
        RetornoProvedor retornoProvedor = RetornoProvedor.novoRetornoProvedor().comStatusNfse(statusNfse).comMensagem(mensagem.toString()).comXmlEnvio(xmlEnvio).
                comXmlRetorno(XStreamUtil.toXml(resposta,true,CancelarNfseResposta2.class));

        return retornoProvedor;
    }

    /**
     * Looks up one NFS-e and reports whether it is authorized, cancelled, rejected or still
     * pending. When a note comes back, its number, link and verification code are added.
     */
    private RetornoProvedor consultaRpsVersao2(Proxy proxy, SignatureNFSe signatureNFSe, Parametros parametros, Prestador prestador, String urlNfse, String codigoVerificacao, String tipoRps, String serieRps, String numeroRps) throws UnicoMensagemUsuarioException {

        // The query is built only from the provider, the RPS type and the verification code, and
        // it is sent without signing.
        String xmlEnvio = montaXmlConsultaVersao2(prestador, tipoRps, codigoVerificacao);

        MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());

        String destinoTransmissao = getUrlTransmissao(municipio, parametros);

        UniSoapNfseIssWeb nfseWS = new UniSoapNfseIssWeb(destinoTransmissao, XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), parametros.getString(""), parametros.getString(XorStringDecoderB.decode("")));

        nfseWS.setEnvelope(xmlEnvio);
        ConsultarNfseRpsResposta2 resposta = nfseWS.consumir(getSslConnectionFactory(destinoTransmissao), ConsultarNfseRpsResposta2.class);


        StringBuilder mensagem = new StringBuilder();
        // AGUARDANDO_RETORNO stays the result when the reply has neither a note nor a matching
        // message code.
        StatusNfse statusNfse = StatusNfse.AGUARDANDO_RETORNO;
        // A returned note with a cancellation record is reported as CANCELADA. Any other returned
        // note is reported as AUTORIZADA.
        if (resposta.getCompNfse() != null) {
            if (resposta.getCompNfse().getNfseCancelamento() != null) {
                statusNfse = StatusNfse.CANCELADA;
                mensagem.append(XorStringDecoderB.decode(""));
            } else {
                statusNfse = StatusNfse.AUTORIZADA;
                mensagem.append(XorStringDecoderB.decode(""));
            }
        }
        if (resposta.getListaMensagemRetorno() != null && resposta.getListaMensagemRetorno().getMensagemRetorno() != null) {
            for (TcMensagemRetorno mensagemRetorno : resposta.getListaMensagemRetorno().getMensagemRetorno()) {
                // A message whose code passes either prefix test forces REJEITADA, even after a
                // note set AUTORIZADA or CANCELADA above, because this loop runs later.
                if ((mensagemRetorno.getCodigo().startsWith(XorStringDecoderB.decode(""))) || (mensagemRetorno.getCodigo().startsWith(""))) {
                    statusNfse = StatusNfse.REJEITADA;
                }
                if (mensagem.length() > 0) {
                    mensagem.append(XorStringDecoderB.decode(""));
                }
                mensagem.append(mensagemRetorno.getMensagem());
            }
        }


        // The full reply is serialized into the result, so it is kept even when the status stays
        // pending.
        RetornoProvedor retornoProvedor = RetornoProvedor.novoRetornoProvedor()
                .comStatusNfse(statusNfse)
                .comMensagem(mensagem.toString())
                .comXmlRetorno(XStreamUtil.toXml(resposta, true, ConsultarNfseRpsResposta2.class));


        // Note fields are copied only when a note was returned. Otherwise the result carries just
        // the status, the messages and the reply XML.
        if (resposta.getCompNfse() != null) {
            String numeroRpsRetorno = resposta.getCompNfse().getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getNumero();
            String numeroNfseRetorno = resposta.getCompNfse().getNfse().getInfNfse().getNumero();
            String codigoVerificacaoNfse = resposta.getCompNfse().getNfse().getInfNfse().getCodigoVerificacao();
            String id = resposta.getCompNfse().getNfse().getInfNfse().getId();

            String linkNfse = municipio.getSitePrefeitura() +
                    XorStringDecoderB.decode("") + numeroNfseRetorno +
                    XorStringDecoderB.decode("") + codigoVerificacaoNfse +
                    XorStringDecoderB.decode("") + prestador.getCpfCnpjSomenteNumeros() +
                    XorStringDecoderB.decode("") + id;

            // The RPS number goes into comNumeroNotaFiscal and the NFS-e number into comNumero.
            // Swapping these two changes which number callers store as which.
            retornoProvedor.comNumeroNotaFiscal(numeroRpsRetorno).
                    comNumero(numeroNfseRetorno).
                    comLinkNFSe(linkNfse).
                    comCodigoAutenticidade(codigoVerificacaoNfse);
        }

        return retornoProvedor;
    }

    @Override
    protected BigDecimal getValorTotal(Rps rps) {
        // Sums each service's total, starting from zero, so an Rps with no services gives 0. For
        // example, services of 100.00 and 50.50 give 150.50.
        return rps.getServicos().stream().map(servico -> servico.getValorTotal()).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    @Override
    protected BigDecimal getValorBaseCalculoISS(Rps rps) {
        // Returns the Rps's own base value unchanged, without recomputing it from the services.
        return rps.getValorBaseCalculoISS();
    }

    @Override
    protected BigDecimal getValorIssRetido(Rps rps) {
        // Returns the Rps's retained ISS as stored.
        return rps.getValorISSRetido();
    }

    @Override
    protected BigDecimal getValorLiquidoNfse(Rps rps) {
        // Adds the five federal retentions. Any of them being null makes BigDecimal.add throw a
        // NullPointerException.
        BigDecimal valorImpostosRetidos = rps.getValorRetencaoPIS()
                .add(rps.getValorRetencaoCOFINS())
                .add(rps.getValorRetencaoCSLL())
                .add(rps.getValorRetencaoINSS())
                .add(rps.getValorRetencaoIR());

        // Net value is the Rps net value minus retained ISS minus the federal retentions. For
        // example, 1000.00 − 50.00 − (10.00+5.00+3.00+0.00+15.00) = 917.00.
        return rps.getValorLiquido().subtract(rps.getValorISSRetido()).subtract(valorImpostosRetidos);
    }

    @Override
    public boolean isAgruparItensPorCodigoServico(Parametros parametros) throws UnicoMensagemUsuarioException {
        // Always groups items by service code, whatever the parameters say.
        return true;
    }

    @Override
    protected String getCodigoItemListaServico(Servico servico, Parametros parametros) {
        // Non-digits are stripped first. For example, "14.01" becomes "1401", and an input with no
        // digits returns null.
        String codigoServico = Util.apenasNumeros(servico.getCodigoItemListaServico());
        if (Util.stringNullOrEmpty(codigoServico)) {
            return null;
        }
        // Six-digit codes are kept as they are. Any other length is divided by 100 and passed to
        // Util.zeroEsquerda with width 5.
        if (codigoServico.length() != 6) {
            BigDecimal number = new BigDecimal(codigoServico);
            BigDecimal number2 = new BigDecimal(100);
            // Division by 100 always ends in a finite decimal, so divide without a scale never
            // throws here. For example, 1401 gives 14.01 and 105 gives 1.05.
            BigDecimal result = number.divide(number2);
            codigoServico = result.toString();
            codigoServico = Util.zeroEsquerda(codigoServico, 5);
        }
        return codigoServico;
    }


    @Override
    protected String getVersaoLote2(Parametros parametros) {
        // Returns a fixed value and ignores parametros.
        return XorStringDecoderB.decode("");
    }

    @Override
    public String getNumeroNotaFiscal(Rps rps) {
        // Parsing to a long drops leading zeros. For example, "000123" becomes "123". A null or
        // non-numeric number throws NumberFormatException.
        return Long.valueOf(Long.parseLong(rps.getNumeroNotaFiscal())).toString();
    }

    @Override
    public MunicipiosNfseUnico getMunicipio(String codigoIBGEMunicipio) throws UnicoMensagemUsuarioException {
        // Used by every send, query and cancel to get the municipality that supplies the
        // transmission URL and the site prefix for note links.
        return MunicipiosNfseUnico.getPorCodigoIBGE(codigoIBGEMunicipio);
    }
}
