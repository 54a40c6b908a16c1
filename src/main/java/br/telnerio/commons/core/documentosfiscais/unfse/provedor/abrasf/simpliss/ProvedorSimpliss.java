/*
 * Implements the SIMPLISS variant of the ABRASF NFS-e provider on top of ProvedorAbrasf, and
 * chooses between a version 1 path and a version 2 path for emission, cancellation and RPS lookup
 * based on a value read from Parametros. Version 1 sends unsigned XML through UniSoapNfseSimpliss1
 * and maps the raw replies with XStreamUtil into the shared ABRASF result classes. Version 2 signs
 * the XML with SignatureNFSe, trims it at a marker, wraps it in a UniSoapNfse envelope and reads
 * SIMPLISS-specific response classes. Emission completes on the server after the request returns,
 * so both paths take the returned protocol and query the batch until it reaches a final situation,
 * then collect the notes. Most steps save their XML through the transmitter's file storage, and
 * the remaining overrides adjust how the inherited ABRASF builders fill service codes, ISS rates,
 * ids and items.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.simpliss;

import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;
import br.telnerio.commons.core.documentosfiscais.unfse.NFSeRetornoLote;
import br.telnerio.commons.core.documentosfiscais.unfse.Parametro;
import br.telnerio.commons.core.documentosfiscais.unfse.Parametros;
import br.telnerio.commons.core.documentosfiscais.unfse.Prestador;
import br.telnerio.commons.core.documentosfiscais.unfse.Rps;
import br.telnerio.commons.core.documentosfiscais.unfse.Servico;
import br.telnerio.commons.core.documentosfiscais.unfse.Tomador;
import br.telnerio.commons.core.documentosfiscais.unfse.TransmissorNfseLocal;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.MunicipiosNfseUnico;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.StatusNfse;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.RetornoProvedor;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ProvedorAbrasf;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.simpliss.xstream.CancelarNfseResponseSimpliss;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.simpliss.xstream.CancelarNfseResultSimpliss;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.simpliss.xstream.ConsultarLoteRpsResponseSimpliss;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.simpliss.xstream.ConsultarLoteRpsResultSimpliss;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.simpliss.xstream.ConsultarNfseRpsRespostaSimpliss;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.simpliss.xstream.ConsultarNfseRpsResultSimpliss;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.simpliss.xstream.RecepcionarLoteRpsResponseSimpliss;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.simpliss.xstream.RecepcionarLoteRpsResultSimpliss;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.CancelarNfseResult;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.ConsultarLoteRpsResult;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.ConsultarNfsePorRpsResult;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.ConsultarSituacaoLoteRpsResult;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.ListaMensagemRetorno;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.RecepcionarLoteRpsResult;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcMensagemRetorno;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.TcCompNfse1;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.TcItemServico;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.ConsultarNfseRpsResposta2;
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
 *
 * Impl das consultas/envio via XML para a cidades que utilizam o padrão SIMPLISS
 *
 */
public class ProvedorSimpliss extends ProvedorAbrasf {

    /**
     * Passes the transmitter to ProvedorAbrasf; the flows below reach it through getTransmissor
     * for file storage and, in the version 2 RPS lookup, for the SSL socket factory.
     */
    public ProvedorSimpliss(TransmissorNfseLocal transmissorNfse) {
        super(transmissorNfse);
    }

    /**
     * Lists the twelve Parametro entries this provider exposes; ten of them pass a literal as the
     * second argument, and the seventh and tenth compute that argument like the others.
     */
    @Override
    public Parametro[] getParametro() {
        return new Parametro[] {
            new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")),
            new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")),
            new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")),
            new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")),
            new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")),
            new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")),
            new Parametro(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")),
            new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")),
            new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")),
            new Parametro(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")),
            new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")),
            new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""))
        };
    }

    /**
     * Conforme os parâmetros, caminha para o <code>enviarRpsVersao1</code>
     * ou para o <code>enviarRpsVersao2</code>
     *
     * @param listener Listener para envio de callbacks
     * @param parametros Parametros com dados para transmissao do XML
     * @param prestador Dados do prestador
     * @param rpss RPSs a serem emitidos
     */
    @Override
    public RetornoProvedor enviarRps(ListenerProcessoNfse listener, Proxy proxy, SignatureNFSe assinador, Parametros parametros, Prestador prestador, List<Rps> rpss) throws UnicoMensagemUsuarioException {
        // If the configured value equals the fixed text, the unsigned version 1 flow runs;
        // otherwise the signed version 2 flow runs. Proxy and signer are passed only to version 2,
        // because version 1 neither signs nor receives the proxy.
        if (parametros.getString(XorStringDecoderB.decode("")).equals("")) {
            return enviarRpsVersao1(listener, parametros, prestador, rpss);
        } else {
            return enviarRpsVersao2(listener, proxy, assinador, parametros, prestador, rpss);
        }
    }

    /**
     * Sends the batch unsigned. If a protocol comes back, it polls the batch situation every five
     * seconds until one of two accepted situations appears, then queries the batch and builds one
     * NFSeRetornoLote per returned note. With no protocol it throws with the server's messages
     * joined.
     */
    private RetornoProvedor enviarRpsVersao1(ListenerProcessoNfse listener, Parametros parametros, Prestador prestador, List<Rps> listaRps) throws UnicoMensagemUsuarioException {
        // This one XML string serves as the saved copy and as the sent envelope, and it is also
        // returned to the caller through comXmlEnvio.
        String xml = montaXmlEnvioVersao1(parametros, prestador, listaRps);

        // The file name contains the current date and time, so each send produces a separately
        // named copy.
        this.getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decode("") + Util.formataDataHora(DataHoraFactory.getDataHora(), "") + XorStringDecoderB.decode(""), xml);

