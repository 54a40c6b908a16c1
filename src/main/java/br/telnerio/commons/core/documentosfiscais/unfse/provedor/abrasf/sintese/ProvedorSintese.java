/*
 * Implements an ABRASF-style NFS-e provider on top of ProvedorAbrasf. It sends RPS batches
 * synchronously, queries a note by protocol, and cancels a note. Each operation builds version-2
 * XML with inherited builders, signs it with SignatureNFSe, wraps it in a UniSoapNfseSintese
 * envelope and posts it to the address from getUrlTransmissao through the transmitter's SSL socket
 * factory. Replies are parsed with XStreamUtil into ABRASF response classes and mapped into
 * RetornoProvedor results. The remaining overrides hand the superclass this provider's item codes,
 * discrimination text, retention values, provider identification and batch version.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.sintese;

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
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.ListaMensagemRetorno;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcCpfCnpj;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcMensagemRetorno;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.CancelarNfseResposta1;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.ConsultarNfseRpsResposta1;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.ConsultarNfseRpsResposta2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.EnviarLoteRpsSincronoResposta2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcCompNfse2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcPrestador2;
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
 * Keeps no state of its own; the TransmissorNfseLocal given to the constructor supplies the SSL
 * socket factory and file storage used by every network and save step below.
 */
@SuppressWarnings("Duplicates")
public class ProvedorSintese extends ProvedorAbrasf {

    public ProvedorSintese(TransmissorNfseLocal transmissor) {
        super(transmissor);
    }

