/*
 * Implements a municipal service-invoice (NFS-e) provider on top of ProvedorAbrasf. It builds,
 * signs and stores the request XML, then sends it through UniSoapNfseDSF2 and turns each SOAP
 * reply into a RetornoProvedor. In enviarRps, a single RPS goes in a synchronous call whose reply
 * already carries the issued invoices. Any other count goes as a batch: the method waits and then
 * queries the batch once through consultarEnvioLoteVersao2, using the returned protocol.
 * cancelarRps and consultarRps follow the same build, sign, send and parse pattern for one
 * invoice. The remaining overrides supply the identifiers, competence date, service-code
 * formatting and configuration flags that the base class uses when it assembles XML.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf;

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
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.ListaMensagemRetorno;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcCpfCnpj;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcMensagemRetorno;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcMensagemRetornoLote;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.CancelarNfseResposta2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.ConsultarLoteRpsResposta2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.ConsultarNfseRpsResposta2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.EnviarLoteRpsResposta2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.EnviarLoteRpsSincronoResposta2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.ListaMensagemRetornoLote2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcCompNfse2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcIdentificacaoNfse2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcPrestador2;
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
import java.util.Arrays;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Declares no fields of its own, so every call reads its settings from the Parametros and
 * Prestador it receives; file storage comes from the transmitter held by the base class.
 */
public class ProvedorDSF2 extends ProvedorAbrasf
{

    /**
     * The transmitter is handed to the base class. getTransmissor() later returns it to reach the
     * file storage where sent XML is saved.
     */
    public ProvedorDSF2(TransmissorNfseLocal transmissor)
    {
        super(transmissor);
    }

