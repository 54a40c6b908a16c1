/*
 * Sends, cancels and queries NFS-e documents with the ABRASF version 1 messages built by the
 * superclass chain, over a SOAP client named UniSoapNfseContass. Each operation builds a message
 * with an inherited montaXml method, signs it when sending or cancelling, saves the XML through
 * the transmitter's file storage, and posts it to the production or homologation URL of the
 * provider's municipality. It then maps the XStream-parsed reply to a RetornoProvedor. Sending
 * blocks the caller: once the lot is accepted it polls the lot situation every five seconds, then
 * queries the lot and fetches each issued note's XML. The tax hooks pass the retained amounts from
 * the Rps straight through and suppress ISS when it is retained.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.contass;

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
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcMensagemRetorno;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.CancelarNfseResposta1;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.ConsultarLoteRpsResposta1;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.ConsultarNfseRpsResposta1;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.ConsultarSituacaoLoteRpsResposta1;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.EnviarLoteRpsResposta1;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.TcCompNfse1;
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

import unnamed.StringDecoder;

/**
 * Everything not overridden here, including the XML builders, getMunicipio and buscarXmlNfse,
 * comes from the superclass chain.
 */
public class ProvedorContass extends ProvedorAbrasf {

    /**
     * Hands the transmitter to the superclass, where getTransmissor() later supplies the file
     * storage and an SSL socket factory.
     */
    public ProvedorContass(TransmissorNfseLocal transmissor) {
        super(transmissor);
    }

