/*
 * Implements the GINFES flavour of the ABRASF municipal service-invoice (NFS-e) interface by
 * turning RPS records into XML, signing it and exchanging it over SOAP with the provider. Sending
 * follows a fixed sequence: build and sign the lot, submit it, poll the lot situation every five
 * seconds with the returned protocol, query the processed lot, and then fetch each authorized
 * invoice's XML. Cancellation and RPS lookup are single signed request/response exchanges that map
 * the reply onto a StatusNfse and a message. Every request goes to the same endpoint constant with
 * the same SOAP header. Provider settings come from Parametros, with a fallback in code when a
 * setting is missing.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ginfes;

import br.telnerio.commons.core.documentosfiscais.unfse.NFSeRetornoLote;
import br.telnerio.commons.core.documentosfiscais.unfse.Parametro;
import br.telnerio.commons.core.documentosfiscais.unfse.Parametros;
import br.telnerio.commons.core.documentosfiscais.unfse.Prestador;
import br.telnerio.commons.core.documentosfiscais.unfse.Rps;
import br.telnerio.commons.core.documentosfiscais.unfse.Servico;
import br.telnerio.commons.core.documentosfiscais.unfse.TransmissorNfseLocal;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.NaturezaOperacao;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.StatusNfse;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.TipoRps;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.RetornoProvedor;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ProvedorAbrasf;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.enums.StatusRpsAbrasf;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ginfes.xstream.CabecalhoGinfes;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ginfes.xstream.CancelarNfseEnvioGinfes;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ginfes.xstream.ConsultarLoteRpsEnvioGinfes;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ginfes.xstream.ConsultarNfseRpsEnvioGinfes;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ginfes.xstream.ConsultarNfseRpsRespostaGinfes;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ginfes.xstream.ConsultarSituacaoLoteRpsEnvioGinfes;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ginfes.xstream.EnviarLoteRpsEnvioGinfes;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ginfes.xstream.TcContatoGinfes;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ginfes.xstream.TcCpfCnpjGinfes;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ginfes.xstream.TcDadosServicoGinfes;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ginfes.xstream.TcDadosTomadorGinfes;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ginfes.xstream.TcEnderecoGinfes;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ginfes.xstream.TcIdentificacaoPrestadorGinfes;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ginfes.xstream.TcIdentificacaoRpsGinfes;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ginfes.xstream.TcIdentificacaoTomadorGinfes;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ginfes.xstream.TcInfRpsGinfes;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ginfes.xstream.TcListaRpsGinfes;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ginfes.xstream.TcLoteRpsGinfes;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ginfes.xstream.TcRpsGinfes;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ginfes.xstream.TcValoresGinfes;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcDadosConstrucaoCivil;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcMensagemRetorno;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.CancelarNfseResposta1;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.ConsultarLoteRpsResposta1;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.ConsultarNfseResposta1;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.ConsultarSituacaoLoteRpsResposta1;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.EnviarLoteRpsResposta1;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.TcCompNfse1;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.TcIdentificacaoNfse1;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.TcInfPedidoCancelamento1;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.TcPedidoCancelamento1;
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
 * A provider bound to one TransmissorNfseLocal, which supplies the file storage for the saved XML
 * and the SSL socket factory used by every SOAP call; monetary rules come partly from
 * ProvedorAbrasf and partly from the overrides here.
 */
public class ProvedorGinfes extends ProvedorAbrasf {


    /**
     * Namespace value placed on the prestador identification, but only in the lot-situation and
     * lot queries.
     */
    public static final String XMLNS_TIPOS = "";

    /**
     * The transmitter is passed to the ABRASF base and read back through getTransmissor() whenever
     * a file is saved or a SOAP call is made.
     */
    public ProvedorGinfes(TransmissorNfseLocal transmissor) {
        super(transmissor);
    }

    /**
     * Single endpoint used for sending, polling, lot query, cancellation and lookup, and also
     * returned by getUrlProvedor, so every call uses this one address.
     */
    public static final String URL_PRODUCAO = "";

