/*
 * Adapts the ABRASF base provider to the Betha NFS-e web services, with two protocol generations
 * chosen on every call by comparing a configured parameter: the first uses UniSoapNfseBetha1
 * against a fixed endpoint, and the second uses UniSoapNfseBetha2 against a URL resolved from
 * parameters, municipality or class constants, with a generated XML header. Each operation builds
 * its XML through inherited montaXml* methods, signs it with the SignatureNFSe where needed, and
 * saves a copy through the transmitter's file storage. It then sends the XML over SOAP and turns
 * the XStream-parsed response into a RetornoProvedor. When sending a batch returns a protocol, the
 * code waits a configured number of seconds, then queries the batch; on the first-version path it
 * also queries each RPS on its own once the batch is authorized. The remaining overrides supply
 * the amounts, service description, extra information and ISS requirement that the base class
 * reads while assembling the XML.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.betha;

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
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.enums.ExigibilidadeIss;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.Cabecalho;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.ListaMensagemRetorno;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcMensagemRetorno;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.CancelarNfseReposta1;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.ConsultarNfseRpsResposta1;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.ConsultarSituacaoLoteRpsResposta1;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.EnviarLoteRpsResposta1;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.TcCompNfse1;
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
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * The class keeps no instance state of its own; everything it decides comes from the Parametros,
 * Prestador and Rps passed into each call, plus the transmitter held by the base class.
 */
public class ProvedorBetha extends ProvedorAbrasf {

    /**
     * Last-resort production URL for the second-version path, used by getUrlTransmissao only when
     * neither the explicit parameter nor the municipality supplies one.
     */
    private static final String URL_PRODUCAO = "";

    /**
     * Last-resort homologation URL, picked instead of the production constant when the environment
     * parameter does not match.
     */
    private static final String URL_HOMOLOGACAO = "";

    /**
     * The transmitter goes to the base class; getTransmissor() later supplies the file storage
     * used to save every request and some responses.
     */
    public ProvedorBetha(TransmissorNfseLocal transmissor) {
        super(transmissor);
    }

    /**
     * Returns a fixed value whatever the parameters are; getXmlCabecalho uses it as the xmlns of
     * the second-version SOAP header.
     */
    @Override
    protected String getUrlProvedor(Parametros parametros) {
        return XorStringDecoderB.decryptWithFixedKey("");

    }