        // The listener is notified before the network call with false; the notifications after the
        // reply pass true.
        listener.mandarMensagem(XorStringDecoderB.decode(""), false);

        // The environment parameter selects the production or homologation URL of the municipality
        // looked up by the provider's IBGE code.
        MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());
        String url = parametros.getString(XorStringDecoderB.decode("")).equals("") ? municipio.getUrlProducao() : municipio.getUrlHomologacao();
        // Three SOAP actions are set up before sending: one for the receipt, one for the situation
        // polling and one for the final batch lookup.
        String soapAction = XorStringDecoderB.decode("");
        String soapActionStatusLote = XorStringDecoderB.decode("");
        String soapActionStatusConsulta = XorStringDecoderB.decode("");
        // Every version 1 request builds UniSoapNfseSimpliss1 the same way, passing the provider's
        // document digits and a configured value along with the URL and action.
        UniSoapNfseSimpliss1 soap = new UniSoapNfseSimpliss1(url, soapAction, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), prestador.getCpfCnpjSomenteNumeros(), parametros.getString(XorStringDecoderB.decode("")));
        soap.setEnvelope(xml);
        // The raw reply is mapped into RecepcionarLoteRpsResult. A null mapping leaves protocol
        // and lot null, which leads to the exception branch at the end.
        RecepcionarLoteRpsResult recepcionar = (RecepcionarLoteRpsResult) XStreamUtil.toObject(soap.consumirEx(null, XorStringDecoderB.decode("")), new Class[]{RecepcionarLoteRpsResult.class});

        String protocolo = null;
        String loteRps = null;
        // Starts as an empty list, so the error branch can iterate even when the reply or its
        // message list is missing.
        List<TcMensagemRetorno> listaTcMensagemRetorno = new ArrayList<>();
        if (recepcionar != null) {
            protocolo = recepcionar.getProtocolo();
            loteRps = recepcionar.getNumeroLote();
            if (recepcionar.getListaMensagemRetorno() != null) {
                listaTcMensagemRetorno = recepcionar.getListaMensagemRetorno().getMensagemRetorno();
            }
        }

        listener.mandarMensagem(XorStringDecoderB.decode(""), true);

        // Polling happens only when the server returned a protocol.
        if (!Util.stringNullOrEmpty(protocolo)) {
            listener.mandarMensagem(XorStringDecoderB.decode(""), true);
            // The situation query depends only on the protocol, so it is built once outside the
            // loop and resent on each round.
            String xmlSituacaoLote = montaXmlConsultaSituacaoLoteVersao1(parametros, prestador, protocolo);
            boolean processadoComSucesso = false;
            // Each round waits five seconds, posts the situation query and parses the reply. A
            // reply that does not parse leaves the flag false, and the loop runs again.
            while (!processadoComSucesso) {
                Util.espera(5000);
                soap = new UniSoapNfseSimpliss1(url, soapActionStatusLote, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), prestador.getCpfCnpjSomenteNumeros(), parametros.getString(XorStringDecoderB.decode("")));
                soap.setEnvelope(xmlSituacaoLote);
                String retorno = soap.consumirEx(null, XorStringDecoderB.decode(""));
                ConsultarSituacaoLoteRpsResult consultaSituacao = (ConsultarSituacaoLoteRpsResult) XStreamUtil.toObject(retorno, new Class[]{ConsultarSituacaoLoteRpsResult.class});
                if (consultaSituacao != null) {
                    ListaMensagemRetorno listaTcSituacao = consultaSituacao.getListaMensagemRetorno();
                    // During polling each message is followed by its correction text, so the user
                    // sees both what failed and how to fix it.
                    StringBuilder mensagem = new StringBuilder();
                    if (listaTcSituacao != null && listaTcSituacao.getMensagemRetorno() != null) {
                        for (TcMensagemRetorno msg : listaTcSituacao.getMensagemRetorno()) {
                            if (mensagem.length() > 0) {
                                mensagem.append("");
                            }
                            mensagem.append(msg.getMensagem()).append(XorStringDecoderB.decode("")).append(msg.getCorrecao());
                        }
                    }
                    // a consulta termina quando a situação é uma das duas esperadas
                    processadoComSucesso = String.valueOf(consultaSituacao.getSituacao()).equals("") || String.valueOf(consultaSituacao.getSituacao()).equals(XorStringDecoderB.decode(""));
                    // Messages that arrive while the situation is not one of the two accepted
                    // values abort the send with the joined text. Messages that arrive with an
                    // accepted situation are dropped and the flow continues.
                    if (mensagem.length() > 0 && !processadoComSucesso) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), mensagem.toString());
                    }
                }
            }
            // When the batch is done, a batch lookup with the same protocol returns the generated
            // notes and any messages.
            soap = new UniSoapNfseSimpliss1(url, soapActionStatusConsulta, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), prestador.getCpfCnpjSomenteNumeros(), parametros.getString(XorStringDecoderB.decode("")));
            soap.setEnvelope(montaXmlConsultaLoteVersao1(parametros, prestador, protocolo));
            String retorno = soap.consumirEx(null, XorStringDecoderB.decode(""));
            ConsultarLoteRpsResult result = (ConsultarLoteRpsResult) XStreamUtil.toObject(retorno, new Class[]{ConsultarLoteRpsResult.class});
            // Here only the message text is joined, without the correction part used during
            // polling.
            StringBuilder mensagem = new StringBuilder();
            ListaMensagemRetorno listaRetorno = result.getListaMensagemRetorno();
            if (listaRetorno != null && listaRetorno.getMensagemRetorno() != null) {
                for (TcMensagemRetorno msg : listaRetorno.getMensagemRetorno()) {
                    if (mensagem.length() > 0) {
                        mensagem.append("");
                    }
                    mensagem.append(msg.getMensagem());
                }
            }
            // The lot number comes from the initial receipt and the protocol is stored as the
            // authenticity code; notes found below are added to this same builder.
            RetornoProvedor retornoProvedor = RetornoProvedor.novoRetornoProvedor()
                    .comMensagem(mensagem.toString())
                    .comXmlEnvio(xml)
                    .comCodigoLote(loteRps)
                    .comCodigoAutenticidade(protocolo);
            if (result.getListaNfse() != null) {
                List<TcCompNfse1> listaCompactadas = result.getListaNfse().getCompNfse();
                // Each CompNfse becomes one entry, keyed by the RPS number the server echoes back.
                for (TcCompNfse1 compactada : listaCompactadas) {
                    String numeroRps = String.valueOf(compactada.getNfse().getInfNfse().getIdentificacaoRps().getNumero());
                    String codigoCidade = parametros.getString(XorStringDecoderB.decode(""));
                    String numeroNfse = String.valueOf(compactada.getNfse().getInfNfse().getNumero());
                    String codigoVerificacao = compactada.getNfse().getInfNfse().getCodigoVerificacao();
                    // The viewing link joins the municipality site, the provider digits, the
                    // configured city code, the note number and the verification code, with fixed
                    // separators between them.
                    String link = municipio.getSitePrefeitura() + XorStringDecoderB.decode("") + prestador.getCpfCnpjSomenteNumeros() + XorStringDecoderB.decode("") + codigoCidade + XorStringDecoderB.decode("") + numeroNfse + XorStringDecoderB.decode("") + codigoVerificacao;

                    // Status depends only on the verification code: a null or empty code gives
                    // REJEITADA, and any other value gives AUTORIZADA.
                    NFSeRetornoLote nfseRetornoLote = NFSeRetornoLote.novaNFSeRetorno()
                            .comNumeroRps(numeroRps)
                            .comNumeroNfse(numeroNfse)
                            .comLinkNfse(link)
                            .comCodigoVerificacao(codigoVerificacao)
                            .comStatus(Util.stringNullOrEmpty(codigoVerificacao) ? StatusNfse.REJEITADA : StatusNfse.AUTORIZADA);
                    // The entry message is a fixed prefix plus the description of the status just
                    // chosen.
                    nfseRetornoLote.comMensagem(XorStringDecoderB.decode("") + nfseRetornoLote.getStatus().getDescricao());
                    retornoProvedor.addNfseRetornoLote(nfseRetornoLote);
                }
            }
            return retornoProvedor;
        } else {
            // Without a protocol, the receipt's messages become the exception text. If the reply
            // could not be mapped, the list is empty and the exception carries an empty message.
            StringBuilder mensagem = new StringBuilder();
            for (TcMensagemRetorno msg : listaTcMensagemRetorno) {
                if (mensagem.length() > 0) {
                    mensagem.append(XorStringDecoderB.decode(""));
                }
                mensagem.append(msg.getMensagem());
            }
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), mensagem.toString());
        }
    }

    /**
     * Envio do RPS pela versão 2.
     */
    private RetornoProvedor enviarRpsVersao2(ListenerProcessoNfse listener, Proxy proxy, SignatureNFSe assinador, Parametros parametros, Prestador prestador, List<Rps> listaRps) throws UnicoMensagemUsuarioException {
        // Computed once; it selects both the URL and the SOAP action further down.
        boolean producao = parametros.getString(XorStringDecoderB.decode("")).equals("");

        // The XML is built with the final flag false, and the text replacement is applied before
        // signing, so the signature covers the adjusted text.
        String xmlEnvioDesAssinado = montaXmlEnvioVersao2(parametros, prestador, listaRps, false);
        xmlEnvioDesAssinado = xmlEnvioDesAssinado.replaceAll(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        String xml = assinador.assinarDocumentoDeEnvio(xmlEnvioDesAssinado, false);
        // Drops everything up to and including the two marker characters, and this trimmed text is
        // what gets saved and sent. If the marker is missing, indexOf returns -1 and substring(1)
        // removes only the first character.
        String xmlAssinadoSemCabecalho = xml.substring(xml.indexOf(XorStringDecoderB.decode("")) + 2);
        // Saved under a time-stamped name, like the version 1 batch.
        this.getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decode("") + Util.formataDataHora(DataHoraFactory.getDataHora(), "") + XorStringDecoderB.decode(""), xmlAssinadoSemCabecalho);

        listener.mandarMensagem(XorStringDecoderB.decode(""), false);

        MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());
        String url = producao ? municipio.getUrlProducao() : municipio.getUrlHomologacao();
        String soapAction = (producao ? municipio.getUrlSoapActionProducao() : municipio.getUrlSoapActionHomologacao()) + XorStringDecoderB.decode("");
        // This anonymous subclass overrides getEnvelope to flatten the body onto one line and
        // rewrite parts of it before wrapping. The copy saved below is produced by this same
        // override.
        UniSoapNfse soap = new UniSoapNfse(url, soapAction) {
            @Override
            public String getEnvelope(String header, String body) {
                String envelope = XorStringDecoderB.decode("");
                // The header block is written only when a header is given. This flow passes null,
                // so the envelope contains only the body wrapper.
                if (header != null) {
                    envelope += XorStringDecoderB.decode("") + header + XorStringDecoderB.decode("");
                }

                // Line separators are removed first, so the following replacements work on a
                // single-line body.
                body = body.replaceAll(Util.lineSeparator, "");
                body = body.replaceAll(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                body = body.replaceAll(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

                envelope += XorStringDecoderB.decode("") + body + XorStringDecoderB.decode("");

                return envelope;
            }
        };
        soap.setEnvelope(null, xmlAssinadoSemCabecalho);
        // The full envelope is saved under a fixed name without a timestamp, unlike the batch XML
        // above.
        this.getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decode(""), soap.getEnvelope(null, xmlAssinadoSemCabecalho));

        RecepcionarLoteRpsResultSimpliss result = null;
        // The reply is mapped into the SIMPLISS response class; its inner result holds the
        // protocol, the lot number and the messages.
        RecepcionarLoteRpsResponseSimpliss response = soap.consumir(null, RecepcionarLoteRpsResponseSimpliss.class);
        if (response != null) {
            result = response.getRecepcionarLoteRpsResult();
        }

        listener.mandarMensagem(XorStringDecoderB.decode(""), true);

        // There are three outcomes. A protocol continues to the batch lookup. A result without a
        // protocol returns REJEITADA with its messages. No parsed result returns null to the
        // caller.
        if (result != null) {
            if (!Util.stringNullOrEmpty(result.getProtocolo())) {
                // The lookup's RetornoProvedor is given the lot number and the signed XML, so the
                // caller gets them whether or not the batch finished.
                return consultarEnvioLote(producao, proxy, assinador, parametros, prestador, result.getProtocolo(), listaRps)
                        .comCodigoLote(result.getNumeroLote())
                        .comXmlEnvio(xmlAssinadoSemCabecalho);
            } else {
                StringBuilder mensagem = new StringBuilder();
                if (result.getListaMensagemRetorno() != null && result.getListaMensagemRetorno().getMensagemRetorno() != null) {
                    for (TcMensagemRetorno msg : result.getListaMensagemRetorno().getMensagemRetorno()) {
                        if (mensagem.length() > 0) {
                            mensagem.append(XorStringDecoderB.decode(""));
                        }
                        mensagem.append(msg.getMensagem());
                    }
                }
                // Messages are placed on a new line after the fixed prefix, and only when there
                // are any.
                return RetornoProvedor.novoRetornoProvedor().comStatusNfse(StatusNfse.REJEITADA).comMensagem(XorStringDecoderB.decode("") + (mensagem.length() > 0 ? "\n" + mensagem : ""));
            }
        } else {
            return null;
        }
    }

    /**
     * Verifica se o lote especificado por <code>pProtocolo</code> conseguiu ser autorizado
     * e obtém o número da nota gerada para cada RPS enviado neste lote
     *
     * @param producao <code>true</code> para chamadas em ambiente de produção
     * @param proxy Se a conexção require um proxy inserir esse dado
     * @param assinador Instanceia de <code>SignatureNFSe</code> para assinatura do XML caso necessário
     * @param parametros Parametros com dados para transmissao do XML
     * @param prestador Dados do prestador
     * @param pProtocolo Protocolo do lote que será consultado
     * @param pRps RPS
     */
    private RetornoProvedor consultarEnvioLote(boolean producao, Proxy proxy, SignatureNFSe assinador, Parametros parametros, Prestador prestador, String pProtocolo, List<Rps> pRps) throws UnicoMensagemUsuarioException {
        // URL and action are derived the same way as in enviarRpsVersao2, using the producao flag
        // passed in.
        MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());
        String url = producao ? municipio.getUrlProducao() : municipio.getUrlHomologacao();
        String soapAction = (producao ? municipio.getUrlSoapActionProducao() : municipio.getUrlSoapActionHomologacao()) + XorStringDecoderB.decode("");

        // The batch lookup XML goes through five text replacements, is signed with
        // assinarDocumento under a fixed reference, and is then trimmed at the marker like the
        // send XML.
        String xml = montaXmlConsultaLoteVersao2(parametros, prestador, pProtocolo);
        xml = xml.replaceAll(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        xml = xml.replaceAll(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        xml = xml.replaceAll(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        xml = xml.replaceAll(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        xml = xml.replaceAll(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        xml = assinador.assinarDocumento(xml, XorStringDecoderB.decode(""));
        xml = xml.substring(xml.indexOf(XorStringDecoderB.decode("")) + 2);

        // The signed lookup is saved once with a timestamp, before any polling.
        this.getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decode("") + Util.formataDataHora(DataHoraFactory.getDataHora(), "") + XorStringDecoderB.decode(""), xml);

        int intervaloConsulta;
        try {
            // The interval is read in seconds and converted to milliseconds; for example, a value
            // of 5 gives 5000. A non-numeric value or a getString failure falls back to 3000.
            intervaloConsulta = Integer.parseInt(parametros.getString(XorStringDecoderB.decode(""))) * 1000;
        } catch (NumberFormatException | UnicoMensagemUsuarioException e) {
            intervaloConsulta = 3 * 1000;
        }
        int maximoTentativas;
        try {
            // Zero is raised to one so that at least one lookup runs, and a getString failure
            // falls back to ten attempts.
            maximoTentativas = Integer.parseInt(parametros.getString(XorStringDecoderB.decode("")));
            if (maximoTentativas == 0) {
                maximoTentativas = 1;
            }
        } catch (UnicoMensagemUsuarioException e) {
            maximoTentativas = 10;
        }

        boolean processadoComSucesso = false;
        int tentativa = 0;
        ConsultarLoteRpsResultSimpliss result = null;
        // The loop stops at the first situation of 3 or higher, or after maximoTentativas rounds.
        // For example, 3000 ms and 10 attempts mean up to 30 seconds of waiting plus request time.
        while (!processadoComSucesso && tentativa < maximoTentativas) {
            tentativa++;
            // The wait comes before every request, including the first, which gives the server
            // time to process the batch it just received.
            Util.espera(intervaloConsulta);
            
            // A plain UniSoapNfse with no override, so the lookup uses the default envelope rather
            // than the flattened one used for sending.
            UniSoapNfse soap = new UniSoapNfse(url, soapAction);
            soap.setEnvelope(null, xml);

            // Each attempt's envelope is saved under its own time-stamped name.
            this.getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decode("") + Util.formataDataHora(DataHoraFactory.getDataHora(), "") + XorStringDecoderB.decode(""), soap.getEnvelope(null, xml));

            ConsultarLoteRpsResponseSimpliss response = soap.consumir(null, ConsultarLoteRpsResponseSimpliss.class);
            if (response != null) {
                // result keeps the last reply that parsed. A null response in a later round leaves
                // the earlier result in place.
                result = response.getConsultarLoteRpsResult();
            }
            if (result != null) {
                processadoComSucesso = result.getSituacao() >= 3;
            }
        }
        RetornoProvedor retornoProvedor = RetornoProvedor.novoRetornoProvedor();
        //Objeto com o resultado da consulta ao lote criado. Verificar se há erros
        StringBuilder mensagem = new StringBuilder();
        // If the attempts run out, result can still hold a situation below 3. Its messages and the
        // protocol are returned, but comLoteProcessado is never set.
        if (result != null) {
            ListaMensagemRetorno msgRetorno = result.getListaMensagemRetorno();
            if (msgRetorno != null) {
                for (TcMensagemRetorno tcMensagemListaRetorno : msgRetorno.getMensagemRetorno()) {
                    if (mensagem.length() > 0) {
                        mensagem.append("");
                    }
                    mensagem.append(tcMensagemListaRetorno.getMensagem());
                }
            }
            retornoProvedor.comMensagem(mensagem.toString()).comProtocolo(pProtocolo);

            // A final situation alone is not enough; a note list must also be present before the
            // lot counts as processed and each RPS is looked up.
            if (result.getSituacao() != null && result.getSituacao() >= 3
                    && result.getListaNfse() != null && result.getListaNfse().getCompNfse() != null) {
                retornoProvedor.comLoteProcessado(true);

                if (!Util.listNullOrEmpty(pRps)) {
                    for (Rps rps : pRps) {
                        // consultarRps forwards only series and note number to the
                        // version-specific lookup, so the other arguments have no effect there.
                        // Number, link, code, status and XML come from that per-RPS reply.
                        RetornoProvedor retornoRps = consultarRps(proxy, assinador, parametros, prestador, null, rps.getSerie(), rps.getModelo(), null, rps.getNumeroNotaFiscal(), null, rps.getIdNotaFiscal(), null, null);
                        NFSeRetornoLote nfseRetornoLote = NFSeRetornoLote.novaNFSeRetorno()
                                .comNumeroRps(rps.getNumeroNotaFiscal())
                                .comNumeroNfse(retornoRps.getNumero())
                                .comLinkNfse(retornoRps.getlinkNFSe())
                                .comCodigoVerificacao(retornoRps.getCodigoAutenticidade())
                                .comStatus(retornoRps.getStatusNfse())
                                .comXmlAutorizado(retornoRps.getXmlRetorno());
                        // Same prefix-plus-status message as in version 1, but the status here
                        // comes from the individual lookup.
                        nfseRetornoLote.comMensagem(XorStringDecoderB.decode("") + nfseRetornoLote.getStatus().getDescricao());
                        retornoProvedor.addNfseRetornoLote(nfseRetornoLote);
                    }
                }
            }
        }

        return retornoProvedor;
    }

    /**
     * Conforme os parâmetros, caminha para o <code>cancelarRpsVersao1</code>
     * ou para o <code>cancelarRpsVersao2</code>.
     * 
     * @param assinador Instanceia de <code>SignatureNFSe</code> para assinatura do XML caso necessário
     * @param parametros Parametros com dados para transmissao do XML
     * @param prestador Dados do prestador
     */
    @Override
    public RetornoProvedor cancelarRps(Proxy proxy, SignatureNFSe assinador, Parametros parametros, Prestador prestador, Rps rps, String xmlCanc) throws UnicoMensagemUsuarioException {
        // The motive is stored on the RPS before dispatch, and each version method sets it again
        // with the same text.
        rps.comMotivoCancelamento(xmlCanc);
        if (parametros.getString(XorStringDecoderB.decode("")).equals("")) {
            return cancelarRpsVersao1(parametros, prestador, rps, xmlCanc);
        } else {
            return cancelarRpsVersao2(assinador, parametros, prestador, rps, xmlCanc);
        }
    }

    /**
     * Builds the unsigned cancellation XML and sends it through UniSoapNfseSimpliss1. The result
     * is CANCELADA when the reply carries a confirmation and REJEITADA otherwise, with the server
     * messages joined.
     */
    private RetornoProvedor cancelarRpsVersao1(Parametros parametros, Prestador prestador, Rps rps, String xmlComMotivo) throws UnicoMensagemUsuarioException {
        rps.comMotivoCancelamento(xmlComMotivo);

        String xmlCancelamento = montaXmlCancelamentoVersao1(parametros, rps, prestador);
        // The request is saved with a timestamp before sending, so a copy exists even if the call
        // fails.
        this.getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decode("") + Util.formataDataHora(DataHoraFactory.getDataHora(), "") + XorStringDecoderB.decode(""), xmlCancelamento);

        MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());
        String url = parametros.getString(XorStringDecoderB.decode("")).equals("") ? municipio.getUrlProducao() : municipio.getUrlHomologacao();
        String soapAction = XorStringDecoderB.decode("");
        UniSoapNfseSimpliss1 soap = new UniSoapNfseSimpliss1(url, soapAction, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), prestador.getCpfCnpjSomenteNumeros(), parametros.getString(XorStringDecoderB.decode("")));
        soap.setEnvelope(xmlCancelamento);
        // The raw reply is mapped into the shared ABRASF CancelarNfseResult.
        CancelarNfseResult canc = (CancelarNfseResult) XStreamUtil.toObject(soap.consumirEx(null, XorStringDecoderB.decode("")), new Class[]{CancelarNfseResult.class});

        StatusNfse status = StatusNfse.REJEITADA;
        // Status depends only on whether a confirmation is present. Messages are joined either
        // way, so a cancelled note can still carry server warnings.
        if (canc.getCancelamento().getConfirmacao() != null) {
            status = StatusNfse.CANCELADA;
        }
        StringBuilder mensagem = new StringBuilder();
        // A missing message list gives an empty message rather than null.
        List<TcMensagemRetorno> lista = canc.getListaMensagemRetorno() != null ? canc.getListaMensagemRetorno().getMensagemRetorno() : null;
        if (lista != null) {
            for (TcMensagemRetorno msg : lista) {
                if (mensagem.length() > 0) {
                    mensagem.append(XorStringDecoderB.decode(""));
                }
                mensagem.append(msg.getMensagem());
            }
        }

        return RetornoProvedor.novoRetornoProvedor().comStatusNfse(status).comMensagem(mensagem.toString()).comXmlEnvio(xmlCancelamento);
    }

    /**
     * Signs the cancellation with assinarDocumentoDeCancelamento, trims it at the marker, and
     * sends it through an envelope override that never writes a header block.
     */
    private RetornoProvedor cancelarRpsVersao2(SignatureNFSe assinador, Parametros parametros, Prestador prestador, Rps rps, String pXML) throws UnicoMensagemUsuarioException {
        boolean producao = parametros.getString(XorStringDecoderB.decode("")).equals("");

        rps.comMotivoCancelamento(pXML);

        String xmlCancelamento = montaXmlCancelamentoVersao2(rps, prestador);
        // The replacement is made before signing, because any later change would no longer match
        // the signed text.
        xmlCancelamento = xmlCancelamento.replaceAll(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        xmlCancelamento = assinador.assinarDocumentoDeCancelamento(xmlCancelamento);
        xmlCancelamento = xmlCancelamento.substring(xmlCancelamento.indexOf(XorStringDecoderB.decode("")) + 2);

        // The file is named after the RPS number rather than a timestamp, so repeated
        // cancellations of the same RPS get the same file name.
        this.getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decode("") + rps.getNumero() + XorStringDecoderB.decode(""), xmlCancelamento);

        MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());
        String url = producao ? municipio.getUrlProducao() : municipio.getUrlHomologacao();
        String soapAction = (producao ? municipio.getUrlSoapActionProducao() : municipio.getUrlSoapActionHomologacao()) + XorStringDecoderB.decode("");

        UniSoapNfse soap = new UniSoapNfse(url, soapAction) {
            @Override
            public String getEnvelope(String header, String body) {
                String envelope = XorStringDecoderB.decode("");
                // The body is flattened and rewritten the same way as in the send override before
                // it is wrapped.
                body = body.replaceAll(Util.lineSeparator, "");
                body = body.replaceAll(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                body = body.replaceAll(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                envelope += XorStringDecoderB.decode("") + body + XorStringDecoderB.decode("");
                return envelope;
            }
        };
        soap.setEnvelope(null, xmlCancelamento);
        CancelarNfseResultSimpliss cancelResult = null;
        CancelarNfseResponseSimpliss response = soap.consumir(null, CancelarNfseResponseSimpliss.class);
        if (response != null) {
            cancelResult = response.getCancelarNfseResult();
        }
        StringBuilder mensagem = new StringBuilder();
        StatusNfse status = StatusNfse.REJEITADA;
        // CANCELADA requires both RetCancelamento and its NfseCancelamento. A missing reply, or a
        // missing part, keeps REJEITADA.
        if (cancelResult != null) {
            if (cancelResult.getRetCancelamento() != null && cancelResult.getRetCancelamento().getNfseCancelamento() != null) {
                status = StatusNfse.CANCELADA;
                // The confirmation text comes first, and any server messages are appended after a
                // separator.
                mensagem.append(XorStringDecoderB.decode(""));
            }
            if (cancelResult.getListaMensagemRetorno() != null) {
                List<TcMensagemRetorno> lista = cancelResult.getListaMensagemRetorno().getMensagemRetorno();
                for (TcMensagemRetorno msg : lista) {
                    if (mensagem.length() > 0) {
                        mensagem.append(XorStringDecoderB.decode(""));
                    }
                    mensagem.append(msg.getMensagem());
                }
            }
        }

        return RetornoProvedor.novoRetornoProvedor().comStatusNfse(status).comMensagem(mensagem.toString()).comXmlEnvio(xmlCancelamento);
    }

    /**
     * Conforme os parâmetros, caminha para o <code>consultaRpsVersao1</code>
     * ou para o <code>consultaRpsVersao2</code>.
     * 
     * @param assinador Instanceia de <code>SignatureNFSe</code> para assinatura do XML caso necessário
     * @param parametros Parametros com dados para transmissao do XML
     * @param prestador Dados do prestador
     * @param protocolo Protocolo autorização
     * @param serie RPS
     * @param numeroNotaFiscal Número da NF
     */
    @Override
    public RetornoProvedor consultarRps(Proxy proxy, SignatureNFSe assinador, Parametros parametros, Prestador prestador, String protocolo, String serie, String modelo, String subSerie, String numeroNotaFiscal, String sCodigoVerificacao, Long idNotaFiscal, String numero, LocalDate dataEmissao) throws UnicoMensagemUsuarioException {
        if (parametros.getString(XorStringDecoderB.decode("")).equals("")) {
            return consultaRpsVersao1(parametros, prestador, serie, numeroNotaFiscal);
        } else {
            return consultaRpsVersao2(assinador, parametros, prestador, serie, numeroNotaFiscal);
        }
    }

    /**
     * Builds and signs a lookup by RPS number and series, posts it with the transmitter's SSL
     * socket factory, and maps the CompNfse into status, RPS number, note number, verification
     * code and the reply serialized as XML.
     */
    private RetornoProvedor consultaRpsVersao2(SignatureNFSe assinador, Parametros parametros, Prestador prestador, String serie, String NotaFiscal) throws UnicoMensagemUsuarioException {
        boolean producao = parametros.getString(XorStringDecoderB.decode("")).equals("");

        String xmlConsulta = montaXmlConsultaVersao2(prestador, NotaFiscal, serie);
        // Four replacements run before signing, so the signature covers the adjusted text.
        xmlConsulta = xmlConsulta.replaceAll(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        xmlConsulta = xmlConsulta.replaceAll(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        xmlConsulta = xmlConsulta.replaceAll(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        xmlConsulta = xmlConsulta.replaceAll(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        xmlConsulta = assinador.assinarDocumento(xmlConsulta, XorStringDecoderB.decode(""));
        // The text is trimmed at the marker only when the marker is present, whereas the send and
        // batch lookup trim without checking.
        if (xmlConsulta.contains(XorStringDecoderB.decode(""))) {
            xmlConsulta = xmlConsulta.substring(xmlConsulta.indexOf(XorStringDecoderB.decode("")) + 2);
        }

        // The signed lookup and then its envelope are saved under fixed names, so each lookup
        // replaces the names used by the previous one.
        this.getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decode(""), xmlConsulta);

        MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());
        String url = producao ? municipio.getUrlProducao() : municipio.getUrlHomologacao();
        String soapAction = (producao ? municipio.getUrlSoapActionProducao() : municipio.getUrlSoapActionHomologacao()) + XorStringDecoderB.decode("");

        UniSoapNfse soap = new UniSoapNfse(url, soapAction);
        soap.setEnvelope(null, xmlConsulta);

        this.getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decode(""), soap.getEnvelope(null, xmlConsulta));

        // Of the SOAP calls in this class, this is the only one that passes the transmitter's SSL
        // socket factory; the others pass null.
        ConsultarNfseRpsRespostaSimpliss response = soap.consumir(this.getTransmissor().getSslConnectionSocketFactory(), ConsultarNfseRpsRespostaSimpliss.class);
        ConsultarNfseRpsResultSimpliss resultado = null;
        if (response != null) {
            resultado = response.getConsultarNfseRpsResult();
        }

        StringBuilder mensagem = new StringBuilder();
        // Starts as REJEITADA, so no reply, or a reply without a CompNfse, reports rejection.
        StatusNfse status = StatusNfse.REJEITADA;

        if (resultado != null) {
            if (resultado.getCompNfse() != null) {
                if (resultado.getCompNfse().getNfseCancelamento() != null) {
                    status = StatusNfse.CANCELADA;
                    mensagem.append(XorStringDecoderB.decode(""));
                } else {
                    status = StatusNfse.AUTORIZADA;
                    mensagem.append(XorStringDecoderB.decode(""));
                }
            }
            if (resultado.getListaMensagemRetorno() != null) {
                List<TcMensagemRetorno> lista = resultado.getListaMensagemRetorno().getMensagemRetorno();
                for (TcMensagemRetorno msg : lista) {
                    // A message whose code starts with the fixed prefix turns an earlier
                    // AUTORIZADA or CANCELADA into REJEITADA. For example, a found note plus one
                    // such message ends REJEITADA, with both texts joined.
                    if (msg.getCodigo().startsWith(XorStringDecoderB.decode(""))) {
                        status = StatusNfse.REJEITADA;
                    }
                    if (mensagem.length() > 0) {
                        mensagem.append(XorStringDecoderB.decode(""));
                    }
                    mensagem.append(msg.getMensagem());
                }
            }
        }
        RetornoProvedor retornoProvedor = RetornoProvedor.novoRetornoProvedor().comStatusNfse(status).comMensagem(mensagem.toString());

        if (resultado != null && resultado.getCompNfse() != null) {
            // The NotaFiscal argument is overwritten with the RPS number the server reports, read
            // from the service declaration inside the note.
            NotaFiscal = resultado.getCompNfse().getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getNumero();
            String numeroNfse = resultado.getCompNfse().getNfse().getInfNfse().getNumero();
            String codVerificacao = resultado.getCompNfse().getNfse().getInfNfse().getCodigoVerificacao();
            // The whole result is serialized back to XML, with ConsultarNfseRpsResposta2 as the
            // class given. consultarEnvioLote stores this XML as the authorized document.
            String retornoXml = XStreamUtil.toXml(resultado, true, new Class[]{ConsultarNfseRpsResposta2.class});
            // The link is left null in version 2, so batch entries built from this lookup carry no
            // link.
            retornoProvedor.comNumeroNotaFiscal(NotaFiscal).comNumero(numeroNfse).comLinkNFSe(null).comCodigoAutenticidade(codVerificacao).comXmlRetorno(retornoXml);
        }
        return retornoProvedor;
    }

    /**
     * Unsigned lookup by RPS number and series. Unlike version 2, a reply with no note and no
     * prefixed message code leaves the status AGUARDANDO_RETORNO.
     */
    private RetornoProvedor consultaRpsVersao1(Parametros parametros, Prestador prestador, String serie, String numeroNotaFisca) throws UnicoMensagemUsuarioException {
        String xml = montaXmlConsultaVersao1(parametros, prestador, numeroNotaFisca, serie, false);

        MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());
        String url = parametros.getString(XorStringDecoderB.decode("")).equals("") ? municipio.getUrlProducao() : municipio.getUrlHomologacao();
        String soapAction = XorStringDecoderB.decode("");
        UniSoapNfseSimpliss1 soap = new UniSoapNfseSimpliss1(url, soapAction, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), prestador.getCpfCnpjSomenteNumeros(), parametros.getString(XorStringDecoderB.decode("")));
        soap.setEnvelope(xml);
        // The mapped reply is used directly below, with its CompNfse and message list checked
        // separately.
        ConsultarNfsePorRpsResult resultado = (ConsultarNfsePorRpsResult) XStreamUtil.toObject(soap.consumirEx(null, XorStringDecoderB.decode("")), new Class[]{ConsultarNfsePorRpsResult.class});

        StringBuilder mensagem = new StringBuilder();
        StatusNfse status = StatusNfse.AGUARDANDO_RETORNO;

        if (resultado.getCompNfse() != null) {
            if (resultado.getCompNfse().getNfseCancelamento() != null) {
                status = StatusNfse.CANCELADA;
                mensagem.append(XorStringDecoderB.decode(""));
            } else {
                status = StatusNfse.AUTORIZADA;
                mensagem.append(XorStringDecoderB.decode(""));
            }
        }

        ListaMensagemRetorno msgRetorno = resultado.getListaMensagemRetorno();
        if (msgRetorno != null) {
            List<TcMensagemRetorno> lista = msgRetorno.getMensagemRetorno();
            for (TcMensagemRetorno msg : lista) {
                // As in version 2, a code with the fixed prefix forces REJEITADA over any status
                // set from the note.
                if (msg.getCodigo().startsWith(XorStringDecoderB.decode(""))) {
                    status = StatusNfse.REJEITADA;
                }
                if (mensagem.length() > 0) {
                    mensagem.append(XorStringDecoderB.decode(""));
                }
                mensagem.append(msg.getMensagem());
            }
        }
        RetornoProvedor retornoProvedor = RetornoProvedor.novoRetornoProvedor().comStatusNfse(status).comMensagem(mensagem.toString());

        if (resultado.getCompNfse() != null) {
            String numeroRps = String.valueOf(resultado.getCompNfse().getNfse().getInfNfse().getIdentificacaoRps().getNumero());
            String codigoCidade = parametros.getString(XorStringDecoderB.decode(""));
            String numeroNfse = String.valueOf(resultado.getCompNfse().getNfse().getInfNfse().getNumero());
            String codVerificacao = resultado.getCompNfse().getNfse().getInfNfse().getCodigoVerificacao();
            // The link is built from the same parts and separators as the one in enviarRpsVersao1.
            String link = municipio.getSitePrefeitura() + XorStringDecoderB.decode("") + prestador.getCpfCnpjSomenteNumeros() + XorStringDecoderB.decode("") + codigoCidade + XorStringDecoderB.decode("") + numeroNfse + XorStringDecoderB.decode("") + codVerificacao;
            retornoProvedor.comNumeroNotaFiscal(numeroRps).comNumero(numeroNfse).comLinkNFSe(link).comCodigoAutenticidade(codVerificacao);
        }
        return retornoProvedor;
    }

    /**
     * The flows in this class take their URLs from MunicipiosNfseUnico, so this hook returns null.
     */
    @Override
    protected String getUrlProvedor(Parametros parametros) {
        return null;
    }

    /**
     * Divides the service list code by Util.CEM with two decimal places and HALF_EVEN rounding. A
     * null or empty code returns null, and non-numeric text makes the BigDecimal constructor throw
     * NumberFormatException.
     */
    @Override
    protected String getCodigoItemListaServico(Servico servico, Parametros parametros) {
        final String codigoItemListaServico = servico.getCodigoItemListaServico();
        String retorno = null;

        if (!Util.stringNullOrEmpty(codigoItemListaServico)) {
            retorno = new BigDecimal(codigoItemListaServico).divide(Util.CEM, 2, RoundingMode.HALF_EVEN).toString();
        }

        return retorno;
    }

    /**
     * The id is a fixed prefix plus the RPS note number, so two RPS with the same note number get
     * the same id.
     */
    @Override
    public String getIdInfRps(Rps rps) {
        return XorStringDecoderB.decode("") + rps.getNumeroNotaFiscal();
    }

    /**
     * Fixed batch version text, whatever the parameters.
     */
    @Override
    protected String getVersaoLote2(Parametros parametros) {
        return XorStringDecoderB.decode("");
    }

    /**
     * Fixed country code text.
     */
    @Override
    protected String getCodigoPais() {
        return XorStringDecoderB.decode("");
    }

    /**
     * Returns true for any parameters, so item grouping by service code is requested for every
     * RPS.
     */
    @Override
    public boolean isAgruparItensPorCodigoServico(Parametros parametros) throws UnicoMensagemUsuarioException {
        return true;
    }

    /**
     * When the parameter matches, the service's own ISS rate is used; otherwise the inherited rule
     * applies. A failure reading the parameter also falls back to the inherited rate.
     */
    @Override
    protected BigDecimal getAliquotaISSVersao1(Parametros parametros, Servico servico) {
        try {
            return parametros.getString(XorStringDecoderB.decode("")).equals("") ? servico.getAliquotaISS() : super.getAliquotaISSVersao1(parametros, servico);
        } catch (UnicoMensagemUsuarioException e) {
            return super.getAliquotaISSVersao1(parametros, servico);
        }
    }

    @Override
    public String getInscricaoEstadualTomador(Tomador tomador) {
        return tomador.getInscricaoEstadual();
    }

    /**
     * Creates one TcItemServico per service, in RPS order, copying only description, quantity and
     * unit price. An RPS with no services yields an empty list.
     */
    @Override
    public List<TcItemServico> getItensServico(Rps rps) {
        final List<TcItemServico> listaItemServico = new ArrayList<TcItemServico>();

        for (Servico servico : rps.getServicos()) {
            TcItemServico itemServico = new TcItemServico();
            itemServico.setDescricao(servico.getDescricao());
            itemServico.setQuantidade(servico.getQuantidade());
            itemServico.setValorUnitario(servico.getPrecoUnitario());

            listaItemServico.add(itemServico);
        }

        return listaItemServico;
    }
}