    @Override
    public Parametro[] getParametro()
    {
        // Arrays.copyOf keeps the base parameters in order and adds one empty slot at the end,
        // which the next line fills. For example, 5 base entries become 6, with the
        // provider-specific entry at index 5.
        Parametro[] par = super.getParametro();
        par = Arrays.copyOf(par, par.length + 1);
        par[par.length - 1] = new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""));

        return par;
    }

    @Override
    public RetornoProvedor enviarRps(final ListenerProcessoNfse listener, final Proxy proxy, final SignatureNFSe assinatura, final Parametros parametros, final Prestador prestador, final List<Rps> listaRps) throws UnicoMensagemUsuarioException
    {
        RetornoProvedor result;

        // Exactly one RPS selects the synchronous service. An empty list or two or more RPS take
        // the batch path, which needs a protocol and a follow-up query.
        boolean envioSincrono = listaRps.size() == 1;

        listener.mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""), false);

        // The same flag is passed on, so XML assembly and signing match the service that will
        // receive the document.
        String xml = montaXmlEnvioVersao2(parametros, prestador, listaRps, envioSincrono);

        // Both regex replacements run before signing, so the signature covers the rewritten text.
        // Changing the XML after this line would make the signature invalid. replaceAll treats its
        // first argument as a regular expression.
        xml = assinatura.assinarDocumentoDeEnvio(xml.replaceAll(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).replaceAll(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")), envioSincrono);

        // The signed request is saved under a name stamped with the current date and time, so
        // repeated sends write separate files.
        getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decryptWithFixedKey("") + Util.formataDataHora(DataHoraFactory.getDataHora(), "") + XorStringDecoderB.decryptWithFixedKey(""), xml);

        MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());
        // An empty value in this parameter selects the municipality's production URL; any other
        // value selects the homologation URL. The same rule is repeated in every service call of
        // this class.
        String urlServico = parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).equals("") ?
                municipio.getUrlProducao() : municipio.getUrlHomologacao();

        if (envioSincrono)
        {
            UniSoapNfseDSF2 uniSoap = new UniSoapNfseDSF2(urlServico, null, XorStringDecoderB.decryptWithFixedKey(""));
            uniSoap.setEnvelope(getXmlCabecalhoVersao2(parametros, XorStringDecoderB.decryptWithFixedKey("")), xml);
            // consumir sends the envelope over the SSL factory built for this URL and maps the
            // reply onto the given response class.
            EnviarLoteRpsSincronoResposta2 retorno = uniSoap.consumir(getSslConnectionFactory(urlServico), EnviarLoteRpsSincronoResposta2.class);

            listener.mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""), true);

            StringBuilder msg = new StringBuilder();
            // Each general message is rendered as code, separator, text, line break and suggested
            // correction. Entries are joined only after the first one, so there is no leading
            // separator.
            if ((retorno.getListaMensagemRetorno() != null) && (!Util.listNullOrEmpty(retorno.getListaMensagemRetorno().getMensagemRetorno())))
            {
                for (TcMensagemRetorno itemMensagemRetorno : retorno.getListaMensagemRetorno().getMensagemRetorno())
                {
                    if (msg.length() > 0) msg.append("");
                    msg.append(itemMensagemRetorno.getCodigo()).append(XorStringDecoderB.decryptWithFixedKey("")).append(itemMensagemRetorno.getMensagem()).append(Util.lineSeparator).append(itemMensagemRetorno.getCorrecao());
                }
            }

            // Per-RPS batch messages follow the general messages in the same buffer.
            appendMensagemLote(retorno.getListaMensagemRetornoLote(), msg);


            // No overall status is set here; each returned invoice carries its own status in the
            // loop below.
            result = RetornoProvedor.novoRetornoProvedor()
                    .comMensagem(msg.toString()).comXmlEnvio(xml);

            // Every CompNfse in the reply becomes one NFSeRetornoLote. A missing or empty
            // verification code marks that entry REJEITADA; otherwise it is AUTORIZADA.
            if ((retorno.getListaNfse() != null) && (retorno.getListaNfse().getCompNfse() != null))
            {
                for (TcCompNfse2 comp : retorno.getListaNfse().getCompNfse())
                {
                    String numeroRps = comp.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getNumero();
                    String numeroNfse = comp.getNfse().getInfNfse().getNumero();
                    String codigoVerificacao = comp.getNfse().getInfNfse().getCodigoVerificacao();
                    String linkNfse = getLink(numeroNfse, parametros);

                    // buscarXmlNfse is called once for each returned invoice. The protocol
                    // argument is null because the synchronous path has none.
                    String xmlAutorizado = buscarXmlNfse(proxy, assinatura, parametros, prestador, codigoVerificacao, comp.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getSerie(), null, numeroNfse, numeroRps, null, null);

                    NFSeRetornoLote retornoLote = NFSeRetornoLote.novaNFSeRetorno()
                            .comNumeroRps(numeroRps).comNumeroNfse(numeroNfse).comLinkNfse(linkNfse)
                            .comCodigoVerificacao(codigoVerificacao)
                            .comStatus(Util.stringNullOrEmpty(codigoVerificacao) ? StatusNfse.REJEITADA : StatusNfse.AUTORIZADA)
                            .comXmlAutorizado(xmlAutorizado);
                    // The per-invoice message is a fixed prefix followed by the description of the
                    // status chosen above.
                    retornoLote.comMensagem(XorStringDecoderB.decryptWithFixedKey("") + retornoLote.getStatus().getDescricao());

                    result.addNfseRetornoLote(retornoLote);
                }
            }
        }
        else
        {
            UniSoapNfseDSF2 uniSoap = new UniSoapNfseDSF2(urlServico, null, XorStringDecoderB.decryptWithFixedKey(""));
            uniSoap.setEnvelope(getXmlCabecalhoVersao2(parametros, XorStringDecoderB.decryptWithFixedKey("")), xml);
            // The batch reply carries a protocol and a batch number rather than invoices, so the
            // result has to be obtained with a later query.
            EnviarLoteRpsResposta2 retorno = uniSoap.consumir(getSslConnectionFactory(urlServico), EnviarLoteRpsResposta2.class);

            listener.mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""), true);
            listener.mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""), true);

            // With a protocol present, the outcome comes from the follow-up query. Without one,
            // the batch is treated as refused and only the returned messages are reported.
            String protocolo = retorno.getProtocolo();
            if (!Util.stringNullOrEmpty(protocolo))
            {
                // The batch number from the send reply and the signed request XML are attached to
                // the result of the query.
                result = consultarEnvioLoteVersao2(proxy, assinatura, parametros, prestador, protocolo)
                        .comCodigoLote(retorno.getNumeroLote()).comXmlEnvio(xml);
            }
            else
            {
                StringBuilder msg = new StringBuilder();
                if ((retorno.getListaMensagemRetorno() != null) && (retorno.getListaMensagemRetorno().getMensagemRetorno() != null))
                {
                    for (TcMensagemRetorno itemMensagemRetorno : retorno.getListaMensagemRetorno().getMensagemRetorno())
                    {
                        if (msg.length() > 0) msg.append(XorStringDecoderB.decryptWithFixedKey(""));
                        msg.append(itemMensagemRetorno.getCodigo()).append(XorStringDecoderB.decryptWithFixedKey("")).append(itemMensagemRetorno.getMensagem()).append(Util.lineSeparator).append(itemMensagemRetorno.getCorrecao());
                    }
                }
                // The whole batch is marked REJEITADA. A newline and the messages are added only
                // when at least one message was returned.
                result = RetornoProvedor.novoRetornoProvedor()
                        .comStatusNfse(StatusNfse.REJEITADA)
                        .comMensagem(XorStringDecoderB.decryptWithFixedKey("") + (msg.length() > 0 ? "\n" + msg.toString() : ""));
            }
        }
        return result;
    }

    /**
     * Returns null when the link parameter is empty or cannot be read. Otherwise it joins a fixed
     * prefix, the given number, a fixed middle part and the parameter value.
     */
    private String getLink(String numeroNfse, Parametros parametros)
    {
        String linkNfse = null;
        try
        {
            if (!Util.stringNullOrEmpty(parametros.getString(XorStringDecoderB.decryptWithFixedKey(""))))
            {
                linkNfse = XorStringDecoderB.decryptWithFixedKey("") + numeroNfse + XorStringDecoderB.decryptWithFixedKey("") + parametros.getString(XorStringDecoderB.decryptWithFixedKey(""));
            }
        }
        catch (UnicoMensagemUsuarioException e)
        {
            linkNfse = null;
        }
        return linkNfse;
    }

    /**
     * Waits, then queries the batch by its protocol exactly once, with no retry loop. Any invoices
     * that are not ready yet simply do not appear in the result.
     */
    private RetornoProvedor consultarEnvioLoteVersao2(final Proxy proxy, final SignatureNFSe assinatura, final Parametros parametros, final Prestador prestador, final String protocolo) throws UnicoMensagemUsuarioException
    {
        int waitMillis;
        try
        {
            // The parameter is read in seconds, because the value is multiplied by 1000 before the
            // wait. For example, "5" waits 5000 ms. A missing or non-numeric value falls back to
            // 10 seconds.
            waitMillis = Integer.parseInt(parametros.getString(XorStringDecoderB.decryptWithFixedKey("")));
        }
        catch (NumberFormatException | UnicoMensagemUsuarioException e)
        {
            waitMillis = 10;
        }
        Util.espera(waitMillis * 1000);
        String xml = montaXmlConsultaLoteVersao2(parametros, prestador, protocolo);

        MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());
        String urlServico = parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).equals("") ? municipio.getUrlProducao() : municipio.getUrlHomologacao();

        // Targets the same municipal URL as the send, chosen by the same environment parameter.
        UniSoapNfseDSF2 uniSoap = new UniSoapNfseDSF2(urlServico, null, XorStringDecoderB.decryptWithFixedKey(""));
        uniSoap.setEnvelope(getXmlCabecalhoVersao2(parametros, XorStringDecoderB.decryptWithFixedKey("")), xml);
        ConsultarLoteRpsResposta2 retorno = uniSoap.consumir(getSslConnectionFactory(urlServico), ConsultarLoteRpsResposta2.class);

        StringBuilder msg = new StringBuilder();
        if ((retorno.getListaMensagemRetorno() != null) && (!Util.listNullOrEmpty(retorno.getListaMensagemRetorno().getMensagemRetorno())))
        {
            for (TcMensagemRetorno itemMensagemRetorno : retorno.getListaMensagemRetorno().getMensagemRetorno())
            {
                if (msg.length() > 0) msg.append("");
                // Only the message text is kept here, without the code and correction that the
                // send paths include.
                msg.append(itemMensagemRetorno.getMensagem());
            }
        }

        appendMensagemLote(retorno.getListaMensagemRetornoLote(), msg);

        // No reply XML is stored for the batch query.
        RetornoProvedor result = RetornoProvedor.novoRetornoProvedor().comMensagem(msg.toString())
                .comXmlRetorno(null);

        if (retorno.getListaNfse() != null)
        {
            List<TcCompNfse2> listTcCompNfse2 = retorno.getListaNfse().getCompNfse();
            // Each invoice is handled as in the synchronous path. The difference is that the batch
            // protocol is passed to buscarXmlNfse.
            for (TcCompNfse2 comp : listTcCompNfse2)
            {
                String numeroRps = comp.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getNumero();
                String numeroNfse = comp.getNfse().getInfNfse().getNumero();
                String codigoVerificacao = comp.getNfse().getInfNfse().getCodigoVerificacao();
                String linkNfse = getLink(numeroNfse, parametros);

                String xmlAutorizado = buscarXmlNfse(proxy, assinatura, parametros, prestador, codigoVerificacao, comp.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getSerie(), null, numeroNfse, numeroRps, null, protocolo);

                NFSeRetornoLote retornoLote = NFSeRetornoLote.novaNFSeRetorno().comNumeroRps(numeroRps).comNumeroNfse(numeroNfse).comLinkNfse(linkNfse).comCodigoVerificacao(codigoVerificacao).comStatus(Util.stringNullOrEmpty(codigoVerificacao) ? StatusNfse.REJEITADA : StatusNfse.AUTORIZADA).comXmlAutorizado(xmlAutorizado);
                retornoLote.comMensagem(XorStringDecoderB.decryptWithFixedKey("") + retornoLote.getStatus().getDescricao());

                result.addNfseRetornoLote(retornoLote);
            }
        }
        return result;
    }

    /**
     * Appends nothing when the list is null or empty. Otherwise each lot message is preceded by a
     * line separator and written as prefix, RPS number, code and text. One final line separator is
     * added after the loop.
     */
    private void appendMensagemLote(ListaMensagemRetornoLote2 listaMsgRetornoLote, StringBuilder msg)
    {
        if ((listaMsgRetornoLote != null) && (!Util.listNullOrEmpty(listaMsgRetornoLote.getMensagemRetorno())))
        {
            for (TcMensagemRetornoLote itemMensagemRetornoLote : listaMsgRetornoLote.getMensagemRetorno())
            {
                if (msg.length() > 0) msg.append(Util.lineSeparator);
                else if (msg.length() == 0) msg.append(Util.lineSeparator);

                msg.append(XorStringDecoderB.decryptWithFixedKey("")).append(itemMensagemRetornoLote.getIdentificacaoRps().getNumero()).append(XorStringDecoderB.decryptWithFixedKey("")).append(itemMensagemRetornoLote.getCodigo()).append(XorStringDecoderB.decryptWithFixedKey("")).append(itemMensagemRetornoLote.getMensagem());
            }
            msg.append(Util.lineSeparator);
        }
    }

    @Override
    public RetornoProvedor cancelarRps(final Proxy proxy, SignatureNFSe assinatura, final Parametros parametros, final Prestador prestador, final Rps rps, final String motivo) throws UnicoMensagemUsuarioException
    {
        // The reason is stored on the RPS first, because the cancellation XML is built from that
        // RPS object.
        rps.comMotivoCancelamento(motivo);

        String xml = assinatura.assinarDocumentoDeCancelamento(montaXmlCancelamentoVersao2(rps, prestador));
        // Keeps only the text after the first occurrence of the marker, skipping its two
        // characters. If the marker is absent, indexOf gives -1, so the substring starts at index
        // 1.
        String xmlEnvioCancelar = xml.substring(xml.indexOf(XorStringDecoderB.decryptWithFixedKey("")) + 2);

        // The trimmed cancellation request is saved under a name built from the RPS number.
        getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decryptWithFixedKey("") + rps.getNumero() + XorStringDecoderB.decryptWithFixedKey(""), xmlEnvioCancelar);

        assinatura = null;

        MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());
        String urlServico = parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).equals("") ? municipio.getUrlProducao() : municipio.getUrlHomologacao();

        UniSoapNfseDSF2 uniSoap = new UniSoapNfseDSF2(urlServico, null, XorStringDecoderB.decryptWithFixedKey(""));
        uniSoap.setEnvelope(getXmlCabecalhoVersao2(parametros, XorStringDecoderB.decryptWithFixedKey("")), xmlEnvioCancelar);
        CancelarNfseResposta2 retorno = uniSoap.consumir(getSslConnectionFactory(urlServico), CancelarNfseResposta2.class);

        StringBuilder msg = new StringBuilder();

        // The status stays REJEITADA unless the reply carries a cancellation record. Returned
        // messages are appended in both cases.
        StatusNfse status = StatusNfse.REJEITADA;
        if (retorno.getRetCancelamento() != null)
        {
            status = StatusNfse.CANCELADA;

            msg.append(XorStringDecoderB.decryptWithFixedKey(""));
        }

        if ((retorno.getListaMensagemRetorno() != null) && (!Util.listNullOrEmpty(retorno.getListaMensagemRetorno().getMensagemRetorno())))
        {
            for (TcMensagemRetorno itemMensagemRetorno : retorno.getListaMensagemRetorno().getMensagemRetorno())
            {
                if (msg.length() > 0) msg.append(Util.lineSeparator);
                else if (msg.length() == 0) msg.append(Util.lineSeparator);

                msg.append(itemMensagemRetorno.getMensagem());
            }
        }
        // The reply object is serialized back to XML with XStreamUtil, so the caller receives the
        // raw answer alongside the parsed status.
        return RetornoProvedor.novoRetornoProvedor()
                .comStatusNfse(status).comMensagem(msg.toString())
                .comXmlEnvio(xmlEnvioCancelar)
                .comXmlRetorno(XStreamUtil.toXml(retorno, true, new Class[]{CancelarNfseResposta2.class}));
    }

    /**
     * Returns a fixed value regardless of the parameters.
     */
    @Override
    protected String getUrlProvedor(Parametros parametros)
    {
        String url = XorStringDecoderB.decryptWithFixedKey("");
        return url;
    }

    @Override
    public RetornoProvedor consultarRps(Proxy proxy, SignatureNFSe assinatura, Parametros parametros, Prestador prestador, String token, String numeroNotaFiscal, String serie, String codigoVerificacao, String numeroNfse, String motivo, Long lote, String url, LocalDate dataEmissao) throws UnicoMensagemUsuarioException
    {
        proxy = null;

        // The query is built from the invoice number and the RPS number; the URL argument is
        // replaced by the municipality URL below.
        String xml = montaXmlConsultaVersao2(prestador, numeroNfse, numeroNotaFiscal);

        MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());
        url = parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).equals("") ? municipio.getUrlProducao() : municipio.getUrlHomologacao();

        UniSoapNfseDSF2 uniSoap = new UniSoapNfseDSF2(url, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        uniSoap.setEnvelope(getXmlCabecalhoVersao2(parametros, XorStringDecoderB.decryptWithFixedKey("")), xml);
        ConsultarNfseRpsResposta2 retorno = uniSoap.consumir(getSslConnectionFactory(url), ConsultarNfseRpsResposta2.class);

        StringBuilder msg = new StringBuilder();

        // Without a CompNfse the result is REJEITADA. With one, a cancellation record gives
        // CANCELADA; otherwise the result is AUTORIZADA.
        StatusNfse status = StatusNfse.REJEITADA;
        if (retorno.getCompNfse() != null)
        {
            if (retorno.getCompNfse().getNfseCancelamento() != null)
            {
                status = StatusNfse.CANCELADA;

                msg.append(XorStringDecoderB.decryptWithFixedKey(""));
            }
            else
            {
                status = StatusNfse.AUTORIZADA;

                msg.append(XorStringDecoderB.decryptWithFixedKey(""));
            }
        }

        if ((retorno.getListaMensagemRetorno() != null) && (!Util.listNullOrEmpty(retorno.getListaMensagemRetorno().getMensagemRetorno())))
        {
            for (TcMensagemRetorno itemMensagemRetorno : retorno.getListaMensagemRetorno().getMensagemRetorno())
            {
                // A message whose code starts with either listed prefix forces REJEITADA, even
                // when an invoice was found above.
                if ((itemMensagemRetorno.getCodigo().startsWith(XorStringDecoderB.decryptWithFixedKey(""))) || itemMensagemRetorno.getCodigo().startsWith("")) status = StatusNfse.REJEITADA;

                if (msg.length() > 0) msg.append(XorStringDecoderB.decryptWithFixedKey(""));
                msg.append(itemMensagemRetorno.getCodigo()).append(XorStringDecoderB.decryptWithFixedKey("")).append(itemMensagemRetorno.getMensagem()).append(Util.lineSeparator).append(itemMensagemRetorno.getCorrecao());
            }
        }

        RetornoProvedor result = RetornoProvedor.novoRetornoProvedor()
                .comStatusNfse(status).comMensagem(msg.toString())
                .comXmlRetorno(XStreamUtil.toXml(retorno, true, new Class[]{ConsultarNfseRpsResposta2.class}));

        if (retorno.getCompNfse() != null)
        {
            // The RPS number and invoice number are taken from the reply and override the values
            // passed in.
            numeroNotaFiscal = retorno.getCompNfse().getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getNumero();
            numeroNfse = retorno.getCompNfse().getNfse().getInfNfse().getNumero();
            String codigoAutenticidade = retorno.getCompNfse().getNfse().getInfNfse().getCodigoVerificacao();
            String linkNfse = getLink(codigoVerificacao, parametros);

            result.comNumeroNotaFiscal(numeroNotaFiscal).comNumero(numeroNfse).comLinkNFSe(linkNfse).comCodigoAutenticidade(codigoAutenticidade);
        }
        return result;
    }

    @Override
    public List<RetornoProvedor> processarRetornoLote(String nomeArquivoRetorno) throws UnicoMensagemUsuarioException
    {
        return null;
    }

    @Override
    public List<NotaFiscalAIDF> importarArquivoAIDF(List<String> linhasArquivo) throws UnicoMensagemUsuarioException
    {
        return null;
    }

    @Override
    public boolean isCodigoMunicipalServicoObrigatorio()
    {
        return true;
    }

    @Override
    public boolean isInscricaoMunicipalEventualObrigatorio()
    {
        return false;
    }

    @Override
    public int getTamanhoInformacaoAdicionalServico()
    {
        // Upper limit, in characters, for the additional service information.
        return 255;
    }

    @Override
    public RetornoProvedor inutilizarNumeracao(Proxy proxy, SignatureNFSe assinatura, Parametros parametros, Prestador prestador, String serie, String numeroInicial, String numeroFinal) throws UnicoMensagemUsuarioException
    {
        return null;
    }

    @Override
    public String getNomeConfiguracaoAdicional1()
    {
        return XorStringDecoderB.decryptWithFixedKey("");
    }

    @Override
    public String getNomeConfiguracaoAdicional2()
    {
        return null;
    }

    @Override
    public String getNomeConfiguracaoAdicional3()
    {
        return null;
    }


    @Override
    public Class getClasseEnumConfiguracaoAdicional1(MunicipiosNfseUnico municipio)
    {
        // The NaturezaOperacao enum backs the first additional setting for every municipality; the
        // argument is not consulted.
        return NaturezaOperacao.class;
    }

    @Override
    public Class getClasseEnumConfiguracaoAdicional2()
    {
        return null;
    }

    @Override
    public Class getClasseEnumConfiguracaoAdicional3()
    {
        return null;
    }

    @Override
    public Class getClasseEnumSituacaoTributariaNFSe()
    {
        return null;
    }

    @Override
    public boolean isAgruparItensPorCodigoServico(Parametros parametros)
    {
        // Items are grouped by service code when the XML is built, but not when it is printed.
        return true;
    }

    @Override
    public boolean isAgruparItensPorCodigoServicoNaImpressao(Parametros parametros) throws UnicoMensagemUsuarioException
    {
        return false;
    }

    @Override
    public NaturezaOperacao[] getNaturezaOperacao()
    {
        return null;
    }

    @Override
    protected String getVersaoLote2(Parametros parametros)
    {
        return XorStringDecoderB.decryptWithFixedKey("");
    }

    @Override
    protected String getCodigoItemListaServico(Servico servico, Parametros parametros) throws UnicoMensagemUsuarioException
    {
        // The base value is scaled down by Util.CEM, with two decimal places and HALF_EVEN
        // rounding. An empty or null value is returned unchanged. A non-numeric value makes the
        // BigDecimal constructor throw NumberFormatException.
        String aliquota = super.getCodigoItemListaServico(servico, parametros);
        if (!Util.stringNullOrEmpty(aliquota))
        {
            BigDecimal valor = new BigDecimal(aliquota);
            aliquota = valor.divide(Util.CEM, 2, RoundingMode.HALF_EVEN).toString();
        }
        return aliquota;
    }

    @Override
    public TcPrestador2 getTcPrestador(Prestador dados)
    {
        TcCpfCnpj cpfCnpj = new TcCpfCnpj();
        // Legal entities report a CNPJ and individuals a CPF, using only the digits of the
        // registered number.
        if (dados.isPessoaJuridica())
            cpfCnpj.setCnpj(dados.getCpfCnpjSomenteNumeros());
        else
            cpfCnpj.setCpf(dados.getCpfCnpjSomenteNumeros());

        TcPrestador2 prestador = new TcPrestador2();
        prestador.setCpfCnpj(cpfCnpj);
        prestador.setInscricaoMunicipal(dados.getInscricaoMunicipal());

        return prestador;
    }

    @Override
    public String getIdInfRps(Rps rps)
    {
        // The identifier is a fixed prefix plus the RPS number without leading zeros; for example,
        // "000123" contributes "123".
        return XorStringDecoderB.decryptWithFixedKey("") + Util.tiraZerosDaFrente(rps.getNumeroNotaFiscal());
    }

    @Override
    public String getIdDeclaracaoPrestacaoServico(Rps rps)
    {
        // The identifier is the prefix, the number without leading zeros, the series and the RPS
        // type code, joined with no separators.
        return XorStringDecoderB.decryptWithFixedKey("") + Util.tiraZerosDaFrente(rps.getNumeroNotaFiscal()) + rps.getSerie() + rps.getTipoRps().getCodigo();
    }

    @Override
    public LocalDate getDataCompetencia(Rps rps)
    {
        // The competence date is normalized to the first day of its month: a day-18 date becomes
        // day 1 of the same year and month.
        return DataHoraFactory.of(rps.getDataCompetencia().getYear(), rps.getDataCompetencia().getMonthValue(), 1);
    }

    @Override
    public String getIdInfPedidoCancelamento(TcIdentificacaoNfse2 nfse)
    {
        // The cancellation request identifier is a prefix plus the invoice number without leading
        // zeros.
        return XorStringDecoderB.decryptWithFixedKey("") + Util.tiraZerosDaFrente(nfse.getNumero());
    }

    @Override
    public String getNumeroNotaFiscal(Rps rps)
    {
        // The number is sent without leading zeros, matching the identifiers built above.
        return Util.tiraZerosDaFrente(rps.getNumeroNotaFiscal());
    }
}
