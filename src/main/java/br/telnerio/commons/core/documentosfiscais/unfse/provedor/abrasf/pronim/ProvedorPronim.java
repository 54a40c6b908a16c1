/*
 * Issues, polls, cancels and queries electronic service invoices (NFS-e) on a municipal SOAP web
 * service, supporting two ABRASF layouts mapped by the v1_0 and v2_02 response classes. Each
 * public operation reads one parameter and hands off to a Versao1 or Versao2 private method. That
 * method builds the request XML with inherited monta* helpers, signs it where required, stores a
 * copy through the transmitter's file storage, posts it with a UniSoapNfsePronim client and turns
 * the XStream-parsed reply into a RetornoProvedor. Asynchronous sends poll by protocol number
 * until the lot situation ends the loop, then read the processed lot and fetch each invoice's XML
 * through buscarXmlNfse. The remaining overrides adjust the ISS rate, the calculation base, the
 * service item code and the lot version supplied to inherited code.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.pronim;

import br.telnerio.commons.core.documentosfiscais.unfse.NFSeRetornoLote;
import br.telnerio.commons.core.documentosfiscais.unfse.Parametro;
import br.telnerio.commons.core.documentosfiscais.unfse.Parametros;
import br.telnerio.commons.core.documentosfiscais.unfse.Prestador;
import br.telnerio.commons.core.documentosfiscais.unfse.Rps;
import br.telnerio.commons.core.documentosfiscais.unfse.Servico;
import br.telnerio.commons.core.documentosfiscais.unfse.TransmissorNfseLocal;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.MunicipiosNfseUnico;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.StatusNfse;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.DadosISSXml;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.RetornoProvedor;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ProvedorAbrasf;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.ListaMensagemRetorno;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcMensagemRetorno;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcMensagemRetornoLote;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.CancelarNfseResposta1;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.ConsultarLoteRpsResposta1;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.ConsultarNfseRpsResposta1;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.ConsultarSituacaoLoteRpsResposta1;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.EnviarLoteRpsResposta1;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.TcCompNfse1;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.CancelarNfseResposta2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.ConsultarLoteRpsResposta2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.ConsultarNfseRpsResposta2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.EnviarLoteRpsResposta2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.EnviarLoteRpsSincronoResposta2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.ListaMensagemRetornoLote2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcCompNfse2;
import br.telnerio.commons.core.documentosfiscais.unfse.util.SignatureNFSe;
import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamUtil;
import br.telnerio.commons.core.documentosfiscais.util.Proxy;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.modulo.notafiscal.nfse.ListenerProcessoNfse;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Declares no fields of its own. Each operation creates fresh UniSoapNfsePronim clients, so within
 * this class nothing from one request carries over to the next; the only shared object is the
 * transmitter held by the superclass.
 */
public class ProvedorPronim extends ProvedorAbrasf {
    /**
     * The transmitter passed here is what getTransmissor() returns later, and its file storage
     * receives every request and reply XML saved by this class.
     */
    public ProvedorPronim(TransmissorNfseLocal transmissor) {
        super(transmissor);
    }

