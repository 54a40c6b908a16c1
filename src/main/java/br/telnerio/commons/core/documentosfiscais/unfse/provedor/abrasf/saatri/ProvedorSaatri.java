/*
 * Connects the ABRASF 2.02 flow of ProvedorAbrasf to one municipal provider. Each public operation
 * hands off to a private version-2 method, which builds the XML with inherited montaXml helpers,
 * stores a copy through the transmitter's file storage (send, cancel and query do this), and sends
 * it in a UniSoapNfseSaatri envelope headed by getXmlCabecalho. The typed response is then mapped
 * into a RetornoProvedor. The endpoint comes from the emitter's municipality, chosen between its
 * production and homologation URLs by comparing one parameter value. Asynchronous submission
 * chains into consultarEnvioLoteVersao2, which waits a configurable number of seconds and then
 * queries the lot by protocol.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.saatri;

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
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.Cabecalho;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.ListaMensagemRetorno;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcMensagemRetorno;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.CancelarNfseResposta2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.ConsultarLoteRpsResposta2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.ConsultarNfseRpsResposta2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.EnviarLoteRpsResposta2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.EnviarLoteRpsSincronoResposta2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcCompNfse2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcDadosServico2;
import br.telnerio.commons.core.documentosfiscais.unfse.util.SignatureNFSe;
import br.telnerio.commons.core.documentosfiscais.util.Proxy;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.modulo.notafiscal.nfse.ListenerProcessoNfse;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Declares no fields, so each call works only from its arguments and what ProvedorAbrasf supplies,
 * such as getTransmissor(), getMunicipio and the XML builders.
 */
public class ProvedorSaatri extends ProvedorAbrasf {


    /**
     * The transmitter goes to ProvedorAbrasf, and getTransmissor() later supplies the file storage
     * that keeps copies of the outgoing XML.
     */
    public ProvedorSaatri(TransmissorNfseLocal transmissor) {
        super(transmissor);
    }

    /**
     * Ignores p and returns a constant. getXmlCabecalho uses it as the xmlns of the SOAP header,
     * not as the endpoint address, which always comes from the municipality's production or
     * homologation URL.
     */
    @Override
    protected String getUrlProvedor(Parametros p) {
        return XorStringDecoderB.decryptWithFixedKey("");
    }

