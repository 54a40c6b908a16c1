/*
 * Adapts the ABRASF version 2 NFS-e provider base to one municipal web service. Each public
 * operation builds its request XML with an inherited montaXml helper, signs it with SignatureNFSe
 * where needed, posts it in a SOAP envelope through a new UniSoapNfseSupernova, and maps the
 * parsed XStream response into a RetornoProvedor. enviarRps runs synchronously as written and
 * reads the issued notes straight from the reply. Its asynchronous branch instead waits and then
 * polls the batch through consultarEnvioLoteVersao2. Every call resolves its endpoint through
 * getUrlTransmissao, and the remaining overrides report fixed capabilities or read named values
 * from Parametros.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.supernova;

import br.telnerio.commons.core.documentosfiscais.unfse.NFSeRetornoLote;
import br.telnerio.commons.core.documentosfiscais.unfse.Parametro;
import br.telnerio.commons.core.documentosfiscais.unfse.Parametros;
import br.telnerio.commons.core.documentosfiscais.unfse.Prestador;
import br.telnerio.commons.core.documentosfiscais.unfse.Rps;
import br.telnerio.commons.core.documentosfiscais.unfse.TransmissorNfseLocal;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.MunicipiosNfseUnico;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.NaturezaOperacao;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.StatusNfse;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.RetornoProvedor;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ProvedorAbrasf;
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
import br.telnerio.commons.modulo.notafiscal.nfse.ListenerProcessoNfse;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Declares no fields of its own, so each operation resolves its URL and builds a fresh SOAP
 * client, and no call depends on another having run first.
 */
public class ProvedorSupernova extends ProvedorAbrasf {

    /**
     * The transmissor is kept by the base class; this class reaches it through getTransmissor() to
     * store the outgoing XML files.
     */
    public ProvedorSupernova(TransmissorNfseLocal transmissor) {
        super(transmissor);
    }