    /**
     * Builds a new array of twelve Parametro definitions on every call. Each takes fixed texts
     * from decryptWithFixedKey as its first and third arguments and an empty string as its second,
     * so callers never share or mutate a cached array.
     */
    @Override
    public Parametro[] getParametro()
    {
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
                new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey("")),
                new Parametro(XorStringDecoderB.decryptWithFixedKey(""),   "", XorStringDecoderB.decryptWithFixedKey("")),
                new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""))

        };
    }

    /**
     * Answers true for every set of parameters without reading them, so the declared
     * UnicoMensagemUsuarioException is never thrown from this override.
     */
    @Override
    public boolean isAgruparItensPorCodigoServico(Parametros parametros) throws UnicoMensagemUsuarioException {
        return true;
    }


    /**
     * Chooses the layout by comparing one parameter with a fixed literal. On a match the layout 1
     * flow runs; otherwise layout 2 runs with the synchronous flag set to false, which selects its
     * protocol-and-poll path. A failing parameter lookup propagates its exception to the caller.
     */
    @Override
    public RetornoProvedor enviarRps(ListenerProcessoNfse listenerProcessoNfse, Proxy proxy, SignatureNFSe signatureNFSe, Parametros parametros, Prestador prestador, List<Rps> rpss)
            throws UnicoMensagemUsuarioException {
        if (parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).equals(""))
            return enviarRpsVersao1(listenerProcessoNfse, proxy, signatureNFSe, parametros, prestador, rpss);
        else
            return enviarRpsVersao2(listenerProcessoNfse, proxy, signatureNFSe, parametros, prestador, rpss, false);
    }

    /**
     * Sends a layout 1 lot and, when the service hands back a protocol, waits for processing and
     * collects the issued invoices. The result is null when the reply has neither a protocol nor a
     * message list. With messages but no protocol, the method throws instead of returning.
     */
    private RetornoProvedor enviarRpsVersao1(ListenerProcessoNfse listenerProcessoNfse, Proxy proxy, SignatureNFSe signatureNFSe, Parametros parametros, Prestador prestador, List<Rps> rpss) 
            throws UnicoMensagemUsuarioException 
    {
        RetornoProvedor retornoProvedor = null;
        
        // The signed text is both saved and transmitted, so the stored file matches exactly what
        // the service received. The false flag tells the signer this is not a synchronous lot.
        String xmlAssinado = signatureNFSe.assinarDocumentoDeEnvio(montaXmlEnvioVersao1(parametros, prestador, rpss), false);
        // The file name joins a fixed prefix, the current date-time formatted by
        // Util.formataDataHora and a fixed suffix, so sends made at different instants land in
        // different files.
        getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decryptWithFixedKey("") + Util.formataDataHora(DataHoraFactory.getDataHora(), "") + XorStringDecoderB.decryptWithFixedKey(""), xmlAssinado);
        // The municipality is looked up from the prestador's IBGE code and supplies both the
        // production and the homologation endpoint used below.
        MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());
        
        listenerProcessoNfse.mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""), false);
        // Layout 1 picks its endpoint directly: when the environment parameter matches the literal
        // it uses the production URL, otherwise the homologation URL. The layout 2 methods
        // delegate this choice to getUrlTransmissao.
        String url = parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).equals("")? municipio.getUrlProducao(): municipio.getUrlHomologacao();
        // All three SOAP actions are fixed before any request, so the send, every situation poll
        // and the final lot query each post to the same URL under their own action.
        String soapActionEnvio = XorStringDecoderB.decryptWithFixedKey("");
        String soapActionSituacao = XorStringDecoderB.decryptWithFixedKey("");
        String soapActionLote = XorStringDecoderB.decryptWithFixedKey("");
        // Layout 1 clients receive an empty fourth constructor argument, whereas every layout 2
        // client receives a fixed text there.
        UniSoapNfsePronim uniSoapNfsePronim = new UniSoapNfsePronim(url, soapActionEnvio, XorStringDecoderB.decryptWithFixedKey(""), "");
            uniSoapNfsePronim.setEnvelope(xmlAssinado);
        // consumirEx is called with null as its first argument and returns the raw reply XML,
        // which is then parsed and, for the lot query, kept as the returned xmlRetorno.
        String result = uniSoapNfsePronim.consumirEx(null, XorStringDecoderB.decryptWithFixedKey(""));
        listenerProcessoNfse.mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""), true);
        // A non-empty protocol in this reply means the lot was queued for processing. Its absence
        // sends control to the message-list branch further down.
        EnviarLoteRpsResposta1 resposta = (EnviarLoteRpsResposta1) XStreamUtil.toObject(result, EnviarLoteRpsResposta1.class);
        String protocolo = resposta.getProtocolo();
        if (!Util.stringNullOrEmpty(protocolo)) {
            boolean redespchado = false;
            listenerProcessoNfse.mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""), true);
            // The loop has no attempt counter. It ends only when the reported situation equals one
            // of the two compared values, and any other value triggers another wait and query.
            while (!redespchado) {
                ConsultarSituacaoLoteRpsResposta1 situacaoLote;
                // The 5000 ms pause comes before each query, including the first, so the situation
                // is never requested right after the send. Three polls, for example, take at least
                // 15 seconds.
                Util.espera(5000);
                // The situation request is rebuilt from the same protocol on each pass and posted
                // unsigned, unlike the lot that was sent.
                String xmlSituacaoLote = montaXmlConsultaSituacaoLoteVersao1(parametros, prestador, protocolo);
                uniSoapNfsePronim = new UniSoapNfsePronim(url, soapActionSituacao, XorStringDecoderB.decryptWithFixedKey(""), "");
                    uniSoapNfsePronim.setEnvelope(xmlSituacaoLote);
                    situacaoLote = (ConsultarSituacaoLoteRpsResposta1)XStreamUtil.toObject(uniSoapNfsePronim.consumirEx(null, XorStringDecoderB.decryptWithFixedKey("")), ConsultarSituacaoLoteRpsResposta1.class);
                if ((situacaoLote.getSituacao().equals("")) || (situacaoLote.getSituacao().equals(XorStringDecoderB.decryptWithFixedKey("")))) {
                    redespchado = true;
                }
            }
            // Once the situation loop ends, a single lot query fetches the outcome: the invoices
            // issued, the service messages, or both.
            String xmlConsulta = montaXmlConsultaLoteVersao1(parametros, prestador, protocolo);
            uniSoapNfsePronim = new UniSoapNfsePronim(url, soapActionLote, XorStringDecoderB.decryptWithFixedKey(""), "");
            uniSoapNfsePronim.setEnvelope(xmlConsulta);
            String resultLote = uniSoapNfsePronim.consumirEx(null, XorStringDecoderB.decryptWithFixedKey(""));
            ConsultarLoteRpsResposta1 resposta1 = (ConsultarLoteRpsResposta1)XStreamUtil.toObject(resultLote, ConsultarLoteRpsResposta1.class);
            // Messages are joined with a separator placed only between entries. For replies "A"
            // and "B" the text becomes "A", the separator, then "B". An absent outer or inner list
            // leaves the text empty.
            StringBuilder mensagem = new StringBuilder();
            ListaMensagemRetorno listaMensagemRetorno = resposta1.getListaMensagemRetorno();
            if ((listaMensagemRetorno != null) && (listaMensagemRetorno.getMensagemRetorno() != null)) {
                for (TcMensagemRetorno mr: listaMensagemRetorno.getMensagemRetorno()) {
                    if (mensagem.length() > 0) {
                        mensagem.append("");
                    }
                    mensagem.append(mr.getMensagem());
                }
            }
            // The result combines the lot query reply as xmlRetorno, the signed send as xmlEnvio,
            // the lot number from the original send reply and the protocol stored as the
            // authenticity code.
            retornoProvedor = RetornoProvedor.novoRetornoProvedor()
                    .comMensagem(mensagem.toString())
                    .comXmlRetorno(resultLote)
                    .comXmlEnvio(xmlAssinado)
                    .comCodigoLote(resposta.getNumeroLote())
                    .comCodigoAutenticidade(protocolo);
            
            // Each CompNfse in the processed lot becomes one NFSeRetornoLote. A lot that comes
            // back without a ListaNfse returns only the joined messages.
            if (resposta1.getListaNfse() != null) {
                List<TcCompNfse1> l = resposta1.getListaNfse().getCompNfse();
                for (TcCompNfse1 compNfse : l)
                {
                    String numeroNotafiscal = compNfse.getNfse().getInfNfse().getIdentificacaoRps().getNumero();
                    String numeroNfse = compNfse.getNfse().getInfNfse().getNumero();
                    String codigoVerificacao = compNfse.getNfse().getInfNfse().getCodigoVerificacao();
                    // The invoice XML is fetched per note with its verification code, RPS series,
                    // NFS-e number, RPS number and the lot protocol; null fills the remaining
                    // positions.
                    String xml = buscarXmlNfse(proxy, signatureNFSe, parametros, prestador, codigoVerificacao, compNfse.getNfse().getInfNfse().getIdentificacaoRps().getSerie(), null, numeroNfse, numeroNotafiscal, null, protocolo);
                    // Status comes only from the verification code. A non-empty code, such as any
                    // value the service issued, yields AUTORIZADA, while a null or empty one
                    // yields REJEITADA.
                    NFSeRetornoLote nFSeRetornoLote = NFSeRetornoLote.novaNFSeRetorno()
                            .comNumeroRps(numeroNotafiscal)
                            .comNumeroNfse(numeroNfse)
                            .comLinkNfse(null)
                            .comCodigoVerificacao(codigoVerificacao)
                            .comStatus((!Util.stringNullOrEmpty(codigoVerificacao)) ? StatusNfse.AUTORIZADA : StatusNfse.REJEITADA)
                            .comXmlAutorizado(xml);
                    // The message is set after the builder chain because it reads the status
                    // assigned just above: a fixed prefix followed by that status's description.
                    nFSeRetornoLote.comMensagem(XorStringDecoderB.decryptWithFixedKey("") + nFSeRetornoLote.getStatus().getDescricao());
                    retornoProvedor.addNfseRetornoLote(nFSeRetornoLote);
                }
            }
            
        }
        else if ((resposta.getListaMensagemRetorno() != null)
                && (resposta.getListaMensagemRetorno().getMensagemRetorno() != null))
        {
            // With no protocol but a message list, the joined text is first sent to the listener
            // and then thrown as a UnicoMensagemUsuarioException, so the caller receives no
            // RetornoProvedor in this case.
            StringBuilder mensagem = new StringBuilder();
            for (TcMensagemRetorno mr: resposta.getListaMensagemRetorno().getMensagemRetorno()) {
                if (mensagem.length() > 0) {
                    mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
                }
                mensagem.append(mr.getMensagem());
            }
            listenerProcessoNfse.mandarMensagem(mensagem.toString(), true);
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), mensagem.toString());
        }
            
        // Still null here when the send reply had neither a protocol nor a message list.
        return retornoProvedor;
    }

    /**
     * The isEnvioLoteSincrono flag is passed to the XML builder and to the signer, and it decides
     * the path. True reads the invoices straight from the reply. False obtains a protocol and
     * delegates polling to consultarEnvioLoteVersao2.
     */
    private RetornoProvedor enviarRpsVersao2(ListenerProcessoNfse listenerProcessoNfse, Proxy proxy, SignatureNFSe signatureNFSe, Parametros parametros, Prestador prestador, List<Rps> rpss, boolean isEnvioLoteSincrono)
            throws UnicoMensagemUsuarioException {
        listenerProcessoNfse.mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""), false);
        String xml = montaXmlEnvioVersao2(parametros, prestador, rpss, isEnvioLoteSincrono);
        String xmlAssinado = signatureNFSe.assinarDocumentoDeEnvio(xml, isEnvioLoteSincrono);
        getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decryptWithFixedKey("") + Util.formataDataHora(DataHoraFactory.getDataHora(), "") + XorStringDecoderB.decryptWithFixedKey(""), xmlAssinado);
        MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());
        // Unlike layout 1, the endpoint comes from getUrlTransmissao, which receives both the
        // municipality and the parameters.
        String url = getUrlTransmissao(municipio, parametros);
        // The synchronous reply already carries the issued invoices, so no protocol, wait or
        // second query is involved.
        if (isEnvioLoteSincrono) {
            String soapAction = XorStringDecoderB.decryptWithFixedKey("");
            UniSoapNfsePronim uniSoapNfsePronim = new UniSoapNfsePronim(url, soapAction, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
                uniSoapNfsePronim.setEnvelope(xmlAssinado);
            String result = uniSoapNfsePronim.consumirEx(null, XorStringDecoderB.decryptWithFixedKey(""));
            EnviarLoteRpsSincronoResposta2 resposta = (EnviarLoteRpsSincronoResposta2)XStreamUtil.toObject(result, EnviarLoteRpsSincronoResposta2.class);
            listenerProcessoNfse.mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""), true);
            StringBuilder mensagem = new StringBuilder();
            ListaMensagemRetorno msgRetorno = resposta.getListaMensagemRetorno();
            // Only the outer list is checked for null here; the entries are joined with a
            // separator between them, as in the other branches.
            if (msgRetorno != null) {
                for (TcMensagemRetorno mr: msgRetorno.getMensagemRetorno()) {
                    if (mensagem.length() > 0) {
                        mensagem.append("");
                    }
                    mensagem.append(mr.getMensagem());
                }
            }
            // This result carries the joined messages and the signed XML. The raw reply is not
            // attached as xmlRetorno on this path.
            RetornoProvedor retornoProvedor = RetornoProvedor.novoRetornoProvedor()
                    .comMensagem(mensagem.toString())
                    .comXmlEnvio(xmlAssinado);
            if (resposta.getListaNfse() != null) {
                List<TcCompNfse2> l = resposta.getListaNfse().getCompNfse();
                for (TcCompNfse2 compNfse : l)
                {
                    // In layout 2 the RPS identification sits under InfNfse,
                    // DeclaracaoPrestacaoServico, InfDeclaracaoPrestacaoServico and Rps, rather
                    // than directly under InfNfse as in layout 1.
                    String numeroNotafiscal = compNfse.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getNumero();
                    String numeroNfse = compNfse.getNfse().getInfNfse().getNumero();
                    String codigoVerificacao = compNfse.getNfse().getInfNfse().getCodigoVerificacao();
                    // No protocol exists on the synchronous path, so null goes in the protocol
                    // position of buscarXmlNfse.
                    String xmlNFse = buscarXmlNfse(proxy, signatureNFSe, parametros, prestador, codigoVerificacao, 
                            compNfse.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getSerie(),
                            null, numeroNfse, numeroNotafiscal, null, null);
                    // As in layout 1, a non-empty verification code marks the invoice AUTORIZADA
                    // and a missing one marks it REJEITADA.
                    NFSeRetornoLote nFSeRetornoLote = NFSeRetornoLote.novaNFSeRetorno()
                            .comNumeroRps(numeroNotafiscal)
                            .comNumeroNfse(numeroNfse)
                            .comLinkNfse(null)
                            .comCodigoVerificacao(codigoVerificacao)
                            .comStatus((!Util.stringNullOrEmpty(codigoVerificacao)) ? StatusNfse.AUTORIZADA : StatusNfse.REJEITADA)
                            .comXmlAutorizado(xmlNFse);
                    nFSeRetornoLote.comMensagem(XorStringDecoderB.decryptWithFixedKey("") + nFSeRetornoLote.getStatus().getDescricao());
                    retornoProvedor.addNfseRetornoLote(nFSeRetornoLote);
                }
            }
            return retornoProvedor;
        }
        // Asynchronous path: the signed lot is posted with its own SOAP action, and the reply is
        // expected to carry a protocol.
        String soapAction = XorStringDecoderB.decryptWithFixedKey("");
        UniSoapNfsePronim uniSoapNfsePronim = new UniSoapNfsePronim(url, soapAction, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            uniSoapNfsePronim.setEnvelope(xmlAssinado);
        String result = uniSoapNfsePronim.consumirEx(null, XorStringDecoderB.decryptWithFixedKey(""));
        EnviarLoteRpsResposta2 resposta = (EnviarLoteRpsResposta2)XStreamUtil.toObject(result, EnviarLoteRpsResposta2.class);
        listenerProcessoNfse.mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""), true);
        
        listenerProcessoNfse.mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""), true);
        // Both arms of the ternary yield getProtocolo(), so protocolo is whatever the reply held,
        // null included.
        String protocolo = resposta.getProtocolo() != null ? resposta.getProtocolo() : null;
        // On acceptance the polled result is extended with the lot number from this reply and the
        // signed XML, since consultarEnvioLoteVersao2 itself sets only the messages, the reply and
        // the invoices.
        if (!Util.stringNullOrEmpty(protocolo)) {
            return consultarEnvioLoteVersao2(proxy, signatureNFSe, parametros, prestador, protocolo)
                    .comCodigoLote(resposta.getNumeroLote())
                    .comXmlEnvio(xmlAssinado);
        }

        // Without a protocol the lot counts as rejected. Service messages, if any, are joined and
        // appended after a fixed prefix and a newline.
        StringBuilder mensagem = new StringBuilder();
        if ((resposta.getListaMensagemRetorno() != null)
                && (resposta.getListaMensagemRetorno().getMensagemRetorno() != null)) {
            for (TcMensagemRetorno mr: resposta.getListaMensagemRetorno().getMensagemRetorno()) {
                if (mensagem.length() > 0) {
                    mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
                }
                mensagem.append(mr.getMensagem());
            }
            return RetornoProvedor.novoRetornoProvedor()
                    .comStatusNfse(StatusNfse.REJEITADA)
                    .comMensagem(XorStringDecoderB.decryptWithFixedKey("") +
                            (mensagem.length() > 0 ? "\n" +
                                    mensagem.toString() : ""));
        }

        // Reached when the reply has no message list. The builder is still empty, so the message
        // is just the fixed prefix and the length test adds nothing.
        return RetornoProvedor.novoRetornoProvedor()
                .comStatusNfse(StatusNfse.REJEITADA)
                .comMensagem(XorStringDecoderB.decryptWithFixedKey("") +
                        (mensagem.length() > 0 ? "\n" +
                                mensagem.toString() : ""));
    }


    /**
     * Waits once, then queries the lot by protocol until its situation ends the loop, and maps the
     * final reply into a RetornoProvedor with ISS data for each invoice.
     */
    private RetornoProvedor consultarEnvioLoteVersao2(Proxy proxy, SignatureNFSe signatureNFSe, Parametros parametros, Prestador prestador, String protocolo)
            throws UnicoMensagemUsuarioException
    {
        // The wait length in seconds comes from a parameter. A non-numeric value or a failed
        // lookup falls back to 3. A value of "10", for example, gives a 10000 ms pause.
        int tempoEntreTentativas = 3;
        try {
            tempoEntreTentativas = Integer.parseInt(parametros.getString(XorStringDecoderB.decryptWithFixedKey("")));
        } catch (NumberFormatException nfe) {
            tempoEntreTentativas = 3;
        } catch (UnicoMensagemUsuarioException ue) {
            tempoEntreTentativas = 3;
        }
        // This single pause comes before the first query. The loop below sends its repeated
        // queries back to back, with no wait between them.
        Util.espera(tempoEntreTentativas*1000);
        // The query XML is built once and posted unsigned, and the same envelope is reused for
        // every attempt.
        String xmlConsulta = montaXmlConsultaLoteVersao2(parametros, prestador, protocolo);
        MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());
        String url = getUrlTransmissao(municipio, parametros);
        String soapAction = XorStringDecoderB.decryptWithFixedKey("");

        // One client serves every attempt in the loop, since the URL, action and envelope stay the
        // same.
        UniSoapNfsePronim uniSoapNfsePronim = new UniSoapNfsePronim(url, soapAction, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            uniSoapNfsePronim.setEnvelope(xmlConsulta);

        ConsultarLoteRpsResposta2 resposta = null;
        boolean redespachado = false;
        String result = null;
        // The loop stops when the situation equals the first compared literal, or when it differs
        // from it but equals the fixed second value. Any other situation repeats the request at
        // once.
        while (!redespachado) {
            // result is overwritten on each pass, so the xmlRetorno returned is the reply from the
            // last attempt.
            result = uniSoapNfsePronim.consumirEx(null, XorStringDecoderB.decryptWithFixedKey(""));
            resposta = (ConsultarLoteRpsResposta2)XStreamUtil.toObject(result, ConsultarLoteRpsResposta2.class);
            if (!resposta.getSituacao().equals("")){
                if (resposta.getSituacao().equals(XorStringDecoderB.decryptWithFixedKey(""))){
                    redespachado = true;
                }else{
                    redespachado = false;
                }
            }else{
                redespachado = true;
            }
        }
        StringBuilder mensagem = new StringBuilder();
        // Lot-level messages in layout 2 are TcMensagemRetornoLote entries; they are joined like
        // the per-request messages elsewhere.
        ListaMensagemRetornoLote2 listaMensagemRetornoLote = resposta.getListaMensagemRetornoLote();
        if (listaMensagemRetornoLote != null) {
            for (TcMensagemRetornoLote mr: listaMensagemRetornoLote.getMensagemRetorno()) {
                if (mensagem.length() > 0) {
                    mensagem.append("");
                }
                mensagem.append(mr.getMensagem());
            }
        }
        RetornoProvedor retornoProvedor = RetornoProvedor.novoRetornoProvedor()
                .comMensagem(mensagem.toString())
                .comXmlRetorno(result);
        if (resposta.getListaNfse() != null) {
            List<TcCompNfse2> l = resposta.getListaNfse().getCompNfse();
            for (TcCompNfse2 compNfse1 : l) {
                TcCompNfse2 compNfse = compNfse1;
                String numeroNotafiscal = compNfse.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getNumero();
                String numeroNfse = compNfse.getNfse().getInfNfse().getNumero();
                String codigoVerificacao = compNfse.getNfse().getInfNfse().getCodigoVerificacao();
                // Unlike the synchronous path, the protocol is passed along when fetching each
                // invoice's XML.
                String xmlNFse = buscarXmlNfse(proxy, signatureNFSe, parametros, prestador, codigoVerificacao, 
                        compNfse.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getSerie(),
                        null, numeroNfse, numeroNotafiscal, null, protocolo);
                NFSeRetornoLote nFSeRetornoLote = NFSeRetornoLote.novaNFSeRetorno()
                        .comNumeroRps(numeroNotafiscal)
                        .comNumeroNfse(numeroNfse)
                        .comLinkNfse(null)
                        .comCodigoVerificacao(codigoVerificacao)
                        .comStatus((!Util.stringNullOrEmpty(codigoVerificacao)) ? StatusNfse.AUTORIZADA : StatusNfse.REJEITADA)
                        .comXmlAutorizado(xmlNFse);
                nFSeRetornoLote.comMensagem(XorStringDecoderB.decryptWithFixedKey("")+ nFSeRetornoLote.getStatus().getDescricao());

                // ISS figures are copied from the invoice's ValoresNfse: aliquot, calculation base
                // and ISS value. Withheld ISS becomes a boolean by comparing the service's
                // IssRetido with a literal.
                DadosISSXml issXml = new DadosISSXml();
                issXml.setAliquotaISS(compNfse.getNfse().getInfNfse().getValoresNfse().getAliquota());
                issXml.setBaseISS(compNfse.getNfse().getInfNfse().getValoresNfse().getBaseCalculo());
                issXml.setValorISS(compNfse.getNfse().getInfNfse().getValoresNfse().getValorIss());
                issXml.setIssRetido(compNfse.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getServico().getIssRetido().equals(""));
                nFSeRetornoLote.setDadosISSXml(issXml);
                
                retornoProvedor.addNfseRetornoLote(nFSeRetornoLote);
            }
        }
        return retornoProvedor;
    }


    /**
     * The reason is stored on the rps before dispatch, and both cancellation builders receive that
     * same rps. The layout is chosen by the same parameter test as sending.
     */
    @Override
    public RetornoProvedor cancelarRps(Proxy proxy, SignatureNFSe signatureNFSe, Parametros parametros, Prestador prestador, Rps rps, String motivo)
            throws UnicoMensagemUsuarioException {
        rps.comMotivoCancelamento(motivo);
        if (parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).equals(""))
            return cancelarRpsVersao1(signatureNFSe, parametros, prestador, rps);
        return cancelarRpsVersao2(signatureNFSe, parametros, prestador, rps);
    }

    /**
     * The result is held as Object and cast on return. Only a RetornoProvedor is ever assigned to
     * it, so the cast always succeeds.
     */
    private RetornoProvedor cancelarRpsVersao1(SignatureNFSe signatureNFSe, Parametros parametros, Prestador prestador, Rps rps)
            throws UnicoMensagemUsuarioException {
        Object retornoProvedor = null;
        String xml = montaXmlCancelamentoVersao1(parametros, rps, prestador);
        // Cancellations use the cancellation signing method, which, unlike sending, takes no
        // synchronous flag.
        String xmlAssinado = signatureNFSe.assinarDocumentoDeCancelamento(xml);
        
        // The signed request is saved with a timestamped name, while the reply below is saved
        // under a fixed name with no timestamp.
        getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decryptWithFixedKey("") + Util.formataDataHora(DataHoraFactory.getDataHora(), "") + XorStringDecoderB.decryptWithFixedKey(""), xmlAssinado);
        MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());
        // Layout 1 picks the production or homologation URL directly from the environment
        // parameter, exactly as enviarRpsVersao1 does.
        String url = parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).equals("")? municipio.getUrlProducao(): municipio.getUrlHomologacao();
        String soapAction = XorStringDecoderB.decryptWithFixedKey("");
        UniSoapNfsePronim uniSoapNfsePronim = new UniSoapNfsePronim(url, soapAction, XorStringDecoderB.decryptWithFixedKey(""), "");
            uniSoapNfsePronim.setEnvelope(xmlAssinado);
        String result = uniSoapNfsePronim.consumirEx(null, XorStringDecoderB.decryptWithFixedKey(""));
        getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decryptWithFixedKey(""), result);
        CancelarNfseResposta1 resposta = (CancelarNfseResposta1)XStreamUtil.toObject(result, CancelarNfseResposta1.class);
        // The status stays REJEITADA unless the reply holds both a Cancelamento and its
        // Confirmacao; only then does it become CANCELADA.
        StatusNfse statusNfse = StatusNfse.REJEITADA;
        if ((resposta.getCancelamento() != null)
                && (resposta.getCancelamento().getConfirmacao() != null)) {
            statusNfse = StatusNfse.CANCELADA;
        }
        StringBuilder mensagem = new StringBuilder();
        // A missing message list becomes null and the loop is skipped, so a bare confirmation
        // yields an empty message.
        List<TcMensagemRetorno> lista = resposta.getListaMensagemRetorno() != null ? resposta.getListaMensagemRetorno().getMensagemRetorno() : null;
        if (lista != null) {
            for (TcMensagemRetorno mr : lista) {
                if (mensagem.length() > 0) {
                    mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
                }
                mensagem.append(mr.getMensagem());
            }
        }
        retornoProvedor = RetornoProvedor.novoRetornoProvedor()
            .comStatusNfse(statusNfse)
            .comMensagem(mensagem.toString())
            .comXmlEnvio(xmlAssinado)
            .comXmlRetorno(result);
        return (RetornoProvedor)retornoProvedor;
    }

    /**
     * The layout 2 cancellation XML is built from the rps and prestador alone; parametros is used
     * only for storage and for the URL.
     */
    private RetornoProvedor cancelarRpsVersao2(SignatureNFSe signatureNFSe, Parametros parametros, Prestador prestador, Rps rps)
            throws UnicoMensagemUsuarioException {
        String xml = montaXmlCancelamentoVersao2(rps, prestador);
        
        String xmlAssinado = signatureNFSe.assinarDocumentoDeCancelamento(xml);
        
        // Everything before a marker is cut from the signed text, and the kept part starts two
        // characters after the marker's first index. For a marker found at index 38, the text from
        // index 40 onward is kept. This trimmed text is both saved and sent.
        String xmlEnviado = xmlAssinado.substring(xmlAssinado.indexOf(XorStringDecoderB.decryptWithFixedKey("")) + 2);
        // The file name includes the RPS number, so cancellations of different RPS produce
        // different request files.
        getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decryptWithFixedKey("") + rps.getNumero() + XorStringDecoderB.decryptWithFixedKey(""), xmlEnviado);
        MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());
        String url = getUrlTransmissao(municipio, parametros);
        String soapAction = XorStringDecoderB.decryptWithFixedKey("");
        UniSoapNfsePronim uniSoapNfsePronim = new UniSoapNfsePronim(url, soapAction, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            uniSoapNfsePronim.setEnvelope(xmlEnviado);
        String result = uniSoapNfsePronim.consumirEx(null, XorStringDecoderB.decryptWithFixedKey(""));
        
        getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decryptWithFixedKey(""), result);
        CancelarNfseResposta2 resposta = (CancelarNfseResposta2)XStreamUtil.toObject(result, CancelarNfseResposta2.class);
        StringBuilder mensagem = new StringBuilder();
        StatusNfse statusNfse = StatusNfse.REJEITADA;
        // Any RetCancelamento marks the result CANCELADA and puts a fixed confirmation text first;
        // service messages then follow, each preceded by the separator.
        if (resposta.getRetCancelamento() != null) {
            statusNfse = StatusNfse.CANCELADA;
            mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
        }
        if (resposta.getListaMensagemRetorno() != null) {
            for (TcMensagemRetorno mr : resposta.getListaMensagemRetorno().getMensagemRetorno()) {
                if (mensagem.length() > 0) {
                    mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
                }
                mensagem.append(mr.getMensagem());
            }
        }
        return RetornoProvedor.novoRetornoProvedor()
                .comStatusNfse(statusNfse)
                .comMensagem(mensagem.toString())
                .comXmlEnvio(xmlEnviado)
                .comXmlRetorno(result);
    }

    /**
     * Picks the query layout by the same parameter test as sending and forwards only parametros,
     * prestador, numeroLoteRps and numeroNfse to the layout method.
     */
    @Override
    public RetornoProvedor consultarRps(Proxy proxy, SignatureNFSe signatureNFSe, Parametros parametros, Prestador prestador, String numeroRps, String numeroLoteRps, String serieRPS, String tipoRPS, String numeroNfse, String numeroVerificacao, Long sequenciaRps, String notaFiscalIdentificador, LocalDate data)
        throws UnicoMensagemUsuarioException
    {
            if (parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).equals(""))
              return consultaRpsVersao1(parametros, prestador, numeroLoteRps, numeroNfse);
            return consultaRpsVersao2(parametros, prestador, numeroLoteRps, numeroNfse);
    }

    /**
     * Queries a single invoice in layout 1 and derives a status from the reply: AGUARDANDO_RETORNO
     * by default, then refined by the returned note and by the service messages.
     */
    private RetornoProvedor consultaRpsVersao1(Parametros parametros, Prestador prestador, String numeroNfse, String numeroVerificacao)
            throws UnicoMensagemUsuarioException {

        String xmlEnvio = montaXmlConsultaVersao1(parametros, prestador, numeroVerificacao, numeroNfse);
        // The query is saved unsigned under a fixed name and posted as it is, with no signing
        // step.
        getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decryptWithFixedKey(""), xmlEnvio);
        MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());
        String url = parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).equals("")? municipio.getUrlProducao(): municipio.getUrlHomologacao();
        String soapAction = XorStringDecoderB.decryptWithFixedKey("");
        UniSoapNfsePronim uniSoapNfsePronim = new UniSoapNfsePronim(url, soapAction, XorStringDecoderB.decryptWithFixedKey(""), "");
            uniSoapNfsePronim.setEnvelope(xmlEnvio);
        String result = uniSoapNfsePronim.consumirEx(null, XorStringDecoderB.decryptWithFixedKey(""));
        ConsultarNfseRpsResposta1 resposta = (ConsultarNfseRpsResposta1)XStreamUtil.toObject(result, ConsultarNfseRpsResposta1.class);
        StringBuilder mensagem = new StringBuilder();
        // Status starts as AGUARDANDO_RETORNO. A returned note makes it CANCELADA when it carries
        // an NfseCancelamento and AUTORIZADA otherwise.
        StatusNfse status = StatusNfse.AGUARDANDO_RETORNO;
        if (resposta.getCompNfse() != null) {
            if (resposta.getCompNfse().getNfseCancelamento() != null) {
                status = StatusNfse.CANCELADA;
                mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
            } else {
                status = StatusNfse.AUTORIZADA;
                mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
            }
        }
        ListaMensagemRetorno listaMensagemRetorno = resposta.getListaMensagemRetorno();
        if (listaMensagemRetorno != null) {
            for (TcMensagemRetorno mr: listaMensagemRetorno.getMensagemRetorno()) {
                // The message loop runs after the note check, so any message code starting with
                // the fixed prefix overrides even a CANCELADA or AUTORIZADA status with REJEITADA.
                if (mr.getCodigo().startsWith(XorStringDecoderB.decryptWithFixedKey("")))
                    status = StatusNfse.REJEITADA;
                if (mensagem.length() > 0) {
                    mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
                }
                mensagem.append(mr.getMensagem());
            }
        }
        RetornoProvedor retornoProvedor = RetornoProvedor.novoRetornoProvedor()
                .comStatusNfse(status)
                .comMensagem(mensagem.toString());
        // Reassigning numeroNfse and numeroVerificacao changes only the local copies; the values
        // returned to the caller come from the reply through the builder.
        if (resposta.getCompNfse() != null) {
            String numeroNotafiscal = resposta.getCompNfse().getNfse().getInfNfse().getIdentificacaoRps().getNumero();
            numeroNfse = resposta.getCompNfse().getNfse().getInfNfse().getNumero();
            numeroVerificacao = resposta.getCompNfse().getNfse().getInfNfse().getCodigoVerificacao();
            retornoProvedor.comNumeroNotaFiscal(numeroNotafiscal)
                    .comNumero(numeroNfse)
                    .comLinkNFSe(null)
                    .comCodigoAutenticidade(numeroVerificacao)
                    .comXmlRetorno(result);
        }
        return retornoProvedor;
    }
    
    /**
     * Layout 2 counterpart of the single-invoice query. It adds the ISS data from ValoresNfse, and
     * its request builder receives no parametros.
     */
    private RetornoProvedor consultaRpsVersao2(Parametros parametros, Prestador prestador, String numeroNfse, String numeroVerificacao)
            throws UnicoMensagemUsuarioException {
        String xmlEnvio = montaXmlConsultaVersao2(prestador, numeroVerificacao, numeroNfse);
        getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decryptWithFixedKey(""), xmlEnvio);
        
        MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());
        String url = getUrlTransmissao(municipio, parametros);
        String soapAction = XorStringDecoderB.decryptWithFixedKey("");
        UniSoapNfsePronim uniSoapNfsePronim = new UniSoapNfsePronim(url, soapAction, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            uniSoapNfsePronim.setEnvelope(xmlEnvio);
        String result = uniSoapNfsePronim.consumirEx(null, XorStringDecoderB.decryptWithFixedKey(""));

        ConsultarNfseRpsResposta2 resposta = (ConsultarNfseRpsResposta2)XStreamUtil.toObject(result, ConsultarNfseRpsResposta2.class);
        StringBuilder mensagem = new StringBuilder();
        
        // Same order as layout 1: the note sets CANCELADA or AUTORIZADA, and a message code with
        // the fixed prefix then forces REJEITADA.
        StatusNfse status = StatusNfse.AGUARDANDO_RETORNO;
        if (resposta.getCompNfse() != null) {
            if (resposta.getCompNfse().getNfseCancelamento() != null) {
                status = StatusNfse.CANCELADA;
                mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
            } else {
                status = StatusNfse.AUTORIZADA;
                mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
            }
        }
        ListaMensagemRetorno listaMensagemRetorno = resposta.getListaMensagemRetorno();
        if (listaMensagemRetorno != null) {
            for (TcMensagemRetorno mr: listaMensagemRetorno.getMensagemRetorno()) {
                if (mr.getCodigo().startsWith(XorStringDecoderB.decryptWithFixedKey("")))
                    status = StatusNfse.REJEITADA;
                if (mensagem.length() > 0) {
                    mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
                }
                mensagem.append(mr.getMensagem());
            }
        }
        RetornoProvedor retornoProvedor = RetornoProvedor.novoRetornoProvedor()
                    .comStatusNfse(status)
                    .comMensagem(mensagem.toString());
        if (resposta.getCompNfse() != null) {
            String numeroNotafiscal = resposta.getCompNfse().getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getNumero();
            numeroNfse = resposta.getCompNfse().getNfse().getInfNfse().getNumero();
            numeroVerificacao = resposta.getCompNfse().getNfse().getInfNfse().getCodigoVerificacao();
            retornoProvedor.comNumeroNotaFiscal(numeroNotafiscal)
                    .comNumero(numeroNfse)
                    .comLinkNFSe(null)
                    .comCodigoAutenticidade(numeroVerificacao)
                    .comXmlRetorno(result);
            // ISS data is attached only when a note came back. Withheld ISS is derived by
            // comparing the service's IssRetido with a literal, as in the lot query.
            DadosISSXml issXml = new DadosISSXml();
            issXml.setAliquotaISS(resposta.getCompNfse().getNfse().getInfNfse().getValoresNfse().getAliquota());
            issXml.setBaseISS(resposta.getCompNfse().getNfse().getInfNfse().getValoresNfse().getBaseCalculo());
            issXml.setValorISS(resposta.getCompNfse().getNfse().getInfNfse().getValoresNfse().getValorIss());
            issXml.setIssRetido(resposta.getCompNfse().getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getServico().getIssRetido().equals(""));
            retornoProvedor.setDadosISSXml(issXml);
        }
        return retornoProvedor;
    }


    /**
     * The flag is a case-insensitive comparison of a parameter with a literal, and a failed lookup
     * counts as true. A null or zero rate from the superclass becomes BigDecimal.ZERO only when
     * the flag is true. Otherwise, for example with a null rate and a false flag, the superclass
     * value is returned unchanged.
     */
    @Override
    protected BigDecimal getAliquotaISS(Parametros parametros, Prestador prestador, Rps rps, Servico servico) {
        boolean vazio;
        try {
            vazio = parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).equalsIgnoreCase("");
        } catch (UnicoMensagemUsuarioException e) {
            vazio = true;
        }
        BigDecimal aliq = super.getAliquotaISS(parametros, prestador, rps, servico);
        if ((Util.bigDecimalNullOrZero(aliq)) &&
                (vazio)) {
            aliq = BigDecimal.ZERO;
        }
        return aliq;
    }
    
    /**
     * Layout 1 variant of the rate rule. A null or zero rate becomes BigDecimal.ZERO when the flag
     * is true and null when it is false, so a 0.00 rate with a false flag comes back as null.
     */
    @Override
    protected BigDecimal getAliquotaISSVersao1(Parametros parametros, Servico servico) {
        boolean vazio;
        try {
            vazio = parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).equalsIgnoreCase("");
        } catch (UnicoMensagemUsuarioException e) {
            vazio = true;
        }
        BigDecimal aliq = super.getAliquotaISSVersao1(parametros, servico);
        if (Util.bigDecimalNullOrZero(aliq)) {
            if (vazio)
                aliq = BigDecimal.ZERO;
            else
                aliq = null;
        }
        return aliq;
    }
    
    /**
     * Any base that Util.bigDecimalNullOrZero reports as null or zero is replaced by
     * BigDecimal.ZERO; every other value from the superclass passes through untouched.
     */
    @Override
    protected BigDecimal getValorBaseCalculoISS(Rps rps) {
        BigDecimal baseISS = super.getValorBaseCalculoISS(rps);
        if (Util.bigDecimalNullOrZero(baseISS)) {
            baseISS = BigDecimal.ZERO;
        }
        return baseISS;
    }

    /**
     * Returns null for every parameter set; endpoints in this class come from the municipality
     * instead.
     */
    @Override
    protected String getUrlProvedor(Parametros paramParametros) {
        return null;
    }
    

    /**
     * Keeps only the digits, divides by 100 and left-pads to width 5 with Util.zeroEsquerda.
     * "14.01" becomes "1401", then 14.01, and stays "14.01". "0701" becomes 7.01, so "7.01" is
     * padded to width 5. The division by 100 always terminates, so BigDecimal.divide cannot fail
     * here.
     */
    @Override
    protected String getCodigoItemListaServico(Servico servico, Parametros parametros) {
        String codigo = Util.apenasNumeros(servico.getCodigoItemListaServico());
        // A code with no digits, or a null result from Util.apenasNumeros as judged by
        // stringNullOrEmpty, returns null before the BigDecimal is built.
        if (Util.stringNullOrEmpty(codigo))
          return null; 
        codigo = new BigDecimal(codigo).divide(new BigDecimal(100)).toString();
        return Util.zeroEsquerda(codigo, 5);
    }

    /**
     * Returns the same fixed version text for every parameter set; the parameters are not read.
     */
    @Override
    protected String getVersaoLote2(Parametros parametros) {
        return XorStringDecoderB.decryptWithFixedKey("");
    }
}