    @Override
    public Parametro[] getParametro() {
        // Builds a new array of seven parameter definitions on each call, each made from three
        // texts; the meaning of each entry is defined by the Parametro class.
        return new Parametro[]{
                new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "",
                        XorStringDecoderB.decryptWithFixedKey("")),
                new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "",
                        XorStringDecoderB.decryptWithFixedKey("")),
                new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "",
                        XorStringDecoderB.decryptWithFixedKey("")),
                new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "",
                        XorStringDecoderB.decryptWithFixedKey("")),
                new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "",
                        XorStringDecoderB.decryptWithFixedKey("")),
                new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "",
                        XorStringDecoderB.decryptWithFixedKey("")),
                new Parametro(XorStringDecoderB.decryptWithFixedKey(""),
                        XorStringDecoderB.decryptWithFixedKey(""),
                        XorStringDecoderB.decryptWithFixedKey(""))
        };
    }

    /**
     * Returns null when the send reply has neither a protocol nor a message list. With a protocol
     * it blocks until the provider has finished the lot and then returns one NFSeRetornoLote per
     * invoice found. With only messages it throws them as a single user exception.
     */
    @Override
    public RetornoProvedor enviarRps(ListenerProcessoNfse listener, Proxy proxy, SignatureNFSe assinatura, Parametros parametros, Prestador prestador, List<Rps> listaRps) throws UnicoMensagemUsuarioException {

        RetornoProvedor retornoProvedor = null;

        // Rejects the whole batch up front if any RPS carries more than one service, before
        // anything is signed, saved or sent.
        validaServicos(listaRps);

        String xml = montaXmlEnvio(parametros, prestador, listaRps);
        // The second argument false is passed to the signing helper for the send envelope; the
        // later queries use assinarDocumento with a tag name instead.
        String envio = assinatura.assinarDocumentoDeEnvio(xml, false);

        // The signed request is stored before transmission, so a copy exists even if the SOAP call
        // below fails; the file name is a fixed prefix, the current date-time and a fixed suffix,
        // which keeps successive sends apart.
        getTransmissor().getFileStorage().saveFileXML(
                getDiretorioXML(parametros),
                XorStringDecoderB.decryptWithFixedKey("") + Util.formataDataHora(DataHoraFactory.getDataHora(), "")
                        + XorStringDecoderB.decryptWithFixedKey(""), envio);

        // Progress is reported to the listener before the network call; the boolean argument
        // differs between this message and the ones after the call.
        listener.mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""), false);

        // A new SOAP client is created for each exchange in this method, and each is given the
        // same header from getXmlCabecalho().
        UniSoapNfseGinfes soap = new UniSoapNfseGinfes(URL_PRODUCAO,
                XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey(""));
        soap.setEnvelope(getXmlCabecalho(), envio);
        String retornoEnvio = soap.consumirEx(getTransmissor().getSslConnectionSocketFactory(), "");
        listener.mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""), true);

        // The reply is mapped onto the ABRASF 1.0 send response; from here on only the protocol
        // and the message list of this object are read.
        EnviarLoteRpsResposta1 resposta = (EnviarLoteRpsResposta1) XStreamUtil.toObject(retornoEnvio, EnviarLoteRpsResposta1.class);
        // A non-empty protocol means the provider accepted the lot for asynchronous processing, so
        // everything below runs only in that case.
        if (!Util.stringNullOrEmpty(resposta.getProtocolo())) {

            boolean finalizadoComSucesso = false;

            String protocolo = resposta.getProtocolo();
            listener.mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""), true);

            UniSoapNfseGinfes soapConsultaSituacao;
            String retornoConsultaSituacaoXml;
            ConsultarSituacaoLoteRpsResposta1 retornoConsultaSituacao;

            // consulta a situação do lote até o provedor terminar o processamento
            while (!finalizadoComSucesso) {

                // Waits five seconds before each situation query, including the first, so the
                // shortest possible polling phase already costs five seconds.
                Util.espera(5000);
                // The situation query is rebuilt and re-signed on every pass even though its
                // content depends only on prestador and protocolo.
                String xmlConsultaSituacao = montaXmlConsultaSituacaoLote(prestador, protocolo);
                xmlConsultaSituacao = assinatura.assinarDocumento(xmlConsultaSituacao, XorStringDecoderB.decryptWithFixedKey(""));

                soapConsultaSituacao = new UniSoapNfseGinfes(URL_PRODUCAO,
                        XorStringDecoderB.decryptWithFixedKey(""),
                        XorStringDecoderB.decryptWithFixedKey(""));
                soapConsultaSituacao.setEnvelope(getXmlCabecalho(), xmlConsultaSituacao);

                retornoConsultaSituacaoXml = soapConsultaSituacao.consumirEx(getTransmissor().getSslConnectionSocketFactory(), "");
                retornoConsultaSituacao = (ConsultarSituacaoLoteRpsResposta1) XStreamUtil.toObject(retornoConsultaSituacaoXml, ConsultarSituacaoLoteRpsResposta1.class);

                // The loop ends only when the situation equals one of two fixed codes; any other
                // value, or an exception thrown by the SOAP call or the parsing, keeps the caller
                // blocked or leaves the method.
                finalizadoComSucesso = retornoConsultaSituacao.getSituacao().equals("")
                        || retornoConsultaSituacao.getSituacao().equals(XorStringDecoderB.decryptWithFixedKey(""));
            }

            // Runs once, after polling ends, and reuses the same protocol to fetch the processing
            // result of the lot.
            String xmlConsultaLote = montaXmlConsultaLote(prestador, protocolo);
            String xmlConsultaLoteAssinado = assinatura.assinarDocumento(xmlConsultaLote, XorStringDecoderB.decryptWithFixedKey(""));

            UniSoapNfseGinfes soapConsultaLote = new UniSoapNfseGinfes(URL_PRODUCAO,
                    XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey(""));
            soapConsultaLote.setEnvelope(getXmlCabecalho(), xmlConsultaLoteAssinado);
            String retornoConsultaLoteAssinado = soapConsultaLote.consumirEx(getTransmissor().getSslConnectionSocketFactory(), "");
            // This reply supplies both the messages and the list of generated invoices; its raw
            // XML becomes the XML returned to the caller.
            ConsultarLoteRpsResposta1 retornoConsultaLote = (ConsultarLoteRpsResposta1) XStreamUtil.toObject(retornoConsultaLoteAssinado, ConsultarLoteRpsResposta1.class);

            StringBuilder mensagem = new StringBuilder();
            // Both levels are null-checked because a lot without messages may leave either the
            // list or its contents unset.
            if (retornoConsultaLote.getListaMensagemRetorno() != null && retornoConsultaLote.getListaMensagemRetorno().getMensagemRetorno() != null) {
                for (TcMensagemRetorno msg : retornoConsultaLote.getListaMensagemRetorno().getMensagemRetorno()) {
                    // The separator goes in only between messages, so two messages A and B give A,
                    // separator, B, and a single message has no separator at all.
                    if (mensagem.length() > 0) {
                        mensagem.append("");
                    }
                    mensagem.append(msg.getMensagem());
                }
            }

            // The lot number comes from the first send reply, while the protocol is stored as the
            // authenticity code of the lot-level return.
            retornoProvedor = RetornoProvedor.novoRetornoProvedor()//
                    .comMensagem(mensagem.toString())//
                    .comXmlRetorno(retornoConsultaLoteAssinado)//
                    .comXmlEnvio(envio)//
                    .comCodigoLote(resposta.getNumeroLote())//
                    .comCodigoAutenticidade(protocolo);

            // When the lot query has no invoice list, the return holds only the lot-level data and
            // messages.
            if (retornoConsultaLote.getListaNfse() != null) {
                for (TcCompNfse1 nfse : retornoConsultaLote.getListaNfse().getCompNfse()) {

                    // RPS number, invoice number and verification code are read from each CompNfse
                    // and shared by the XML fetch, the link and the lot entry.
                    String numeroRps = nfse.getNfse().getInfNfse().getIdentificacaoRps().getNumero();
                    String numeroNfse = nfse.getNfse().getInfNfse().getNumero();
                    String codigoVerificacao = nfse.getNfse().getInfNfse().getCodigoVerificacao();

                    // One more provider request per invoice through the inherited buscarXmlNfse,
                    // passing the verification code, RPS series, invoice number and RPS number and
                    // null for the other arguments.
                    String nfseXmlAutorizado = buscarXmlNfse(proxy, assinatura, parametros, prestador, codigoVerificacao, nfse.getNfse().getInfNfse().getIdentificacaoRps().getSerie(), null, numeroNfse, numeroRps, null, null);

                    // The print link is a fixed text, the configured or default prefix from
                    // getPrefixoLinkImpressao, the verification code and the invoice number joined
                    // with fixed separators.
                    String url = XorStringDecoderB.decryptWithFixedKey("") + getPrefixoLinkImpressao(parametros)
                            + XorStringDecoderB.decryptWithFixedKey("") + codigoVerificacao +
                            XorStringDecoderB.decryptWithFixedKey("") + numeroNfse +
                            XorStringDecoderB.decryptWithFixedKey("");
                    // An invoice counts as AUTORIZADA only when it has a verification code; a null
                    // or empty code marks it REJEITADA even though it was listed.
                    NFSeRetornoLote NFSeRetornoLote = br.telnerio.commons.core.documentosfiscais.unfse.NFSeRetornoLote.novaNFSeRetorno()//
                            .comNumeroRps(numeroRps)//
                            .comNumeroNfse(numeroNfse)//
                            .comLinkNfse(url)//
                            .comCodigoVerificacao(codigoVerificacao)//
                            .comStatus(Util.stringNullOrEmpty(codigoVerificacao) ? StatusNfse.REJEITADA : StatusNfse.AUTORIZADA)//
                            .comXmlAutorizado(nfseXmlAutorizado);

                    // The per-invoice message is a fixed text followed by the description of the
                    // status chosen just above, so it must be set after comStatus.
                    NFSeRetornoLote.comMensagem(
                            XorStringDecoderB.decryptWithFixedKey("") + NFSeRetornoLote.getStatus().getDescricao());
                    retornoProvedor.addNfseRetornoLote(NFSeRetornoLote);
                }
            }

        } else if (resposta.getListaMensagemRetorno() != null && resposta.getListaMensagemRetorno().getMensagemRetorno() != null) {

            // Rejection path: messages are joined with a separator between them and thrown, so the
            // caller gets an exception rather than a return object.
            StringBuilder mensagem = new StringBuilder();
            for (TcMensagemRetorno msg : resposta.getListaMensagemRetorno().getMensagemRetorno()) {
                if (mensagem.length() > 0) {
                    mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
                }
                mensagem.append(msg.getMensagem());
            }

            throw new UnicoMensagemUsuarioException(
                    XorStringDecoderB.decryptWithFixedKey(""),
                    mensagem.toString());

        }

        // Null here means the reply had neither a protocol nor a message list.
        return retornoProvedor;

    }

    /**
     * Guard run before any XML is built, because the GINFES RPS carries exactly one service; the
     * first RPS with more than one service stops the batch, and its number goes into the message.
     */
    private void validaServicos(List<Rps> listaRps) throws UnicoMensagemUsuarioException {
        for (Rps rps : listaRps) {
            // Only the size is checked here; an RPS with an empty service list passes this guard
            // and is left to montaXmlEnvio, which reads the service at index 0.
            if (rps.getServicos().size() > 1) {
                throw new UnicoMensagemUsuarioException(
                        XorStringDecoderB.decryptWithFixedKey(""),
                        new StringBuilder().insert(
                                0,
                                XorStringDecoderB.decryptWithFixedKey("")).append(rps.getNumeroNotaFiscal()).append(XorStringDecoderB.decryptWithFixedKey(""))
                                .toString());
            }
        }
    }

    /**
     * Signs and sends one cancellation request and reports CANCELADA or REJEITADA; no polling is
     * involved.
     */
    @Override
    public RetornoProvedor cancelarRps(Proxy proxy, SignatureNFSe assinatura, Parametros parametros, Prestador prestador, Rps rps, String motivoCancelamento) throws UnicoMensagemUsuarioException {
        // The reason is normalised through Util.zeroEsquerda with width 4 and stored on the RPS
        // itself, because montaXmlCancelamento reads it back from the RPS rather than from the
        // argument.
        rps.comMotivoCancelamento(Util.zeroEsquerda(motivoCancelamento, 4));


        // Signing happens before saving, so the stored file is exactly what is sent.
        String envio = assinatura.assinarDocumento(montaXmlCancelamento(rps, prestador), XorStringDecoderB.decryptWithFixedKey(""));

        getTransmissor().getFileStorage().saveFileXML(
                getDiretorioXML(parametros),
                XorStringDecoderB.decryptWithFixedKey("") + Util.formataDataHora(DataHoraFactory.getDataHora(), "")
                        + XorStringDecoderB.decryptWithFixedKey(""), envio);

        // Unlike the other SOAP clients in this class, the second constructor argument here is a
        // literal rather than a configured text.
        UniSoapNfseGinfes soap = new UniSoapNfseGinfes(
                URL_PRODUCAO,
                "",
                XorStringDecoderB.decryptWithFixedKey(""));
        soap.setEnvelope(getXmlCabecalho(), envio);
        String retornoEnvio = soap.consumirEx(getTransmissor().getSslConnectionSocketFactory(), "");

        // The raw reply is stored too, under a name with no timestamp part.
        getTransmissor().getFileStorage().saveFileXML(
                getDiretorioXML(parametros),
                XorStringDecoderB.decryptWithFixedKey(""), retornoEnvio);

        CancelarNfseResposta1 retorno = (CancelarNfseResposta1) XStreamUtil.toObject(retornoEnvio, CancelarNfseResposta1.class);

        // Status starts as REJEITADA and changes only when the reply confirms success, so a
        // missing or unclear confirmation counts as a rejection.
        StatusNfse status = StatusNfse.REJEITADA;
        StringBuilder mensagem = new StringBuilder();
        // The null check on getCancelamento comes first so that the confirmation chain is read
        // only when a cancellation block exists.
        if (retorno.getCancelamento() != null && retorno.getCancelamento().getConfirmacao().getInfConfirmacaoCancelamento().isSucesso()) {
            status = StatusNfse.CANCELADA;
            mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
        } else {
            // On failure a header text is followed by every provider message, each framed by line
            // separators.
            mensagem.append(XorStringDecoderB.decryptWithFixedKey(""))
                    .append(Util.lineSeparator);
            for (TcMensagemRetorno msgRetorno : retorno.getListaMensagemRetorno().getMensagemRetorno()) {
                mensagem.append(Util.lineSeparator).append(msgRetorno.getMensagem()).append(Util.lineSeparator);
            }
        }

        // The lot fields are not set for cancellation, only status, message and both XML
        // documents.
        return RetornoProvedor.novoRetornoProvedor()//
                .comStatusNfse(status)//
                .comMensagem(mensagem.toString())//
                .comXmlEnvio(envio)//
                .comXmlRetorno(retornoEnvio);

    }

    /**
     * Looks up one RPS and derives its status from the reply; AGUARDANDO_RETORNO is returned when
     * the reply has neither an invoice nor a rejecting message.
     */
    @Override
    public RetornoProvedor consultarRps(Proxy proxy, SignatureNFSe assinatura, Parametros parametros, Prestador prestador, String rpsNumero, String rpsSerie, String nfeNumero, String
            codigoVerificacao, String rpsId, String rpsUri, Long numeroLote, String protocoloLote, LocalDate dataEmissao) throws UnicoMensagemUsuarioException {

        proxy = null;

        StringBuilder mensagem = new StringBuilder();
        String retornoConsultaRps;
        ConsultarNfseRpsRespostaGinfes consultaRps;


        // The query identifies the RPS by rpsId and rpsSerie, with the type fixed to RPS by
        // montaXmlConsulta.
        String xmlConsulta = montaXmlConsulta(prestador, rpsId, rpsSerie);
        xmlConsulta = assinatura.assinarDocumento(xmlConsulta, XorStringDecoderB.decryptWithFixedKey(""));

        UniSoapNfseGinfes soapConsulta = new UniSoapNfseGinfes(URL_PRODUCAO,
                XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey(""));
        soapConsulta.setEnvelope(getXmlCabecalho(), xmlConsulta);
        retornoConsultaRps = soapConsulta.consumirEx(getTransmissor().getSslConnectionSocketFactory(), "");
        // Defaults that remain when the provider reports nothing: waiting status and null number,
        // invoice number, code and link.
        StatusNfse status = StatusNfse.AGUARDANDO_RETORNO;
        String rpsNumToReturn = null;
        String nfseNumberToReturn = null;
        String codAutenticidade = null;
        String nfseLink = null;

        // The reply is checked for a marker text to choose which class to map it onto; without the
        // marker it is read as the ABRASF list form, with it as the GINFES single-invoice form.
        if (retornoConsultaRps.contains(XorStringDecoderB.decryptWithFixedKey("")) == false) {
            // RPS
            ConsultarNfseResposta1 retornoConsultaRpsResposta = (ConsultarNfseResposta1) XStreamUtil.toObject(retornoConsultaRps, ConsultarNfseResposta1.class);
            // Only the first CompNfse of the list is examined; any further entries are ignored.
            if (retornoConsultaRpsResposta.getListaNfse() != null && retornoConsultaRpsResposta.getListaNfse().getCompNfse() != null) {
                // A cancellation block on the invoice takes priority, so a cancelled invoice
                // reports CANCELADA rather than AUTORIZADA.
                if (retornoConsultaRpsResposta.getListaNfse().getCompNfse().get(0).getNfseCancelamento() != null) {
                    status = StatusNfse.CANCELADA;
                    mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
                } else {
                    status = StatusNfse.AUTORIZADA;
                    mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
                }

                // The same first CompNfse supplies RPS number, invoice number and verification
                // code for the returned object.
                rpsNumToReturn = retornoConsultaRpsResposta.getListaNfse().getCompNfse().get(0).getNfse().getInfNfse().getIdentificacaoRps().getNumero();
                nfseNumberToReturn = retornoConsultaRpsResposta.getListaNfse().getCompNfse().get(0).getNfse().getInfNfse().getNumero();
                codAutenticidade = retornoConsultaRpsResposta.getListaNfse().getCompNfse().get(0).getNfse().getInfNfse().getCodigoVerificacao();
                // Link built the same way as in enviarRps, from the print prefix, verification
                // code and invoice number.
                nfseLink = XorStringDecoderB.decryptWithFixedKey("") + getPrefixoLinkImpressao(parametros)
                        + XorStringDecoderB.decryptWithFixedKey("") + codAutenticidade +
                        XorStringDecoderB.decryptWithFixedKey("") + nfseNumberToReturn
                        + XorStringDecoderB.decryptWithFixedKey("");
            }
            // Messages are processed after the invoice block, so a message whose code starts with
            // the rejection prefix turns any earlier AUTORIZADA or CANCELADA into REJEITADA.
            if (retornoConsultaRpsResposta.getListaMensagemRetorno() != null) {
                for (TcMensagemRetorno msg : retornoConsultaRpsResposta.getListaMensagemRetorno().getMensagemRetorno()) {
                    // Codes are matched by prefix, so every code that begins with the configured
                    // text counts as a rejection, whatever follows it.
                    if (msg.getCodigo().startsWith(XorStringDecoderB.decryptWithFixedKey(""))) {
                        status = StatusNfse.REJEITADA;
                    }
                    if (mensagem.length() > 0) {
                        mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
                    }
                    mensagem.append(msg.getMensagem());
                }
            }
        } else {
            // GINFES-specific response with a single CompNfse instead of a list; the status, field
            // and link rules are the same as in the list branch.
            consultaRps = (ConsultarNfseRpsRespostaGinfes) XStreamUtil.toObject(retornoConsultaRps, ConsultarNfseRpsRespostaGinfes.class);
            if (consultaRps.getCompNfse() != null) {
                if (consultaRps.getCompNfse().getNfseCancelamento() != null) {
                    status = StatusNfse.CANCELADA;
                    mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
                } else {
                    status = StatusNfse.AUTORIZADA;
                    mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
                }

                rpsNumToReturn = consultaRps.getCompNfse().getNfse().getInfNfse().getIdentificacaoRps().getNumero();
                nfseNumberToReturn = consultaRps.getCompNfse().getNfse().getInfNfse().getNumero();
                codAutenticidade = consultaRps.getCompNfse().getNfse().getInfNfse().getCodigoVerificacao();
                nfseLink = XorStringDecoderB.decryptWithFixedKey("") + getPrefixoLinkImpressao(parametros)
                        + XorStringDecoderB.decryptWithFixedKey("") + codAutenticidade +
                        XorStringDecoderB.decryptWithFixedKey("") + nfseNumberToReturn
                        + XorStringDecoderB.decryptWithFixedKey("");
            }
            // Same message rules as the list branch: a matching code prefix forces REJEITADA and
            // messages are joined with a separator between them.
            if (consultaRps.getListaMensagemRetorno() != null) {
                for (TcMensagemRetorno msg : consultaRps.getListaMensagemRetorno().getMensagemRetorno()) {
                    if (msg.getCodigo().startsWith(XorStringDecoderB.decryptWithFixedKey(""))) {
                        status = StatusNfse.REJEITADA;
                    }
                    if (mensagem.length() > 0) {
                        mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
                    }
                    mensagem.append(msg.getMensagem());
                }
            }
        }

        // The RPS number goes into comNumeroNotaFiscal and the invoice number into comNumero; both
        // are null when no invoice was found.
        return RetornoProvedor.novoRetornoProvedor()//
                .comStatusNfse(status)//
                .comMensagem(mensagem.toString())//
                .comNumeroNotaFiscal(rpsNumToReturn)//
                .comNumero(nfseNumberToReturn)//
                .comLinkNFSe(nfseLink)//
                .comCodigoAutenticidade(codAutenticidade)
                .comXmlRetorno(retornoConsultaRps);

    }

    /**
     * Reads the configured print-link prefix; when the parameter is missing, getString throws and
     * a default text is used, and when it is present but null or empty a default text is also
     * used.
     */
    private String getPrefixoLinkImpressao(Parametros parametros) {
        String linkImpressao;
        try {
            linkImpressao = parametros.getString(XorStringDecoderB.decryptWithFixedKey(""));
        } catch (UnicoMensagemUsuarioException e) {
            linkImpressao = XorStringDecoderB.decryptWithFixedKey("");
        }
        if (Util.stringNullOrEmpty(linkImpressao)) {
            linkImpressao = XorStringDecoderB.decryptWithFixedKey("");
        }
        return linkImpressao;
    }

    @Override
    protected String getUrlProvedor(Parametros parametros) {
        return URL_PRODUCAO;
    }

    /**
     * Builds the SOAP header sent with every request of this class from a fixed namespace and two
     * version strings; it is rebuilt on each call.
     */
    private String getXmlCabecalho() {
        CabecalhoGinfes cabecalho = new CabecalhoGinfes();
        cabecalho.setXmlns(XorStringDecoderB.decryptWithFixedKey(""));
        cabecalho.setVersao("");
        cabecalho.setVersaoDados("");


        // The two boolean flags passed here are the same ones used for the lot, cancellation and
        // situation bodies but differ from montaXmlConsulta.
        return XStreamUtil.toXml(cabecalho, true, true, CabecalhoGinfes.class);
    }


    /**
     * Builds the unsigned RPS lookup body; the caller signs it, and the prestador CNPJ field
     * receives the digits-only CPF/CNPJ.
     */
    protected String montaXmlConsulta(Prestador prestador, String numeroRps, String serieRps) throws UnicoMensagemUsuarioException {
        TcIdentificacaoRpsGinfes identificacaoRps = new TcIdentificacaoRpsGinfes();
        identificacaoRps.setNumero(numeroRps);
        identificacaoRps.setSerie(serieRps);
        // The type is always RPS here, whatever type the RPS had when it was sent.
        identificacaoRps.setTipo(TipoRps.RPS.getCodigo());

        TcIdentificacaoPrestadorGinfes prestadorServico = new TcIdentificacaoPrestadorGinfes();
        prestadorServico.setCnpj(prestador.getCpfCnpjSomenteNumeros());
        prestadorServico.setInscricaoMunicipal(prestador.getInscricaoMunicipal());

        ConsultarNfseRpsEnvioGinfes consulta = new ConsultarNfseRpsEnvioGinfes();
        consulta.setIdentificacaoRps(identificacaoRps);
        consulta.setPrestador(prestadorServico);

        // Serialised with a false first flag, unlike the other request bodies in this class.
        return XStreamUtil.toXml(consulta, false, true, ConsultarNfseRpsEnvioGinfes.class);
    }

    /**
     * Builds the unsigned send-lot XML: one TcRpsGinfes per input RPS, wrapped in a lot whose
     * number is the stored last lot number plus one.
     */
    protected String montaXmlEnvio(Parametros parametros, Prestador prestador, List<Rps> listaRps) throws UnicoMensagemUsuarioException {

        EnviarLoteRpsEnvioGinfes envio = null;
        int numeroUltimoLote = 0;
        boolean energiaEletrica;
        boolean telecom;

        try {
            // A value that is not a number leaves the last lot at 0, so the lot is numbered 1; a
            // stored 41 gives lot 42. A missing parameter is not caught here and propagates as
            // UnicoMensagemUsuarioException.
            numeroUltimoLote = Integer.parseInt(parametros.getString(XorStringDecoderB.decryptWithFixedKey("")));
        } catch (NumberFormatException ignored) {
        }
        // sem o parâmetro, os valores zerados de ISS e alíquota continuam sendo enviados
        try {
            // Either flag is true when its parameter matches a fixed value, ignoring case; a
            // missing parameter also yields true.
            energiaEletrica = parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).toUpperCase().equalsIgnoreCase("");
        } catch (UnicoMensagemUsuarioException ignored) {
            energiaEletrica = true;
        }
        try {
            telecom = parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).toUpperCase().equalsIgnoreCase("");
        } catch (UnicoMensagemUsuarioException ignored) {
            telecom = true;
        }

        // Counter for the RPS Id suffix; it equals the list position plus one because it is
        // incremented before each entry is built.
        int qtdRps = 0;
        TcIdentificacaoPrestadorGinfes prestadorServico;
        TcContatoGinfes contato;
        TcCpfCnpjGinfes cpfCnpj;
        TcIdentificacaoTomadorGinfes tomador;
        TcEnderecoGinfes endereco;
        TcDadosTomadorGinfes dadosTomador;
        TcIdentificacaoRpsGinfes identificacaoRps;
        TcValoresGinfes valores;
        TcDadosServicoGinfes dadosServico;
        TcInfRpsGinfes infRps;
        TcRpsGinfes rps;
        TcDadosConstrucaoCivil construCivil;

        TcListaRpsGinfes listaRpsGinfes;
        List<TcRpsGinfes> listaRpsl = new ArrayList<TcRpsGinfes>();
        // When called from enviarRps this check has already passed in validaServicos; the method
        // is protected, so the check also covers direct calls.
        for (Rps rpso : listaRps) {
            if (rpso.getServicos().size() > 1) {
                throw new UnicoMensagemUsuarioException(
                        XorStringDecoderB.decryptWithFixedKey(""),
                        XorStringDecoderB.decryptWithFixedKey(""));
            }

            qtdRps++;

            prestadorServico = new TcIdentificacaoPrestadorGinfes();
            prestadorServico.setCnpj(prestador.getCpfCnpjSomenteNumeros());
            prestadorServico.setInscricaoMunicipal(prestador.getInscricaoMunicipal());

            // Email and phone are set only when non-empty, so an empty contact object is still
            // attached when both are missing.
            contato = new TcContatoGinfes();
            if (!Util.stringNullOrEmpty(rpso.getTomador().getEmail())) {
                contato.setEmail(rpso.getTomador().getEmail());
            }
            if (!Util.stringNullOrEmpty(rpso.getTomador().getTelefone())) {
                // substring(1) removes the first character of the phone before sending, so the
                // stored phone must have at least that leading character.
                contato.setTelefone(rpso.getTomador().getTelefone().substring(1));
            }

            endereco = new TcEnderecoGinfes();
            endereco.setBairro(rpso.getTomador().getBairro());
            endereco.setCep(rpso.getTomador().getCep());
            endereco.setCodigoMunicipio(rpso.getTomador().getCodigoIBGEMunicipio());
            if (!Util.stringNullOrEmpty(rpso.getTomador().getComplemento())) {
                endereco.setComplemento(rpso.getTomador().getComplemento());
            }
            endereco.setEndereco(rpso.getTomador().getLogradouro());
            endereco.setNumero(rpso.getTomador().getNumero());
            endereco.setUf(rpso.getTomador().getUf());

            // Legal entities get the CNPJ field and everyone else the CPF field, both from the
            // same digits-only value.
            cpfCnpj = new TcCpfCnpjGinfes();
            if (rpso.getTomador().isPessoaJuridica()) {
                cpfCnpj.setCnpj(rpso.getTomador().getCpfCnpjSomenteNumeros());
            } else {
                cpfCnpj.setCpf(rpso.getTomador().getCpfCnpjSomenteNumeros());
            }

            tomador = new TcIdentificacaoTomadorGinfes();
            tomador.setCpfCnpj(cpfCnpj);
            if (!Util.stringNullOrEmpty(rpso.getTomador().getInscricaoMunicipal())) {
                tomador.setInscricaoMunicipal(rpso.getTomador().getInscricaoMunicipal());
            }

            dadosTomador = new TcDadosTomadorGinfes();
            dadosTomador.setContato(contato);
            dadosTomador.setEndereco(endereco);
            dadosTomador.setIdentificacaoTomador(tomador);
            dadosTomador.setRazaoSocial(rpso.getTomador().getRazaoSocial());

            identificacaoRps = new TcIdentificacaoRpsGinfes();
            identificacaoRps.setNumero(rpso.getNumeroNotaFiscal());
            identificacaoRps.setSerie(rpso.getSerie());
            identificacaoRps.setTipo(rpso.getTipoRps().getCodigo());


            // Index 0 is the only service thanks to the size check above, and it supplies the
            // rate, CNAE, municipal tax code and item code.
            Servico servicoRps = rpso.getServicos().get(0);

            valores = new TcValoresGinfes();
            // The ISS rate is divided by a configured divisor and kept at four decimal places with
            // HALF_EVEN rounding, so a quotient of 0.05 is sent as 0.0500.
            valores.setAliquota(servicoRps.getAliquotaISS().divide(new BigDecimal(
                    XorStringDecoderB.decryptWithFixedKey(""))
                    , 4, RoundingMode.HALF_EVEN));
            // A Simples Nacional provider whose ISS base is null or zero sends the net invoice
            // value as the base; everyone else sends the ISS base as it is.
            if (prestador.isOptanteSimplesNacional() && Util.bigDecimalNullOrZero(getValorBaseCalculoISS(rpso))) {
                    valores.setBaseCalculo(getValorLiquidoNfse(rpso));
            } else {
                valores.setBaseCalculo(getValorBaseCalculoISS(rpso));
            }
            // The retained-ISS flag is chosen from whether the retained ISS value is non-zero,
            // using one of two fixed codes.
            valores.setIssRetido(!Util.bigDecimalNullOrZero(getValorIssRetido(rpso)) ? "" : "");
            // Each federal retention is set only when non-zero, so zero or null retentions stay
            // absent from the values block.
            if (!Util.bigDecimalNullOrZero(getValorPis(rpso))) {
                valores.setValorPis(getValorPis(rpso));
            }
            if (!Util.bigDecimalNullOrZero(getValorCofins(rpso))) {
                valores.setValorCofins(getValorCofins(rpso));
            }
            if (!Util.bigDecimalNullOrZero(getValorCsll(rpso))) {
                valores.setValorCsll(getValorCsll(rpso));
            }
            if (!Util.bigDecimalNullOrZero(getValorInss(rpso))) {
                valores.setValorInss(getValorInss(rpso));
            }
            if (!Util.bigDecimalNullOrZero(getValorIr(rpso))) {
                valores.setValorIr(getValorIr(rpso));
            }
            // Net value and total service value are always set, whatever the retentions.
            valores.setValorLiquidoNfse(getValorLiquidoNfse(rpso));
            valores.setValorServicos(getValorTotal(rpso));

            // The energy flag decides below whether zero ISS values stay in the XML.
            boolean exigirIssRetorno = energiaEletrica;

            // A tax-substitute taker and a provider outside Simples Nacional follow the same rule:
            // retained ISS if any, otherwise the ISS calculated by getValorIss. A Simples provider
            // with a normal taker sends an ISS of zero.
            if (rpso.getTomador().isSubstitutoTributario()) {
                if (!Util.bigDecimalNullOrZero(getValorIssRetido(rpso))) {
                    valores.setValorIssRetido(getValorIssRetido(rpso));
                } else {
                    valores.setValorIss(getValorIss(parametros, prestador, rpso, servicoRps));
                }
            } else if (!prestador.isOptanteSimplesNacional()) {
                if (!Util.bigDecimalNullOrZero(getValorIssRetido(rpso))) {
                    valores.setValorIssRetido(getValorIssRetido(rpso));
                } else {
                    valores.setValorIss(getValorIss(parametros, prestador, rpso, servicoRps));
                }
            } else {
                valores.setValorIss(BigDecimal.ZERO);
            }

            // With the energy flag false, zero or null ISS and retained ISS are set to null
            // instead of being sent as zero.
            if (!exigirIssRetorno) {
                if (Util.bigDecimalNullOrZero(valores.getValorIss())) {
                    valores.setValorIss(null);
                }
                if (Util.bigDecimalNullOrZero(valores.getValorIssRetido())) {
                    valores.setValorIssRetido(null);
                }
            }

            // With the telecom flag false, a zero rate is cleared the same way; a non-zero rate is
            // always kept.
            if (!telecom) {
                if (Util.bigDecimalNullOrZero(valores.getAliquota())) {
                    valores.setAliquota(null);
                }
            }

            // Conditional and unconditional discounts are sent only when non-zero.
            if (!Util.bigDecimalNullOrZero(getValorDescontoCondicionado(rpso))) {
                valores.setDescontoCondicionado(getValorDescontoCondicionado(rpso));
            }
            if (!Util.bigDecimalNullOrZero(getValorDescontoIncondicionado(rpso))) {
                valores.setDescontoIncondicionado(getValorDescontoIncondicionado(rpso));
            }


            dadosServico = new TcDadosServicoGinfes();
            // CNAE is sent only when the service has one and isInformarCNAE allows it for these
            // parameters.
            if (!Util.stringNullOrEmpty(getCodigoCnae(servicoRps)) && isInformarCNAE(parametros)) {
                dadosServico.setCodigoCnae(getCodigoCnae(servicoRps));
            }
            // The place of service is the RPS municipality when one is set, otherwise the
            // provider's own municipality.
            dadosServico.setCodigoMunicipio(Util.stringNullOrEmpty(rpso.getCodigoIBGEMunicipioPrestacaoServico()) ? prestador.getCodigoIBGEMunicipio() : rpso.getCodigoIBGEMunicipioPrestacaoServico());
            if (!Util.stringNullOrEmpty(getCodigoTributacaoMunicipio(servicoRps))) {
                dadosServico.setCodigoTributacaoMunicipio(getCodigoTributacaoMunicipio(servicoRps));
            }
            dadosServico.setDiscriminacao(getDiscriminacaoServicos(parametros, rpso));
            dadosServico.setItemListaServico(getCodigoItemListaServico(servicoRps, parametros));
            dadosServico.setValores(valores);

            construCivil = null;
            // The construction block is created only when the RPS has a CEI or an ART, and each
            // field is set only when present; otherwise null is passed to setConstrucaoCivil.
            if (!Util.stringNullOrEmpty(rpso.getNumeroCei()) || !Util.stringNullOrEmpty(rpso.getNumeroArt())) {
                construCivil = new TcDadosConstrucaoCivil();
                if (!Util.stringNullOrEmpty(rpso.getNumeroArt())) {
                    construCivil.setArt(rpso.getNumeroArt());
                }
                if (!Util.stringNullOrEmpty(rpso.getNumeroCei())) {
                    construCivil.setCodigoObra(rpso.getNumeroCei());
                }
            }

            infRps = new TcInfRpsGinfes();
            infRps.setConstrucaoCivil(construCivil);
            infRps.setDataEmissao(rpso.getDataHoraEmissao());
            // The Id is a fixed prefix followed by the counter, so within one lot the first RPS
            // gets suffix 1, the second 2, and so on.
            infRps.setId(XorStringDecoderB.decryptWithFixedKey("") + qtdRps);
            infRps.setIdentificacaoRps(identificacaoRps);
            infRps.setIncentivadorCultural(prestador.isIncentivadorCultural() ? "" : "");
            infRps.setIntermediarioServico(null);
            // The first additional configuration of the RPS, when non-empty, overrides the default
            // nature of operation TRIBUTACAO_MUNICIPIO.
            infRps.setNaturezaOperacao(!Util.stringNullOrEmpty(rpso.getConfiguracaoAdicional1()) ? rpso.getConfiguracaoAdicional1() : NaturezaOperacao.TRIBUTACAO_MUNICIPIO.getId());
            infRps.setOptanteSimplesNacional(prestador.isOptanteSimplesNacional() ? "" : "");
            infRps.setPrestador(prestadorServico);
            // The special tax regime is sent only when the provider has one; otherwise null.
            infRps.setRegimeEspecialTributacao(prestador.getRegimeEspecialTributacao() != null ? prestador.getRegimeEspecialTributacao().getId() : null);
            infRps.setRpsSubstituido(null);
            infRps.setServico(dadosServico);
            infRps.setStatus(StatusRpsAbrasf.NORMAL.getId());
            infRps.setTomador(dadosTomador);

            rps = new TcRpsGinfes();
            rps.setInfRps(infRps);
            listaRpsl.add(rps);
        }

        listaRpsGinfes = new TcListaRpsGinfes();
        listaRpsGinfes.setRps(listaRpsl);

        // The lot's own Id is a fixed text; only the RPS Ids vary.
        TcLoteRpsGinfes loteRps = new TcLoteRpsGinfes();
        loteRps.setCnpj(prestador.getCpfCnpjSomenteNumeros());
        loteRps.setId(XorStringDecoderB.decryptWithFixedKey(""));
        loteRps.setInscricaoMunicipal(prestador.getInscricaoMunicipal());
        loteRps.setListaRps(listaRpsGinfes);
        loteRps.setNumeroLote(String.valueOf(numeroUltimoLote + 1));
        // The quantity equals the number of RPS entries built, because every input RPS either
        // becomes an entry or stops the method with an exception.
        loteRps.setQuantidadeRps(listaRps.size());

        envio = new EnviarLoteRpsEnvioGinfes();
        envio.setLoteRps(loteRps);

        return XStreamUtil.toXml(envio, true, true, EnviarLoteRpsEnvioGinfes.class);
    }

    /**
     * The five retention getters below return the RPS retention fields directly with no null
     * handling; montaXmlEnvio checks them with bigDecimalNullOrZero before use.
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
     * Builds the unsigned lot-situation query for the polling loop in enviarRps from the prestador
     * and the protocol of the send reply.
     */
    protected String montaXmlConsultaSituacaoLote(Prestador prestador, String protocolo) throws UnicoMensagemUsuarioException {

        TcIdentificacaoPrestadorGinfes prestadorServico = new TcIdentificacaoPrestadorGinfes();
        prestadorServico.setCnpj(prestador.getCpfCnpjSomenteNumeros());
        prestadorServico.setInscricaoMunicipal(prestador.getInscricaoMunicipal());
        // The extra namespace is set only for the two lot queries, not for the RPS lookup or the
        // send body.
        prestadorServico.setXmlnsTipos(XMLNS_TIPOS);

        ConsultarSituacaoLoteRpsEnvioGinfes envio = new ConsultarSituacaoLoteRpsEnvioGinfes();
        envio.setPrestador(prestadorServico);
        envio.setProtocolo(protocolo);

        return XStreamUtil.toXml(envio, true, true, ConsultarSituacaoLoteRpsEnvioGinfes.class);

    }

    /**
     * Same structure as the situation query but asks for the lot's processing result; called once
     * after polling ends.
     */
    protected String montaXmlConsultaLote(Prestador prestador, String protocolo) throws UnicoMensagemUsuarioException {
        TcIdentificacaoPrestadorGinfes prestadorServico = new TcIdentificacaoPrestadorGinfes();
        prestadorServico.setCnpj(prestador.getCpfCnpjSomenteNumeros());
        prestadorServico.setInscricaoMunicipal(prestador.getInscricaoMunicipal());
        prestadorServico.setXmlnsTipos(XMLNS_TIPOS);

        ConsultarLoteRpsEnvioGinfes consulta = new ConsultarLoteRpsEnvioGinfes();
        consulta.setPrestador(prestadorServico);
        consulta.setProtocolo(protocolo);

        return XStreamUtil.toXml(consulta, true, true, ConsultarLoteRpsEnvioGinfes.class);
    }

    /**
     * Builds the unsigned cancellation body from provider data, the invoice number and the reason
     * stored on the RPS by cancelarRps.
     */
    protected String montaXmlCancelamento(Rps notaFiscal, Prestador prestador) throws UnicoMensagemUsuarioException {
        TcIdentificacaoNfse1 identificacaoNfse = new TcIdentificacaoNfse1();
        identificacaoNfse.setCodigoMunicipio(prestador.getCodigoIBGEMunicipio());
        identificacaoNfse.setCnpj(prestador.getCpfCnpjSomenteNumeros());
        identificacaoNfse.setInscricaoMunicipal(prestador.getInscricaoMunicipal());
        // The invoice number is preferred; when it is empty the RPS number is used in its place.
        identificacaoNfse.setNumero(
                Util.stringNullOrEmpty(notaFiscal.getNumero()) ? notaFiscal.getNumeroNotaFiscal() : notaFiscal.getNumero());

        TcInfPedidoCancelamento1 infPedidoCancelamento = new TcInfPedidoCancelamento1();
        // Reads the reason that cancelarRps stored on the RPS, so calling this method without that
        // step sends whatever reason the RPS already held.
        infPedidoCancelamento.setCodigoCancelamento(notaFiscal.getMotivoCancelamento());
        // The request Id is a fixed prefix joined with the same number chosen above.
        infPedidoCancelamento.setId("" + identificacaoNfse.getNumero());
        infPedidoCancelamento.setIdentificacaoNfse(identificacaoNfse);
        infPedidoCancelamento.setXmlns("");

        TcPedidoCancelamento1 pedidoCancelamento = new TcPedidoCancelamento1();
        pedidoCancelamento.setInfPedidoCancelamento(infPedidoCancelamento);
        pedidoCancelamento.setXmlns("");

        CancelarNfseEnvioGinfes envio = new CancelarNfseEnvioGinfes();
        envio.setPedido(pedidoCancelamento);

        return XStreamUtil.toXml(envio, true, true, CancelarNfseEnvioGinfes.class);
    }

    /**
     * Returns true for any parameters and never throws.
     */
    @Override
    public boolean isAgruparItensPorCodigoServico(Parametros parametros) throws UnicoMensagemUsuarioException {
        return true;
    }

    /**
     * The description comes from the first service, with the RPS observation appended after a
     * fixed separator when the parameter matches a fixed value and the observation is non-empty.
     */
    @Override
    protected String getDiscriminacaoServicos(Parametros parametros, Rps rps) throws UnicoMensagemUsuarioException {
        String descricao;

        String informarObservacao;
        try {
            informarObservacao = parametros.getString(XorStringDecoderB.decryptWithFixedKey(""));
        } catch (UnicoMensagemUsuarioException ignored) {
            // A missing parameter is treated as an empty value, which then goes through the same
            // comparison as a configured one.
            informarObservacao = "";
        }
        descricao = rps.getServicos().get(0).getDescricao() + (informarObservacao.equalsIgnoreCase("") && !Util.stringNullOrEmpty(rps.getObservacao())
                ? XorStringDecoderB.decryptWithFixedKey("") + rps.getObservacao() : "");

        return descricao;
    }
}