    @Override
    public Parametro[] getParametro() {
        // Declares eleven configurable parameters, each built from decoded constants; only the
        // tenth passes a decoded middle argument where the others pass an empty literal.
        return new Parametro[]{
                new Parametro(XorStringDecoderB.decode(""),
                        "",
                        XorStringDecoderB.decode("")),
                new Parametro(XorStringDecoderB.decode(""),
                        "",
                        XorStringDecoderB.decode("")),
                new Parametro(XorStringDecoderB.decode(""),
                        "",
                        XorStringDecoderB.decode("")),
                new Parametro(XorStringDecoderB.decode(""),
                        "",
                        XorStringDecoderB.decode("")),
                new Parametro(XorStringDecoderB.decode(""),
                        "",
                        XorStringDecoderB.decode("")),
                new Parametro(XorStringDecoderB.decode(""),
                        "",
                        XorStringDecoderB.decode("")),
                new Parametro(XorStringDecoderB.decode(""),
                        "",
                        XorStringDecoderB.decode("")),
                new Parametro(XorStringDecoderB.decode(""),
                        "",
                        XorStringDecoderB.decode("")),
                new Parametro(XorStringDecoderB.decode(""),
                        "",
                        XorStringDecoderB.decode("")),
                new Parametro(XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode("")),
                new Parametro(XorStringDecoderB.decode(""),
                        "",
                        XorStringDecoderB.decode(""))
        };
    }
    /**
     * Queries a note using the provider data and the incoming protocolo, then reuses several
     * String arguments as holders for the values read back from the reply.
     */
    @Override
    public RetornoProvedor consultarRps(Proxy proxy, SignatureNFSe signatureNFSe, Parametros parametros,
                                        Prestador prestador, String numeroLote, String urlBase, String numeroRps,
                                        String serie, String protocolo, String nomeParceiro,
                                        Long chaveRascunho, String chaveDeAcesso, LocalDate competencia)
                                        throws UnicoMensagemUsuarioException {
        proxy = null;
        // The query XML is built from the prestador and the protocolo argument as it was passed
        // in, before that argument is cleared further down.
        numeroLote = montaXmlConsultaVersao2(prestador, protocolo, urlBase, false);
        numeroLote = signatureNFSe.assinarDocumento(numeroLote, XorStringDecoderB.decode(""));
        MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());
        // The transmission URL always comes from the prestador's municipality and the parameters,
        // so the urlBase argument is replaced rather than used.
        urlBase = getUrlTransmissao(municipio, parametros);
        UniSoapNfseSintese uniSoap = new UniSoapNfseSintese(urlBase,
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""));
        uniSoap.setEnvelope(getXmlCabecalhoVersao2(parametros, XorStringDecoderB.decode("")), numeroLote);
        String xml = uniSoap.consumirEx(getTransmissor().getSslConnectionSocketFactory(), "");
        StringBuilder mensagemRetorno = new StringBuilder();
        ConsultarNfseRpsResposta1 objetoRetorno1;
        ConsultarNfseRpsResposta2 objetoRetorno2;
        // Starts as AGUARDANDO_RETORNO so that a reply lacking the marker below is reported as
        // still pending, with every note field null.
        StatusNfse statusNfse = StatusNfse.AGUARDANDO_RETORNO;
        // These arguments are cleared here and then filled from the reply: numeroRps gets the RPS
        // number, serie the note number, protocolo the verification code and nomeParceiro the
        // link.
        numeroRps = null;
        serie = null;
        protocolo = null;
        nomeParceiro = null;
        // Only a reply containing the decoded marker is parsed; any other reply is returned raw in
        // comXmlRetorno with pending status.
        if (xml.contains(XorStringDecoderB.decode(""))) {
            objetoRetorno1 = (ConsultarNfseRpsResposta1) XStreamUtil.toObject(xml,
                    new Class[]{ConsultarNfseRpsResposta1.class});
            // A present NfseCancelamento block marks the note CANCELADA; otherwise a returned note
            // counts as AUTORIZADA.
            if (objetoRetorno1.getCompNfse() != null) {
                if (objetoRetorno1.getCompNfse().getNfseCancelamento() != null) {
                    statusNfse = StatusNfse.CANCELADA;
                    mensagemRetorno.append(XorStringDecoderB.decode(""));
                } else {
                    statusNfse = StatusNfse.AUTORIZADA;
                    mensagemRetorno.append(XorStringDecoderB.decode(""));
                }
                serie = objetoRetorno1.getCompNfse().getNfse().getInfNfse().getNumero();
                protocolo = objetoRetorno1.getCompNfse().getNfse().getInfNfse().getCodigoVerificacao();
                nomeParceiro = getLink(prestador, municipio, protocolo);
                // When the version-1 mapping carries no IdentificacaoRps, the same XML is parsed
                // again as a version-2.02 reply, where the RPS number sits under
                // DeclaracaoPrestacaoServico.
                if (objetoRetorno1.getCompNfse().getNfse().getInfNfse().getIdentificacaoRps() == null) {
                    objetoRetorno2 = (ConsultarNfseRpsResposta2) XStreamUtil.toObject(xml,
                            new Class[]{ConsultarNfseRpsResposta2.class});
                    numeroRps = objetoRetorno2.getCompNfse().getNfse().getInfNfse().getDeclaracaoPrestacaoServico()
                            .getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getNumero();
                } else {
                    numeroRps = objetoRetorno1.getCompNfse().getNfse().getInfNfse().getIdentificacaoRps().getNumero();
                }
            }
            // This runs after the note branch, so a message whose code starts with the decoded
            // prefix turns an AUTORIZADA or CANCELADA status into REJEITADA; all messages are
            // joined with a decoded separator.
            if (objetoRetorno1.getListaMensagemRetorno() != null) {
                for (TcMensagemRetorno m : objetoRetorno1.getListaMensagemRetorno().getMensagemRetorno()) {
                    if (m.getCodigo().startsWith(XorStringDecoderB.decode(""))) {
                        statusNfse = StatusNfse.REJEITADA;
                    }
                    if (mensagemRetorno.length() > 0) {
                        mensagemRetorno.append(XorStringDecoderB.decode(""));
                    }
                    mensagemRetorno.append(m.getMensagem());
                }
            }
        }
        return RetornoProvedor.novoRetornoProvedor()
                .comStatusNfse(statusNfse)
                .comMensagem(mensagemRetorno.toString())
                .comNumeroNotaFiscal(numeroRps)
                .comNumero(serie)
                .comLinkNFSe(nomeParceiro)
                .comCodigoAutenticidade(protocolo)
                .comXmlRetorno(xml);
    }

    /**
     * Sends the batch synchronously: validate, build, sign, store, send, then map each returned
     * note into an NFSeRetornoLote with its authorized XML.
     */
    @Override
    public RetornoProvedor enviarRps(ListenerProcessoNfse listenerProcessoNfse, Proxy proxy,
                                     SignatureNFSe signatureNFSe, Parametros parametros,
                                     Prestador prestador, List<Rps> rpsList) throws UnicoMensagemUsuarioException {
        String xml;
        // Runs before any XML is built, so an RPS with several services aborts the send without
        // saving or transmitting anything.
        validaServicos(rpsList);
        xml = montaXmlEnvioVersao2(parametros, prestador, rpsList, true);
        // Two regex replacements with decoded patterns run on the built XML before signing, so the
        // signature covers the rewritten text.
        String xmlEnvio = xml.replaceAll(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""))
                .replaceAll(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        xmlEnvio = signatureNFSe.assinarDocumentoDeEnvio(xmlEnvio, true);
        // A copy of the signed XML is saved under a decoded name with a timestamp before
        // transmission, so the sent document is kept even if the call fails.
        getTransmissor().getFileStorage().saveFileXML(
                getDiretorioXML(parametros),
                XorStringDecoderB.decode("")
                        + Util.formataDataHora(DataHoraFactory.getDataHora(), "")
                        + XorStringDecoderB.decode(""),
                xmlEnvio);
        listenerProcessoNfse.mandarMensagem(XorStringDecoderB.decode(""), false);
        MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());
        String urlTransmissao = getUrlTransmissao(municipio, parametros);
        UniSoapNfseSintese uniSoap = new UniSoapNfseSintese(urlTransmissao,
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""));
        uniSoap.setEnvelope(getXmlCabecalhoVersao2(parametros, XorStringDecoderB.decode("")), xmlEnvio);
        xml = uniSoap.consumirEx(getTransmissor().getSslConnectionSocketFactory(), "");

        listenerProcessoNfse.mandarMensagem(XorStringDecoderB.decode(""), true);
        // The listener is told before and after parsing; the second message is sent after
        // XStreamUtil has turned the reply into EnviarLoteRpsSincronoResposta2.
        EnviarLoteRpsSincronoResposta2 objetoRetorno = (EnviarLoteRpsSincronoResposta2) XStreamUtil.toObject(
                xml,
                new Class[]{EnviarLoteRpsSincronoResposta2.class});
        listenerProcessoNfse.mandarMensagem(XorStringDecoderB.decode(""), true);
        StringBuilder mensagemRetorno = new StringBuilder();
        // Messages are joined only when the list exists and is non-empty; the text goes to the
        // batch-level result.
        ListaMensagemRetorno listaMensagemRetorno = objetoRetorno.getListaMensagemRetorno();
        if (listaMensagemRetorno != null && !Util.listNullOrEmpty(listaMensagemRetorno.getMensagemRetorno())) {
            for (TcMensagemRetorno msg :
                    listaMensagemRetorno.getMensagemRetorno()) {
                if (mensagemRetorno.length() > 0) {
                    mensagemRetorno.append("");
                }
                mensagemRetorno.append(msg.getMensagem());
            }
        }
        // The batch-level status is set to REJEITADA and no line below changes it; the outcome of
        // each note is carried by its own NFSeRetornoLote.
        RetornoProvedor retorno = RetornoProvedor.novoRetornoProvedor()
                .comMensagem(mensagemRetorno.toString())
                .comXmlEnvio(xmlEnvio)
                .comStatusNfse(StatusNfse.REJEITADA);
        // Each CompNfse yields one NFSeRetornoLote; with no ListaNfse the result holds only the
        // messages and the sent XML.
        if (objetoRetorno.getListaNfse() != null && objetoRetorno.getListaNfse().getCompNfse() != null) {
            for (TcCompNfse2 compNfse : objetoRetorno.getListaNfse().getCompNfse()) {
                String numeroRps = compNfse.getNfse().getInfNfse().getDeclaracaoPrestacaoServico()
                        .getInfDeclaracaoPrestacaoServico().getRps()
                        .getIdentificacaoRps().getNumero();
                String numeroNfse = compNfse.getNfse().getInfNfse().getNumero();
                String protocolo = compNfse.getNfse().getInfNfse().getCodigoVerificacao();
                String nomeParceiro = getLink(prestador, municipio, protocolo);

                // Fetches the authorized XML of each note through the inherited buscarXmlNfse,
                // passing the verification code, RPS series, note number and RPS number.
                String documentoAutorizado = buscarXmlNfse(proxy, signatureNFSe, parametros, prestador, protocolo,
                        compNfse.getNfse().getInfNfse().getDeclaracaoPrestacaoServico()
                                .getInfDeclaracaoPrestacaoServico().getRps()
                                .getIdentificacaoRps().getSerie(),
                        null, numeroNfse, numeroRps, null, null);

                // A note is AUTORIZADA exactly when its verification code is non-empty, otherwise
                // REJEITADA; its message is a decoded prefix followed by that status description.
                NFSeRetornoLote nfseRetornoLote = NFSeRetornoLote.novaNFSeRetorno()
                        .comNumeroRps(numeroRps)
                        .comNumeroNfse(numeroNfse)
                        .comLinkNfse(nomeParceiro)
                        .comCodigoVerificacao(protocolo)
                        .comStatus(!Util.stringNullOrEmpty(protocolo) ? StatusNfse.AUTORIZADA : StatusNfse.REJEITADA)
                        .comXmlAutorizado(documentoAutorizado);
                nfseRetornoLote.comMensagem(XorStringDecoderB.decode("") + nfseRetornoLote.getStatus().getDescricao());
                retorno.addNfseRetornoLote(nfseRetornoLote);
            }
        }
        return retorno;
    }

    /**
     * Throws UnicoMensagemUsuarioException, naming the RPS's nota fiscal number, as soon as any
     * RPS has more than one service; an empty list passes.
     */
    private void validaServicos(List<Rps> rpsList) throws UnicoMensagemUsuarioException {
        for (Rps rps : rpsList) {
            if (rps.getServicos().size() > 1) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode("") + rps.getNumeroNotaFiscal()
                                + XorStringDecoderB.decode(""));
            }
        }
    }

    /**
     * Cancels the note described by rps; the numeroLote argument is stored on the rps as the
     * cancellation reason before the XML is built.
     */
    @Override
    public RetornoProvedor cancelarRps(Proxy proxy, SignatureNFSe signatureNFSe, Parametros parametros,
                                       Prestador prestador, Rps rps, String numeroLote)
            throws UnicoMensagemUsuarioException {
        rps.comMotivoCancelamento(numeroLote);
        String cancelamentoXml = montaXmlCancelamentoVersao2(rps, prestador);
        // Both the signed request and the raw reply are saved through file storage; only the
        // request name carries a timestamp.
        cancelamentoXml = signatureNFSe.assinarDocumento(cancelamentoXml, XorStringDecoderB.decode(""));
        getTransmissor().getFileStorage().saveFileXML(
                getDiretorioXML(parametros),
                XorStringDecoderB.decode("")
                        + Util.formataDataHora(DataHoraFactory.getDataHora(), "")
                        + XorStringDecoderB.decode(""),
                cancelamentoXml);
        MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());
        String urlTransmissao = getUrlTransmissao(municipio, parametros);
        UniSoapNfseSintese uniSoap = new UniSoapNfseSintese(urlTransmissao,
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""));
        uniSoap.setEnvelope(getXmlCabecalhoVersao2(parametros, XorStringDecoderB.decode("")), cancelamentoXml);
        String xml = uniSoap.consumirEx(getTransmissor().getSslConnectionSocketFactory(), "");
        getTransmissor().getFileStorage().saveFileXML(
                getDiretorioXML(parametros),
                XorStringDecoderB.decode(""),
                xml);
        CancelarNfseResposta1 objetoRetorno = (CancelarNfseResposta1) XStreamUtil.toObject(
                xml,
                new Class[]{CancelarNfseResposta1.class});
        StatusNfse statusNfse = StatusNfse.REJEITADA;
        StringBuilder mensagemRetorno = new StringBuilder();
        // Success needs a Cancelamento block whose confirmation reports isSucesso; anything else
        // is REJEITADA, with a decoded header followed by each returned message between line
        // separators.
        if (objetoRetorno.getCancelamento() != null
                && objetoRetorno.getCancelamento().getConfirmacao().getInfConfirmacaoCancelamento().isSucesso()) {
            statusNfse = StatusNfse.CANCELADA;
            mensagemRetorno.append(XorStringDecoderB.decode(""));
        } else {
            mensagemRetorno.append(XorStringDecoderB.decode("")).append(Util.lineSeparator);
            for (TcMensagemRetorno msg :
                    objetoRetorno.getListaMensagemRetorno().getMensagemRetorno()) {
                mensagemRetorno.append(Util.lineSeparator).append(msg.getMensagem()).append(Util.lineSeparator);
            }
        }
        return RetornoProvedor.novoRetornoProvedor()
                .comStatusNfse(statusNfse)
                .comMensagem(mensagemRetorno.toString())
                .comXmlEnvio(cancelamentoXml)
                .comXmlRetorno(xml);
    }

    /**
     * Returns a fixed decoded address and ignores the parameters.
     */
    @Override
    protected String getUrlProvedor(Parametros parametros) {
        return XorStringDecoderB.decode("");
    }

    /**
     * The five value overrides below hand the superclass the RPS's retained amounts for COFINS,
     * PIS, CSLL, INSS and IR.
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
     * Always asks for items to be grouped by service code, whatever the parameters hold.
     */
    @Override
    public boolean isAgruparItensPorCodigoServico(Parametros parametros) throws UnicoMensagemUsuarioException {
        return true;
    }

    /**
     * Builds the discrimination text from the first service's description and adds the RPS
     * observation only when a configured parameter matches a fixed literal, ignoring case.
     */
    @Override
    protected String getDiscriminacaoServicos(Parametros parametros, Rps rps) throws UnicoMensagemUsuarioException {
        String AGRUPAR_ITEM_NFSE = XorStringDecoderB.decode("");
        String infoObra = null;
        try {
             // A failed parameter lookup is treated as an empty value instead of aborting the XML
             // build.
             infoObra = parametros.getString(AGRUPAR_ITEM_NFSE);

        } catch (UnicoMensagemUsuarioException e) {
            infoObra = "";
        }

        // Only index 0 is read; enviarRps has already rejected RPSs with more than one service,
        // and an empty service list would throw here.
        String discriminacao = rps.getServicos().get(0).getDescricao();
        if (infoObra.equalsIgnoreCase("")
                &&  !Util.stringNullOrEmpty(rps.getObservacao())) {
            discriminacao += XorStringDecoderB.decode("") + rps.getObservacao();
        }
        return discriminacao;
    }

    /**
     * Takes the superclass's item code, rescales it and passes it to Util.zeroEsquerda with width
     * 5.
     */
    @Override
    protected String getCodigoItemListaServico(Servico servico, Parametros parametros) throws UnicoMensagemUsuarioException {
        String cnae = super.getCodigoItemListaServico(servico, parametros);
        if (!Util.stringNullOrEmpty(cnae)) {
            // Division by Util.CEM keeps two decimal places with HALF_EVEN rounding; a null or
            // empty code skips the division and goes straight to padding.
            cnae = new BigDecimal(cnae).divide(Util.CEM, 2, RoundingMode.HALF_EVEN).toString();
        }
        return Util.zeroEsquerda(cnae, 5);
    }

    /**
     * Identifies the provider by CNPJ when it is a legal entity and by CPF otherwise, both digits
     * only, plus the municipal registration; no other fields are set.
     */
    @Override
    public TcPrestador2 getTcPrestador(Prestador prestador) {
        TcCpfCnpj cpfCnpjPrestador = new TcCpfCnpj();
        if (prestador.isPessoaJuridica()) {
            cpfCnpjPrestador.setCnpj(prestador.getCpfCnpjSomenteNumeros());
        } else {
            cpfCnpjPrestador.setCpf(prestador.getCpfCnpjSomenteNumeros());
        }
        TcPrestador2 tcPrestador2 = new TcPrestador2();
        tcPrestador2.setCpfCnpj(cpfCnpjPrestador);
        tcPrestador2.setInscricaoMunicipal(prestador.getInscricaoMunicipal());
        return tcPrestador2;
    }

    /**
     * Returns a fixed decoded version string regardless of the parameters.
     */
    @Override
    protected String getVersaoLote2(Parametros parametros) {
        return XorStringDecoderB.decode("");
    }


    private String getLink(Prestador prestador, MunicipiosNfseUnico municipio, String codigoVerificacao){

        String linkEspecificoMunicipio = null;
        return linkEspecificoMunicipio;

    }

    /**
     * Resolves the endpoint: an explicit URL parameter wins, otherwise the municipality's
     * production or homologation URL is chosen.
     */
    @Override
    public String getUrlTransmissao(MunicipiosNfseUnico municipio, Parametros parametros)
            throws UnicoMensagemUsuarioException {
        String producao;
        try {
             // A failed lookup of the URL parameter counts as empty, so resolution falls through
             // to the municipality.
             producao = parametros.getString(XorStringDecoderB.decode(""));
        } catch (UnicoMensagemUsuarioException e) {
             producao = "";
        }
        if (Util.stringNullOrEmpty(producao) && municipio != null) {
            // This second parameter lookup is not guarded, so a failure here propagates; matching
            // the fixed literal selects getUrlProducao, anything else getUrlHomologacao.
            producao = parametros.getString(XorStringDecoderB.decode("")).equals("")
                    ? municipio.getUrlProducao()
                    : municipio.getUrlHomologacao();
        }
        // Throws only when no URL was configured and there is no municipality; a municipality
        // whose chosen URL is empty returns that empty value.
        if (Util.stringNullOrEmpty(producao) && municipio == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode(""));
        }
        return producao;
    }
}