    @Override
    public Parametro[] getParametro() {
        // Copies the inherited parameters into an array two slots longer, so the base entries keep
        // their positions and the two provider-specific entries fill the last slots; for example,
        // 10 inherited entries become 12, with the new ones at indices 10 and 11.
        Parametro[] parametros = super.getParametro();
        parametros = Arrays.copyOf(parametros, parametros.length + 2);
        parametros[parametros.length - 1] =
                new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""));
        parametros[parametros.length - 2] =
                new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""));
        return parametros;
    }

    @Override
    public NaturezaOperacao[] getNaturezaOperacao() {
        // Returns null rather than an array, so callers get no list of operation natures from this
        // provider.
        return null;
    }

    @Override
    public RetornoProvedor consultarRps(Proxy proxy, SignatureNFSe pSignature, Parametros pParametros, Prestador pPrestador, String pSerieRPS, String pNumeroRPS, String pNumeroNFSe, String pCodigoVerificacao, String pVersao, String pCnpj, Long pAmbiente, String pInscricaoMunicipal, LocalDate pDataPrestacaoServico) throws UnicoMensagemUsuarioException {
        pSignature = null; //Não necessita de assinatura na consulta de Nota.
        // Checks the municipal registration before any XML is built or sent, and reports it
        // through a user-facing exception instead of letting the service reject the request.
        if (Util.stringNullOrEmpty(pPrestador.getInscricaoMunicipal())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }

        // The query is built from the prestador, the version and the RPS number only.
        String xmlMsg = montaXmlConsultaVersao2(pPrestador, pVersao, pNumeroRPS);
        String linkTransmissao = getUrlTransmissao(getMunicipio(pPrestador.getCodigoIBGEMunicipio()), pParametros);
        UniSoapNfseSupernova unisoap = new UniSoapNfseSupernova(linkTransmissao, null, XorStringDecoderB.decryptWithFixedKey(""));
        unisoap.setEnvelope(pSignature, xmlMsg);
        // consumir posts the envelope using the SSL factory obtained for this same link and
        // deserializes the reply into the class given.
        ConsultarNfseRpsResposta2 resposta = unisoap.consumir(getSslConnectionFactory(linkTransmissao), ConsultarNfseRpsResposta2.class);
        StatusNfse statusNfse;
        StringBuilder sbMensagem = new StringBuilder();
        // Status comes first from the returned note: present with a cancellation block gives
        // CANCELADA, present without one gives AUTORIZADA, and absent gives REJEITADA. The message
        // loop below may still downgrade it to REJEITADA.
        if (resposta.getCompNfse() != null) {
            if (resposta.getCompNfse().getNfseCancelamento() != null) {
                statusNfse = StatusNfse.CANCELADA;
                sbMensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
            } else {
                statusNfse = StatusNfse.AUTORIZADA;
                sbMensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
            }
        } else {
            statusNfse = StatusNfse.REJEITADA;
        }
        ListaMensagemRetorno listaMensagemRetorno = resposta.getListaMensagemRetorno();
        if (listaMensagemRetorno != null && !Util.listNullOrEmpty(listaMensagemRetorno.getMensagemRetorno())) {
            for (TcMensagemRetorno msgretorno : listaMensagemRetorno.getMensagemRetorno()) {
                if (msgretorno.getCodigo().startsWith(XorStringDecoderB.decryptWithFixedKey("")) || msgretorno.getCodigo().startsWith("")) {
                    statusNfse = StatusNfse.REJEITADA;
                }
                // Each message is written as code, separator, text and a line break, followed by
                // the correction; a null correction adds an empty string, so the word null never
                // appears.
                sbMensagem.append(msgretorno.getCodigo()).append(XorStringDecoderB.decryptWithFixedKey(""))
                        .append(msgretorno.getMensagem()).append(Util.lineSeparator).append(msgretorno.getCorrecao() == null ? "" : msgretorno.getCorrecao());
            }
        }

        // The response is serialized back to XML so the caller keeps the raw reply alongside the
        // derived status and messages.
        RetornoProvedor retornoProvedor = RetornoProvedor.novoRetornoProvedor().comStatusNfse(statusNfse).comMensagem(sbMensagem.toString()).comXmlRetorno(XStreamUtil.toXml(resposta, true, ConsultarNfseRpsResposta2.class));
        if (resposta.getCompNfse() != null) {
            // These assignments only change the method's local copies of the parameters; the
            // values reach the caller solely through retornoProvedor.
            pNumeroRPS = resposta.getCompNfse().getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getNumero();
            pNumeroNFSe = resposta.getCompNfse().getNfse().getInfNfse().getNumero();
            pCodigoVerificacao = resposta.getCompNfse().getNfse().getInfNfse().getCodigoVerificacao();
            // No public link is available from this reply, so the link is set explicitly to null.
            retornoProvedor.comNumeroNotaFiscal(pNumeroRPS).comNumero(pNumeroNFSe).comLinkNFSe(null).comCodigoAutenticidade(pCodigoVerificacao);
        }
        return retornoProvedor;
    }

    @Override
    public RetornoProvedor enviarRps(ListenerProcessoNfse listener, Proxy proxy, SignatureNFSe pSignature, Parametros pParametros, Prestador pPrestador, List<Rps> pListRps) throws UnicoMensagemUsuarioException {
        //Sincrono ou assincrono
        boolean sincrono = true;
        listener.mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""), false);
        // The XML is built in the synchronous layout because the same flag later picks the
        // synchronous response type; the two must agree.
        String xmlmsg = montaXmlEnvioVersao2(pParametros, pPrestador, pListRps, sincrono);
        // Signing happens before saving and sending, so the stored file is byte-for-byte what goes
        // out.
        xmlmsg = pSignature.assinarDocumentoDeEnvio(xmlmsg, sincrono);
        // The file name joins a fixed prefix, the current date-time formatted by
        // Util.formataDataHora, and a fixed suffix, so repeated sends of the same batch produce
        // separate files.
        getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(pParametros), new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(Util.formataDataHora(DataHoraFactory.getDataHora(), "")).append(XorStringDecoderB.decryptWithFixedKey("")).toString(), xmlmsg);

        RetornoProvedor retornoProvedor = null;
        String linkTransmissao = getUrlTransmissao(getMunicipio(pPrestador.getCodigoIBGEMunicipio()), pParametros);
        // With sincrono set to true above, this branch runs; the else branch runs only if that
        // flag is changed.
        if (sincrono) {
            UniSoapNfseSupernova unisoap = new UniSoapNfseSupernova(linkTransmissao, null, XorStringDecoderB.decryptWithFixedKey(""));
            // The envelope gets a null signature because the document was already signed at the
            // start of this method.
            unisoap.setEnvelope(null, xmlmsg);
            EnviarLoteRpsSincronoResposta2 resposta = unisoap.consumir(getSslConnectionFactory(linkTransmissao), EnviarLoteRpsSincronoResposta2.class);
            listener.mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""), true);
            StringBuilder mensagem = new StringBuilder();
            ListaMensagemRetorno listaMensagemRetorno = resposta.getListaMensagemRetorno();
            if (listaMensagemRetorno != null && !Util.listNullOrEmpty(listaMensagemRetorno.getMensagemRetorno())) {
                for (TcMensagemRetorno msgretorno : listaMensagemRetorno.getMensagemRetorno()) {
                    mensagem.append(msgretorno.getCodigo()).append(XorStringDecoderB.decryptWithFixedKey("")).append(msgretorno.getMensagem()).append(Util.lineSeparator).append(msgretorno.getCorrecao() == null ? "" : msgretorno.getCorrecao());
                }
            }
            // The synchronous result carries no overall status; the per-note statuses live in the
            // NFSeRetornoLote entries added below.
            retornoProvedor = RetornoProvedor.novoRetornoProvedor().comMensagem(mensagem.toString()).comXmlEnvio(xmlmsg);
            // Each returned note becomes one NFSeRetornoLote. It is AUTORIZADA when its
            // verification code is non-empty and REJEITADA otherwise; for example, a note with
            // number 15 and an empty code is reported as rejected.
            if (resposta.getListaNfse() != null && resposta.getListaNfse().getCompNfse() != null) {
                for (TcCompNfse2 comp : resposta.getListaNfse().getCompNfse()) {
                    String numeroRPS = comp.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getNumero();
                    String numero = comp.getNfse().getInfNfse().getNumero();
                    String codigoVerificacao = comp.getNfse().getInfNfse().getCodigoVerificacao();
                    // buscarXmlNfse is called once per returned note with its verification code,
                    // RPS series, NFS-e number and RPS number, and its result is stored as the
                    // authorized XML.
                    String xmlAutorizado = buscarXmlNfse(proxy, pSignature, pParametros, pPrestador, codigoVerificacao, comp.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getSerie(), null, numero, numeroRPS, null, null);
                    NFSeRetornoLote nfseRetornoLote = NFSeRetornoLote.novaNFSeRetorno()
                            .comNumeroRps(numeroRPS)
                            .comNumeroNfse(numero)
                            .comLinkNfse(null)
                            .comCodigoVerificacao(codigoVerificacao)
                            .comStatus(!Util.stringNullOrEmpty(codigoVerificacao) ? StatusNfse.AUTORIZADA : StatusNfse.REJEITADA)
                            .comXmlAutorizado(xmlAutorizado);
                    // The per-note message is a fixed prefix followed by the description of the
                    // status chosen just above.
                    nfseRetornoLote.comMensagem(XorStringDecoderB.decryptWithFixedKey("") + nfseRetornoLote.getStatus().getDescricao());
                    retornoProvedor.addNfseRetornoLote(nfseRetornoLote);
                }
            }
        } else {
            UniSoapNfseSupernova unisoap = new UniSoapNfseSupernova(linkTransmissao, null, XorStringDecoderB.decryptWithFixedKey(""));
            unisoap.setEnvelope(null, xmlmsg);
            EnviarLoteRpsResposta2 resposta = unisoap.consumir(getSslConnectionFactory(linkTransmissao), EnviarLoteRpsResposta2.class);
            listener.mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""), true);
            listener.mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""), true);
            // A non-empty protocol means the batch was accepted for processing, so the result is
            // produced by polling. Without one, the reply's messages are turned into a REJEITADA
            // result.
            String protocolo = resposta.getProtocolo();
            if (!Util.stringNullOrEmpty(protocolo)) {
                retornoProvedor = consultarEnvioLoteVersao2(proxy, pSignature, pParametros, pPrestador, protocolo);
                // The polled result is enriched with the batch number from the send reply and the
                // XML that was sent.
                retornoProvedor.comCodigoLote(resposta.getNumeroLote()).comXmlEnvio(xmlmsg);
            } else {
                StringBuilder msgSb = new StringBuilder();
                if (resposta.getListaMensagemRetorno() != null && resposta.getListaMensagemRetorno().getMensagemRetorno() != null) {
                    for (TcMensagemRetorno tcMensagemRetorno : resposta.getListaMensagemRetorno().getMensagemRetorno()) {
                        // The separator is added only between messages, never before the first
                        // one.
                        if (msgSb.length() > 0) {
                            msgSb.append(XorStringDecoderB.decryptWithFixedKey(""));
                        }
                        msgSb.append(tcMensagemRetorno.getCodigo()).append(XorStringDecoderB.decryptWithFixedKey("")).append(tcMensagemRetorno.getMensagem()).append(Util.lineSeparator).append(tcMensagemRetorno.getCorrecao());
                    }
                }
                // The rejection text is a fixed sentence. A newline and the joined details follow
                // only when at least one message arrived.
                retornoProvedor = RetornoProvedor.novoRetornoProvedor().comStatusNfse(StatusNfse.REJEITADA).comMensagem(XorStringDecoderB.decryptWithFixedKey("") + (msgSb.length() > 0 ? "\n" + msgSb.toString() : ""));
            }
        }
        return retornoProvedor;
    }

    /**
     * Waits, then queries the batch by protocol and maps each returned note the same way as the
     * synchronous send. The wait gives the service time to process the batch before the query.
     */
    private RetornoProvedor consultarEnvioLoteVersao2(Proxy proxy, SignatureNFSe pSignature, Parametros pParametros, Prestador pPrestador, String pProtocolo) throws UnicoMensagemUsuarioException {
        int timeout;
        try {
            // The wait length is read from a named parameter. A missing parameter or non-numeric
            // text falls back to 3. The value is multiplied by 1000 before Util.espera, so 5
            // passes 5000 and the default passes 3000.
            timeout = Integer.parseInt(pParametros.getString(XorStringDecoderB.decryptWithFixedKey("")));
        } catch (NumberFormatException | UnicoMensagemUsuarioException e) {
            timeout = 3;
        }
        Util.espera(timeout * 1000);
        String xmlmsg = montaXmlConsultaLoteVersao2(pParametros, pPrestador, pProtocolo);
        // This query is signed here, so the envelope below is built with a null signature.
        xmlmsg = pSignature.assinarDocumento(xmlmsg, XorStringDecoderB.decryptWithFixedKey(""));
        String linkTransmissao = getUrlTransmissao(getMunicipio(pPrestador.getCodigoIBGEMunicipio()), pParametros);
        UniSoapNfseSupernova unisoap = new UniSoapNfseSupernova(linkTransmissao, null, XorStringDecoderB.decryptWithFixedKey(""));
        unisoap.setEnvelope(null, xmlmsg);
        ConsultarLoteRpsResposta2 resposta = unisoap.consumir(getSslConnectionFactory(linkTransmissao), ConsultarLoteRpsResposta2.class);
        StringBuilder msgSb = new StringBuilder();
        ListaMensagemRetorno listaMensagemRetorno = resposta.getListaMensagemRetorno();
        if (listaMensagemRetorno != null && !Util.listNullOrEmpty(listaMensagemRetorno.getMensagemRetorno())) {
            for (TcMensagemRetorno tcMensagemRetorno : listaMensagemRetorno.getMensagemRetorno()) {
                if (msgSb.length() > 0) {
                    msgSb.append("");
                }
                msgSb.append(tcMensagemRetorno.getMensagem());
            }
        }
        // The raw reply is not kept for this query; the result holds only the joined message texts
        // and the notes.
        RetornoProvedor retornoProvedor = RetornoProvedor.novoRetornoProvedor().comMensagem(msgSb.toString()).comXmlRetorno(null);
        if (resposta.getListaNfse() != null) {
            for (TcCompNfse2 compNFSe : resposta.getListaNfse().getCompNfse()) {
                String numeroRps = compNFSe.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getNumero();
                String numeroNfse = compNFSe.getNfse().getInfNfse().getNumero();
                String codigoVerificadorNfse = compNFSe.getNfse().getInfNfse().getCodigoVerificacao();
                // Unlike the synchronous path, the protocol is passed on to buscarXmlNfse here.
                String xmlAutorizado = buscarXmlNfse(proxy, pSignature, pParametros, pPrestador, codigoVerificadorNfse,compNFSe.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getSerie(), null , numeroNfse, numeroRps, null, pProtocolo);
                // Uses the same rule as the synchronous send: a non-empty verification code means
                // AUTORIZADA, otherwise REJEITADA.
                NFSeRetornoLote nfseRetornoLote = NFSeRetornoLote.novaNFSeRetorno().comNumeroRps(numeroRps).comNumeroNfse(numeroNfse).comLinkNfse(null).comCodigoVerificacao(codigoVerificadorNfse).comStatus(!Util.stringNullOrEmpty(codigoVerificadorNfse) ? StatusNfse.AUTORIZADA : StatusNfse.REJEITADA).comXmlAutorizado(xmlAutorizado);
                nfseRetornoLote.comMensagem(XorStringDecoderB.decryptWithFixedKey("") + nfseRetornoLote.getStatus().getDescricao());
                retornoProvedor.addNfseRetornoLote(nfseRetornoLote);
            }
        }

        return retornoProvedor;
    }

    @Override
    public RetornoProvedor cancelarRps(Proxy proxy, SignatureNFSe pSignature, Parametros pParametros, Prestador pPrestador, Rps pRPS, String pMotivoCancelamento) throws UnicoMensagemUsuarioException {

        // The reason is stored on the RPS before the cancellation XML is built from it.
        pRPS.comMotivoCancelamento(pMotivoCancelamento);
        String xmlmsg = montaXmlCancelamentoVersao2(pRPS, pPrestador);
        String xmlEnvio = pSignature.assinarDocumentoDeCancelamento(xmlmsg);
        // Everything before a fixed marker in the signed XML is dropped, along with the marker's
        // next two characters: a marker found at index 36 keeps the text from index 38. If the
        // marker is absent, indexOf gives -1 and only the first character is removed.
        int pos = xmlEnvio.indexOf(XorStringDecoderB.decryptWithFixedKey(""));
        xmlEnvio = xmlEnvio.substring(pos + 2);
        // The saved file is named by a fixed prefix, the RPS number and a fixed suffix, so
        // cancelling the same RPS again reuses the same name.
        getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(pParametros),
                new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(pRPS.getNumero()).append(XorStringDecoderB.decryptWithFixedKey("")).toString(),
                xmlEnvio);

        RetornoProvedor retornoProvedor = null;
        // Cleared so that setEnvelope does not sign the already-signed document a second time.
        pSignature = null;
        String linkTransmissao = getUrlTransmissao(getMunicipio(pPrestador.getCodigoIBGEMunicipio()), pParametros);
        UniSoapNfseSupernova unisoap = new UniSoapNfseSupernova(linkTransmissao, null, XorStringDecoderB.decryptWithFixedKey(""));
        unisoap.setEnvelope(pSignature, xmlEnvio);
        CancelarNfseResposta2 resposta = unisoap.consumir(getSslConnectionFactory(linkTransmissao), CancelarNfseResposta2.class);

        StringBuilder mensagem = new StringBuilder();
        // Cancellation is assumed to have succeeded unless the reply carries at least one message,
        // and any message turns the status into REJEITADA.
        StatusNfse statusNfse = StatusNfse.CANCELADA;
        if (resposta.getListaMensagemRetorno() != null && !Util.listNullOrEmpty(resposta.getListaMensagemRetorno().getMensagemRetorno())) {
            statusNfse = StatusNfse.REJEITADA;
            for (TcMensagemRetorno tcMensagemRetorno : resposta.getListaMensagemRetorno().getMensagemRetorno()) {
                if (mensagem.length() > 0) {
                    mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
                }
                mensagem.append(tcMensagemRetorno.getCodigo()).append(XorStringDecoderB.decryptWithFixedKey("")).append(tcMensagemRetorno.getMensagem());
            }
        }
        // The confirmation text is appended only when no message arrived, so rejections show just
        // the service's codes and texts.
        if (StatusNfse.CANCELADA.equals(statusNfse)) {
            mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
        }

        // Both the XML sent and the serialized reply are returned, so the caller can store the
        // full exchange.
        retornoProvedor = RetornoProvedor.novoRetornoProvedor().comStatusNfse(statusNfse).comMensagem(mensagem.toString()).comXmlEnvio(xmlEnvio).comXmlRetorno(XStreamUtil.toXml(resposta, true, CancelarNfseResposta2.class));
        return retornoProvedor;
    }

    @Override
    protected String getUrlProvedor(Parametros pParametros) {
        // Returns a fixed value that does not depend on the parameters passed.
        return XorStringDecoderB.decryptWithFixedKey("");
    }

    @Override
    public boolean isCodigoMunicipalServicoObrigatorio() {
        // Tells callers that each service item must carry a municipal service code.
        return true;
    }

    @Override
    public int getTamanhoInformacaoAdicionalServico() {
        // Caps the additional service information at 255 characters.
        return 255;
    }

    @Override
    public String getNomeConfiguracaoAdicional1() {
        return XorStringDecoderB.decryptWithFixedKey("");
    }

    @Override
    public boolean isAgruparItensPorCodigoServico(Parametros pParametros) {
        // Items sharing a service code are merged when the document is built, but the printing
        // override below keeps them separate.
        return true;
    }

    @Override
    public boolean isAgruparItensPorCodigoServicoNaImpressao(Parametros pParametros) throws UnicoMensagemUsuarioException {
        return false;
    }

    @Override
    protected String getVersaoLote2(Parametros pParametros) {
        // The batch version is fixed and does not vary with the parameters.
        return XorStringDecoderB.decryptWithFixedKey("");
    }

    @Override
    public String getIdInfRps(Rps rps) {
        // The RPS identifier is a fixed prefix followed by the note's nota fiscal number, so two
        // RPS with the same number get the same identifier.
        return new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(rps.getNumeroNotaFiscal()).toString();
    }

    @Override
    protected String getSenhaPrestador(Parametros pParametros) throws UnicoMensagemUsuarioException {
        // Reads a named parameter; any UnicoMensagemUsuarioException from Parametros.getString
        // propagates to the caller.
        return pParametros.getString(XorStringDecoderB.decryptWithFixedKey(""));
    }

    @Override
    protected String getFraseSecretaPrestador(Parametros pParametros) throws UnicoMensagemUsuarioException {
        // Reads another named parameter the same way, and errors from getString propagate
        // unchanged.
        return pParametros.getString(XorStringDecoderB.decryptWithFixedKey(""));
    }

    @Override
    protected String isProducao(Parametros pParametros) throws UnicoMensagemUsuarioException {
        // Returns the parameter text as it is stored, without turning it into a boolean.
        return pParametros.getString(XorStringDecoderB.decryptWithFixedKey(""));
    }

    @Override
    public String getUrlTransmissao(MunicipiosNfseUnico municipio, Parametros parametros) throws UnicoMensagemUsuarioException {
        // A URL set in the parameters overrides the municipality's own. When it is null or empty,
        // the municipality's production URL is used, so municipio must then be non-null.
        String url = parametros.getString(XorStringDecoderB.decryptWithFixedKey(""));
        if (Util.stringNullOrEmpty(url)) {
            url = municipio.getUrlProducao();
        }
        return url;
    }

}