    /**
     * Builds a new six-element array on every call, so a caller that modifies the returned array
     * does not affect later calls. The other methods read these settings back through
     * parametros.getString.
     */
    @Override
    public Parametro[] getParametro() {
        Parametro[] parametros = {
                new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey("")),
                new Parametro("", "", XorStringDecoderB.decryptWithFixedKey("")),
                new Parametro(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")),
                new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey("")),
                new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey("")),
                new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""))
        };

        return parametros;
    }

    /**
     * Always passes enviandoLote = false, so submissions take the branch of enviarRpsVersao2 that
     * receives a protocol and then polls the lot.
     */
    @Override
    public RetornoProvedor enviarRps(ListenerProcessoNfse listenerProcessoNfs, Proxy proxy, SignatureNFSe signatureNFSe, Parametros parametros, Prestador emitente, List<Rps> rps) throws UnicoMensagemUsuarioException {
        return this.enviarRpsVersao2(listenerProcessoNfs, proxy, signatureNFSe, parametros, emitente, rps, false);
    }

    @Override
    public RetornoProvedor cancelarRps(Proxy proxy, SignatureNFSe signatureNFSe, Parametros parametros, Prestador emitente, Rps rps, String motivoCancelamento) throws UnicoMensagemUsuarioException {
        // montaXmlCancelamentoVersao2 receives only rps and emitente, so the reason can reach the
        // cancellation XML only through the Rps. That is why it is stored on the Rps before the
        // call.
        rps.comMotivoCancelamento(motivoCancelamento);
        return this.cancelarRpsVersao2(proxy, signatureNFSe, parametros, emitente, rps, motivoCancelamento);
    }

    @Override
    public RetornoProvedor consultarRps(Proxy proxy, SignatureNFSe signatureNFSe, Parametros parametros, Prestador emitente, String numero, String serie, String lote, String protocolo, String codigoVerificador, String cnpjTomador, Long inscricaoTomador, String razaoTomador, LocalDate dataEmissaoRps) throws UnicoMensagemUsuarioException {
        // Arguments are matched by position. The caller's codigoVerificador fills the lote
        // parameter and cnpjTomador fills codigoVerificador. lote, inscricaoTomador, razaoTomador
        // and dataEmissaoRps are not forwarded.
        return this.consultaRpsVersao2(proxy, signatureNFSe, parametros, emitente, numero, serie, codigoVerificador, protocolo, cnpjTomador);
    }


    /**
     * Waits, sends a lot query for the given protocol, and turns each returned CompNfse into an
     * NFSeRetornoLote with link, status and authorized XML. It is reached only from the
     * asynchronous branch of enviarRpsVersao2, which adds the lot number and the sent XML to the
     * result.
     */
    private RetornoProvedor consultarEnvioLoteVersao2(Proxy proxy, SignatureNFSe signatureNFSe, Parametros parametros,
                                                      Prestador emitente, String protocolo) throws UnicoMensagemUsuarioException {

        // Verifica o tempo de espera para consultar o lote
        Integer espera;
        try {
            // Integer.valueOf(null) also throws NumberFormatException. A missing, null or
            // non-numeric value, or a failed lookup, therefore falls back to 3 seconds, while a
            // value like "5" gives 5.
            espera = Integer.valueOf(parametros.getString(XorStringDecoderB.decryptWithFixedKey("")));
        } catch (NumberFormatException | UnicoMensagemUsuarioException e) {
            espera = 3;
        }
        // Seconds are multiplied by 1000 in int arithmetic before Util.espera, so 3 becomes 3000.
        // Values above 2147483 overflow the product.
        Util.espera(espera * 1000);

        String xml = this.montaXmlConsultaLoteVersao2(parametros, emitente, protocolo);

        MunicipiosNfseUnico municipio = getMunicipio(emitente.getCodigoIBGEMunicipio());
        // Uses the production URL when the parameter value equals the compared literal, otherwise
        // homologation. Unlike the wait lookup above, a failing getString here propagates to the
        // caller.
        String url = parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).equals("") ? municipio.getUrlProducao() : municipio.getUrlHomologacao();

        String nameSpace = XorStringDecoderB.decryptWithFixedKey("");
        // The same construction appears in every operation: endpoint, namespace, two configured
        // values and a constant. Only the expected response class differs between call sites.
        UniSoapNfseSaatri ws = new UniSoapNfseSaatri(url, nameSpace, parametros.getString(""), parametros.getString(XorStringDecoderB.decryptWithFixedKey("")), XorStringDecoderB.decryptWithFixedKey(""));
        // The header from getXmlCabecalho goes ahead of the body, and the header's xmlns comes
        // from getUrlProvedor.
        ws.setEnvelope(getXmlCabecalho(parametros), xml);
        // The result is cast to the expected response type. A response of any other class would
        // raise ClassCastException here.
        ConsultarLoteRpsResposta2 consultarLoteRpsResposta = (ConsultarLoteRpsResposta2) ws.consumir(null, ConsultarLoteRpsResposta2.class);

        StringBuilder mensagemEnvio = new StringBuilder();

        ListaMensagemRetorno listaMensagemRetorno = consultarLoteRpsResposta.getListaMensagemRetorno();
        if (listaMensagemRetorno != null) {
            for (TcMensagemRetorno retorno : listaMensagemRetorno.getMensagemRetorno()) {
                // The separator is added only before the second and later messages, so the joined
                // text never starts with it.
                if (mensagemEnvio.length() > 0)
                    mensagemEnvio.append("");
                mensagemEnvio.append(retorno.getMensagem());
            }
        }

        // The XML stored here is the response object serialized again through XStreamUtil, not the
        // raw text received.
        RetornoProvedor retornoProvedor = RetornoProvedor.novoRetornoProvedor()
                .comMensagem(mensagemEnvio.toString())
                .comXmlRetorno(XStreamUtil.toXml(consultarLoteRpsResposta, true, true, ConsultarLoteRpsResposta2.class));

        // A null note list leaves the result with only the joined message and the response XML,
        // and no per-note entries.
        if (consultarLoteRpsResposta.getListaNfse() != null)
            for (TcCompNfse2 compNfs : consultarLoteRpsResposta.getListaNfse().getCompNfse()) {
                String numeroRps = compNfs.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getNumero();
                String numeroNota = compNfs.getNfse().getInfNfse().getNumero();
                String autenticidade = compNfs.getNfse().getInfNfse().getCodigoVerificacao();

                // The municipality's site template has a placeholder replaced by one of two
                // constants, chosen by the same environment parameter as the URL. The note number
                // and verification code are then appended, each behind its own constant separator.
                String linkNfs = municipio.getSitePrefeitura()
                        .replace(XorStringDecoderB.decryptWithFixedKey(""), parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).equals("") ? XorStringDecoderB.decryptWithFixedKey("") : XorStringDecoderB.decryptWithFixedKey(""))
                        + XorStringDecoderB.decryptWithFixedKey("") + numeroNota
                        + XorStringDecoderB.decryptWithFixedKey("") + autenticidade;

                // Each returned note triggers the inherited buscarXmlNfse with its verification
                // code, RPS series, note number and RPS number. The other arguments are null.
                String xmlAutorizado = buscarXmlNfse(proxy, signatureNFSe, parametros, emitente, autenticidade, compNfs.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getSerie(), null, numeroNota, numeroRps, null,null);

                NFSeRetornoLote retornoLote = NFSeRetornoLote.novaNFSeRetorno()
                        .comNumeroRps(numeroRps)
                        .comNumeroNfse(numeroNota)
                        .comLinkNfse(linkNfs)
                        .comCodigoVerificacao(autenticidade)
                        .comStatus(!Util.stringNullOrEmpty(autenticidade) ? StatusNfse.AUTORIZADA : StatusNfse.REJEITADA)
                        .comXmlAutorizado(xmlAutorizado);
                // Reads the status just set by the builder chain, so comStatus must run before
                // this message is composed.
                retornoLote.comMensagem(XorStringDecoderB.decryptWithFixedKey("") + retornoLote.getStatus().getDescricao());
                retornoProvedor.addNfseRetornoLote(retornoLote);
            }

        return retornoProvedor;
    }

    private RetornoProvedor enviarRpsVersao2(ListenerProcessoNfse listenerProcessoNfs, Proxy proxy, SignatureNFSe signatureNFSe,
                                             Parametros parametros, Prestador emitente, List<Rps> rpsList,
                                             final boolean enviandoLote) throws UnicoMensagemUsuarioException {
        // The listener hears about progress before the XML is built, and again after the provider
        // answers.
        listenerProcessoNfs.mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""), false);
        String xml = montaXmlEnvioVersao2(parametros, emitente, rpsList, enviandoLote);

        // The sent XML is saved before any network call, so a copy exists even if consumir throws.
        // The name joins a constant prefix, the current date-time from Util.formataDataHora and a
        // constant suffix.
        getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decryptWithFixedKey("") + Util.formataDataHora(DataHoraFactory.getDataHora(), "") + XorStringDecoderB.decryptWithFixedKey(""), xml);
        MunicipiosNfseUnico municipio = getMunicipio(emitente.getCodigoIBGEMunicipio());
        String url = parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).equals("") ? municipio.getUrlProducao() : municipio.getUrlHomologacao();

        // True expects a synchronous response that already carries the notes. False expects a
        // protocol that has to be polled.
        if (enviandoLote) {
            String nameSpace = XorStringDecoderB.decryptWithFixedKey("");
            UniSoapNfseSaatri ws = new UniSoapNfseSaatri(url, nameSpace, parametros.getString(""), parametros.getString(XorStringDecoderB.decryptWithFixedKey("")), XorStringDecoderB.decryptWithFixedKey(""));
            ws.setEnvelope(getXmlCabecalho(parametros), xml);
            EnviarLoteRpsSincronoResposta2 enviarLoteRpsResposta = (EnviarLoteRpsSincronoResposta2) ws.consumir(null, EnviarLoteRpsSincronoResposta2.class);

            listenerProcessoNfs.mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""), true);

            StringBuilder mensagemEnvio = new StringBuilder();

            ListaMensagemRetorno listaMensagemRetorno = enviarLoteRpsResposta.getListaMensagemRetorno();
            if (listaMensagemRetorno != null) {
                for (TcMensagemRetorno retorno : listaMensagemRetorno.getMensagemRetorno()) {
                    if (mensagemEnvio.length() > 0)
                        mensagemEnvio.append("");
                    mensagemEnvio.append(retorno.getMensagem());
                }
            }

            // This branch attaches the sent XML but no response XML, unlike
            // consultarEnvioLoteVersao2.
            RetornoProvedor retornoProvedor = RetornoProvedor.novoRetornoProvedor()
                    .comMensagem(mensagemEnvio.toString())
                    .comXmlEnvio(xml);

            // Each note is handled exactly as in consultarEnvioLoteVersao2, including the extra
            // buscarXmlNfse call and the status rule.
            if (enviarLoteRpsResposta.getListaNfse() != null)
                for (TcCompNfse2 compNfs : enviarLoteRpsResposta.getListaNfse().getCompNfse()) {
                    String numeroRps = compNfs.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getNumero();
                    String numeroNota = compNfs.getNfse().getInfNfse().getNumero();
                    String autenticidade = compNfs.getNfse().getInfNfse().getCodigoVerificacao();

                    String linkNfs = municipio.getSitePrefeitura()
                            .replace(XorStringDecoderB.decryptWithFixedKey(""), parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).equals("") ? XorStringDecoderB.decryptWithFixedKey("") : XorStringDecoderB.decryptWithFixedKey(""))
                            + XorStringDecoderB.decryptWithFixedKey("") + numeroNota
                            + XorStringDecoderB.decryptWithFixedKey("") + autenticidade;

                    String xmlAutorizado = buscarXmlNfse(proxy, signatureNFSe, parametros, emitente, autenticidade,compNfs.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getSerie(), null, numeroNota, numeroRps, null,null);

                    NFSeRetornoLote retornoLote = NFSeRetornoLote.novaNFSeRetorno()
                            .comNumeroRps(numeroRps)
                            .comNumeroNfse(numeroNota)
                            .comLinkNfse(linkNfs)
                            .comCodigoVerificacao(autenticidade)
                            .comStatus(!Util.stringNullOrEmpty(autenticidade) ? StatusNfse.AUTORIZADA : StatusNfse.REJEITADA)
                            .comXmlAutorizado(xmlAutorizado);
                    retornoLote.comMensagem(XorStringDecoderB.decryptWithFixedKey("") + retornoLote.getStatus().getDescricao());
                    retornoProvedor.addNfseRetornoLote(retornoLote);
                }

            return retornoProvedor;
        } else {
            String nameSpace = XorStringDecoderB.decryptWithFixedKey("");
            UniSoapNfseSaatri ws = new UniSoapNfseSaatri(url, nameSpace, parametros.getString(""), parametros.getString(XorStringDecoderB.decryptWithFixedKey("")), XorStringDecoderB.decryptWithFixedKey(""));
            ws.setEnvelope(getXmlCabecalho(parametros), xml);
            EnviarLoteRpsResposta2 enviarLoteRpsResposta = (EnviarLoteRpsResposta2) ws.consumir(null, EnviarLoteRpsResposta2.class);

            listenerProcessoNfs.mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""), true);

            listenerProcessoNfs.mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""), true);

            // getProtocolo() may be null, in which case protocolo stays null and the lot is
            // treated as not accepted.
            String protocolo = enviarLoteRpsResposta.getProtocolo() != null ? enviarLoteRpsResposta.getProtocolo().toString() : null;
            if (!Util.stringNullOrEmpty(protocolo))
                return this.consultarEnvioLoteVersao2(proxy, signatureNFSe, parametros, emitente, protocolo).comCodigoLote(enviarLoteRpsResposta.getNumeroLote().toString()).comXmlEnvio(xml);


            StringBuilder mensagemEnvio = new StringBuilder();
            // Both the list and its inner collection are checked, so a response with neither
            // messages nor protocol still ends in the fallback message below.
            if (enviarLoteRpsResposta.getListaMensagemRetorno() != null && enviarLoteRpsResposta.getListaMensagemRetorno().getMensagemRetorno() != null) {
                for (TcMensagemRetorno retorno : enviarLoteRpsResposta.getListaMensagemRetorno().getMensagemRetorno()) {
                    if (mensagemEnvio.length() > 0)
                        mensagemEnvio.append(XorStringDecoderB.decryptWithFixedKey(""));
                    mensagemEnvio.append(retorno.getMensagem());
                }
            }

            // Without a protocol the result is always REJEITADA. It carries the joined provider
            // messages, or a constant message when the provider sent none.
            return RetornoProvedor.novoRetornoProvedor()
                    .comStatusNfse(StatusNfse.REJEITADA)
                    .comMensagem((mensagemEnvio.length() > 0) ? mensagemEnvio.toString() : XorStringDecoderB.decryptWithFixedKey(""));
        }
    }

    /**
     * Status starts as REJEITADA and becomes CANCELADA only when the response contains
     * RetCancelamento. Provider messages are appended after the success text with a separator.
     */
    private RetornoProvedor cancelarRpsVersao2(Proxy proxy, SignatureNFSe signatureNFSe, Parametros parametros,
                                               Prestador emitente, Rps rps, String motivo) throws UnicoMensagemUsuarioException {
        String xml = this.montaXmlCancelamentoVersao2(rps, emitente);

        // The file name depends only on the RPS number, so every cancellation attempt for the same
        // RPS uses the same name.
        getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decryptWithFixedKey("") + rps.getNumero() + XorStringDecoderB.decryptWithFixedKey(""), xml);

        MunicipiosNfseUnico municipio = getMunicipio(emitente.getCodigoIBGEMunicipio());
        String url = parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).equals("") ? municipio.getUrlProducao() : municipio.getUrlHomologacao();

        String nameSpace = XorStringDecoderB.decryptWithFixedKey("");
        UniSoapNfseSaatri ws = new UniSoapNfseSaatri(url, nameSpace, parametros.getString(""), parametros.getString(XorStringDecoderB.decryptWithFixedKey("")), XorStringDecoderB.decryptWithFixedKey(""));
        ws.setEnvelope(getXmlCabecalho(parametros), xml);
        CancelarNfseResposta2 cancelarNfseResposta2 = (CancelarNfseResposta2) ws.consumir(null, CancelarNfseResposta2.class);

        StringBuilder mensagemRetorno = new StringBuilder();
        StatusNfse status = StatusNfse.REJEITADA;
        // The success text goes in first, so any provider messages after it get the separator in
        // front of them.
        if (cancelarNfseResposta2.getRetCancelamento() != null) {
            status = StatusNfse.CANCELADA;
            mensagemRetorno.append(XorStringDecoderB.decryptWithFixedKey(""));
        }

        if (cancelarNfseResposta2.getListaMensagemRetorno() != null) {
            for (TcMensagemRetorno retorno : cancelarNfseResposta2.getListaMensagemRetorno().getMensagemRetorno()) {
                if (mensagemRetorno.length() > 0)
                    mensagemRetorno.append(XorStringDecoderB.decryptWithFixedKey(""));
                mensagemRetorno.append(retorno.getMensagem());
            }
        }

        // Both the sent XML and the serialized response are kept, whatever the outcome.
        return RetornoProvedor.novoRetornoProvedor()
                .comStatusNfse(status)
                .comMensagem(mensagemRetorno.toString())
                .comXmlEnvio(xml)
                .comXmlRetorno(XStreamUtil.toXml(cancelarNfseResposta2, true, true, CancelarNfseResposta2.class));
    }

    private RetornoProvedor consultaRpsVersao2(Proxy proxy, SignatureNFSe signatureNFSe, Parametros parametros,
                                               Prestador emitente, String numero, String serie, String lote,
                                               String protocolo, String codigoVerificador)
            throws UnicoMensagemUsuarioException {

        // The query XML is built only from lote, which holds the caller's verification code, and
        // serie. numero, protocolo and codigoVerificador are not used here.
        String xml = montaXmlConsultaVersao2(emitente, lote, serie, true);

        // Every query saves under the same constant file name.
        getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decryptWithFixedKey(""), xml);

        MunicipiosNfseUnico municipio = getMunicipio(emitente.getCodigoIBGEMunicipio());
        String url = parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).equals("") ? municipio.getUrlProducao() : municipio.getUrlHomologacao();

        String nameSpace = XorStringDecoderB.decryptWithFixedKey("");
        UniSoapNfseSaatri ws = new UniSoapNfseSaatri(url, nameSpace, parametros.getString(""), parametros.getString(XorStringDecoderB.decryptWithFixedKey("")), XorStringDecoderB.decryptWithFixedKey(""));
        ws.setEnvelope(getXmlCabecalho(parametros), xml);
        ConsultarNfseRpsResposta2 consultarNfseRpsResposta = (ConsultarNfseRpsResposta2) ws.consumir(null, ConsultarNfseRpsResposta2.class);

        StringBuilder mensagemRetorno = new StringBuilder();
        // AGUARDANDO_RETORNO remains only when no CompNfse came back and no message code matches
        // the rejection prefix below.
        StatusNfse status = StatusNfse.AGUARDANDO_RETORNO;

        /* Verifica se foi cancelada */
        if (consultarNfseRpsResposta.getCompNfse() != null)
            if (consultarNfseRpsResposta.getCompNfse().getNfseCancelamento() != null) {
                status = StatusNfse.CANCELADA;
                mensagemRetorno.append(XorStringDecoderB.decryptWithFixedKey(""));
            } else {
                status = StatusNfse.AUTORIZADA;
                mensagemRetorno.append(XorStringDecoderB.decryptWithFixedKey(""));
            }

        ListaMensagemRetorno listaMensagemRetorno = consultarNfseRpsResposta.getListaMensagemRetorno();
        if (listaMensagemRetorno != null) {
            for (TcMensagemRetorno retorno : listaMensagemRetorno.getMensagemRetorno()) {
                // Runs after the note check, so a message code with the matching prefix overrides
                // CANCELADA or AUTORIZADA with REJEITADA.
                if (retorno.getCodigo().startsWith(XorStringDecoderB.decryptWithFixedKey("")))
                    status = StatusNfse.REJEITADA;
                if (mensagemRetorno.length() > 0)
                    mensagemRetorno.append(XorStringDecoderB.decryptWithFixedKey(""));
                mensagemRetorno.append(retorno.getMensagem());
            }
        }

        RetornoProvedor retornoProvedor = RetornoProvedor.novoRetornoProvedor()
                .comStatusNfse(status)
                .comMensagem(mensagemRetorno.toString());

        // Note details and the serialized response are attached only when a note came back.
        // Otherwise the result carries just status and message.
        if (consultarNfseRpsResposta.getCompNfse() != null) {

            String numeroRps = consultarNfseRpsResposta.getCompNfse().getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getNumero();
            String numeroNota = consultarNfseRpsResposta.getCompNfse().getNfse().getInfNfse().getNumero();
            String autenticidade = consultarNfseRpsResposta.getCompNfse().getNfse().getInfNfse().getCodigoVerificacao();

            String linkNfs = municipio.getSitePrefeitura()
                    .replace(XorStringDecoderB.decryptWithFixedKey(""), parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).equals("") ? XorStringDecoderB.decryptWithFixedKey("") : XorStringDecoderB.decryptWithFixedKey(""))
                    + XorStringDecoderB.decryptWithFixedKey("") + numeroNota
                    + XorStringDecoderB.decryptWithFixedKey("") + autenticidade;

            // comNumeroNotaFiscal receives the RPS number and comNumero the NFS-e number. The link
            // follows the same template rule as the lot methods.
            retornoProvedor.comNumeroNotaFiscal(numeroRps)
                    .comNumero(numeroNota)
                    .comLinkNFSe(linkNfs)
                    .comCodigoAutenticidade(autenticidade)
                    .comXmlRetorno(XStreamUtil.toXml(consultarNfseRpsResposta, true, true, ConsultarNfseRpsResposta2.class));
        }
        return retornoProvedor;
    }

    /**
     * Builds the SOAP header shared by every request: namespace from getUrlProvedor, empty xsd and
     * xsi namespaces, and constant version and data-version values. It is serialized through
     * XStreamUtil.
     */
    private String getXmlCabecalho(Parametros parametros) {
        Cabecalho cabecalho = new Cabecalho();
        cabecalho.setXmlns(this.getUrlProvedor(parametros));
        cabecalho.setXmlnsXsd("");
        cabecalho.setXmlnsXsi("");
        cabecalho.setVersao(XorStringDecoderB.decryptWithFixedKey(""));
        cabecalho.setVersaoDados(XorStringDecoderB.decryptWithFixedKey(""));

        return XStreamUtil.toXml(cabecalho, true, new Class[]{Cabecalho.class});
    }

    /**
     * This method and the four below return the RPS's retained tax amounts exactly as stored, with
     * no calculation here.
     */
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
    protected BigDecimal getValorPis(Rps rps) {
        return rps.getValorRetencaoPIS();
    }

    /**
     * Returns true regardless of parameters, so the base class's grouping of items by service code
     * always applies to this provider.
     */
    @Override
    public boolean isAgruparItensPorCodigoServico(Parametros parametros) throws UnicoMensagemUsuarioException {
        return true;
    }

    /**
     * The service item list code is taken from the service's national service code.
     */
    @Override
    protected String getCodigoItemListaServico(Servico servico, Parametros parametros) throws UnicoMensagemUsuarioException {
        return servico.getCodigoServicoNacional();
    }

    @Override
    @SuppressFBWarnings("NM_VERY_CONFUSING")
    protected String getCodigoNbs(Servico servico, TcDadosServico2 dados) {
        // Null and empty NBS codes both come back as null, so an empty string is never returned.
        // dados is not consulted.
        if (!Util.stringNullOrEmpty(servico.getCodigoNbs())) {
            return servico.getCodigoNbs();
        }
        return null;
    }
}
