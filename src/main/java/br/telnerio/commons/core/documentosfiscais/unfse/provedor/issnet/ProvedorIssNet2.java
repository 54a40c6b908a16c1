/*
 * Sends, queries and cancels NFS-e through this municipal web service on top of ProvedorAbrasf,
 * exchanging ABRASF 2.x SOAP messages. Sending builds and signs a lot, saves it to file storage,
 * posts it and, once a protocol comes back, waits, queries the lot by that protocol and turns each
 * returned NFS-e into a lot entry. The RPS query and the cancellation each build their XML with
 * inherited helpers, resolve the URL from the provider's IBGE municipality code and the
 * parameters, and map the reply's message list and NFS-e block onto a RetornoProvedor status and
 * text. The two overrides at the end give the base class fixed values that do not depend on the
 * parameters.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.issnet;

import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;
import br.telnerio.commons.core.documentosfiscais.unfse.NFSeRetornoLote;
import br.telnerio.commons.core.documentosfiscais.unfse.Parametros;
import br.telnerio.commons.core.documentosfiscais.unfse.Prestador;
import br.telnerio.commons.core.documentosfiscais.unfse.Rps;
import br.telnerio.commons.core.documentosfiscais.unfse.TransmissorNfseLocal;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.MunicipiosNfseUnico;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.StatusNfse;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.RetornoProvedor;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ProvedorAbrasf;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.ListaMensagemRetorno;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcMensagemRetorno;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.CancelarNfseResposta2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.ConsultarLoteRpsResposta2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.ConsultarNfseRpsResposta2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.EnviarLoteRpsResposta2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcCompNfse2;
import br.telnerio.commons.core.documentosfiscais.unfse.util.SignatureNFSe;
import br.telnerio.commons.core.documentosfiscais.util.Proxy;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.modulo.notafiscal.nfse.ListenerProcessoNfse;

import java.time.LocalDate;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * The IssNet2 NFS-e provider: ABRASF 2.02 asynchronous lot read back by protocol, cancel and query by RPS, on the
 * ProvedorAbrasf layout, with the addresses and version set in its parameters.
 */
public class ProvedorIssNet2 extends ProvedorAbrasf {

    public ProvedorIssNet2(TransmissorNfseLocal transmissor) {
        super(transmissor);
    }

    /**
     * Only the RPS number and series reach the request; the other arguments go unused. The status
     * starts as REJEITADA and changes only when the reply carries a CompNfse: CANCELADA if it
     * holds a cancellation record, otherwise AUTORIZADA. A returned message can set it back to
     * REJEITADA. For example, a CompNfse with no cancellation and an empty message list ends as
     * AUTORIZADA with the NFS-e number and verification code filled in.
     */
    @Override
    public RetornoProvedor consultarRps(Proxy proxy, SignatureNFSe signatureNfse, Parametros parametros,
            Prestador prestador, String tipoRps, String serieRps, String codigoTributacaoMunicipio, String codigoAutenticidade,
            String numeroRps, String numeroNotaFiscal, Long protocolo, String notaFiscalAjuste,
            LocalDate dataEmissao) throws UnicoMensagemUsuarioException {
        // This request goes out unsigned, unlike the lot query and the cancellation.
        String xml = montaXmlConsultaVersao2(prestador, numeroRps, serieRps);
        MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());
        String urlTransmissao = getUrlTransmissao(municipio, parametros);
        UniSoapNfse soap = new UniSoapNfse(urlTransmissao, null, XorStringDecoderB.decryptWithFixedKey(""));
        soap.setEnvelope(null, xml);

        // The SSL factory is looked up for the same URL that is posted to, and the SOAP reply is
        // parsed straight into ConsultarNfseRpsResposta2.
        ConsultarNfseRpsResposta2 consultarNfseRpsResposta = soap.consumir(getSslConnectionFactory(urlTransmissao), ConsultarNfseRpsResposta2.class);

        StringBuilder msgErro = new StringBuilder();
        StatusNfse status = StatusNfse.REJEITADA;

        // A cancellation record takes precedence over authorization, because both states come in
        // the same CompNfse block.
        if (consultarNfseRpsResposta.getCompNfse() != null) {
            if (consultarNfseRpsResposta.getCompNfse().getNfseCancelamento() != null) {
                status = StatusNfse.CANCELADA;
                msgErro.append(XorStringDecoderB.decryptWithFixedKey(""));
            } else {
                status = StatusNfse.AUTORIZADA;
                msgErro.append(XorStringDecoderB.decryptWithFixedKey(""));
            }
        }

