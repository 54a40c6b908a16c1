/*
 * Talks to one ABRASF version 2 NFS-e web service for sending, querying and cancelling service
 * invoices. Sending builds one declaration per RPS into a batch XML (montaXmlEnvioVersao2), has
 * the SignatureNFSe sign it, trims the signed text, saves it through the transmitter's file
 * storage and posts it in a SOAP envelope. A returned protocol then drives
 * consultarEnvioLoteVersao2, which waits, queries the batch status and, once authorized, calls
 * consultarRps once per RPS to gather each invoice's number, verification code and link.
 * Cancellation follows the same sign, save and post path. Overrides of ProvedorAbrasf hooks
 * (retention values, service code format, discrimination text, ids, version) shape the XML that
 * the inherited builders produce.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.abase;

import br.telnerio.commons.core.documentosfiscais.unfse.NFSeRetornoLote;
import br.telnerio.commons.core.documentosfiscais.unfse.Parametro;
import br.telnerio.commons.core.documentosfiscais.unfse.Parametros;
import br.telnerio.commons.core.documentosfiscais.unfse.Prestador;
import br.telnerio.commons.core.documentosfiscais.unfse.Rps;
import br.telnerio.commons.core.documentosfiscais.unfse.Servico;
import br.telnerio.commons.core.documentosfiscais.unfse.TransmissorNfseLocal;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.StatusNfse;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.TipoEnquadramentoFiscal;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.TipoRps;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.RetornoProvedor;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ProvedorAbrasf;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.enums.StatusRpsAbrasf;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.ListaMensagemRetorno;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcContato;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcCpfCnpj;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcDadosConstrucaoCivil;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcIdentificacaoRps;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcIdentificacaoTomador;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcMensagemRetorno;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.CancelarNfseResposta2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.ConsultarNfseRpsResposta2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.EnviarLoteRpsEnvio2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.EnviarLoteRpsResposta2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.EnviarLoteRpsSincronoEnvio2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcDadosServico2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcDadosTomador2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcDeclaracaoPrestacaoServico2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcEndereco2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcIdentificacaoPrestador2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcInfDeclaracaoPrestacaoServico2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcInfRps2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcListaItensServico;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcListaRps2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcLoteRps2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcPrestador2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcValoresDeclaracaoServico2;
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

public class ProvedorAbase extends ProvedorAbrasf {

    public static final String URL_PRODUCAO = "";

    public ProvedorAbase(TransmissorNfseLocal transmissor) {
        super(transmissor);
    }

    @Override
    public Parametro[] getParametro() {
        // Returns ten fixed parameter descriptors; the first nine carry a literal empty middle
        // argument, while the last one decodes all three of its arguments.
        return new Parametro[]{
                new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")),
                new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")),
                new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")),
                new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")),
                new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")),
                new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")),
                new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")),
                new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")),
                new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")),
                new Parametro(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""))};
    }

    @Override
    public RetornoProvedor consultarRps(Proxy proxy, SignatureNFSe assinatura, Parametros parametros, Prestador prestador, String numeroRps, String serie, String protocolo, String numeroNota,
                                        String chaveAcesso, String motivo, Long numeroLote, String idLote, LocalDate mes) throws UnicoMensagemUsuarioException {

        proxy = null;

        // The query is keyed by chaveAcesso and serie; when called from consultarEnvioLoteVersao2,
        // chaveAcesso holds the RPS's invoice number.
        String xmlConsulta = this.montaXmlConsultaVersao2(prestador, chaveAcesso, serie, false);

        // Each operation builds its own SOAP client, so no connection state is kept between calls
        // on this provider.
        UniSoapNfseAbase nfSoap = new UniSoapNfseAbase("", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        // The envelope pairs a version 2 header, built from the parameters, with the unsigned
        // query XML as its body.
        nfSoap.setEnvelope(this.getXmlCabecalhoVersao2(parametros, XorStringDecoderB.decode("")), xmlConsulta);
        String response = nfSoap.consumirEx(this.getSslConnectionFactory(""), XorStringDecoderB.decode(""));

        StringBuilder erros = new StringBuilder();
        // Stays AGUARDANDO_RETORNO, with an empty message, when the response lacks the marker
        // tested below, so callers can query again later.
        StatusNfse status = StatusNfse.AGUARDANDO_RETORNO;
        String numeroNfse = null;
        String numero = null;
        String codigoAutenticidade = null;
        String linkNfse = null;
        if (response.contains(XorStringDecoderB.decode(""))) {
            ConsultarNfseRpsResposta2 nfse = (ConsultarNfseRpsResposta2) XStreamUtil.toObject(response, ConsultarNfseRpsResposta2.class);
            // Only a response that carries a CompNfse yields invoice data; a cancellation date
            // present means CANCELADA, otherwise AUTORIZADA, and each branch starts the message
            // with its own fixed text.
            if (nfse.getCompNfse() != null) {
                if (nfse.getCompNfse().getNfse().getInfNfse().getDataCancelamento() != null) {
                    status = StatusNfse.CANCELADA;
                    erros.append(XorStringDecoderB.decode(""));
                } else {
                    status = StatusNfse.AUTORIZADA;
                    erros.append(XorStringDecoderB.decode(""));
                }
                // The value stored as the note number comes from the NFS-e's Rps field, while the
                // provider's own invoice number goes into "numero"; consultarEnvioLoteVersao2 maps
                // them back as numeroRps and numeroNfse.
                numeroNfse = nfse.getCompNfse().getNfse().getInfNfse().getRps();
                numero = nfse.getCompNfse().getNfse().getInfNfse().getNumero();
                codigoAutenticidade = nfse.getCompNfse().getNfse().getInfNfse().getCodigoVerificacao();
                linkNfse = nfse.getCompNfse().getNfse().getInfNfse().getLink();

            }
            // Runs after the CompNfse block, so a message whose code starts with the tested prefix
            // turns even an AUTORIZADA or CANCELADA result into REJEITADA; every message text is
            // appended, separated by line breaks.
            if (nfse.getListaMensagemRetorno() != null && !Util.listNullOrEmpty(nfse.getListaMensagemRetorno().getMensagemRetorno())) {
                for (TcMensagemRetorno mensagem : nfse.getListaMensagemRetorno().getMensagemRetorno()) {
                    if (mensagem.getCodigo().startsWith(XorStringDecoderB.decode(""))) {
                        status = StatusNfse.REJEITADA;
                    }
                    if (erros.length() > 0) {
                        erros.append(Util.lineSeparator);
                    }
                    erros.append(mensagem.getMensagem());
                }
            }
        }

        RetornoProvedor ret;

        // The raw SOAP response is kept as the return XML, so callers can store exactly what the
        // service sent.
        ret = RetornoProvedor.novoRetornoProvedor()
                .comStatusNfse(status)
                .comMensagem(erros.toString())
                .comNumeroNotaFiscal(numeroNfse)
                .comNumero(numero)
                .comLinkNFSe(linkNfse)
                .comCodigoAutenticidade(codigoAutenticidade)
                .comXmlRetorno(response);

        return ret;
    }

    @Override
    public RetornoProvedor enviarRps(ListenerProcessoNfse listener, Proxy proxy, SignatureNFSe assinatura, Parametros parametros, Prestador prestador, List<Rps> rpss)
            throws UnicoMensagemUsuarioException {

        // Always uses the asynchronous batch form; the synchronous envelope in
        // montaXmlEnvioVersao2 is reached only by passing true.
        return enviarRpsVersao2(listener, proxy, assinatura, parametros, prestador, rpss, false);
    }

    @SuppressWarnings("Duplicates")
    private RetornoProvedor enviarRpsVersao2(ListenerProcessoNfse listener, Proxy ignoredProxy, SignatureNFSe assinatura, Parametros parametros, Prestador prestador, List<Rps> rpss,
                                             boolean sincrono) throws UnicoMensagemUsuarioException {
        // The listener receives progress text before signing and again after the response is
        // parsed, so a caller can show each stage.
        listener.mandarMensagem(XorStringDecoderB.decode(""), false);
        // The batch XML is signed before any trimming; the flag tells the signer which envelope
        // form it is signing.
        String xmlAssinado = assinatura.assinarDocumentoDeEnvio(this.montaXmlEnvioVersao2(parametros, prestador, rpss, sincrono), sincrono);
        // Keeps the text starting two characters after the first occurrence of the searched
        // marker; if the marker is absent, indexOf gives -1 and only the first character is
        // dropped.
        String xmlEnvio = xmlAssinado.substring(xmlAssinado.indexOf(XorStringDecoderB.decode("")) + 2);
        // The sent XML is saved with a file name built from a prefix, the current date and time
        // and a suffix, so repeated sends produce separate files.
        getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decode("") + Util.formataDataHora(DataHoraFactory.getDataHora(), "") + XorStringDecoderB.decode(""), xmlEnvio);


        UniSoapNfseAbase nfSoap = new UniSoapNfseAbase("", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        nfSoap.setEnvelope(this.getXmlCabecalhoVersao2(parametros, XorStringDecoderB.decode("")), xmlEnvio);

        String response = nfSoap.consumirEx(this.getSslConnectionFactory(""), XorStringDecoderB.decode(""));
        // The response is parsed as a batch reply; its protocol decides whether the batch was
        // accepted for processing.
        EnviarLoteRpsResposta2 nfseAbrasf = (EnviarLoteRpsResposta2) XStreamUtil.toObject(response, EnviarLoteRpsResposta2.class);

        listener.mandarMensagem(XorStringDecoderB.decode(""), true);
        listener.mandarMensagem(XorStringDecoderB.decode(""), true);

        String protocolo = nfseAbrasf.getProtocolo() != null ? nfseAbrasf.getProtocolo() : null;
        RetornoProvedor retornoProvedor;
        // A protocol means the batch was queued, so the status is fetched right away; the batch
        // number and the sent XML are then added to the result of that query.
        if (!Util.stringNullOrEmpty(protocolo)) {
            retornoProvedor = consultarEnvioLoteVersao2(ignoredProxy, assinatura, parametros, prestador, protocolo, rpss);
            retornoProvedor = retornoProvedor.comCodigoLote(nfseAbrasf.getNumeroLote());
            retornoProvedor = retornoProvedor.comXmlEnvio(xmlEnvio);
        } else {
            // Without a protocol the send counts as REJEITADA, and each returned message is
            // rendered as code, separator, message, line break and correction.
            StringBuilder erros = new StringBuilder();
            if (nfseAbrasf.getListaMensagemRetorno() != null && nfseAbrasf.getListaMensagemRetorno().getMensagemRetorno() != null) {
                for (TcMensagemRetorno mensagemRetorno : nfseAbrasf.getListaMensagemRetorno().getMensagemRetorno()) {
                    if (erros.length() > 0) {
                        erros.append(XorStringDecoderB.decode(""));
                    }
                    erros.append(mensagemRetorno.getCodigo()).append(XorStringDecoderB.decode("")).append(mensagemRetorno.getMensagem()).append(Util.lineSeparator).append(mensagemRetorno.getCorrecao());
                }
            }
            // A leading newline is added only when there are messages; with none, the message is
            // an empty string and the status is still REJEITADA.
            retornoProvedor = RetornoProvedor.novoRetornoProvedor().comStatusNfse(StatusNfse.REJEITADA).comMensagem(erros.length() > 0 ? "\n" + erros.toString() : "");
        }
        return retornoProvedor;
    }

    @SuppressWarnings("Duplicates")
    private RetornoProvedor consultarEnvioLoteVersao2(Proxy proxy, SignatureNFSe assinatura, Parametros parametros, Prestador prestador, String protocolo, List<Rps> rpss)
            throws UnicoMensagemUsuarioException {

        // The delay before querying comes from a parameter read as an integer; a missing parameter
        // or non-numeric text falls back to 3.
        int tempoEspera;
        try {
            tempoEspera = Integer.parseInt(parametros.getString(XorStringDecoderB.decode("")));
        } catch (NumberFormatException | UnicoMensagemUsuarioException e) {
            tempoEspera = 3;
        }

        // The value is multiplied by 1000 before Util.espera, so the default 3 becomes 3000.
        Util.espera(tempoEspera * 1000);

        String xmlConsulta = this.montaXmlConsultaLoteVersao2(parametros, prestador, protocolo);

        UniSoapNfseAbase nfSoap = new UniSoapNfseAbase("", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        nfSoap.setEnvelope(this.getXmlCabecalhoVersao2(parametros, XorStringDecoderB.decode("")), xmlConsulta);

        String response = nfSoap.consumirEx(this.getSslConnectionFactory(""), XorStringDecoderB.decode(""));
        // The reply is parsed into a provider-specific class that carries situation, error and
        // message list fields.
        ConsultarLoteRpsRespostaAbase retorno = (ConsultarLoteRpsRespostaAbase) XStreamUtil.toObject(response, ConsultarLoteRpsRespostaAbase.class);
        StringBuilder errosWhq;
        errosWhq = new StringBuilder();

        // Each message is rendered as code, separator, message, line break and correction,
        // matching the layout used on the send path.
        ListaMensagemRetorno mensagemRetorno = retorno.getListaMensagemRetorno();
        if (mensagemRetorno != null && mensagemRetorno.getMensagemRetorno() != null) {
            for (TcMensagemRetorno mensRetorno : mensagemRetorno.getMensagemRetorno()) {
                if (errosWhq.length() > 0) {
                    errosWhq.append("");
                }
                errosWhq.append(mensRetorno.getCodigo()).append(XorStringDecoderB.decode("")).append(mensRetorno.getMensagem()).append(Util.lineSeparator).append(mensRetorno.getCorrecao());
            }
        }
        // A null situation, or one matching neither constant below, leaves the batch in
        // AGUARDANDO_RETORNO; one value maps to REJEITADA and another to AUTORIZADA.
        StatusNfse status = StatusNfse.AGUARDANDO_RETORNO;
        if (retorno.getSituacao() != null) {
            if (retorno.getSituacao().equals("")) {
                status = StatusNfse.REJEITADA;
            } else if (retorno.getSituacao().equals(XorStringDecoderB.decode(""))) {
                status = StatusNfse.AUTORIZADA;
            }
        }

        // The message is the error field (empty when null), then a line break, then the collected
        // messages, so it always contains at least the line separator.
        RetornoProvedor ret = RetornoProvedor.novoRetornoProvedor()
                .comMensagem((retorno.getErro() == null ? "" : retorno.getErro()) + Util.lineSeparator + errosWhq)
                .comStatusNfse(status);

        // Per-invoice details are fetched only for an authorized batch; for N RPS this makes N
        // more SOAP queries in sequence, with no wait between them.
        if (status.equals(StatusNfse.AUTORIZADA)) {
            for (Rps rps : rpss) {
                // The RPS's invoice number is passed both as the note number and as the access
                // key, and consultarRps builds its query from the access key and the series.
                RetornoProvedor retornoNfse = consultarRps(proxy, assinatura, parametros, prestador, null, rps.getSerie(), null, rps.getNumeroNotaFiscal(), rps.getNumeroNotaFiscal(), null, null, null, null);
                NFSeRetornoLote nfseRetornoLote = NFSeRetornoLote.novaNFSeRetorno()
                        .comCodigoVerificacao(retornoNfse.getCodigoAutenticidade())
                        .comLinkNfse(retornoNfse.getlinkNFSe())
                        .comMensagem(retornoNfse.getMensagem())
                        .comNumeroNfse(retornoNfse.getNumero())
                        .comNumeroRps(retornoNfse.getNumeroNotaFiscal())
                        .comStatus(retornoNfse.getStatusNfse())
                        .comXmlAutorizado(retornoNfse.getXmlRetorno());
                // Each RPS adds one entry, in the same order as the input list, so entries can be
                // matched to the RPS by position.
                ret.addNfseRetornoLote(nfseRetornoLote);
            }
        }
        return ret;
    }

    @SuppressWarnings("Duplicates")
    @Override
    public RetornoProvedor cancelarRps(Proxy proxy, SignatureNFSe assinatura, Parametros parametros, Prestador prestador, Rps rps, String mensagemCancelamento)
            throws UnicoMensagemUsuarioException {

        // Stores the reason on the caller's RPS object, because the cancellation XML builder reads
        // it from there.
        rps.comMotivoCancelamento(mensagemCancelamento);

        // Unlike sending, the cancellation document is signed by a separate signer method, and it
        // is trimmed the same way before it is saved and posted.
        String xmlAssinado = assinatura.assinarDocumentoDeCancelamento(this.montaXmlCancelamentoVersao2(rps, prestador));
        String xmlEnvio = xmlAssinado.substring(xmlAssinado.indexOf(XorStringDecoderB.decode("")) + 2);

        getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decode("") + Util.formataDataHora(DataHoraFactory.getDataHora(), "") + XorStringDecoderB.decode(""),
                xmlEnvio);

        UniSoapNfseAbase nfSoap = new UniSoapNfseAbase("", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        nfSoap.setEnvelope(this.getXmlCabecalhoVersao2(parametros, XorStringDecoderB.decode("")), xmlEnvio);

        String response = nfSoap.consumirEx(this.getSslConnectionFactory(""), XorStringDecoderB.decode(""));

        // The response is saved under a name built only from a constant, so each cancellation
        // writes the same file name.
        getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decode(""), response);

        CancelarNfseResposta2 cancelarNfseResposta2 = (CancelarNfseResposta2) XStreamUtil.toObject(response, CancelarNfseResposta2.class);

        StringBuilder erros = new StringBuilder();
        // Starts as CANCELADA; only a message whose code contains the tested text turns it into
        // REJEITADA, so other messages leave the cancellation accepted.
        StatusNfse status = StatusNfse.CANCELADA;
        if (cancelarNfseResposta2.getListaMensagemRetorno() != null && !Util.listNullOrEmpty(cancelarNfseResposta2.getListaMensagemRetorno().getMensagemRetorno())) {
            for (TcMensagemRetorno mensagem : cancelarNfseResposta2.getListaMensagemRetorno().getMensagemRetorno()) {
                if (erros.length() > 0) {
                    erros.append(XorStringDecoderB.decode(""));
                }
                if (mensagem.getCodigo().contains(XorStringDecoderB.decode(""))) {
                    status = StatusNfse.REJEITADA;
                }
                erros.append(mensagem.getCodigo()).append(XorStringDecoderB.decode("")).append(mensagem.getMensagem()).append(Util.lineSeparator).append(mensagem.getCorrecao());
            }
        }
        RetornoProvedor ret;

        // When the result is CANCELADA a fixed text replaces the collected messages, so any
        // non-rejecting messages are dropped; the return XML is the parsed object serialized again
        // rather than the raw response.
        ret = RetornoProvedor.novoRetornoProvedor()
                .comStatusNfse(status)
                .comMensagem(StatusNfse.CANCELADA.equals(status) ? XorStringDecoderB.decode("") : erros.toString())
                .comXmlEnvio(xmlEnvio)
                .comXmlRetorno(XStreamUtil.toXml(cancelarNfseResposta2, true, CancelarNfseResposta2.class));

        return ret;
    }

    @Override
    protected String getUrlProvedor(Parametros ignoredParametros) {
        // The value returned here becomes the xmlns attribute of the send envelopes built in
        // montaXmlEnvioVersao2.
        return XorStringDecoderB.decode("");
    }

    @SuppressWarnings("Duplicates")
    @Override
    protected BigDecimal getValorCofins(Rps rps) {
        // Reports the RPS's COFINS retention as-is; the PIS, CSLL, INSS and IR getters below
        // follow the same rule for their own taxes.
        return rps.getValorRetencaoCOFINS();
    }

    @SuppressWarnings("Duplicates")
    @Override
    protected BigDecimal getValorPis(Rps rps) {
        return rps.getValorRetencaoPIS();
    }

    @SuppressWarnings("Duplicates")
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

    @SuppressWarnings("Duplicates")
    @Override
    public boolean isAgruparItensPorCodigoServico(Parametros ignoredParametros) throws UnicoMensagemUsuarioException {
        // Returns true whatever the parameters hold.
        return true;
    }

    @Override
    protected String getDiscriminacaoServicos(Parametros parametros, Rps rps) throws UnicoMensagemUsuarioException {
        // A missing parameter is treated as an empty string, so the test below still runs.
        String codValidacaoObservacao = null;
        try {
            codValidacaoObservacao = parametros.getString(XorStringDecoderB.decode(""));
        } catch (UnicoMensagemUsuarioException ignored) {
            codValidacaoObservacao = "";
        }
        // Text starts with the first service's description; the RPS observation is appended after
        // a separator only when the parameter compares equal, ignoring case, to the constant in
        // the condition and the observation is non-empty.
        String diss = rps.getServicos().get(0).getDescricao() + ((codValidacaoObservacao.equalsIgnoreCase("") && !Util.stringNullOrEmpty(rps.getObservacao())) ? XorStringDecoderB.decode("") + rps.getObservacao() : "");
        return diss;
    }

    @SuppressWarnings("Duplicates")
    @Override
    protected String getCodigoItemListaServico(Servico servico, Parametros parametros) throws UnicoMensagemUsuarioException {
        // The code from the superclass is read as a number and divided by 100 at scale 2 with
        // HALF_EVEN rounding; for example "1401" becomes "14.01", and non-numeric text makes the
        // BigDecimal constructor throw.
        String codigoItemListaServico = super.getCodigoItemListaServico(servico, parametros);
        if (!Util.stringNullOrEmpty(codigoItemListaServico)) {
            BigDecimal parteDecimal = new BigDecimal(codigoItemListaServico);
            codigoItemListaServico = parteDecimal.divide(Util.CEM, 2, RoundingMode.HALF_EVEN).toString();
        }
        // A null or empty code skips the division and goes straight to Util.zeroEsquerda with
        // length 5.
        return Util.zeroEsquerda(codigoItemListaServico, 5);
    }

    ////////////////////////////////////////////////////////
    // Demais METODOS para este Provedor ////////////////
    ////////////////////////////////////////////////////////

    @SuppressWarnings("Duplicates")
    @Override
    public TcPrestador2 getTcPrestador(Prestador prestador) {
        // A legal entity's digits go in the CNPJ field, anyone else's in the CPF field; only one
        // of the two is set.
        TcCpfCnpj cpfCnpj = new TcCpfCnpj();
        if (prestador.isPessoaJuridica()) {
            cpfCnpj.setCnpj(prestador.getCpfCnpjSomenteNumeros());
        } else {
            cpfCnpj.setCpf(prestador.getCpfCnpjSomenteNumeros());
        }

        TcPrestador2 tcPrestador = new TcPrestador2();
        tcPrestador.setCpfCnpj(cpfCnpj);
        tcPrestador.setInscricaoMunicipal(prestador.getInscricaoMunicipal());
        return tcPrestador;
    }

    @Override
    protected String getVersaoLote2(Parametros parametros) {
        // This constant is the version written on the batch element in montaXmlEnvioVersao2.
        return XorStringDecoderB.decode("");
    }

    @SuppressWarnings("Duplicates")
    @Override
    public TcIdentificacaoPrestador2 getIdentificacaoPrestador(Prestador prestador) {
        TcCpfCnpj cpfCnpj = new TcCpfCnpj();
        if (prestador.isPessoaJuridica()) {
            cpfCnpj.setCnpj(prestador.getCpfCnpjSomenteNumeros());
        } else {
            cpfCnpj.setCpf(prestador.getCpfCnpjSomenteNumeros());
        }

        TcIdentificacaoPrestador2 identificacao = new TcIdentificacaoPrestador2();
        identificacao.setCpfCnpj(cpfCnpj);
        // Unlike getTcPrestador, the municipal registration is set only when it is non-empty.
        if (!Util.stringNullOrEmpty(prestador.getInscricaoMunicipal())) {
            identificacao.setInscricaoMunicipal(prestador.getInscricaoMunicipal());
        }

        return identificacao;
    }

    @Override
    protected String montaXmlEnvioVersao2(Parametros parametros, Prestador prestador, List<Rps> rpss, boolean sincrono) throws UnicoMensagemUsuarioException {
        // The provider document is built once and shared by the batch element and by each RPS's
        // provider identification.
        TcCpfCnpj cpfCnpj = new TcCpfCnpj();
        if (prestador.isPessoaJuridica()) {
            cpfCnpj.setCnpj(prestador.getCpfCnpjSomenteNumeros());
        } else {
            cpfCnpj.setCpf(prestador.getCpfCnpjSomenteNumeros());
        }

        List<TcDeclaracaoPrestacaoServico2> lstInfs = new ArrayList<>();
        // Each RPS becomes one declaration in list order; validation failures throw before any XML
        // is produced, so a bad RPS aborts the whole batch.
        for (Rps rps : rpss) {
            // VALIDACAO PARA NÃO PERMITIR ENVIAR LOTE COM MAIS DE UM ITEM DE SERVIÇO
            if (rps.getServicos().size() > 1) {
                // An RPS with no services passes this check, but the get(0) further down then
                // throws IndexOutOfBoundsException.
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

            }

            //PRESTADOR
            TcIdentificacaoPrestador2 identificacaoPrestador = new TcIdentificacaoPrestador2();
            identificacaoPrestador.setCpfCnpj(cpfCnpj);
            if (!Util.stringNullOrEmpty(prestador.getInscricaoMunicipal())) {
                identificacaoPrestador.setInscricaoMunicipal(prestador.getInscricaoMunicipal());
            } else {
                identificacaoPrestador.setInscricaoMunicipal(null);
            }

            //TOMADOR
            identificacaoPrestador.setSenha(getSenhaPrestador(parametros));
            identificacaoPrestador.setFraseSecreta(getFraseSecretaPrestador(parametros));
            TcCpfCnpj cpfCnpjTomador = new TcCpfCnpj();
            if (rps.getTomador().isPessoaJuridica()) {
                cpfCnpjTomador.setCnpj(rps.getTomador().getCpfCnpjSomenteNumeros());
            } else {
                cpfCnpjTomador.setCpf(rps.getTomador().getCpfCnpjSomenteNumeros());
            }
            TcIdentificacaoTomador identificacaoTomador = new TcIdentificacaoTomador();
            identificacaoTomador.setCpfCnpj(cpfCnpjTomador);
            if (!Util.stringNullOrEmpty(rps.getTomador().getInscricaoMunicipal())) {
                identificacaoTomador.setInscricaoMunicipal(rps.getTomador().getInscricaoMunicipal());
            }
            TcContato contato = new TcContato();
            // A taker without an e-mail stops the batch with a user-facing exception.
            if (Util.stringNullOrEmpty(rps.getTomador().getEmail())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }
            contato.addEmail(rps.getTomador().getEmail());
            if (!Util.stringNullOrEmpty(rps.getTomador().getTelefone())) {
                // The first character of the phone number is dropped; the emptiness test above
                // guarantees there is at least one character to drop.
                contato.addTelefone(rps.getTomador().getTelefone().substring(1));
            }

            TcEndereco2 endereco = new TcEndereco2();
            endereco.setBairro(rps.getTomador().getBairro());
            endereco.setCep(rps.getTomador().getCep());
            endereco.setCodigoMunicipio(rps.getTomador().getCodigoIBGEMunicipio());
            endereco.setCodigoPais(this.getCodigoPais());
            if (!Util.stringNullOrEmpty(rps.getTomador().getComplemento())) {
                endereco.setComplemento(rps.getTomador().getComplemento());
            }
            endereco.setEndereco(rps.getTomador().getLogradouro());
            endereco.setNumero(rps.getTomador().getNumero());
            endereco.setUf(rps.getTomador().getUf());
            endereco.setCodigoPais(this.getCodigoPais());

            TcDadosTomador2 dadosTomador = new TcDadosTomador2();
            dadosTomador.setIdentificacaoTomador(identificacaoTomador);
            dadosTomador.setContato(contato);
            dadosTomador.setEndereco(endereco);
            dadosTomador.setRazaoSocial(rps.getTomador().getRazaoSocial());

            //RPS
            TcIdentificacaoRps identificacaoRps;
            identificacaoRps = new TcIdentificacaoRps();
            // The RPS number comes from getNumeroNotaFiscal, and the type is always the plain RPS
            // code.
            identificacaoRps.setNumero(this.getNumeroNotaFiscal(rps));
            identificacaoRps.setSerie(rps.getSerie());
            identificacaoRps.setTipo(TipoRps.RPS.getCodigo());

            TcInfRps2 infRps = new TcInfRps2();
            infRps.setDataEmissao(rps.getDataEmissao());
            infRps.setId(this.getIdInfRps(rps));
            infRps.setIdentificacaoRps(identificacaoRps);
            infRps.setRpsSubstituido(null);
            // Every RPS is sent with NORMAL status and no replaced RPS.
            infRps.setStatus(StatusRpsAbrasf.NORMAL.getId());

            //SERVIÇO
            Servico servico = rps.getServicos().get(0);

            TcValoresDeclaracaoServico2 valoresServico = new TcValoresDeclaracaoServico2();
            valoresServico.setAliquota(this.getAliquotaISS(parametros, prestador, rps, servico));
            valoresServico.setDescontoCondicionado(this.getValorDescontoCondicionado(rps));
            valoresServico.setDescontoIncondicionado(this.getValorDescontoIncondicionado(rps));
            valoresServico.setOutrasRetencoes(this.getValorOutrasRetencoes(rps));
            valoresServico.setValorCofins(this.getValorCofins(rps));
            valoresServico.setValorCsll(this.getValorCsll(rps));
            valoresServico.setValorDeducoes(this.getValorDeducoes(rps, parametros));
            valoresServico.setValorInss(this.getValorInss(rps));
            valoresServico.setValorIr(this.getValorIr(rps));
            // ISS rate and value are computed from the same single service taken above.
            valoresServico.setValorIss(this.getValorIss(parametros, prestador, rps, servico));
            valoresServico.setValorPis(this.getValorPis(rps));
            valoresServico.setValorServicos(this.getValorServicos(rps));

            TcDadosServico2 dadosServico = new TcDadosServico2();
            dadosServico.setCodigoMunicipio(prestador.getCodigoIBGEMunicipio());
            if (!Util.stringNullOrEmpty(this.getCodigoTributacaoMunicipio(servico))) {
                // The municipal tax code is set only when the hook returns a non-empty value.
                dadosServico.setCodigoTributacaoMunicipio(this.getCodigoTributacaoMunicipio(servico));
            }
            dadosServico.setDiscriminacao(this.getDiscriminacaoServicos(parametros, rps));
            if (servico.getExigibilidadeIss() != null) {
                dadosServico.setExigibilidadeISS(servico.getExigibilidadeIss().getId());
            }
            dadosServico.setIssRetido(this.getIssRetido(servico, rps.getTomador()));
            // The incidence city is the provider's city when the service is taxed there, otherwise
            // the city where the service was performed.
            dadosServico.setMunicipioIncidencia(servico.isTributaMunicipioPrestador() ? prestador.getCodigoIBGEMunicipio() : rps.getCodigoIBGEMunicipioPrestacaoServico());
            dadosServico.setNumeroProcesso(null);
            dadosServico.setResponsavelRetencao(this.getResponsavelRetencao(servico, rps.getTomador()));
            dadosServico.setValores(valoresServico);

            TcListaItensServico listaItensServico;
            // A non-null item list from getListaItensServico replaces the single item code and
            // CNAE; otherwise the formatted code from getCodigoItemListaServico is used.
            if ((listaItensServico = this.getListaItensServico(rps)) != null) {
                dadosServico.setListaItensServico(listaItensServico);
            } else {
                dadosServico.setItemListaServico(this.getCodigoItemListaServico(servico, parametros));
                // The CNAE is sent, reduced to digits, only when a code exists and isInformarCNAE
                // allows it.
                if (!Util.stringNullOrEmpty(this.getCodigoCnae(servico)) && this.isInformarCNAE(parametros)) {
                    dadosServico.setCodigoCnae(Util.apenasNumeros(this.getCodigoCnae(servico)));
                }
            }
            TcDadosConstrucaoCivil dadosConstrucaoCivil = this.getDadosConstrucaoCivil(rps);

            TcInfDeclaracaoPrestacaoServico2 infDeclaracaoPrestacaoServico = new TcInfDeclaracaoPrestacaoServico2();
            infDeclaracaoPrestacaoServico.setCompetencia(rps.getDataCompetencia());
            // The declaration id is a constant prefix plus the invoice number, built like
            // getIdInfRps but with its own prefix.
            infDeclaracaoPrestacaoServico.setId(XorStringDecoderB.decode("") + rps.getNumeroNotaFiscal());
            infDeclaracaoPrestacaoServico.setIncentivoFiscal(servico.isIncentivoFiscal() ? "" : "");
            infDeclaracaoPrestacaoServico.setIntermediario(null);
            infDeclaracaoPrestacaoServico.setOptanteSimplesNacional(TipoEnquadramentoFiscal.SIMPLES_NACIONAL.equals(prestador.getTipoEnquadramento()) ? "" : "");
            infDeclaracaoPrestacaoServico.setPrestador(identificacaoPrestador);
            infDeclaracaoPrestacaoServico.setRegimeEspecialTributacao(prestador.getRegimeEspecialTributacao() != null ? prestador.getRegimeEspecialTributacao().getId() : null);
            infDeclaracaoPrestacaoServico.setRps(infRps);
            infDeclaracaoPrestacaoServico.setServico(dadosServico);
            infDeclaracaoPrestacaoServico.setConstrucaoCivil(dadosConstrucaoCivil);
            infDeclaracaoPrestacaoServico.setTomador(dadosTomador);
            // The production flag comes from the parameters, so the same code can target either
            // environment.
            infDeclaracaoPrestacaoServico.setProducao(isProducao(parametros));

            TcDeclaracaoPrestacaoServico2 fullInf = new TcDeclaracaoPrestacaoServico2();
            fullInf.setInfDeclaracaoPrestacaoServico(infDeclaracaoPrestacaoServico);

            lstInfs.add(fullInf);

        }
        TcListaRps2 lstRps = new TcListaRps2();
        lstRps.setRps(lstInfs);

        Integer numeroLote;
        try {
            // Only NumberFormatException is caught here, so an unparsable or null value becomes 0,
            // while a lookup failure propagates to the caller.
            numeroLote = Integer.parseInt(parametros.getString(XorStringDecoderB.decode("")));
        } catch (NumberFormatException e) {
            numeroLote = 0;
        }

        TcLoteRps2 lote = new TcLoteRps2();
        // Both the batch id suffix and the batch number are the stored value plus one; for example
        // a stored 41 gives "42", and nothing here writes the new value back.
        lote.setId(XorStringDecoderB.decode("") + (numeroLote + 1));
        lote.setInscricaoMunicipal(prestador.getInscricaoMunicipal());
        lote.setCpfCnpj(cpfCnpj);
        lote.setListaRps(lstRps);
        lote.setNumeroLote(String.valueOf(numeroLote + 1));
        // The count is the size of the input list, which equals the number of declarations added
        // above.
        lote.setQuantidadeRps(rpss.size());
        lote.setVersao(this.getVersaoLote2(parametros));

        // The synchronous and asynchronous envelopes carry the same batch, namespace and
        // requester; only the root class, and so the element name, differs.
        if (sincrono) {
            EnviarLoteRpsSincronoEnvio2 result = new EnviarLoteRpsSincronoEnvio2();
            result.setXmlns(this.getUrlProvedor(parametros));
            result.setLoteRps(lote);
            result.setIdentificacaoRequerente(this.getIdentificacaoRequerente(prestador, parametros));
            return XStreamUtil.toXml(result, true, true, EnviarLoteRpsSincronoEnvio2.class);
        } else {
            EnviarLoteRpsEnvio2 result = new EnviarLoteRpsEnvio2();
            result.setXmlns(this.getUrlProvedor(parametros));
            result.setLoteRps(lote);
            result.setIdentificacaoRequerente(this.getIdentificacaoRequerente(prestador, parametros));
            return XStreamUtil.toXml(result, true, true, EnviarLoteRpsEnvio2.class);
        }
    }

    @SuppressWarnings("Duplicates")
    @Override
    public String getIdInfRps(Rps rps) {
        // The id is a constant prefix followed by the RPS invoice number; montaXmlEnvioVersao2
        // writes it as the InfRps id.
        String idRps = XorStringDecoderB.decode("");
        idRps += rps.getNumeroNotaFiscal();
        return idRps;
    }
}