    @Override
    public Parametro[] getParametro() {

        // Builds eleven configuration entries from encoded constants; only entry 9 also takes an
        // encoded second argument, and the others pass the literal shown. A new array and new
        // entries are made on each call, so a caller that changes the result does not affect later
        // calls.
        Parametro[] parametros = new Parametro[11];
        parametros[0] = new Parametro(StringDecoder.decode(""), "", StringDecoder.decode(""));
        parametros[1] = new Parametro(StringDecoder.decode(""), "", StringDecoder.decode(""));
        parametros[2] = new Parametro(StringDecoder.decode(""), "", StringDecoder.decode(""));
        parametros[3] = new Parametro(StringDecoder.decode(""), "", StringDecoder.decode(""));
        parametros[4] = new Parametro(StringDecoder.decode(""), "", StringDecoder.decode(""));
        parametros[5] = new Parametro(StringDecoder.decode(""), "", StringDecoder.decode(""));
        parametros[6] = new Parametro(StringDecoder.decode(""), "", StringDecoder.decode(""));
        parametros[7] = new Parametro(StringDecoder.decode(""), "", StringDecoder.decode(""));
        parametros[8] = new Parametro(StringDecoder.decode(""), "", StringDecoder.decode(""));
        parametros[9] = new Parametro(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
        parametros[10] = new Parametro(StringDecoder.decode(""), "", StringDecoder.decode(""));


        return parametros;
    }

    @Override
    protected String getVersaoLote1() {
        // Version string the superclass uses when it builds version 1 lot messages.
        return "";
    }

    @Override
    public RetornoProvedor enviarRps(ListenerProcessoNfse listenerProcessoNfse, Proxy proxy, SignatureNFSe signatureNFSe, Parametros parametros, Prestador prestador, List<Rps> lisRPS) throws UnicoMensagemUsuarioException {
        String xmlEnvio = null;
        RetornoProvedor retornoProvedor = null;

        // Builds one version 1 lot message that holds every RPS in lisRPS.
        String xmlRps = this.montaXmlEnvioVersao1(parametros, prestador, lisRPS, false);

        // Signing must come before the trimming below, because the trimmed text is what gets saved
        // and sent.
        String xmlAssinado = signatureNFSe.assinarDocumentoDeEnvio(xmlRps, true);

        // Keeps the text that follows a decoded marker: indexOf finds the marker, and +2 skips two
        // characters starting at that position. If the marker is absent, indexOf gives -1, so the
        // substring starts at index 1 and drops only the first character.
        xmlEnvio = xmlAssinado.substring(xmlAssinado.indexOf(StringDecoder.decode("")) + 2);

        // Saves exactly the trimmed text that is sent, under a name built from a decoded prefix,
        // the current date and time, and a decoded suffix.
        this.getTransmissor()
            .getFileStorage()
            .saveFileXML(this.getDiretorioXML(parametros),
                StringDecoder.decode("") + Util.formataDataHora(DataHoraFactory.getDataHora(), "") + StringDecoder.decode(""),
                xmlEnvio);

        // Progress text for the caller's listener; the boolean is forwarded as given.
        listenerProcessoNfse.mandarMensagem(StringDecoder.decode(""), false);

        // The endpoint comes from the municipality of the provider's IBGE code, not from
        // getUrlProvedor. A parameter read by a decoded key selects production when it equals the
        // literal, and homologation otherwise.
        MunicipiosNfseUnico municipioNfse = getMunicipio(prestador.getCodigoIBGEMunicipio());
        String urlProvedor = parametros.getString(StringDecoder.decode("")).equals("") ?
            municipioNfse.getUrlProducao() : municipioNfse.getUrlHomologacao();

        // A new SOAP client is made for each request; the two-argument setEnvelope carries the
        // trimmed signed XML.
        UniSoapNfseContass clienteSoap = new UniSoapNfseContass(urlProvedor, StringDecoder.decode(""), StringDecoder.decode(""));
        clienteSoap.setEnvelope("", xmlEnvio);

        // Blocking call. The first send uses the transmitter's socket factory, while the polling
        // and lot calls below ask getSslConnectionFactory for one by URL.
        String xmlRetorno = clienteSoap.consumirEx(getTransmissor().getSslConnectionSocketFactory(), "");

        listenerProcessoNfse.mandarMensagem(StringDecoder.decode(""), true);

        // Saves the raw reply before parsing, so it is kept even if parsing or a later step
        // throws.
        this.getTransmissor()
            .getFileStorage()
            .saveFileXML(this.getDiretorioXML(parametros), StringDecoder.decode(""), xmlRetorno);

        EnviarLoteRpsResposta1 envioLoteRpsResposta = (EnviarLoteRpsResposta1) XStreamUtil.toObject(xmlRetorno, EnviarLoteRpsResposta1.class);

        // An empty or missing protocol means the lot was not accepted. If the reply also carries
        // messages, they are joined and thrown as a user message; with no messages, both branches
        // are skipped and the method returns null.
        if (Util.stringNullOrEmpty(envioLoteRpsResposta.getProtocolo())) {

            if (envioLoteRpsResposta.getListaMensagemRetorno() != null &&
                envioLoteRpsResposta.getListaMensagemRetorno().getMensagemRetorno() != null) {

                StringBuilder sd = new StringBuilder();

                // The separator goes before every message except the first, so messages A, B and C
                // become A, separator, B, separator, C.
                for (TcMensagemRetorno ret : envioLoteRpsResposta.getListaMensagemRetorno().getMensagemRetorno()) {
                    if (sd.length() > 0) {
                        sd.append(StringDecoder.decode(""));
                    }
                    sd.append(ret.getMensagem());
                }

                throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), sd.toString());
            }

        } else {

            boolean continuarESperando;
            listenerProcessoNfse.mandarMensagem(StringDecoder.decode(""), true);
            // Aguarda 5 segundos antes de cada consulta da situação do lote
            do {
                Util.espera(5000);

                ConsultarSituacaoLoteRpsResposta1 consultaSituacaoLoteRpsResposta;
                // Each pass builds a new situation query from the protocol that the send returned.
                String xmlConsultaLote = this.montaXmlConsultaSituacaoLoteVersao1(parametros, prestador, envioLoteRpsResposta.getProtocolo(), false);

                clienteSoap = new UniSoapNfseContass(urlProvedor, StringDecoder.decode(""), StringDecoder.decode(""));
                clienteSoap.setEnvelope(xmlConsultaLote);
                xmlRetorno = clienteSoap.consumirEx(getSslConnectionFactory(urlProvedor), "");

                consultaSituacaoLoteRpsResposta = (ConsultarSituacaoLoteRpsResposta1) XStreamUtil.toObject(xmlRetorno, ConsultarSituacaoLoteRpsResposta1.class);

                // Polling stops only when the situation equals the literal or the decoded
                // constant. The loop has no counter, so it ends only through one of these values
                // or through an exception from the call or the parse.
                if ((consultaSituacaoLoteRpsResposta.getSituacao().equals("")) || (consultaSituacaoLoteRpsResposta.getSituacao().equals(StringDecoder.decode("")))) {
                    continuarESperando = false;
                } else {
                    continuarESperando = true;
                }


            } while (continuarESperando);

            // Once processing ends, the whole lot is queried with the same protocol to get the
            // notes and any messages.
            String xmlLote = this.montaXmlConsultaLoteVersao1(parametros, prestador, envioLoteRpsResposta.getProtocolo(), false);

            clienteSoap = new UniSoapNfseContass(urlProvedor, StringDecoder.decode(""), StringDecoder.decode(""));
            clienteSoap.setEnvelope(xmlLote);
            xmlRetorno = clienteSoap.consumirEx(getSslConnectionFactory(urlProvedor), "");

            ConsultarLoteRpsResposta1 consultaLoteRpsResposta = (ConsultarLoteRpsResposta1) XStreamUtil.toObject(xmlRetorno, ConsultarLoteRpsResposta1.class);

            StringBuilder sd = new StringBuilder();
            ListaMensagemRetorno list = consultaLoteRpsResposta.getListaMensagemRetorno();
            if (list != null && list.getMensagemRetorno() != null) {
                for (TcMensagemRetorno ret : list.getMensagemRetorno()) {
                    if (sd.length() > 0) {
                        // Same join as on the send error path, here with the separator shown.
                        sd.append("");
                    }
                    sd.append(ret.getMensagem());
                }
            }

            // The lot number and protocol come from the send reply, not from the lot query, while
            // xmlRetorno here is the lot query reply.
            retornoProvedor = RetornoProvedor.novoRetornoProvedor()
                .comMensagem(sd.toString())
                .comXmlRetorno(xmlRetorno)
                .comXmlEnvio(xmlEnvio)
                .comCodigoLote(envioLoteRpsResposta.getNumeroLote())
                .comCodigoAutenticidade(envioLoteRpsResposta.getProtocolo());

            // With no note list, the result carries only the messages and the XML, with no
            // per-note entries.
            if (consultaLoteRpsResposta.getListaNfse() != null) {
                for (TcCompNfse1 compNfse : consultaLoteRpsResposta.getListaNfse().getCompNfse()) {


                    String numeroRps = compNfse.getNfse().getInfNfse().getIdentificacaoRps().getNumero();
                    String numeroNotaFiscal = compNfse.getNfse().getInfNfse().getNumero();
                    String codigoAutenticidade = compNfse.getNfse().getInfNfse().getCodigoVerificacao();
                    String serieNfse = compNfse.getNfse().getInfNfse().getIdentificacaoRps().getSerie();
                    String linkNFSe = null;
                    // Fetches each note's XML with a separate inherited call, passing the
                    // verification code, series, note number and RPS number; the remaining
                    // arguments are null.
                    String xmlNfse = this.buscarXmlNfse(proxy, signatureNFSe, parametros, prestador, codigoAutenticidade,
                        serieNfse, null, numeroNotaFiscal,
                        numeroRps, null, null);

                    // A note counts as authorized exactly when its verification code is present;
                    // otherwise it is marked rejected.
                    NFSeRetornoLote nfseRetornoLote = NFSeRetornoLote.novaNFSeRetorno()
                        .comNumeroRps(numeroRps)
                        .comNumeroNfse(numeroNotaFiscal)
                        .comLinkNfse(linkNFSe)
                        .comCodigoVerificacao(codigoAutenticidade)
                        .comStatus(!Util.stringNullOrEmpty(codigoAutenticidade) ? StatusNfse.AUTORIZADA : StatusNfse.REJEITADA)
                        .comLinkNfse(linkNFSe)
                        .comXmlAutorizado(xmlNfse);

                    // The message is a decoded prefix followed by the status description, so it
                    // must run after comStatus above.
                    nfseRetornoLote.comMensagem(StringDecoder.decode("") + nfseRetornoLote.getStatus().getDescricao());


                    retornoProvedor.addNfseRetornoLote(nfseRetornoLote);
                }
            }

        }