        ListaMensagemRetorno listaMensagemRetorno = consultarNfseRpsResposta.getListaMensagemRetorno();
        if (listaMensagemRetorno != null) {
            if (!Util.listNullOrEmpty(listaMensagemRetorno.getMensagemRetorno())) {
                for (TcMensagemRetorno tcMensagemRetorno : listaMensagemRetorno.getMensagemRetorno()) {
                    // This check runs after the CompNfse branch, so a matching message code
                    // overrides a CANCELADA or AUTORIZADA status.
                    if (tcMensagemRetorno.getCodigo().startsWith(XorStringDecoderB.decryptWithFixedKey("")) || tcMensagemRetorno.getCodigo().startsWith("")) {
                        status = StatusNfse.REJEITADA;
                    }
                    // Each message adds its code, a separator, its text, a line break and the
                    // correction, or nothing when the correction is null.
                    msgErro.append(tcMensagemRetorno.getCodigo()).append(XorStringDecoderB.decryptWithFixedKey("")).append(tcMensagemRetorno.getMensagem()).append(Util.lineSeparator).append(tcMensagemRetorno.getCorrecao() == null ? "" : tcMensagemRetorno.getCorrecao());
                }
            }
        }

        // The reply XML stored here is re-serialized from the parsed object rather than taken as
        // the raw response.
        RetornoProvedor retProvedor = RetornoProvedor.novoRetornoProvedor().comStatusNfse(status).comMensagem(msgErro.toString()).comXmlRetorno(XStreamUtil.toXml(consultarNfseRpsResposta, true, new Class[] { ConsultarNfseRpsResposta2.class }));
        if (consultarNfseRpsResposta.getCompNfse() != null) {
            // The parameter numeroNotaFiscal is overwritten with the number from the reply. The
            // RPS number goes to comNumeroNotaFiscal, the NFS-e number to comNumero, and the link
            // is left null.
            String numeroRpsRetorno = consultarNfseRpsResposta.getCompNfse().getNfse().getInfNfse().getIdentificacaoRps().getNumero();
            numeroNotaFiscal = consultarNfseRpsResposta.getCompNfse().getNfse().getInfNfse().getNumero();
            String codigoVerificacao = consultarNfseRpsResposta.getCompNfse().getNfse().getInfNfse().getCodigoVerificacao();

            retProvedor.comNumeroNotaFiscal(numeroRpsRetorno).comNumero(numeroNotaFiscal).comLinkNFSe(null).comCodigoAutenticidade(codigoVerificacao);
        }
        return retProvedor;
    }

    /**
     * Sending a lot stops at REJEITADA when the reply lacks a protocol or carries any message
     * list. Otherwise it blocks in consultarEnvioLoteVersao2 and adds the lot number and the
     * signed XML to whatever that query returns.
     */
    @Override
    public RetornoProvedor enviarRps(ListenerProcessoNfse listener, Proxy proxy, SignatureNFSe signatureNfse, Parametros parametros, Prestador prestador, List<Rps> rpsList) throws UnicoMensagemUsuarioException {
        // This is always false here and is passed to both the XML builder and the signer.
        boolean teste = false;
        listener.mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""), false);
        String xml = montaXmlEnvioVersao2(parametros, prestador, rpsList, teste);
        // The XML is signed before it is saved, so the stored file is exactly what gets posted.
        String xmlAssinado = signatureNfse.assinarDocumentoDeEnvio(xml, teste);
        // The file name carries the current date and time, so successive sends do not overwrite
        // each other.
        getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decryptWithFixedKey("") + Util.formataDataHora(DataHoraFactory.getDataHora(), "") + XorStringDecoderB.decryptWithFixedKey(""), xmlAssinado);
        String urlTransmissao = getUrlTransmissao(getMunicipio(prestador.getCodigoIBGEMunicipio()), parametros);
        UniSoapNfse soap = new UniSoapNfse(urlTransmissao, null, XorStringDecoderB.decryptWithFixedKey(""));
        soap.setEnvelope(null, xmlAssinado);
        EnviarLoteRpsResposta2 retorno = soap.consumir(getSslConnectionFactory(urlTransmissao), EnviarLoteRpsResposta2.class);
        listener.mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""), true);
        listener.mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""), true);
        String protocolo = retorno.getProtocolo();
        // A non-null message list rejects the lot even when a protocol is present, and even when
        // that list is empty.
        if (Util.stringNullOrEmpty(protocolo) || (retorno.getListaMensagemRetorno() != null && retorno.getListaMensagemRetorno().getMensagemRetorno() != null)) {
            StringBuilder msgErro = new StringBuilder();
            if (retorno.getListaMensagemRetorno() != null && retorno.getListaMensagemRetorno().getMensagemRetorno() != null) {
                for (TcMensagemRetorno tipoRet : retorno.getListaMensagemRetorno().getMensagemRetorno()) {
                    // The separator goes only between messages, never before the first one.
                    if (msgErro.length() > 0) {
                        msgErro.append(XorStringDecoderB.decryptWithFixedKey(""));
                    }
                    msgErro.append(tipoRet.getCodigo()).append(XorStringDecoderB.decryptWithFixedKey(""))
                            .append(tipoRet.getMensagem()).append(Util.lineSeparator).append(tipoRet.getCorrecao());
                }
            }
            // No XML is attached to a rejection, and the line break plus the messages are appended
            // only when at least one message exists.
            return RetornoProvedor.novoRetornoProvedor().comStatusNfse(StatusNfse.REJEITADA).comMensagem(XorStringDecoderB.decryptWithFixedKey("") + (msgErro.length() > 0 ? "\n" + msgErro.toString() : ""));
        }
        return consultarEnvioLoteVersao2(proxy, signatureNfse, parametros, prestador, protocolo).comCodigoLote(retorno.getNumeroLote()).comXmlEnvio(xmlAssinado);
    }

    /**
     * Waits, builds and signs a lot query for the protocol, then posts it. All returned messages
     * are joined into one text. Each CompNfse costs one further call to buscarXmlNfse and becomes
     * one NFSeRetornoLote, so a lot of three notes makes three extra requests. The top-level
     * result gets no status here.
     */
    private RetornoProvedor consultarEnvioLoteVersao2(Proxy proxy, SignatureNFSe signatureNfse, Parametros parametros, Prestador prestador, String protocolo) throws UnicoMensagemUsuarioException {
        int minutos;
        try {
            // If the parameter is missing, unreadable or not numeric, the value falls back to 3,
            // so Util.espera receives 3000.
            minutos = Integer.parseInt(parametros.getString(XorStringDecoderB.decryptWithFixedKey("")));
        } catch (NumberFormatException | UnicoMensagemUsuarioException e) {
            minutos = 3;
        }
        Util.espera(minutos * 1000);
        String pedidoConsulta = montaXmlConsultaLoteVersao2(parametros, prestador, protocolo);
        // Unlike the RPS query, this lot query is signed before it is sent.
        String pedidoConsultaAssinado = signatureNfse.assinarDocumento(pedidoConsulta, XorStringDecoderB.decryptWithFixedKey(""));
        MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());
        String urlTransmissao = getUrlTransmissao(municipio, parametros);
        UniSoapNfse soap = new UniSoapNfse(urlTransmissao, null, XorStringDecoderB.decryptWithFixedKey(""));

        soap.setEnvelope(null, pedidoConsultaAssinado);
        ConsultarLoteRpsResposta2 consultaLoteRpsResposta = soap.consumir(getSslConnectionFactory(urlTransmissao), ConsultarLoteRpsResposta2.class);
        StringBuilder msgErro = new StringBuilder();
        ListaMensagemRetorno listaMensagemRetorno = consultaLoteRpsResposta.getListaMensagemRetorno();
        if (listaMensagemRetorno != null) {
            if (!Util.listNullOrEmpty(listaMensagemRetorno.getMensagemRetorno())) {
                for (TcMensagemRetorno tcMensagemRetorno : listaMensagemRetorno.getMensagemRetorno()) {
                    if (msgErro.length() > 0) {
                        msgErro.append("");
                    }
                    msgErro.append(tcMensagemRetorno.getMensagem());
                }
            }
        }
        // The reply XML is set to null, so callers get only the messages and the per-note entries.
        RetornoProvedor retProvedor = RetornoProvedor.novoRetornoProvedor().comMensagem(msgErro.toString()).comXmlRetorno(null);

        if (consultaLoteRpsResposta.getListaNfse() != null) {
            List<TcCompNfse2> listaCompleta2 = consultaLoteRpsResposta.getListaNfse().getCompNfse();
            for (TcCompNfse2 nfse : listaCompleta2) {
                String numeroRps = nfse.getNfse().getInfNfse().getIdentificacaoRps().getNumero();
                String numeroNotaFiscal = nfse.getNfse().getInfNfse().getNumero();
                String codigoAutenticidade = nfse.getNfse().getInfNfse().getCodigoVerificacao();
                // The RPS type comes from the reply itself, and the protocol of this lot is passed
                // along with the note's numbers.
                String xmlAutorizado = buscarXmlNfse(proxy, signatureNfse, parametros, prestador, codigoAutenticidade, nfse.getNfse().getInfNfse().getIdentificacaoRps().getTipo(), null, numeroNotaFiscal, numeroRps, null, protocolo);
                // Each note is REJEITADA when its verification code is null or empty, and
                // AUTORIZADA otherwise.
                NFSeRetornoLote nfseRetornoLote = NFSeRetornoLote.novaNFSeRetorno().comNumeroRps(numeroRps).comNumeroNfse(numeroNotaFiscal).comLinkNfse(null).comCodigoVerificacao(codigoAutenticidade).comStatus(Util.stringNullOrEmpty(codigoAutenticidade) ? StatusNfse.REJEITADA : StatusNfse.AUTORIZADA).comXmlAutorizado(xmlAutorizado);
                // The message is a fixed prefix followed by the description of the status chosen
                // on the line above.
                nfseRetornoLote.comMensagem(XorStringDecoderB.decryptWithFixedKey("") + nfseRetornoLote.getStatus().getDescricao());
                retProvedor.addNfseRetornoLote(nfseRetornoLote);
            }
        }
        return retProvedor;
    }

    /**
     * Stores the reason on the RPS itself before the cancellation XML is built from it. The status
     * starts as CANCELADA and turns REJEITADA when the reply has any message, whatever its code.
     */
    @Override
    public RetornoProvedor cancelarRps(Proxy proxy, SignatureNFSe signatureNfse, Parametros parametros, Prestador prestador, Rps rps, String motivoCancelamento) throws UnicoMensagemUsuarioException {
        rps.comMotivoCancelamento(motivoCancelamento);
        MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());
        String urlTransmissao = getUrlTransmissao(municipio, parametros);
        String xml = montaXmlCancelamentoVersao2(rps, prestador);
        xml = signatureNfse.assinarDocumentoDeCancelamento(xml);
        // Everything before the marker is dropped, plus two characters from where it starts. If
        // the marker is absent, indexOf gives -1, substring(1) runs and only the first character
        // is removed.
        int indexTag = xml.indexOf(XorStringDecoderB.decryptWithFixedKey(""));
        xml = xml.substring(indexTag + 2);

        // The trimmed XML is saved, named after the RPS number, so the file matches the body that
        // is posted.
        getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decryptWithFixedKey("") + rps.getNumero() + XorStringDecoderB.decryptWithFixedKey(""), xml);
        UniSoapNfse soap = new UniSoapNfse(urlTransmissao, null, XorStringDecoderB.decryptWithFixedKey(""));
        soap.setEnvelope(null, xml);

        CancelarNfseResposta2 cancelarNfseResposta = soap.consumir(getSslConnectionFactory(urlTransmissao), CancelarNfseResposta2.class);

        StringBuilder msgErro = new StringBuilder();
        StatusNfse status = StatusNfse.CANCELADA;

        if (cancelarNfseResposta.getListaMensagemRetorno() != null) {
            if (!Util.listNullOrEmpty(cancelarNfseResposta.getListaMensagemRetorno().getMensagemRetorno())) {
                // Any non-empty message list counts as rejection, with no test on the codes.
                status = StatusNfse.REJEITADA;
                for (TcMensagemRetorno mensagemRetorno : cancelarNfseResposta.getListaMensagemRetorno().getMensagemRetorno()) {
                    if (msgErro.length() > 0) {
                        msgErro.append(XorStringDecoderB.decryptWithFixedKey(""));
                    }
                    msgErro.append(mensagemRetorno.getCodigo()).append(XorStringDecoderB.decryptWithFixedKey("")).append(mensagemRetorno.getMensagem());
                }
            }
        }
        // The success text is appended only when no message came back, so it never mixes with
        // error text.
        if (StatusNfse.CANCELADA.equals(status)) {
            msgErro.append(XorStringDecoderB.decryptWithFixedKey(""));
        }
        // The trimmed, signed XML is returned as the sent XML, and the parsed reply is
        // re-serialized as the returned XML.
        return RetornoProvedor.novoRetornoProvedor().comStatusNfse(status).comMensagem(msgErro.toString()).comXmlEnvio(xml).comXmlRetorno(XStreamUtil.toXml(cancelarNfseResposta, true, new Class[] { CancelarNfseResposta2.class }));
    }

    /**
     * Returns a fixed value and ignores parametros.
     */
    @Override
    protected String getUrlProvedor(Parametros parametros) {
        return XorStringDecoderB.decryptWithFixedKey(""); //$NON-NLS-1$
    }

    /**
     * Returns a fixed version and ignores parametros.
     */
    @Override
    protected String getVersaoLote2(Parametros parametros) {
        return XorStringDecoderB.decryptWithFixedKey(""); //$NON-NLS-1$
    }
}
