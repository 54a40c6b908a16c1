/*
 * Implements an NFS-e provider on top of the ABRASF base class. It builds, signs, saves and sends
 * RPS batches, cancellations and queries as SOAP envelopes through UniSoapNfseDesenvolveD, then
 * maps the XStream-unmarshalled responses into RetornoProvedor results. enviarRps sends batches of
 * up to 50 RPS synchronously. Larger batches go asynchronously, and consultarEnvioLoteVersao2 then
 * waits and queries the batch once by its protocol. Each call resolves the municipality from the
 * provider's IBGE code and takes the production or homologation URL according to a parameter. The
 * remaining overrides report fixed provider capabilities and reformat the service list code.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.desenvolved;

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
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.enums.MotivoCancelamentoAbrasf;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.ListaMensagemRetorno;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcMensagemRetorno;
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
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalAIDF;
import br.telnerio.commons.modulo.notafiscal.nfse.ListenerProcessoNfse;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ProvedorDesenvolveD extends ProvedorAbrasf {

    /**
     * The transmitter goes to the base class, and getTransmissor later returns it to reach the
     * file storage used to save every XML exchanged.
     */
    public ProvedorDesenvolveD(TransmissorNfseLocal transmissor) {
        super(transmissor);
    }

    @Override
    protected String getUrlProvedor(Parametros parametros) {
        return XorStringDecoderB.decode("");
    }

    @Override
    public NaturezaOperacao[] getNaturezaOperacao() {
        return null;
    }

    /**
     * Six parameter definitions are built fresh on each call. Only the third uses a decoded value
     * as its middle argument; the others pass a literal.
     */
    @Override
    public Parametro[] getParametro() {
        return new Parametro[]{
                new Parametro(XorStringDecoderB.decode("")
                        , ""
                        , XorStringDecoderB.decode("")),
                new Parametro(XorStringDecoderB.decode("")
                        , ""
                        , XorStringDecoderB.decode("")),
                new Parametro(XorStringDecoderB.decode("")
                        , XorStringDecoderB.decode("")
                        , XorStringDecoderB.decode("")),
                new Parametro(XorStringDecoderB.decode("")
                        , ""
                        , XorStringDecoderB.decode("")),
                new Parametro(XorStringDecoderB.decode("")
                        , ""
                        , XorStringDecoderB.decode("")),
                new Parametro(XorStringDecoderB.decode("")
                        , ""
                        , XorStringDecoderB.decode(""))
        };
    }

    @Override
    public RetornoProvedor enviarRps(ListenerProcessoNfse listener, Proxy proxy, SignatureNFSe assinador, Parametros parametros, Prestador prestador, List<Rps> rps) throws UnicoMensagemUsuarioException {
        // Batch size picks the flow. With 50 RPS this is true and one synchronous call returns the
        // NFS-e. With 51 it is false, and the lote path later queries by protocol. The synchronous
        // branch reads rps.get(0), so the list must hold at least one RPS.
        boolean loteSincrono = rps.size() <= 50;
        RetornoProvedor retornoProvedor;

        listener.mandarMensagem(XorStringDecoderB.decode(""), false);

        //Monta o XML de Envio do Lote
        String xmlGerado = montaXmlEnvioVersao2(parametros, prestador, rps, loteSincrono);

        //Assina o XML antes de transmitir
        String xmlLote = assinador.assinarDocumentoDeEnvio(xmlGerado, loteSincrono);

        // Drops everything before the marker, plus two characters past where it starts. If the
        // marker is absent, indexOf gives -1 and substring(1) removes only the first character.
        int posicaoEnvelope = xmlLote.indexOf(XorStringDecoderB.decode(""));
        xmlLote = xmlLote.substring(posicaoEnvelope + 2);

        //Salva arquivo XML enviado ao municipio
        getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros),
                XorStringDecoderB.decode("") + Util.formataDataHora(DataHoraFactory.getDataHora(), "") + XorStringDecoderB.decode(""), xmlLote);

        String urlServico;
        // getMunicipio from the base class maps the IBGE code to the enum that supplies both
        // service URLs and the site used for NFS-e links.
        MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());
        // getString throws UnicoMensagemUsuarioException when the parameter cannot be read, and it
        // is not caught here, so it propagates to the caller of enviarRps.
        if (parametros.getString(XorStringDecoderB.decode("")).equals("")) {
            urlServico = municipio.getUrlProducao();
        } else {
            urlServico = municipio.getUrlHomologacao();
        }

        String xmlRetorno = null;

        //Processamento ASSINCRONO / LOTE
        if (!loteSincrono) {
            // A fresh SOAP client is made per call. In this branch consumir unmarshals the
            // response straight into EnviarLoteRpsResposta2.
            UniSoapNfseDesenvolveD unisoap = new UniSoapNfseDesenvolveD(urlServico, "", XorStringDecoderB.decode(""));
            unisoap.setEnvelope(xmlLote);

            EnviarLoteRpsResposta2 loteRpsResposta = unisoap.consumir(null, EnviarLoteRpsResposta2.class);

            listener.mandarMensagem(XorStringDecoderB.decode(""), true);
            listener.mandarMensagem(XorStringDecoderB.decode(""), true);

            // A missing protocol object and an empty protocol string both count as no protocol,
            // which leads to the rejection branch.
            String protocolo = loteRpsResposta.getProtocolo() != null ? loteRpsResposta.getProtocolo().toString() : null;
            if (!Util.stringNullOrEmpty(protocolo)) {
                // The query result is enriched with the batch number and the signed XML.
                // getNumeroLote().toString() assumes the response carries a number whenever it
                // carries a protocol.
                retornoProvedor = consultarEnvioLoteVersao2(proxy, assinador, parametros, prestador, protocolo)
                        .comCodigoLote(loteRpsResposta.getNumeroLote().toString())
                        .comXmlEnvio(xmlLote);
            } else {
                // Municipality messages are joined with a decoded separator placed only between
                // entries, so a single message gets no separator.
                StringBuilder msgMunicipio = new StringBuilder();
                if (loteRpsResposta.getListaMensagemRetorno() != null
                    && loteRpsResposta.getListaMensagemRetorno().getMensagemRetorno() != null) {
                    for (TcMensagemRetorno msRetorno : loteRpsResposta.getListaMensagemRetorno().getMensagemRetorno()) {
                        if (msgMunicipio.length() > 0) {
                            msgMunicipio.append(XorStringDecoderB.decode(""));
                        }
                        msgMunicipio.append(msRetorno.getMensagem());
                    }
                }

                // The status is REJEITADA. A newline and the joined messages are added only when
                // at least one message arrived; otherwise the message is the fixed prefix alone.
                retornoProvedor = RetornoProvedor.novoRetornoProvedor()
                        .comStatusNfse(StatusNfse.REJEITADA)
                        .comMensagem(XorStringDecoderB.decode("") + (msgMunicipio.length() > 0? "\n" + msgMunicipio.toString() : ""));
            }

        } else {
            //Processamento SINCRONO / LOTE
            UniSoapNfseDesenvolveD unisoap = new UniSoapNfseDesenvolveD(urlServico, "", XorStringDecoderB.decode(""));
            unisoap.setEnvelope(xmlLote);

            // consumirEx returns the raw response XML instead of an object, so it can be
            // unmarshalled below with XStreamUtil into the synchronous response type.
            xmlRetorno = unisoap.consumirEx(null, XorStringDecoderB.decode(""));

            //Salva o XML gerado, antes da assinatura
            getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros),
                    XorStringDecoderB.decode("") + rps.get(0).getNumero() + XorStringDecoderB.decode("") + Util.formataDataHora(DataHoraFactory.getDataHora(), "") + XorStringDecoderB.decode(""), xmlGerado);

            //Faz o unmarshal para retornar objetos
            EnviarLoteRpsSincronoResposta2 loteRpsSincronoResposta = (EnviarLoteRpsSincronoResposta2) XStreamUtil.toObject(xmlRetorno, EnviarLoteRpsSincronoResposta2.class);

            // This progress message is sent after the response has been unmarshalled, so a parse
            // failure prevents it.
            listener.mandarMensagem(XorStringDecoderB.decode(""), true);

            //Lista de mensagens de retorno
            StringBuilder msgMunicipio = new StringBuilder();
            ListaMensagemRetorno listaMsg = loteRpsSincronoResposta.getListaMensagemRetorno();
            if (listaMsg != null) {
                for (TcMensagemRetorno msRetorno : listaMsg.getMensagemRetorno()) {
                    if (msgMunicipio.length() > 0) {
                        msgMunicipio.append("");
                    }
                    msgMunicipio.append(msRetorno.getMensagem());
                }
            }

            // No batch-level status is set on this path; each returned NFS-e gets its own status
            // in the loop below.
            retornoProvedor = RetornoProvedor.novoRetornoProvedor()
                    .comMensagem(msgMunicipio.toString())
                    .comXmlEnvio(xmlLote);


            // Without ListaNfse the result carries only the municipality messages and the XML
            // sent.
            if ((loteRpsSincronoResposta.getListaNfse() != null)) {

                List<TcCompNfse2> listaValores = loteRpsSincronoResposta.getListaNfse().getCompNfse();

                for (TcCompNfse2 nfseReturn : listaValores) {

                    // This walks the nested ABRASF structure from CompNfse down to the RPS
                    // identification; a null at any level raises NullPointerException.
                    String valorNumeroRps = nfseReturn.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getNumero();
                    String valorNumeroNfse = nfseReturn.getNfse().getInfNfse().getNumero();
                    String valorCodigoVerificacao = nfseReturn.getNfse().getInfNfse().getCodigoVerificacao();
                    // The link is the municipality site, then a decoded path segment, then the
                    // verification code. A null code becomes the text "null" through string
                    // concatenation.
                    String valorLinkNfse = municipio.getSitePrefeitura() + XorStringDecoderB.decode("") + valorCodigoVerificacao;

                    // buscarXmlNfse from the base class fetches the authorized XML by verification
                    // code, RPS series and both numbers. The synchronous path passes no protocol,
                    // while the lote path passes it.
                    String xmlAutorizado = buscarXmlNfse(proxy, assinador, parametros, prestador, valorCodigoVerificacao, nfseReturn.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getSerie(), null
                            , valorNumeroNfse, valorNumeroRps, null, null);

                    NFSeRetornoLote nfseRetorno = NFSeRetornoLote.novaNFSeRetorno()
                            .comNumeroRps(valorNumeroRps)
                            .comNumeroNfse(valorNumeroNfse)
                            .comLinkNfse(valorLinkNfse)
                            .comCodigoVerificacao(valorCodigoVerificacao)
                            .comStatus((!Util.stringNullOrEmpty(valorCodigoVerificacao) ? StatusNfse.AUTORIZADA : StatusNfse.REJEITADA))
                            .comXmlAutorizado(xmlAutorizado);
                    // The per-NFS-e message is a decoded prefix followed by the description of the
                    // status chosen just above.
                    nfseRetorno.comMensagem(XorStringDecoderB.decode("") + nfseRetorno.getStatus().getDescricao());
                    retornoProvedor.addNfseRetornoLote(nfseRetorno);
                }
            }
        }

        return retornoProvedor;
    }

    /**
     * Reads the ABRASF version parameter. When getString throws, a fixed decoded default is
     * returned instead, so getVersaoLote2 never fails for a missing setting.
     */
    private String getVersaoAbrasf(Parametros parametros) {
        try {
            return parametros.getString(XorStringDecoderB.decode(""));
        } catch (UnicoMensagemUsuarioException e) {
            return XorStringDecoderB.decode("");
        }
    }

    /**
     * Waits for the municipality, then queries the batch by protocol once. It returns one
     * NFSeRetornoLote per NFS-e in the response, and there is no retry if processing is still
     * pending.
     */
    private RetornoProvedor consultarEnvioLoteVersao2(Proxy proxy, SignatureNFSe assinador, Parametros parametros, Prestador prestador, String protocolo) throws UnicoMensagemUsuarioException {
        RetornoProvedor retornoProvedor;
        Integer esperar = 3;
        try {
            // The wait is read in seconds. A missing parameter or a non-numeric value falls back
            // to 3, so "5" gives a 5000 ms wait and "abc" gives 3000 ms.
            esperar = Integer.valueOf(parametros.getString(XorStringDecoderB.decode("")));
        } catch (NumberFormatException | UnicoMensagemUsuarioException e) {
            esperar = 3;
        }
        //Aguarda processamento no municipio
        Util.espera(esperar * 1000);

        //Monta XML de consulta do lote
        String xmlConsultaLote = montaXmlConsultaLoteVersao2(parametros, prestador, protocolo);

        String urlServico;
        MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());
        if (parametros.getString(XorStringDecoderB.decode("")).equals("")) {
            urlServico = municipio.getUrlProducao();
        } else {
            urlServico = municipio.getUrlHomologacao();
        }

        // The query reuses the same client class as the submission, with its own envelope.
        UniSoapNfseDesenvolveD unisoap = new UniSoapNfseDesenvolveD(urlServico, "", XorStringDecoderB.decode(""));
        unisoap.setEnvelope(xmlConsultaLote);

        // Both the query and its response are saved only after this call returns, so an exception
        // here leaves neither file stored.
        String xmlRetorno = unisoap.consumirEx(null, XorStringDecoderB.decode(""));

        //Salva arquivo XML de envio ao municipio
        getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros),
                XorStringDecoderB.decode("") + protocolo + XorStringDecoderB.decode("") + Util.formataDataHora(DataHoraFactory.getDataHora(), "") + XorStringDecoderB.decode(""), xmlConsultaLote);

        //Salva arquivo XML de retorno do municipio
        getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros),
                XorStringDecoderB.decode("") + protocolo + XorStringDecoderB.decode("") + Util.formataDataHora(DataHoraFactory.getDataHora(), "") + XorStringDecoderB.decode(""), xmlRetorno);

        // Unmarshals the raw response so that messages and NFS-e can be read from typed objects.
        ConsultarLoteRpsResposta2 resConsultaLoteRps = (ConsultarLoteRpsResposta2) XStreamUtil.toObject(xmlRetorno, ConsultarLoteRpsResposta2.class);

        //Lista de mensagens de retorno
        StringBuilder msgMunicipio = new StringBuilder();
        ListaMensagemRetorno listaMsg = resConsultaLoteRps.getListaMensagemRetorno();
        if (listaMsg != null) {
            for (TcMensagemRetorno msRetorno : listaMsg.getMensagemRetorno()) {
                if (msgMunicipio.length() > 0) {
                    msgMunicipio.append("");
                }
                msgMunicipio.append(msRetorno.getMensagem());
            }
        }

        // The response XML is not attached here. enviarRps adds the batch number and the XML sent
        // to this result.
        retornoProvedor = RetornoProvedor.novoRetornoProvedor()
                .comMensagem(msgMunicipio.toString())
                .comXmlRetorno(null);


        // Requires a non-empty CompNfse list, while the synchronous path in enviarRps checks only
        // that ListaNfse is present.
        if ((resConsultaLoteRps.getListaNfse() != null) && (!Util.listNullOrEmpty(resConsultaLoteRps.getListaNfse().getCompNfse()))) {
            List<TcCompNfse2> listaValores = resConsultaLoteRps.getListaNfse().getCompNfse();
            for (TcCompNfse2 nfseReturn : listaValores) {
                String valorNumeroRps = nfseReturn.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getNumero();
                String valorNumeroNfse = nfseReturn.getNfse().getInfNfse().getNumero();
                String valorCodigoVerificacao = nfseReturn.getNfse().getInfNfse().getCodigoVerificacao();
                String valorLinkNfse = municipio.getSitePrefeitura() + XorStringDecoderB.decode("") + valorCodigoVerificacao;

                // The batch protocol is passed here so the base class can use it when fetching the
                // authorized XML.
                String xmlAutorizado = buscarXmlNfse(proxy, assinador, parametros, prestador, valorCodigoVerificacao, nfseReturn.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getSerie(), null,
                        valorNumeroNfse, valorNumeroRps, null, protocolo);

                NFSeRetornoLote nfseRetorno = NFSeRetornoLote.novaNFSeRetorno()
                        .comNumeroRps(valorNumeroRps)
                        .comNumeroNfse(valorNumeroNfse)
                        .comLinkNfse(valorLinkNfse)
                        .comCodigoVerificacao(valorCodigoVerificacao)
                        .comStatus((!Util.stringNullOrEmpty(valorCodigoVerificacao) ? StatusNfse.AUTORIZADA : StatusNfse.REJEITADA))
                        .comXmlAutorizado(xmlAutorizado);
                // Per-NFS-e message made the same way as in enviarRps: a decoded prefix plus the
                // status description.
                nfseRetorno.comMensagem(XorStringDecoderB.decode("") + nfseRetorno.getStatus().getDescricao());
                retornoProvedor.addNfseRetornoLote(nfseRetorno);
            }
        }

        return retornoProvedor;
    }

    /**
     * Cancels one NFS-e from its RPS and returns CANCELADA or REJEITADA, with the messages, the
     * XML sent and the re-serialized response.
     */
    @Override
    public RetornoProvedor cancelarRps(Proxy proxy, SignatureNFSe assinador, Parametros parametros, Prestador prestador, Rps rps, String motivoCancelamento) throws UnicoMensagemUsuarioException {
        //Monta o XML do Cancelamento
        rps.comMotivoCancelamento(motivoCancelamento);
        // montaXmlCancelamentoVersao2 receives only the rps and the prestador, so the cancellation
        // reason must be set on the rps before this call.
        String xmlCancelamentoNFSe = montaXmlCancelamentoVersao2(rps, prestador);

        // The signed cancellation document replaces the unsigned one, and the leading part is then
        // stripped as in enviarRps.
        xmlCancelamentoNFSe = assinador.assinarDocumentoDeCancelamento(xmlCancelamentoNFSe);

        //Remove o trecho inicial do XML
        int posicaoEnvelope = xmlCancelamentoNFSe.indexOf(XorStringDecoderB.decode(""));
        // As in enviarRps, a missing marker makes indexOf return -1 and strips only the first
        // character.
        xmlCancelamentoNFSe = xmlCancelamentoNFSe.substring(posicaoEnvelope + 2);

        //Salva arquivo XML enviado ao municipio
        getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros),
                XorStringDecoderB.decode("") + rps.getNumero() + XorStringDecoderB.decode(""), xmlCancelamentoNFSe);

        assinador = null;

        //Executa o cancelamento
        String urlServico;
        MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());
        if (parametros.getString(XorStringDecoderB.decode("")).equals("")) {
            urlServico = municipio.getUrlProducao();
        } else {
            urlServico = municipio.getUrlHomologacao();
        }
        // URL selection matches enviarRps, and the same uncaught parameter exception propagates.
        UniSoapNfseDesenvolveD unisoap = new UniSoapNfseDesenvolveD(urlServico, "", XorStringDecoderB.decode(""));
        unisoap.setEnvelope(xmlCancelamentoNFSe);

        // consumir returns the typed cancellation response directly, with no raw XML kept.
        CancelarNfseResposta2 cancelarNfseResposta = unisoap.consumir(null, CancelarNfseResposta2.class);
        StringBuilder retorno = new StringBuilder();
        // REJEITADA is the default, and only a present RetCancelamento switches it to CANCELADA.
        // Returned messages are added in both cases after the success text.
        StatusNfse status = StatusNfse.REJEITADA;
        if (cancelarNfseResposta.getRetCancelamento() != null) {
            status = StatusNfse.CANCELADA;
            retorno.append(XorStringDecoderB.decode(""));
        }

        if (cancelarNfseResposta.getListaMensagemRetorno() != null) {
            for (TcMensagemRetorno obj : cancelarNfseResposta.getListaMensagemRetorno().getMensagemRetorno()) {
                if (retorno.length() > 0) {
                    retorno.append(XorStringDecoderB.decode(""));
                }
                retorno.append(obj.getMensagem());
            }
        }
        // The response object is serialized back with XStreamUtil.toXml so callers receive it as
        // XML text.
        return RetornoProvedor.novoRetornoProvedor()
                .comStatusNfse(status)
                .comMensagem(retorno.toString())
                .comXmlEnvio(xmlCancelamentoNFSe)
                .comXmlRetorno(XStreamUtil.toXml(cancelarNfseResposta, true, CancelarNfseResposta2.class));
    }

    /**
     * Queries an NFS-e by its RPS. The status comes from whether CompNfse is present and whether
     * it carries a cancellation.
     */
    @Override
    public RetornoProvedor consultarRps(Proxy proxy, SignatureNFSe assinador, Parametros parametros, Prestador prestador, String xmlEnvio, String query, String cnpjTomador, String numeroRps, String serieRps, String tipoRps, Long cpfCnpjTomador, String naturezaOperacao, LocalDate dataCompetencia) throws UnicoMensagemUsuarioException {
        proxy = null;
        //Monta o XML de Consulta da NFSe pelo numero do RPS
        xmlEnvio = montaXmlConsultaVersao2(prestador, serieRps, query, true);
        // The query is signed with assinarDocumento, given a decoded element name, before it
        // becomes the SOAP envelope.
        xmlEnvio = assinador.assinarDocumento(xmlEnvio, XorStringDecoderB.decode(""));

        String urlServico;
        MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());
        if (parametros.getString(XorStringDecoderB.decode("")).equals("")) {
            urlServico = municipio.getUrlProducao();
        } else {
            urlServico = municipio.getUrlHomologacao();
        }
        UniSoapNfseDesenvolveD unisoap = new UniSoapNfseDesenvolveD(urlServico, "", XorStringDecoderB.decode(""));
        unisoap.setEnvelope(xmlEnvio);

        ConsultarNfseRpsResposta2 consultarNfseRpsResposta = unisoap.consumir(null, ConsultarNfseRpsResposta2.class);

        StringBuilder retorno = new StringBuilder();
        // AGUARDANDO_RETORNO is only a starting value, and every branch below replaces it.
        // CompNfse with a cancellation gives CANCELADA, CompNfse without one gives AUTORIZADA, and
        // no CompNfse gives REJEITADA.
        StatusNfse status = StatusNfse.AGUARDANDO_RETORNO;
        if (consultarNfseRpsResposta.getCompNfse() != null) {
            if (consultarNfseRpsResposta.getCompNfse().getNfseCancelamento() != null) {
                status = StatusNfse.CANCELADA;
                retorno.append(XorStringDecoderB.decode(""));
            } else {
                status = StatusNfse.AUTORIZADA;
                retorno.append(XorStringDecoderB.decode(""));
            }
        } else {
            status = StatusNfse.REJEITADA;
        }

        // Any municipality messages follow the status text, joined by the same decoded separator
        // used in cancelarRps.
        if (consultarNfseRpsResposta.getListaMensagemRetorno() != null) {
            for (TcMensagemRetorno obj : consultarNfseRpsResposta.getListaMensagemRetorno().getMensagemRetorno()) {
                if (retorno.length() > 0) {
                    retorno.append(XorStringDecoderB.decode(""));
                }
                retorno.append(obj.getMensagem());
            }
        }

        RetornoProvedor retornoProvedor = RetornoProvedor.novoRetornoProvedor()
                .comStatusNfse(status)
                .comMensagem(retorno.toString())
                .comXmlRetorno(XStreamUtil.toXml(consultarNfseRpsResposta, true, ConsultarNfseRpsResposta2.class));

        // comNumeroNotaFiscal receives the RPS number and comNumero receives the NFS-e number. The
        // link is built from the site and verification code as in enviarRps.
        if (consultarNfseRpsResposta.getCompNfse() != null) {
            String valorNumeroRps = consultarNfseRpsResposta.getCompNfse().getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getNumero();
            String valorNumeroNfse = consultarNfseRpsResposta.getCompNfse().getNfse().getInfNfse().getNumero();
            String valorCodigoVerificacao = consultarNfseRpsResposta.getCompNfse().getNfse().getInfNfse().getCodigoVerificacao();
            String valorLinkNfse = municipio.getSitePrefeitura() + XorStringDecoderB.decode("") + valorCodigoVerificacao;
            retornoProvedor.comNumeroNotaFiscal(valorNumeroRps)
                    .comNumero(valorNumeroNfse)
                    .comLinkNFSe(valorLinkNfse)
                    .comCodigoAutenticidade(valorCodigoVerificacao);
        }

        return retornoProvedor;
    }

    @Override
    public List<RetornoProvedor> processarRetornoLote(String xml) throws UnicoMensagemUsuarioException {
        return null;
    }

    @Override
    public List<NotaFiscalAIDF> importarArquivoAIDF(List<String> linhas) throws UnicoMensagemUsuarioException {
        return null;
    }

    /**
     * The municipal service code is always required and the eventual municipal registration never
     * is, regardless of municipality.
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
     * Fixed limit of 2000 for the additional service information, exposed to callers through the
     * provider contract.
     */
    @Override
    public int getTamanhoInformacaoAdicionalServico() {
        return 2000;
    }

    /**
     * Cancellation reasons offered for this provider come from the shared ABRASF enum.
     */
    @Override
    public Class getClasseEnumMotivoCancelamento() {
        return MotivoCancelamentoAbrasf.class;
    }

    @Override
    public RetornoProvedor inutilizarNumeracao(Proxy proxy, SignatureNFSe assinador, Parametros parametros, Prestador prestador, String serieRps, String numeroRps, String justificativa) throws UnicoMensagemUsuarioException {
        return null;
    }

    /**
     * Only the first additional configuration has a name, and its values come from
     * NaturezaOperacao for every municipality.
     */
    @Override
    public String getNomeConfiguracaoAdicional1() {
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
    public Class getClasseEnumConfiguracaoAdicional1(MunicipiosNfseUnico municipio) {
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
     * Items are grouped by service code both when sent and when printed, whatever the parameters.
     */
    @Override
    public boolean isAgruparItensPorCodigoServico(Parametros parametros) {
        return true;
    }

    @Override
    public boolean isAgruparItensPorCodigoServicoNaImpressao(Parametros parametros) throws UnicoMensagemUsuarioException {
        return true;
    }

    /**
     * Turns the base code into a two-decimal number and pads it to width 5. For example, "1401"
     * becomes 14.01, which is "14.01" already 5 characters long, and "701" becomes "7.01" before
     * padding. A non-numeric code makes BigDecimal throw NumberFormatException; a null or empty
     * code skips the division and goes straight to padding.
     */
    @Override
    protected String getCodigoItemListaServico(Servico servico, Parametros parametros) throws UnicoMensagemUsuarioException {
        String itemListaServico = super.getCodigoItemListaServico(servico, parametros);
        if (!Util.stringNullOrEmpty(itemListaServico)) {
            itemListaServico = new BigDecimal(itemListaServico).divide(Util.CEM, 2, RoundingMode.HALF_EVEN).toString();
        }
        return Util.zeroEsquerda(itemListaServico, 5);
    }

    /**
     * The batch version comes from the parameter read by getVersaoAbrasf, so it falls back to that
     * method's default when the parameter is missing.
     */
    @Override
    protected String getVersaoLote2(Parametros parametros) {
        return getVersaoAbrasf(parametros);
    }
}