    /**
     * Builds a new array of ten Parametro descriptors on every call, each made of two decoded
     * values with an empty middle argument.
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
                new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""))
        };

    }

    /**
     * The version-1 branch takes no proxy. The version-2 branch always gets isRpsUnico=false here,
     * so it uses the asynchronous batch flow. If getString throws UnicoMensagemUsuarioException,
     * it reaches the caller before anything is sent.
     */
    @Override
    public RetornoProvedor enviarRps(ListenerProcessoNfse listener, Proxy proxy, SignatureNFSe assinador, Parametros parametros, Prestador prestador, List<Rps> rps) throws UnicoMensagemUsuarioException {
        if (parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).equals("")) {
            return enviarRpsVersao1(listener, assinador, parametros, prestador, rps);
        } else {
            return enviarRpsVersao2(listener, proxy, assinador, parametros, prestador, rps, false);
        }
    }

    /**
     * The cancellation reason is stored on the Rps first, mutating it, so that whichever
     * cancellation XML builder runs next can read it.
     */
    @Override
    public RetornoProvedor cancelarRps(Proxy proxy, SignatureNFSe assinador, Parametros parametros, Prestador prestador, Rps rps, String motivo) throws UnicoMensagemUsuarioException {
        rps.comMotivoCancelamento(motivo);
        if (parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).equals("")) {
            return cancelarRpsVersao1(assinador, parametros, prestador, rps);
        } else {
            return cancelarRpsVersao2(assinador, parametros, prestador, rps);
        }

    }

    /**
     * Only prestador, serie and numeroRps reach either query path; the other lookup arguments, the
     * proxy and the signer go unused here.
     */
    @Override
    public RetornoProvedor consultarRps(Proxy proxy, SignatureNFSe assinador, Parametros parametros, Prestador prestador, String codigoVerificacao, String serie, String codigoAutenticidade, String numeroNfse, String numeroRps, String codigoLote, Long quantidade, String situacao, LocalDate dataEmissao) throws UnicoMensagemUsuarioException {
        if (parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).equals("")) {
            return consultaRpsVersao1(parametros, prestador, serie, numeroRps);
        } else {
            return consultaRpsVersao2(parametros, prestador, serie, numeroRps);
        }
    }

    /**
     * Order matters: build the XML, sign it, trim it, save the copy, and only then transmit. A
     * saved copy therefore exists even when the SOAP call fails.
     */
    private RetornoProvedor enviarRpsVersao1(ListenerProcessoNfse listener, SignatureNFSe assinador, Parametros parametros, Prestador prestador, List<Rps> rps) throws UnicoMensagemUsuarioException {
        listener.mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""), false);
        final String montaXmlEnvioVersao1 = montaXmlEnvioVersao1(parametros, prestador, rps, false);
        String xmlEnvio = assinador.assinarDocumentoDeEnvio(montaXmlEnvioVersao1, false);
        // When the marker is present, the XML kept for saving and sending starts two characters
        // after the marker's first index; for example, a marker found at index 38 keeps the text
        // from index 40. Without the marker the signed XML is used whole.
        if (xmlEnvio.contains(XorStringDecoderB.decryptWithFixedKey(""))) {
            xmlEnvio = xmlEnvio.substring(xmlEnvio.indexOf(XorStringDecoderB.decryptWithFixedKey(""))+ 2);
        }
        // The file name joins a decoded prefix, the current date-time formatted by Util and a
        // decoded suffix, so each send gets its own timestamped copy.
        getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decryptWithFixedKey("") + Util.formataDataHora(DataHoraFactory.getDataHora(), "") + XorStringDecoderB.decryptWithFixedKey(""), xmlEnvio);

        // The first-version endpoint is fixed and does not depend on the municipality, the
        // parameters or getUrlTransmissao.
        final String url = XorStringDecoderB.decryptWithFixedKey("");
        final String endPointName = XorStringDecoderB.decryptWithFixedKey("");
        final UniSoapNfseBetha1 uniSoap = new UniSoapNfseBetha1(url, endPointName, XorStringDecoderB.decryptWithFixedKey(""));

        uniSoap.setEnvelope(xmlEnvio);
        final String consumirEx = uniSoap.consumirEx(null, XorStringDecoderB.decryptWithFixedKey(""));
        // XStreamUtil maps the raw SOAP reply onto EnviarLoteRpsResposta1; the protocol read below
        // guards against a null result.
        final EnviarLoteRpsResposta1 enviarLoteRpsResposta = (EnviarLoteRpsResposta1) XStreamUtil.toObject(consumirEx, new Class[]{EnviarLoteRpsResposta1.class});

        listener.mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""), true);
        final String protocolo = enviarLoteRpsResposta != null && enviarLoteRpsResposta.getProtocolo() != null ? enviarLoteRpsResposta.getProtocolo() : null;
        listener.mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""), true);
        // A non-empty protocol means the batch was accepted for processing, so its status is
        // fetched at once and the batch number and sent XML are added to that result. With no
        // protocol the send is reported as REJEITADA with a fixed message.
        if (!Util.stringNullOrEmpty(protocolo)) {
            return consultarEnvioLoteVersao1(parametros, prestador, protocolo, rps).comCodigoLote(enviarLoteRpsResposta.getNumeroLote()).comXmlEnvio(xmlEnvio);
        }
        return RetornoProvedor.novoRetornoProvedor().comStatusNfse(StatusNfse.REJEITADA).comMensagem(XorStringDecoderB.decryptWithFixedKey(""));
    }

    /**
     * Returns AGUARDANDO_RETORNO when the situation is neither of the two recognised values. In
     * that case no per-RPS queries are made, and the caller gets only the joined messages.
     */
    private RetornoProvedor consultarEnvioLoteVersao1(Parametros parametros, Prestador prestador, String protocolo, List<Rps> rps) throws UnicoMensagemUsuarioException {

        // Aguarda o tempo configurado (3 segundos se inválido) antes de consultar o lote
        int tempo;
        try {
            tempo = Integer.parseInt(parametros.getString(XorStringDecoderB.decryptWithFixedKey("")));
        } catch (NumberFormatException | UnicoMensagemUsuarioException e) {
            // Both a non-numeric value and a failed parameter read fall back to 3; for example,
            // "5" waits 5000 ms and "abc" waits 3000 ms.
            tempo = 3;
        }
        Util.espera(tempo * 1000);
        final String montaXmlConsultaSituacaoLoteVersao1 = montaXmlConsultaSituacaoLoteVersao1(parametros, prestador, protocolo, false);
        final String url = XorStringDecoderB.decryptWithFixedKey("");
        final String endPointName = XorStringDecoderB.decryptWithFixedKey("");
        final UniSoapNfseBetha1 uniSoap = new UniSoapNfseBetha1(url, endPointName, XorStringDecoderB.decryptWithFixedKey(""));
        uniSoap.setEnvelope(montaXmlConsultaSituacaoLoteVersao1);

        final String consumirEx = uniSoap.consumirEx(null, XorStringDecoderB.decryptWithFixedKey(""));
        final ConsultarSituacaoLoteRpsResposta1 consultarSituacaoLoteRpsResposta = (ConsultarSituacaoLoteRpsResposta1) XStreamUtil.toObject(consumirEx, new Class[]{ConsultarSituacaoLoteRpsResposta1.class});

        final StringBuilder status = new StringBuilder();
        // Each return message is written as its text, a decoded separator and its suggested
        // correction, with entries placed one after another.
        final ListaMensagemRetorno listaMensagemRetorno = consultarSituacaoLoteRpsResposta.getListaMensagemRetorno();
        if (listaMensagemRetorno != null && listaMensagemRetorno.getMensagemRetorno() != null) {
            for (final TcMensagemRetorno itemRetorno : listaMensagemRetorno.getMensagemRetorno()) {
                if (status.length() > 0) {
                    status.append("");
                }
                status.append(itemRetorno.getMensagem()).append(XorStringDecoderB.decryptWithFixedKey("")).append(itemRetorno.getCorrecao());
            }
        }
        // The status stays pending unless the situation equals one of the two compared values; a
        // null situation also leaves it pending.
        StatusNfse statusNfse = StatusNfse.AGUARDANDO_RETORNO;
        if (consultarSituacaoLoteRpsResposta.getSituacao() != null) {
            if (consultarSituacaoLoteRpsResposta.getSituacao().equals("")) {
                statusNfse = StatusNfse.REJEITADA;
            } else if (consultarSituacaoLoteRpsResposta.getSituacao().equals(XorStringDecoderB.decryptWithFixedKey(""))) {
                statusNfse = StatusNfse.AUTORIZADA;
            }
        }
        final RetornoProvedor retornoProvedor = RetornoProvedor.novoRetornoProvedor().comMensagem(status.toString()).comStatusNfse(statusNfse);
        // Authorisation of the batch triggers one extra first-version query per RPS, by serie and
        // number. Each result becomes an NFSeRetornoLote whose verification code comes from that
        // query's authenticity code.
        if (statusNfse.equals(StatusNfse.AUTORIZADA)) {
            for (final Rps rps2 : rps) {
                final RetornoProvedor retornoNfse = consultaRpsVersao1(parametros, prestador, rps2.getSerie(), rps2.getNumeroNotaFiscal());
                retornoProvedor.addNfseRetornoLote(NFSeRetornoLote.novaNFSeRetorno().comCodigoVerificacao(retornoNfse.getCodigoAutenticidade()).comLinkNfse(retornoNfse.getlinkNFSe()).comMensagem(retornoNfse.getMensagem()).comNumeroNfse(retornoNfse.getNumero()).comNumeroRps(retornoNfse.getNumeroNotaFiscal()).comStatus(retornoNfse.getStatusNfse()).comXmlAutorizado(retornoNfse.getXmlRetorno()));
            }
        }
        return retornoProvedor;
    }

    /**
     * Second-version counterpart of the batch check. It sends the query with the generated header
     * to the URL resolved for the provider's municipality, and it fetches the authorised XML of
     * each returned note.
     */
    private RetornoProvedor consultarEnvioLoteVersao2(Proxy proxy, SignatureNFSe assinador, Parametros parametros, Prestador prestador, String protocolo) throws UnicoMensagemUsuarioException {

        // Aguarda o tempo configurado (3 segundos se inválido) antes de consultar o lote
        int tempo;
        try {
            tempo = Integer.parseInt(parametros.getString(XorStringDecoderB.decryptWithFixedKey("")));
        } catch (NumberFormatException | UnicoMensagemUsuarioException e) {
            tempo = 3;
        }
        // The delay is read the same way as in the first-version check, so an unusable value again
        // means 3000 ms.
        Util.espera(tempo * 1000);
        final String xml = montaXmlConsultaLoteVersao2(parametros, prestador, protocolo);
        // The municipality is looked up from the provider's IBGE code; getUrlTransmissao then
        // picks parameter, municipality or constant URL in that order.
        final String urlTransmissao = getUrlTransmissao(getMunicipio(prestador.getCodigoIBGEMunicipio()), parametros);
        final String endPointName = XorStringDecoderB.decryptWithFixedKey("");
        final UniSoapNfseBetha2 uniSoap = new UniSoapNfseBetha2(urlTransmissao, endPointName, XorStringDecoderB.decryptWithFixedKey(""));
        uniSoap.setEnvelope(getXmlCabecalho(parametros), xml);

        final String consumirEx = uniSoap.consumirEx(null, XorStringDecoderB.decryptWithFixedKey(""));
        final ConsultarLoteRpsResposta2 readObject = (ConsultarLoteRpsResposta2) XStreamUtil.toObject(consumirEx, new Class[]{ConsultarLoteRpsResposta2.class});


        final StringBuilder status = new StringBuilder();
        final ListaMensagemRetorno listaMensagemRetorno = readObject.getListaMensagemRetorno();
        if (listaMensagemRetorno != null) {
            for (final TcMensagemRetorno itemRetorno : listaMensagemRetorno.getMensagemRetorno()) {
                if (status.length() > 0) {
                    status.append("");
                }
                status.append(itemRetorno.getMensagem());
            }
        }
        // No overall status is set on this result; the status of each note is carried by its own
        // NFSeRetornoLote, and the raw response XML is attached for the caller.
        final RetornoProvedor retornoProvedor = RetornoProvedor.novoRetornoProvedor().comMensagem(status.toString()).comXmlRetorno(consumirEx);
        if (readObject.getListaNfse() != null) {
            final List<TcCompNfse2> nfse = readObject.getListaNfse().getCompNfse();
            for (final TcCompNfse2 tcCompNfse : nfse) {
                // The RPS number sits deep inside the declaration of the returned NFS-e; each
                // level of this chain is dereferenced without a null check.
                final String numeroRps = tcCompNfse.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getNumero();
                final String numeroNfse = tcCompNfse.getNfse().getInfNfse().getNumero();
                final String link = montaLink(tcCompNfse.getNfse().getInfNfse().getOutrasInformacoes());
                final String codigoVerificacao = tcCompNfse.getNfse().getInfNfse().getCodigoVerificacao();

                // One more web-service call per note fetches its authorised XML, passing the
                // verification code, serie, NFS-e number, RPS number and the batch protocol.
                final String xmlNfse = buscarXmlNfse(proxy, assinador, parametros, prestador, codigoVerificacao, tcCompNfse.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getSerie(), null, numeroNfse, numeroRps, null, protocolo);
                // A note counts as AUTORIZADA exactly when its verification code is non-empty,
                // otherwise REJEITADA; its message is a decoded prefix plus that status's
                // description.
                final NFSeRetornoLote adicionar = NFSeRetornoLote.novaNFSeRetorno().comNumeroRps(numeroRps).comNumeroNfse(numeroNfse).comLinkNfse(link).comCodigoVerificacao(codigoVerificacao).comStatus(!Util.stringNullOrEmpty(codigoVerificacao) ? StatusNfse.AUTORIZADA : StatusNfse.REJEITADA).comXmlAutorizado(xmlNfse);
                adicionar.comMensagem(XorStringDecoderB.decryptWithFixedKey("") + adicionar.getStatus().getDescricao());
                retornoProvedor.addNfseRetornoLote(adicionar);
            }
        }
        return retornoProvedor;
    }

    /**
     * isRpsUnico picks between the synchronous single-send call, which returns notes directly, and
     * the batch call, which returns a protocol to query later.
     */
    private RetornoProvedor enviarRpsVersao2(ListenerProcessoNfse listener, Proxy proxy, SignatureNFSe assinador, Parametros parametros, Prestador prestador, List<Rps> rps, boolean isRpsUnico) throws UnicoMensagemUsuarioException {
        listener.mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""), false);
        final String montaEnvioXmlVersao2 = montaXmlEnvioVersao2(parametros, prestador, rps, isRpsUnico);
        final String xmlEnvio = assinador.assinarDocumentoDeEnvio(montaEnvioXmlVersao2, isRpsUnico);
        final String xmlEnvioSemAssinatura = xmlEnvio;
        // The trimmed text, starting two characters past the marker's index, is what gets saved,
        // put in the envelope and returned as the sent XML; the full signed string is not used
        // after this.
        final String subSequence = xmlEnvioSemAssinatura.substring(xmlEnvioSemAssinatura.indexOf(XorStringDecoderB.decryptWithFixedKey("")) + 2);
        getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decryptWithFixedKey("") + Util.formataDataHora(DataHoraFactory.getDataHora(), "") + XorStringDecoderB.decryptWithFixedKey(""), subSequence);
        // The transmission URL is resolved once and shared by both branches below.
        final String urlTransmissao = getUrlTransmissao(getMunicipio(prestador.getCodigoIBGEMunicipio()), parametros);
        // Synchronous branch: the reply type EnviarLoteRpsSincronoResposta2 already lists the
        // generated notes, so there is no wait and no batch query.
        if (isRpsUnico) {
            final String endPointName = XorStringDecoderB.decryptWithFixedKey("");
            final UniSoapNfseBetha2 uniSoap = new UniSoapNfseBetha2(urlTransmissao, endPointName, XorStringDecoderB.decryptWithFixedKey(""));
            uniSoap.setEnvelope(getXmlCabecalho(parametros), subSequence);

            final String consumirEx = uniSoap.consumirEx(null, XorStringDecoderB.decryptWithFixedKey(""));
            final EnviarLoteRpsSincronoResposta2 readObject = (EnviarLoteRpsSincronoResposta2) XStreamUtil.toObject(consumirEx, new Class[]{EnviarLoteRpsSincronoResposta2.class});

            listener.mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""), true);
            final StringBuilder status = new StringBuilder();
            final ListaMensagemRetorno listaMensagemRetorno = readObject.getListaMensagemRetorno();
            if (listaMensagemRetorno != null) {
                for (final TcMensagemRetorno itemRetorno : listaMensagemRetorno.getMensagemRetorno()) {
                    if (status.length() > 0) {
                        status.append("");
                    }
                    status.append(itemRetorno.getMensagem());
                }
            }

            final RetornoProvedor retornoProvedor = RetornoProvedor.novoRetornoProvedor().comMensagem(status.toString()).comXmlEnvio(subSequence);
            if (readObject.getListaNfse() != null) {
                final List<TcCompNfse2> nfse = readObject.getListaNfse().getCompNfse();
                for (final TcCompNfse2 tcCompNfse : nfse) {
                    final String numeroRps = tcCompNfse.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getNumero();
                    final String numeroNfse = tcCompNfse.getNfse().getInfNfse().getNumero();
                    final String link = montaLink(tcCompNfse.getNfse().getInfNfse().getOutrasInformacoes());
                    final String codigoVerificacao = tcCompNfse.getNfse().getInfNfse().getCodigoVerificacao();

                    // No protocol exists on this path, so the lote argument is null when fetching
                    // each note's XML.
                    final String xmlNfse = buscarXmlNfse(proxy, assinador, parametros, prestador, codigoVerificacao, tcCompNfse.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getSerie(), null, numeroNfse, numeroRps, null, null);
                    final NFSeRetornoLote adicionar = NFSeRetornoLote.novaNFSeRetorno().comNumeroRps(numeroRps).comNumeroNfse(numeroNfse).comLinkNfse(link).comCodigoVerificacao(codigoVerificacao).comStatus(!Util.stringNullOrEmpty(codigoVerificacao) ? StatusNfse.AUTORIZADA : StatusNfse.REJEITADA).comXmlAutorizado(xmlNfse);
                    adicionar.comMensagem(XorStringDecoderB.decryptWithFixedKey("") + adicionar.getStatus().getDescricao());
                    retornoProvedor.addNfseRetornoLote(adicionar);
                }
            }
            return retornoProvedor;
        } else {
            final String endPointName = XorStringDecoderB.decryptWithFixedKey("");
            final UniSoapNfseBetha2 uniSoap = new UniSoapNfseBetha2(urlTransmissao, endPointName, XorStringDecoderB.decryptWithFixedKey(""));
            uniSoap.setEnvelope(getXmlCabecalho(parametros), subSequence);

            final String consumirEx = uniSoap.consumirEx(null, XorStringDecoderB.decryptWithFixedKey(""));
            final EnviarLoteRpsResposta2 readObject = (EnviarLoteRpsResposta2) XStreamUtil.toObject(consumirEx, new Class[]{EnviarLoteRpsResposta2.class});

            listener.mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""), true);
            final String protocolo = readObject.getProtocolo() != null ? readObject.getProtocolo() : null;
            listener.mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""), true);
            if (!Util.stringNullOrEmpty(protocolo)) {
                // The batch number from the send reply and the trimmed sent XML are added to
                // whatever the batch query returns.
                return consultarEnvioLoteVersao2(proxy, assinador, parametros, prestador, protocolo).comCodigoLote(readObject.getNumeroLote()).comXmlEnvio(subSequence);
            } else {
                // Without a protocol, the provider's messages are joined with a decoded separator
                // and appended after a newline, but only when there is at least one message.
                final StringBuilder status2 = new StringBuilder();
                if (readObject.getListaMensagemRetorno() != null && readObject.getListaMensagemRetorno().getMensagemRetorno() != null) {
                    for (final TcMensagemRetorno itemRetorno : readObject.getListaMensagemRetorno().getMensagemRetorno()) {
                        if (status2.length() > 0) {
                            status2.append(XorStringDecoderB.decryptWithFixedKey(""));
                        }
                        status2.append(itemRetorno.getMensagem());
                    }
                }
                return RetornoProvedor.novoRetornoProvedor().comStatusNfse(StatusNfse.REJEITADA).comMensagem(XorStringDecoderB.decryptWithFixedKey("") + ((status2.length() > 0) ? ("\n" + status2) : ""));
            }
        }

    }

    /**
     * First-version cancellation: the cancellation XML is signed with the cancellation signer and
     * saved under a name containing the RPS number, then sent to the fixed endpoint.
     */
    private RetornoProvedor cancelarRpsVersao1(SignatureNFSe assinador, Parametros parametros, Prestador prestador, Rps rps) throws UnicoMensagemUsuarioException {
        final String montaXmlRps = montaXmlCancelamentoVersao1(parametros, rps, prestador);
        final String xmlEnvio = assinador.assinarDocumentoDeCancelamento(montaXmlRps);
        getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decryptWithFixedKey("") + rps.getNumero() + XorStringDecoderB.decryptWithFixedKey(""), xmlEnvio);

        final String url = XorStringDecoderB.decryptWithFixedKey("");
        final String endPointName = XorStringDecoderB.decryptWithFixedKey("");
        final UniSoapNfseBetha1 uniSoap = new UniSoapNfseBetha1(url, endPointName, XorStringDecoderB.decryptWithFixedKey(""));
        uniSoap.setEnvelope(xmlEnvio);

        final String consumirEx = uniSoap.consumirEx(null, XorStringDecoderB.decryptWithFixedKey(""));
        final CancelarNfseReposta1 cancelarNfseReposta = (CancelarNfseReposta1) XStreamUtil.toObject(consumirEx, new Class[]{CancelarNfseReposta1.class});

        StatusNfse status = StatusNfse.REJEITADA;
        // Only the success flag inside the cancellation confirmation turns the status into
        // CANCELADA; every level of this chain is dereferenced directly.
        if (cancelarNfseReposta.getCancelamento().getConfirmacao().getInfConfirmacaoCancelamento().isSucesso()) {
            status = StatusNfse.CANCELADA;
        }

        final StringBuilder mensagem = new StringBuilder();
        final ListaMensagemRetorno listaMensagemRetorno = cancelarNfseReposta.getListaMensagemRetorno();
        if (listaMensagemRetorno != null && listaMensagemRetorno.getMensagemRetorno() != null) {
            for (final TcMensagemRetorno itemRetorno : listaMensagemRetorno.getMensagemRetorno()) {
                if (mensagem.length() > 0) {
                    mensagem.append("");
                }
                mensagem.append(itemRetorno.getMensagem());
            }
        }
        // Both the sent and the received XML are returned, so the caller can store the full
        // exchange.
        return RetornoProvedor.novoRetornoProvedor().comStatusNfse(status).comMensagem(mensagem.toString()).comXmlEnvio(xmlEnvio).comXmlRetorno(consumirEx);
    }

    /**
     * Second-version cancellation: it follows the same trim, save and header-envelope steps as the
     * second-version send, using the municipality-resolved URL.
     */
    private RetornoProvedor cancelarRpsVersao2(SignatureNFSe assinador, Parametros parametros, Prestador prestador, Rps rps) throws UnicoMensagemUsuarioException {
        final String montaXmlCancelamentoVersao2 = montaXmlCancelamentoVersao2(rps, prestador);
        final String xmlEnvio = assinador.assinarDocumentoDeCancelamento(montaXmlCancelamentoVersao2);
        final String xmlEnvioSemAssinatura = xmlEnvio;
        final String subSequence = xmlEnvioSemAssinatura.substring(xmlEnvioSemAssinatura.indexOf(XorStringDecoderB.decryptWithFixedKey("")) + 2);
        getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decryptWithFixedKey("") + rps.getNumero() + XorStringDecoderB.decryptWithFixedKey(""), subSequence);
        final String urlTransmissao = getUrlTransmissao(getMunicipio(prestador.getCodigoIBGEMunicipio()), parametros);
        final String endPointName = XorStringDecoderB.decryptWithFixedKey("");
        final UniSoapNfseBetha2 uniSoap = new UniSoapNfseBetha2(urlTransmissao, endPointName, XorStringDecoderB.decryptWithFixedKey(""));
        uniSoap.setEnvelope(getXmlCabecalho(parametros), subSequence);

        final String consumirEx = uniSoap.consumirEx(null, XorStringDecoderB.decryptWithFixedKey(""));
        final CancelarNfseResposta2 readObject = (CancelarNfseResposta2) XStreamUtil.toObject(consumirEx, new Class[]{CancelarNfseResposta2.class});

        final StringBuilder mensagem = new StringBuilder();
        StatusNfse status = StatusNfse.REJEITADA;
        // Any RetCancelamento in the reply makes the status CANCELADA with a fixed opening
        // message; return messages are appended after it, and they do not change the status.
        if (readObject.getRetCancelamento() != null) {
            status = StatusNfse.CANCELADA;
            mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
        }
        if (readObject.getListaMensagemRetorno() != null) {
            for (final TcMensagemRetorno itemRetorno : readObject.getListaMensagemRetorno().getMensagemRetorno()) {
                if (mensagem.length() > 0) {
                    mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
                }
                mensagem.append(itemRetorno.getMensagem());
            }
        }
        return RetornoProvedor.novoRetornoProvedor().comStatusNfse(status).comMensagem(mensagem.toString()).comXmlEnvio(subSequence).comXmlRetorno(consumirEx);
    }

    /**
     * The query XML is not signed here. The request and the response are each saved under a fixed
     * name, with no timestamp or RPS number in it.
     */
    private RetornoProvedor consultaRpsVersao1(Parametros parametros, Prestador prestador, String serie, String numeroRPS) throws UnicoMensagemUsuarioException {
        String consultaXmlVersao1 = montaXmlConsultaVersao1(parametros, prestador, numeroRPS, serie, false);
        if (consultaXmlVersao1.contains(XorStringDecoderB.decryptWithFixedKey(""))) {
            consultaXmlVersao1 = consultaXmlVersao1.substring(consultaXmlVersao1.indexOf(XorStringDecoderB.decryptWithFixedKey("")) + 2);
        }
        getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decryptWithFixedKey(""), consultaXmlVersao1);

        final String url = XorStringDecoderB.decryptWithFixedKey("");
        final String endPointName = XorStringDecoderB.decryptWithFixedKey("");
        final UniSoapNfseBetha1 uniSoap = new UniSoapNfseBetha1(url, endPointName, XorStringDecoderB.decryptWithFixedKey(""));
        uniSoap.setEnvelope(consultaXmlVersao1);

        final String retornoWebServices = uniSoap.consumirEx(null, XorStringDecoderB.decryptWithFixedKey(""));
        getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decryptWithFixedKey(""), retornoWebServices);

        final ConsultarNfseRpsResposta1 consultarNfseRpsResposta = (ConsultarNfseRpsResposta1) XStreamUtil.toObject(retornoWebServices, new Class[]{ConsultarNfseRpsResposta1.class});

        final StringBuilder mensagem = new StringBuilder();
        StatusNfse status = StatusNfse.AGUARDANDO_RETORNO;
        // The reply may carry the note in either of two fields, so getComplNfse is tried first and
        // getCompNfse is used only when it is null.
        TcCompNfse1 nfse = consultarNfseRpsResposta.getComplNfse();
        if (nfse == null) {
            nfse = consultarNfseRpsResposta.getCompNfse();
        }
        // With no note the status stays AGUARDANDO_RETORNO. With a note, a verification code gives
        // CANCELADA when a successful cancellation confirmation is attached and AUTORIZADA
        // otherwise, while a missing code gives REJEITADA.
        if (nfse != null) {

            if (nfse.getNfse().getInfNfse().getCodigoVerificacao() != null) {
                if (nfse.getNfseCancelamento() != null && nfse.getNfseCancelamento().getConfirmacao().getInfConfirmacaoCancelamento().isSucesso()) {
                    status = StatusNfse.CANCELADA;
                    mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
                } else {
                    status = StatusNfse.AUTORIZADA;
                    mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
                }
            } else {
                status = StatusNfse.REJEITADA;
                mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
            }
        }
        final ListaMensagemRetorno listaMensagemRetorno = consultarNfseRpsResposta.getListaMensagemRetorno();
        if (listaMensagemRetorno != null && listaMensagemRetorno.getMensagemRetorno() != null) {
            for (final TcMensagemRetorno itemRetorno : listaMensagemRetorno.getMensagemRetorno()) {
                // Any message whose code starts with the compared prefix forces REJEITADA, even
                // after the note was judged authorised or cancelled; getCodigo is dereferenced
                // directly.
                if (itemRetorno.getCodigo().startsWith(XorStringDecoderB.decryptWithFixedKey(""))) {
                    status = StatusNfse.REJEITADA;
                }
                if (mensagem.length() > 0) {
                    mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
                }
                mensagem.append(itemRetorno.getMensagem());
            }
        }

        final RetornoProvedor retorno = RetornoProvedor.novoRetornoProvedor().comStatusNfse(status).comMensagem(mensagem.toString());
        // Number, link, verification code and response XML are copied only when a note came back,
        // so a pending or rejected result without a note has none of them.
        if (nfse != null) {
            final String numero = nfse.getNfse().getInfNfse().getIdentificacaoRps().getNumero();
            final String numeroNfse = nfse.getNfse().getInfNfse().getNumero();
            final String link = montaLink(nfse.getNfse().getInfNfse().getOutrasInformacoes());
            final String codigoValidador = nfse.getNfse().getInfNfse().getCodigoVerificacao();
            retorno.comNumeroNotaFiscal(numero).comNumero(numeroNfse).comLinkNFSe(link).comCodigoAutenticidade(codigoValidador).comXmlRetorno(retornoWebServices);
        }

        return retorno;
    }

    /**
     * Second-version RPS query: the XML is unsigned, saved under a fixed name and sent with the
     * generated header. Any returned note counts as AUTORIZADA, or CANCELADA when a cancellation
     * block is attached, without checking the verification code.
     */
    private RetornoProvedor consultaRpsVersao2(Parametros parametros, Prestador prestador, String serie, String numeroRPS) throws UnicoMensagemUsuarioException {
        final String montaXmlConsultaVersao2 = montaXmlConsultaVersao2(prestador, numeroRPS, serie);
        getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decryptWithFixedKey(""), montaXmlConsultaVersao2);

        final String urlTransmissao = getUrlTransmissao(getMunicipio(prestador.getCodigoIBGEMunicipio()), parametros);
        final String endPointName = XorStringDecoderB.decryptWithFixedKey("");
        final UniSoapNfseBetha2 uniSoap = new UniSoapNfseBetha2(urlTransmissao, endPointName, XorStringDecoderB.decryptWithFixedKey(""));
        uniSoap.setEnvelope(getXmlCabecalho(parametros), montaXmlConsultaVersao2);

        final String consumirEx = uniSoap.consumirEx(null, XorStringDecoderB.decryptWithFixedKey(""));
        final ConsultarNfseRpsResposta2 readObject = (ConsultarNfseRpsResposta2) XStreamUtil.toObject(consumirEx, new Class[]{ConsultarNfseRpsResposta2.class});

        final StringBuilder mensagem = new StringBuilder();
        StatusNfse status = StatusNfse.AGUARDANDO_RETORNO;
        if (readObject.getCompNfse() != null) {
            if (readObject.getCompNfse().getNfseCancelamento() != null) {
                status = StatusNfse.CANCELADA;
                mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
            } else {
                status = StatusNfse.AUTORIZADA;
                mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
            }
        }
        final ListaMensagemRetorno listaMensagemRetorno = readObject.getListaMensagemRetorno();
        if (listaMensagemRetorno != null) {
            for (final TcMensagemRetorno itemRetorno : listaMensagemRetorno.getMensagemRetorno()) {
                // As on the first-version path, a message code with the compared prefix overrides
                // the status to REJEITADA.
                if (itemRetorno.getCodigo().startsWith(XorStringDecoderB.decryptWithFixedKey(""))) {
                    status = StatusNfse.REJEITADA;
                }
                if (mensagem.length() > 0) {
                    mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
                }
                mensagem.append(itemRetorno.getMensagem());
            }
        }

        final RetornoProvedor retorno = RetornoProvedor.novoRetornoProvedor().comStatusNfse(status).comMensagem(mensagem.toString());
        if (readObject.getCompNfse() != null) {
            final String numero = readObject.getCompNfse().getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getNumero();
            final String numeroNfse = readObject.getCompNfse().getNfse().getInfNfse().getNumero();
            final String link = montaLink(readObject.getCompNfse().getNfse().getInfNfse().getOutrasInformacoes());
            final String codigoValidador = readObject.getCompNfse().getNfse().getInfNfse().getCodigoVerificacao();
            retorno.comNumeroNotaFiscal(numero).comNumero(numeroNfse).comLinkNFSe(link).comCodigoAutenticidade(codigoValidador).comXmlRetorno(consumirEx);
        }

        return retorno;
    }


    /**
     * Builds a fresh header per call, with the provider value as namespace and two fixed version
     * strings, serialised by XStreamUtil. Every second-version envelope is sent with it.
     */
    private String getXmlCabecalho(Parametros parametros) {
        final Cabecalho c = new Cabecalho();
        c.setXmlns(getUrlProvedor(parametros));
        c.setVersao(XorStringDecoderB.decryptWithFixedKey(""));
        c.setVersaoDados(XorStringDecoderB.decryptWithFixedKey(""));
        return XStreamUtil.toXml(c, true, new Class[]{Cabecalho.class});
    }


    /**
     * The inherited service-count check runs only when the parameter matches; otherwise any number
     * of services is accepted here.
     */
    @Override
    public void validaQuantidadeServicos(Parametros parametros, Rps rps) throws UnicoMensagemUsuarioException {
        if (parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).equals("")) {
            super.validaQuantidadeServicos(parametros, rps);
        }
    }

    /**
     * Keeps the base description unless there is at least one service and the parameter matches.
     * In that case the text is rebuilt as a decoded opening, one block per service and a decoded
     * closing.
     */
    @Override
    protected String getDiscriminacaoServicos(Parametros parametros, Rps rps) throws UnicoMensagemUsuarioException {
        String discriminacao = super.getDiscriminacaoServicos(parametros, rps);
        final List<Servico> servicos = rps.getServicos();
        if (servicos.size() >= 1 && parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).equals("")) {
            final StringBuilder vDiscriminacao = new StringBuilder();
            vDiscriminacao.append(XorStringDecoderB.decryptWithFixedKey(""));
            int cont = 0;
            for (final Servico servico : servicos) {
                ++cont;
                if (cont > 1) {
                    // A single space separates service blocks, starting from the second one.
                    vDiscriminacao.append(" ");
                }
                String desc = servico.getDescricao();
                vDiscriminacao.append(XorStringDecoderB.decryptWithFixedKey(""));
                vDiscriminacao.append(XorStringDecoderB.decryptWithFixedKey("")).append(desc).append(XorStringDecoderB.decryptWithFixedKey(""));
                vDiscriminacao.append(XorStringDecoderB.decryptWithFixedKey("")).append(servico.getCodigoItemListaServico()).append(XorStringDecoderB.decryptWithFixedKey(""));
                vDiscriminacao.append(XorStringDecoderB.decryptWithFixedKey("")).append(servico.getQuantidade()).append(XorStringDecoderB.decryptWithFixedKey(""));
                vDiscriminacao.append(XorStringDecoderB.decryptWithFixedKey("")).append(servico.getPrecoUnitario()).append(XorStringDecoderB.decryptWithFixedKey(""));
                // The ISS rate is divided by Util.CEM to four decimal places with half-even
                // rounding; with a divisor of 100, a rate of 2.5 becomes 0.0250.
                vDiscriminacao.append(XorStringDecoderB.decryptWithFixedKey("")).append(servico.getAliquotaISS().divide(Util.CEM, 4, RoundingMode.HALF_EVEN)).append(XorStringDecoderB.decryptWithFixedKey(""));
                vDiscriminacao.append(XorStringDecoderB.decryptWithFixedKey(""));
                vDiscriminacao.append(XorStringDecoderB.decryptWithFixedKey(""));
            }
            vDiscriminacao.append(XorStringDecoderB.decryptWithFixedKey(""));
            discriminacao = vDiscriminacao.toString();
        }
        return discriminacao;
    }

    /**
     * Totals are sums over the RPS services starting from zero, so an empty service list gives 0.
     * For example, services of 100.00 and 50.50 give 150.50; the two discount getters below sum
     * the same way.
     */
    @Override
    protected BigDecimal getValorTotal(Rps rps) {
        return rps.getServicos().stream().map(Servico::getValorTotal).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    @Override
    protected BigDecimal getValorDescontoCondicionado(Rps rps) {
        return rps.getServicos().stream().map(Servico::getValorDescontoCondicionado).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    @Override
    protected BigDecimal getValorDescontoIncondicionado(Rps rps) {
        return rps.getServicos().stream().map(Servico::getValorDescontoIncondicionado).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    /**
     * The remaining retention getters return the RPS-level totals as they are, without summing per
     * service.
     */
    @Override
    protected BigDecimal getValorOutrasRetencoes(Rps rps) {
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

    /**
     * Returns the RPS ISS amount when either parameter equals the compared value, ignoring case. A
     * failed parameter read also counts as a match, and in every other case the result is null.
     * The prestador and servico arguments are not used.
     */
    @Override
    protected BigDecimal getValorIss(Parametros parametros, Prestador prestador, Rps rps, Servico servico) {
        boolean retornar;
        try {
            retornar = parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).equalsIgnoreCase("")
                    || parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).equalsIgnoreCase("");
        } catch (UnicoMensagemUsuarioException e) {
            retornar = true;
        }
        if (retornar) {
            return rps.getValorISS();
        } else {
            return null;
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

    /**
     * Net value is the RPS net amount minus retained ISS minus the five federal retentions. For
     * example, net 1000.00, retained ISS 20.00, PIS 6.50, COFINS 30.00, CSLL 10.00, INSS 0 and IR
     * 15.00 give deductions of 61.50 and a result of 918.50.
     */
    @Override
    protected BigDecimal getValorLiquidoNfse(Rps rps) {
        final BigDecimal valDeducoes = rps.getValorRetencaoPIS()
                .add(rps.getValorRetencaoCOFINS())
                .add(rps.getValorRetencaoCSLL())
                .add(rps.getValorRetencaoINSS())
                .add(rps.getValorRetencaoIR());

        return rps.getValorLiquido().subtract(rps.getValorISSRetido()).subtract(valDeducoes);


    }

    /**
     * Grouping by service code is on exactly when the parameter matches; a failed read throws to
     * the caller.
     */
    @Override
    public boolean isAgruparItensPorCodigoServico(Parametros parametros) throws UnicoMensagemUsuarioException {
        return parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).equals("");
    }

    /**
     * The RPS observation is passed on only when the parameter matches and the observation is
     * non-empty, and it is cut to its first 255 characters. Every other case returns null.
     */
    @Override
    protected String getOutrasInformacoes(Rps rps, Parametros parametros) throws UnicoMensagemUsuarioException {
        String outrasInformacoes = null;
        if (parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).equals("")) {
            if (!Util.stringNullOrEmpty(rps.getObservacao())) {
                outrasInformacoes = rps.getObservacao();
                if (outrasInformacoes.length() > 255) {
                    outrasInformacoes = outrasInformacoes.substring(0, 255);
                }
            }
        }
        return outrasInformacoes;
    }

    /**
     * Returns everything from the first occurrence of the marker to the end of the text. If the
     * text is null or empty, or the marker is absent, it returns an empty string, so callers never
     * get null.
     */
    private String montaLink(String outrasInformacoes) {
        String link = "";
        if (!Util.stringNullOrEmpty(outrasInformacoes) && outrasInformacoes.contains(XorStringDecoderB.decryptWithFixedKey(""))) {
            link = outrasInformacoes.substring(outrasInformacoes.indexOf(XorStringDecoderB.decryptWithFixedKey("")));
        }

        return link;
    }

    /**
     * Precedence: the explicit URL parameter, whose read failure counts as empty, then the
     * municipality's production or homologation URL, then the class constants. Each later step
     * runs only when the earlier one left the URL empty.
     */
    @Override
    public String getUrlTransmissao(MunicipiosNfseUnico municipio, Parametros parametros) throws UnicoMensagemUsuarioException {
        String url;

        try {
            url = parametros.getString(XorStringDecoderB.decryptWithFixedKey(""));
        } catch (UnicoMensagemUsuarioException e) {
            url = "";
        }
        if (Util.stringNullOrEmpty(url) && municipio != null) {
            // The environment parameter picks production or homologation, and this read is not
            // guarded, so a failure here throws to the caller.
            url = parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).equals("") ? municipio.getUrlProducao() : municipio.getUrlHomologacao();
        }
        if (Util.stringNullOrEmpty(url)) {
            url = parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).equals("") ? URL_PRODUCAO : URL_HOMOLOGACAO;
        }
        return url;
    }

    /**
     * The municipality is looked up directly by IBGE code through the enum.
     */
    @Override
    public MunicipiosNfseUnico getMunicipio(String codigoIBGE) throws UnicoMensagemUsuarioException {
        return MunicipiosNfseUnico.getPorCodigoIBGE(codigoIBGE);
    }

    /**
     * The label and enum class declared for the second additional configuration go together: the
     * values the user picks there come from ExigibilidadeIss.
     */
    @Override
    public String getNomeConfiguracaoAdicional2() {
        return XorStringDecoderB.decryptWithFixedKey("");
    }

    @Override
    public Class getClasseEnumConfiguracaoAdicional2() {
        return ExigibilidadeIss.class;
    }

    /**
     * Uses the RPS's second additional configuration when it is non-empty and otherwise falls back
     * to the id of EXIGIVEL; the servico argument is not consulted.
     */
    @Override
    protected String getExigibilidadeIss(Rps rps, Servico servico) {
        if (!Util.stringNullOrEmpty(rps.getConfiguracaoAdicional2())) {
            return rps.getConfiguracaoAdicional2();
        } else {
            return ExigibilidadeIss.EXIGIVEL.getId();
        }
    }
}