        return retornoProvedor;
    }

    @Override
    protected String getUrlProvedor(Parametros parametros) {
        // Decoded constant; the send, cancel and query methods in this class take their endpoint
        // from the municipality instead.
        return StringDecoder.decode("");
    }

    @Override
    public boolean isAgruparItensPorCodigoServico(Parametros parametros) throws UnicoMensagemUsuarioException {
        // Returns true for every configuration, so items are always grouped by service code.
        return true;
    }

    @Override
    protected BigDecimal getValorPis(Rps rps) {
        // Returns the amount already retained on the RPS rather than computing one; the COFINS,
        // CSLL, INSS and IR hooks below do the same with their own retained values.
        return rps.getValorRetencaoPIS();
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

    @Override
    protected String getCodigoItemListaServico(Servico servico, Parametros parametro) {
        // Keeps only the digits and moves the decimal point two places left: "14.01" becomes 1401
        // and then "14.01", "0105" becomes 105 and then "1.05", and "1400" gives "14", not
        // "14.00". When no digits remain, the result is null.
        String codigoMonta = Util.apenasNumeros(servico.getCodigoItemListaServico());
        if (Util.stringNullOrEmpty(codigoMonta))
            return null;
        codigoMonta = new BigDecimal(codigoMonta).divide(new BigDecimal(100)).toString();
        return codigoMonta;
    }

    @Override
    public RetornoProvedor cancelarRps(Proxy proxy, SignatureNFSe signatureNFSe, Parametros parametros, Prestador prestador, Rps rps, String motivoCancelamento) throws UnicoMensagemUsuarioException {

        String xmlEnvio = null;
        // Stores the reason on the Rps first, because the cancellation builder receives only the
        // Rps to read it from.
        rps.comMotivoCancelamento(motivoCancelamento);
        String xmlCancelamento = montaXmlCancelamentoVersao1(parametros, rps, prestador);
        // Uses the cancellation signer, then applies the same marker trimming as the send path.
        String xmlCancelamentoAssinado = signatureNFSe.assinarDocumentoDeCancelamento(xmlCancelamento);
        xmlEnvio = xmlCancelamentoAssinado.substring(xmlCancelamentoAssinado.indexOf(StringDecoder.decode("")) + 2);
        this.getTransmissor()
            .getFileStorage()
            .saveFileXML(this.getDiretorioXML(parametros), StringDecoder.decode("") + Util.formataDataHora(DataHoraFactory.getDataHora(), "") + StringDecoder.decode(""),
                xmlEnvio);

        MunicipiosNfseUnico municipioNfse = getMunicipio(prestador.getCodigoIBGEMunicipio());
        String urlProvedor = parametros.getString(StringDecoder.decode("")).equals("") ?
            municipioNfse.getUrlProducao() : municipioNfse.getUrlHomologacao();

        UniSoapNfseContass clienteSoap = new UniSoapNfseContass(urlProvedor,
            StringDecoder.decode(""), StringDecoder.decode(""));
        clienteSoap.setEnvelope("", xmlEnvio);

        String xmlRetorno = clienteSoap.consumirEx(getTransmissor().getSslConnectionSocketFactory(), "");

        getTransmissor()
            .getFileStorage()
            .saveFileXML(this.getDiretorioXML(parametros), StringDecoder.decode(""), xmlRetorno);

        // Parsed with the XStreamUtil from the xstreamconverter package and a class array, unlike
        // the send path.
        CancelarNfseResposta1 envioCancelamentoRps = (CancelarNfseResposta1) br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil.toObject(xmlRetorno,
            new Class[]{CancelarNfseResposta1.class});

        // Starts as rejected and becomes cancelled only when the reply has a cancellation return
        // whose nested confirmation is present; the messages never change the status here.
        StatusNfse status = StatusNfse.REJEITADA;

        if ((envioCancelamentoRps.getRetCancelamento() != null)
            && (envioCancelamentoRps.getRetCancelamento().getNfseCancelamento().getConfirmacao() != null)) {
            status = StatusNfse.CANCELADA;
        }

        StringBuilder sd = new StringBuilder();
        List<TcMensagemRetorno> retornos = null;
        if (envioCancelamentoRps.getListaMensagemRetorno() != null) {
            retornos = envioCancelamentoRps.getListaMensagemRetorno().getMensagemRetorno();
        }

        if (retornos != null) {
            for (TcMensagemRetorno ret : retornos) {
                if (sd.length() > 0) {
                    sd.append(StringDecoder.decode(""));
                }
                sd.append(ret.getMensagem());
            }
        }

        return RetornoProvedor.novoRetornoProvedor()
            .comStatusNfse(status)
            .comMensagem(sd.toString())
            .comXmlEnvio(xmlEnvio)
            .comXmlRetorno(xmlRetorno);

    }

    @Override
    public RetornoProvedor consultarRps(Proxy proxy, SignatureNFSe signatureNFSe, Parametros parametros, Prestador prestador, String serieRps, String numeroRps, String numeroNotaFiscal, String codigoVerificacao, String codigoAutenticidade, String numeroLote, Long notaFiscalServicoId, String uuid, LocalDate dataEmissao) throws UnicoMensagemUsuarioException {
        // The query carries only the verification code and the RPS number, is not signed, and is
        // saved before it is sent.
        String xmlConsulta = montaXmlConsultaVersao1(parametros, prestador, codigoAutenticidade, numeroRps, false);

        this.getTransmissor()
            .getFileStorage()
            .saveFileXML(this.getDiretorioXML(parametros), StringDecoder.decode(""), xmlConsulta);
        MunicipiosNfseUnico municipioNfse = getMunicipio(prestador.getCodigoIBGEMunicipio());
        String urlProvedor = parametros.getString(StringDecoder.decode("")).equals("") ? municipioNfse.getUrlProducao() : municipioNfse.getUrlHomologacao();
        UniSoapNfseContass clienteSoap = new UniSoapNfseContass(urlProvedor, StringDecoder.decode(""), StringDecoder.decode(""));
        clienteSoap.setEnvelope("", xmlConsulta);

        String xmlRetorno = clienteSoap.consumirEx(getTransmissor().getSslConnectionSocketFactory(), "");
        ConsultarNfseRpsResposta1 consultaSituacaoLoteRpsResposta = (ConsultarNfseRpsResposta1) br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil.toObject(xmlRetorno,
            new Class[]{ConsultarNfseRpsResposta1.class});
        StringBuilder sd = new StringBuilder();
        // Stays as awaiting return when the reply has no composed note and no rejecting message.
        StatusNfse status = StatusNfse.AGUARDANDO_RETORNO;
        if (consultaSituacaoLoteRpsResposta.getCompNfse() != null) {
            if (consultaSituacaoLoteRpsResposta.getCompNfse().getNfseCancelamento() != null) {
                status = StatusNfse.CANCELADA;
                sd.append(StringDecoder.decode(""));
            } else {
                status = StatusNfse.AUTORIZADA;
                sd.append(StringDecoder.decode(""));
            }

        }
        ListaMensagemRetorno listaMensagem = consultaSituacaoLoteRpsResposta.getListaMensagemRetorno();
        if (listaMensagem != null) {
            for (TcMensagemRetorno ret : listaMensagem.getMensagemRetorno()) {
                // Any message whose code starts with one decoded prefix or equals another decoded
                // code forces rejection, overriding an authorized or cancelled status set above;
                // other codes only add text.
                if ((ret.getCodigo().startsWith(StringDecoder.decode(""))) || (ret.getCodigo().equals(StringDecoder.decode("")))) {
                    status = StatusNfse.REJEITADA;
                }
                if (sd.length() > 0) {
                    sd.append(StringDecoder.decode(""));
                }
                sd.append(ret.getMensagem());
            }
        }
        RetornoProvedor retornoConsulta = RetornoProvedor.novoRetornoProvedor().comStatusNfse(status).comMensagem(sd.toString());
        if (consultaSituacaoLoteRpsResposta.getCompNfse() != null) {
            // The incoming numeroNotaFiscal parameter is overwritten with the RPS number from the
            // reply and sent in the note-number field, while the NFS-e number goes to comNumero.
            // The reply XML is attached only when a note is present.
            numeroNotaFiscal = consultaSituacaoLoteRpsResposta.getCompNfse().getNfse().getInfNfse().getIdentificacaoRps().getNumero();
            String numNfse = consultaSituacaoLoteRpsResposta.getCompNfse().getNfse().getInfNfse().getNumero();
            codigoAutenticidade = consultaSituacaoLoteRpsResposta.getCompNfse().getNfse().getInfNfse().getCodigoVerificacao();
            retornoConsulta.comNumeroNotaFiscal(numeroNotaFiscal)
                .comNumero(numNfse)
                .comLinkNFSe(null)
                .comCodigoAutenticidade(codigoAutenticidade)
                .comXmlRetorno(xmlRetorno);

        }
        return retornoConsulta;


    }


    @Override
    public BigDecimal getValorIssRetido(Servico servico) {
        // Always null, so no retained ISS amount is reported for any service.
        return null;
    }


    @Override
    public BigDecimal getValorIss(Servico servico) {
        // Reports ISS only when the retained ISS is null or zero. For example, retained 0 with ISS
        // 12.50 gives 12.50, while retained 12.50 gives null.
        BigDecimal valorIssFinal = null;

        if (Util.bigDecimalNullOrZero(servico.getValorIssRetido())) {
            valorIssFinal = servico.getValorIss();
        }
        return valorIssFinal;
    }

}
