/*
 * Sends, cancels and queries service invoices for one web service on top of the parent's version 1
 * XML builders, and supplies the provider-specific hooks those builders read. Each operation
 * follows the same steps: adjust the RPS series for the municipality, build the XML, sign it with
 * SignatureNFSe, post it through a UniSoapNfsePublica envelope, and parse the reply with
 * XStreamUtil into a v1_0 response class. Sending is a chain of calls: send the batch, poll its
 * situation, fetch the processed batch, then fetch each invoice's XML through buscarXmlNfse. All
 * three operations resolve their endpoint through getUrlTransmissao. Most steps store the
 * exchanged XML through the transmitter's file storage.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.publica;

import br.telnerio.commons.core.documentosfiscais.unfse.NFSeRetornoLote;
import br.telnerio.commons.core.documentosfiscais.unfse.Parametro;
import br.telnerio.commons.core.documentosfiscais.unfse.Parametros;
import br.telnerio.commons.core.documentosfiscais.unfse.Prestador;
import br.telnerio.commons.core.documentosfiscais.unfse.Rps;
import br.telnerio.commons.core.documentosfiscais.unfse.Servico;
import br.telnerio.commons.core.documentosfiscais.unfse.TransmissorNfseLocal;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.MunicipiosNfseUnico;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.NaturezaOperacaoBalnearioCamboriu;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.NaturezaOperacaoCacador;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.NaturezaOperacaoChapeco;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.NaturezaOperacaoItajai;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.NaturezaOperacaoJoinville;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.StatusNfse;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.RetornoProvedor;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ProvedorAbrasf;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcMensagemRetorno;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.CancelarNfseResposta1;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.ConsultarLoteRpsResposta1;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.ConsultarNfseResposta1;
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

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ProvedorPublica extends ProvedorAbrasf {

    /**
     * Keeps no state of its own; the transmitter is handed to the parent, which later supplies it
     * through getTransmissor for file storage.
     */
    public ProvedorPublica(final TransmissorNfseLocal transmissor) {
        super(transmissor);
    }

    @Override
    public Parametro[] getParametro() {

        // The inherited parameters come first so their positions stay the same; for example, if
        // the parent returns 5 entries, the copy has 6 and the new entry sits at index 5.
        final Parametro[] parametros = super.getParametro();

        final Parametro[] novosParametros = Arrays.copyOf(parametros, parametros.length + 1);
        // Arrays.copyOf fills the extra slot with null, so this assignment is what makes the last
        // element usable.
        novosParametros[novosParametros.length - 1] = new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""));

        return novosParametros;
    }

    /**
     * Returns null only when the send reply has no protocol and no message list; any error
     * messages in that reply are thrown as a UnicoMensagemUsuarioException instead.
     */
    @Override
    public RetornoProvedor enviarRps(final ListenerProcessoNfse listener, final Proxy proxy, final SignatureNFSe assinatura,
                                     final Parametros parametros, final Prestador prestador, final List<Rps> listaRps)
            throws UnicoMensagemUsuarioException {

        // The municipality found from the provider's IBGE code decides how series are rewritten
        // here and which endpoint getUrlTransmissao returns below.
        final MunicipiosNfseUnico municipio = this.getMunicipio(prestador.getCodigoIBGEMunicipio());

        // Rewrites each RPS in place before the XML is built, so the caller's list objects carry
        // the adjusted series afterwards. JOINVILLE has its own single rule; other municipalities
        // have two, and only the first series that matches is rewritten.
        listaRps.forEach(r -> {
            if (MunicipiosNfseUnico.JOINVILLE.equals(municipio)) {
                if (r.getSerie().equals(XorStringDecoderB.decode(""))) {
                    r.comSerie(XorStringDecoderB.decode(""));
                }
            } else if (r.getSerie().equals(XorStringDecoderB.decode(""))) {
                r.comSerie(XorStringDecoderB.decode(""));
            } else if (r.getSerie().equals(XorStringDecoderB.decode(""))) {
                r.comSerie(XorStringDecoderB.decode(""));
            }
        });

        // The three passes run in this order on the finished XML, and each first argument of
        // replaceAll is read as a java.util.regex pattern, not as plain text.
        final String xmlEnvio = this.montaXmlEnvioVersao1(parametros, prestador, listaRps, false)
                .replaceAll(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""))
                .replaceAll(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""))
                .replaceAll(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

        // Signing happens after the text replacements, so the signature covers the final text that
        // is stored and sent.
        final String xmlEnvioAssinado = assinatura.assinarDocumento(xmlEnvio, XorStringDecoderB.decode(""));

        // The file name is a fixed prefix, the current timestamp and a suffix, so repeated sends
        // write separate files instead of overwriting one.
        this.getTransmissor().getFileStorage().saveFileXML(this.getDiretorioXML(parametros),
                new StringBuilder(0).append(XorStringDecoderB.decode(""))
                        .append(Util.formataDataHora(DataHoraFactory.getDataHora(), "")).append(XorStringDecoderB.decode("")).toString(), xmlEnvioAssinado);

        listener.mandarMensagem(XorStringDecoderB.decode(""), false);

        // The configured URL wins when set; otherwise the municipality's production or
        // homologation URL is used.
        final String url = this.getUrlTransmissao(municipio, parametros);

        final UniSoapNfsePublica uniSoapNfsePublica = new UniSoapNfsePublica(url, "", XorStringDecoderB.decode(""));
        uniSoapNfsePublica.setEnvelope(xmlEnvioAssinado);

        // The SSL factory is chosen for this URL; the same pattern is repeated for every SOAP call
        // in this class.
        final String xmlEnviarLoteRetorno = uniSoapNfsePublica.consumirEx(this.getSslConnectionFactory(url), "");

        this.getTransmissor().getFileStorage().saveFileXML(this.getDiretorioXML(parametros),
                new StringBuilder(0).append(XorStringDecoderB.decode(""))
                        .append(Util.formataDataHora(DataHoraFactory.getDataHora(), "")).append(XorStringDecoderB.decode("")).toString(), xmlEnviarLoteRetorno);
        listener.mandarMensagem(XorStringDecoderB.decode(""), true);
        // The raw reply is saved before parsing, so the returned XML is on disk even if conversion
        // fails.
        final EnviarLoteRpsResposta1 enviarLoteRpsResposta =
                (EnviarLoteRpsResposta1) XStreamUtil.toObject(xmlEnviarLoteRetorno, EnviarLoteRpsResposta1.class);
        RetornoProvedor retorno = null;
        // A protocol in the send reply is the only sign that the batch was accepted; the rest of
        // the flow depends on it.
        final String protocolo = enviarLoteRpsResposta.getProtocolo();

        if (!Util.stringNullOrEmpty(protocolo)) {
            boolean processou = false;
            listener.mandarMensagem(XorStringDecoderB.decode(""), true);
            // Consulta a situação do lote até que o processamento termine
            while (!processou) {

                // Util.espera(5000) runs before every situation query, which spaces the polls and
                // keeps the first query from following the send immediately.
                Util.espera(5000);

                // Each pass builds and signs a new situation query from the same protocol, so
                // every request is self-contained.
                final String xmlAssinadoSituacao = assinatura.assinarDocumento(
                        this.montaXmlConsultaSituacaoLoteVersao1(parametros, prestador, protocolo, false), XorStringDecoderB.decode(""));

                this.getTransmissor().getFileStorage().saveFileXML(this.getDiretorioXML(parametros),
                        new StringBuilder(0).append(XorStringDecoderB.decode(""))
                                .append(Util.formataDataHora(DataHoraFactory.getDataHora(), XorStringDecoderB.decode("")))
                                .append(XorStringDecoderB.decode("")).toString(), xmlAssinadoSituacao);

                // A new SOAP client is created each pass; only the envelope contents change
                // between passes.
                final UniSoapNfsePublica uniSoapNfseSituacao = new UniSoapNfsePublica(url, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                uniSoapNfseSituacao.setEnvelope(xmlAssinadoSituacao);
                final String xmlSituacaoRetorno = uniSoapNfseSituacao.consumirEx(this.getSslConnectionFactory(url), "");

                this.getTransmissor().getFileStorage().saveFileXML(this.getDiretorioXML(parametros),
                        new StringBuilder(0).append(XorStringDecoderB.decode(""))
                                .append(Util.formataDataHora(DataHoraFactory.getDataHora(), XorStringDecoderB.decode("")))
                                .append(XorStringDecoderB.decode("")).toString(), xmlSituacaoRetorno);

                final ConsultarSituacaoLoteRpsResposta1 consultarSituacaoLoteRpsResposta =
                        (ConsultarSituacaoLoteRpsResposta1) XStreamUtil.toObject(xmlSituacaoRetorno,
                                ConsultarSituacaoLoteRpsResposta1.class);

                // The loop ends only when the situation equals one of these four values; any other
                // value, or none matching, sends it through another pass.
                if (consultarSituacaoLoteRpsResposta.getSituacao().equals("")
                        || consultarSituacaoLoteRpsResposta.getSituacao().equals(XorStringDecoderB.decode(""))
                        || consultarSituacaoLoteRpsResposta.getSituacao().equals("")
                        || consultarSituacaoLoteRpsResposta.getSituacao().equals(XorStringDecoderB.decode(""))) {
                    processou = true;
                }
            }

            // Runs only after polling has finished, so the batch query sees a settled result.
            final String xmlLote = assinatura.assinarDocumento(
                    this.montaXmlConsultaLoteVersao1(parametros, prestador, protocolo, false), XorStringDecoderB.decode(""));

            this.getTransmissor().getFileStorage().saveFileXML(this.getDiretorioXML(parametros),
                    new StringBuilder(0).append(XorStringDecoderB.decode(""))
                            .append(Util.formataDataHora(DataHoraFactory.getDataHora(), XorStringDecoderB.decode("")))
                            .append(XorStringDecoderB.decode("")).toString(), xmlLote);

            final UniSoapNfsePublica uniSoapNfseLote = new UniSoapNfsePublica(url, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            uniSoapNfseLote.setEnvelope(xmlLote);
            final String xmlConsultaLoteRetorno = uniSoapNfseLote.consumirEx(this.getSslConnectionFactory(url), "");

            this.getTransmissor().getFileStorage().saveFileXML(this.getDiretorioXML(parametros),
                    new StringBuilder(0).append(XorStringDecoderB.decode(""))
                            .append(Util.formataDataHora(DataHoraFactory.getDataHora(), XorStringDecoderB.decode("")))
                            .append(XorStringDecoderB.decode("")).toString(), xmlConsultaLoteRetorno);

            // Both the messages and the invoice list come from this batch query, not from the
            // first send reply.
            final ConsultarLoteRpsResposta1 consultarLoteRpsRefatoradoResposta =
                    (ConsultarLoteRpsResposta1) XStreamUtil.toObject(xmlConsultaLoteRetorno, ConsultarLoteRpsResposta1.class);

            // Joins every returned message into one string, with a separator added only between
            // entries; for two messages "A" and "B" the separator appears once, after "A".
            final StringBuilder mensagem = new StringBuilder();
            if ((consultarLoteRpsRefatoradoResposta.getListaMensagemRetorno() != null) &&
                    (consultarLoteRpsRefatoradoResposta.getListaMensagemRetorno().getMensagemRetorno() != null)) {
                for (final TcMensagemRetorno mensagemErro : consultarLoteRpsRefatoradoResposta.getListaMensagemRetorno().getMensagemRetorno()) {
                    if (mensagem.length() > 0) {
                        mensagem.append("");
                    }
                    mensagem.append(mensagemErro.getMensagem());
                }
            }

            // The batch number comes from the send reply and the protocol is reused as the
            // authenticity code, so a later query can find the batch again.
            retorno = RetornoProvedor.novoRetornoProvedor()
                    .comMensagem(mensagem.toString())
                    .comXmlRetorno(xmlConsultaLoteRetorno)
                    .comXmlEnvio(xmlEnvioAssinado)
                    .comCodigoLote(enviarLoteRpsResposta.getNumeroLote().toString())
                    .comCodigoAutenticidade(protocolo);

            // When the list is absent, the result carries only the joined messages and no invoice
            // entries.
            if (consultarLoteRpsRefatoradoResposta.getListaNfse() != null) {
                for (final TcCompNfse1 tcCompNfse : consultarLoteRpsRefatoradoResposta.getListaNfse().getCompNfse()) {
                    // All identifying values come from the invoice's InfNfse, so the result
                    // reflects what the service issued rather than what was sent.
                    final String numRps = tcCompNfse.getNfse().getInfNfse().getIdentificacaoRps().getNumero();
                    final String numeroNFSe = tcCompNfse.getNfse().getInfNfse().getNumero();
                    final String codigoVerificacao = tcCompNfse.getNfse().getInfNfse().getCodigoVerificacao();
                    final String serie = tcCompNfse.getNfse().getInfNfse().getIdentificacaoRps().getSerie();
                    final String linkVisualizacaoNfse = tcCompNfse.getNfse().getInfNfse().getLinkVisualizacaoNfse();

                    // Makes one extra request per invoice to fetch its authorized XML, passing
                    // null for the values this lookup does not use.
                    final String xmlNFSe = this.buscarXmlNfse(proxy, assinatura, parametros, prestador, codigoVerificacao, serie,
                            null, numeroNFSe, numRps, null, null);

                    // The status depends only on the verification code: an entry with code "X1" is
                    // AUTORIZADA, while one with a null or empty code is REJEITADA.
                    final NFSeRetornoLote nfseRetorno = NFSeRetornoLote.novaNFSeRetorno()
                            .comNumeroRps(numRps)
                            .comNumeroNfse(numeroNFSe)
                            .comCodigoVerificacao(codigoVerificacao)
                            .comStatus(Util.stringNullOrEmpty(codigoVerificacao) ? StatusNfse.REJEITADA : StatusNfse.AUTORIZADA)
                            .comLinkNfse(linkVisualizacaoNfse)
                            .comXmlAutorizado(xmlNFSe);

                    // Set after construction because the message text includes the status
                    // description chosen just above.
                    nfseRetorno.comMensagem(XorStringDecoderB.decode("") + nfseRetorno.getStatus().getDescricao());

                    retorno.addNfseRetornoLote(nfseRetorno);
                }
            }
        } else {
            // Reached when no protocol came back; the error messages are joined the same way as in
            // the batch query.
            if ((enviarLoteRpsResposta.getListaMensagemRetorno() != null) &&
                    (enviarLoteRpsResposta.getListaMensagemRetorno().getMensagemRetorno() != null)) {
                final StringBuilder erros = new StringBuilder();
                for (final TcMensagemRetorno mensagem : enviarLoteRpsResposta.getListaMensagemRetorno().getMensagemRetorno()) {
                    if (erros.length() > 0) {
                        erros.append(XorStringDecoderB.decode(""));
                    }
                    erros.append(mensagem.getMensagem());
                }
                // Ends the send with the joined errors; if there was no message list, the method
                // instead falls through and returns null.
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), erros.toString());
            }
        }
        return retorno;
    }

    /**
     * The cancel reply is parsed straight from the SOAP response; its status, messages and both
     * XML documents are returned to the caller.
     */
    @Override
    public RetornoProvedor cancelarRps(final Proxy proxy, final SignatureNFSe assinatura, final Parametros parametros,
                                       final Prestador prestador, final Rps notaFiscal,
                                       final String justificativa) throws UnicoMensagemUsuarioException {

        final MunicipiosNfseUnico municipio = this.getMunicipio(prestador.getCodigoIBGEMunicipio());

        // Same series mapping as in enviarRps, so the cancellation names the series the invoice
        // was sent with.
        if (MunicipiosNfseUnico.JOINVILLE.equals(municipio)) {
            if (notaFiscal.getSerie().equals(XorStringDecoderB.decode(""))) {
                notaFiscal.comSerie(XorStringDecoderB.decode(""));
            }
        } else if (notaFiscal.getSerie().equals(XorStringDecoderB.decode(""))) {
            notaFiscal.comSerie(XorStringDecoderB.decode(""));
        } else if (notaFiscal.getSerie().equals(XorStringDecoderB.decode(""))) {
            notaFiscal.comSerie(XorStringDecoderB.decode(""));
        }

        // The reason is set on the RPS before the XML is built, since the cancellation builder
        // reads it from notaFiscal.
        notaFiscal.comMotivoCancelamento(justificativa);

        // One regex replacement is applied to the cancellation XML before it is signed.
        final String xml = this.montaXmlCancelamentoVersao1(parametros, notaFiscal, prestador)
                .replaceAll(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

        final String xmlAssinado = assinatura.assinarDocumento(xml, XorStringDecoderB.decode(""));

        this.getTransmissor().getFileStorage().saveFileXML(this.getDiretorioXML(parametros),
                new StringBuilder(0).append(XorStringDecoderB.decode(""))
                        .append(Util.formataDataHora(DataHoraFactory.getDataHora(), "")).append(XorStringDecoderB.decode("")).toString(),
                xmlAssinado);

        final String url = this.getUrlTransmissao(municipio, parametros);

        final UniSoapNfsePublica uniSoapNfsePublica = new UniSoapNfsePublica(url, "", XorStringDecoderB.decode(""));

        uniSoapNfsePublica.setEnvelope(xmlAssinado);
        final String xmlRetornoCancelarNfse = uniSoapNfsePublica.consumirEx(this.getSslConnectionFactory(url), "");

        final CancelarNfseResposta1 cancelarNfseResposta =
                (CancelarNfseResposta1) XStreamUtil.toObject(xmlRetornoCancelarNfse, CancelarNfseResposta1.class);

        // Any cancellation element in the reply counts as success; without one, the result is
        // REJEITADA even when no messages came back.
        final StatusNfse status =
                (cancelarNfseResposta.getCancelamento() != null) ? StatusNfse.CANCELADA : StatusNfse.REJEITADA;

        final StringBuilder mensagens = new StringBuilder();

        // A missing message list gives an empty message string instead of an exception.
        final List<TcMensagemRetorno> listaMensagemRetorno =
                (cancelarNfseResposta.getListaMensagemRetorno() != null) ?
                        cancelarNfseResposta.getListaMensagemRetorno().getMensagemRetorno() : null;
        if (listaMensagemRetorno != null) {
            for (final TcMensagemRetorno mensagem : listaMensagemRetorno) {
                if (mensagens.length() > 0) {
                    mensagens.append(XorStringDecoderB.decode(""));
                }
                mensagens.append(mensagem.getMensagem());
            }
        }

        return RetornoProvedor.novoRetornoProvedor()
                .comStatusNfse(status)
                .comMensagem(mensagens.toString())
                .comXmlEnvio(xmlAssinado)
                .comXmlRetorno(xmlRetornoCancelarNfse);
    }

    /**
     * Input fields such as numeroRps, numeroNFSe and linkNfse are overwritten from the reply when
     * an invoice is found, so the returned values are always the service's own.
     */
    @Override
    public RetornoProvedor consultarRps(final Proxy proxy, final SignatureNFSe assinatura, final Parametros parametros,
                                        final Prestador prestador, final String codigoLote, String serieRps,
                                        String numeroRps, String numeroNFSe, String codigoAutenticidade,
                                        String linkNfse, final Long sequencialGeracao,
                                        final String numeroProtocolo, final LocalDate dataEmissao)
            throws UnicoMensagemUsuarioException {

        final MunicipiosNfseUnico municipio = this.getMunicipio(prestador.getCodigoIBGEMunicipio());

        // Same series mapping as in enviarRps and cancelarRps, applied to the local parameter
        // only.
        if (MunicipiosNfseUnico.JOINVILLE.equals(municipio)) {
            if (serieRps.equals(XorStringDecoderB.decode(""))) {
                serieRps = XorStringDecoderB.decode("");
            }
        } else if (serieRps.equals(XorStringDecoderB.decode(""))) {
            serieRps = XorStringDecoderB.decode("");
        } else if (serieRps.equals(XorStringDecoderB.decode(""))) {
            serieRps = XorStringDecoderB.decode("");
        }

        // Created early so the branch that finds an invoice can fill it before status and message
        // are set at the end.
        final RetornoProvedor retorno = RetornoProvedor.novoRetornoProvedor();

        // The query is built only from codigoAutenticidade and the adjusted serieRps; the other
        // identifiers are not passed to the builder.
        final String xmlAssinado = assinatura.assinarDocumento(
                this.montaXmlConsultaVersao1(parametros, prestador, codigoAutenticidade, serieRps, false), XorStringDecoderB.decode(""));

        // Unlike the other operations, the directory is passed as null and the file name is fixed,
        // with no timestamp.
        this.getTransmissor().getFileStorage().saveFileXML(null, XorStringDecoderB.decode(""), xmlAssinado);

        final String url = this.getUrlTransmissao(municipio, parametros);

        final UniSoapNfsePublica uniSoapNfsePublica = new UniSoapNfsePublica(url, "", XorStringDecoderB.decode(""));
        uniSoapNfsePublica.setEnvelope(xmlAssinado);
        final String xmlRetornoSoap = uniSoapNfsePublica.consumirEx(this.getSslConnectionFactory(url), "");

        this.getTransmissor().getFileStorage().saveFileXML(null, XorStringDecoderB.decode(""), xmlRetornoSoap);

        final ConsultarNfseResposta1 consultarNfseRespostaRefatorado =
                (ConsultarNfseResposta1) XStreamUtil.toObject(xmlRetornoSoap, ConsultarNfseResposta1.class);

        final StringBuilder mensagem = new StringBuilder();
        // Stays AGUARDANDO_RETORNO when the reply has neither an invoice nor a message whose code
        // starts with the marker value.
        StatusNfse status = StatusNfse.AGUARDANDO_RETORNO;
        // Only the first CompNfse is read; any later entries in the list are ignored.
        if ((consultarNfseRespostaRefatorado.getListaNfse() != null) &&
                (consultarNfseRespostaRefatorado.getListaNfse().getCompNfse() != null) &&
                (consultarNfseRespostaRefatorado.getListaNfse().getCompNfse().get(0) != null)) {
            final TcCompNfse1 tcComp1 = consultarNfseRespostaRefatorado.getListaNfse().getCompNfse().get(0);
            // A cancellation counts only when it has a confirmation; a cancellation block without
            // one is reported as AUTORIZADA.
            if ((tcComp1.getNfseCancelamento() != null) && (tcComp1.getNfseCancelamento().getConfirmacao() != null)) {
                status = StatusNfse.CANCELADA;
                mensagem.append(XorStringDecoderB.decode(""));
            } else {
                status = StatusNfse.AUTORIZADA;
                mensagem.append(XorStringDecoderB.decode(""));
            }
            // Values taken from the reply replace the caller's arguments before they are copied
            // into the result.
            numeroRps = tcComp1.getNfse().getInfNfse().getIdentificacaoRps().getNumero();
            numeroNFSe = tcComp1.getNfse().getInfNfse().getNumero();
            codigoAutenticidade = tcComp1.getNfse().getInfNfse().getCodigoVerificacao();
            linkNfse = tcComp1.getNfse().getInfNfse().getLinkVisualizacaoNfse();

            retorno.comNumeroNotaFiscal(numeroRps)
                    .comNumero(numeroNFSe)
                    .comCodigoAutenticidade(codigoAutenticidade)
                    .comLinkNFSe(linkNfse)
                    .comXmlRetorno(xmlRetornoSoap);
        } else {
            // This branch fills only the message and may change the status; numbers and links stay
            // unset.
            if (consultarNfseRespostaRefatorado.getListaMensagemRetorno() != null) {
                for (final TcMensagemRetorno mensagemErro : consultarNfseRespostaRefatorado.getListaMensagemRetorno().getMensagemRetorno()) {
                    // Matching a code prefix marks the invoice as rejected; later messages can't
                    // clear it, so one matching code is enough.
                    if (mensagemErro.getCodigo().startsWith(XorStringDecoderB.decode(""))) {
                        status = StatusNfse.REJEITADA;
                    }
                    if (mensagem.length() > 0) {
                        mensagem.append(XorStringDecoderB.decode(""));
                    }
                    mensagem.append(mensagemErro.getMensagem());
                }
            }
        }

        // Status and message are set on both paths, so every result has them.
        retorno.comStatusNfse(status)
                .comMensagem(mensagem.toString());
        return retorno;
    }

    /**
     * Ignores parametros and returns a fixed value; the SOAP calls in this class get their address
     * from getUrlTransmissao instead.
     */
    @Override
    protected String getUrlProvedor(final Parametros parametros) {
        return XorStringDecoderB.decode("");
    }

    /**
     * Returns null for every service; the service's municipal taxation code is sent through
     * getCodigoCnae instead.
     */
    @Override
    protected String getCodigoTributacaoMunicipio(final Servico servico) {
        return null;
    }

    /**
     * Gives the service's municipal taxation code wherever the parent asks for a CNAE code.
     */
    @Override
    protected String getCodigoCnae(final Servico servico) {
        return servico.getCodigoTributacaoMunicipio();
    }

    /**
     * Uses the RPS's first additional setting as the operation nature, and an empty string when
     * that setting is null or empty.
     */
    @Override
    protected String getNaturezaOperacaoInfRps(final Rps rps) {
        if (!Util.stringNullOrEmpty(rps.getConfiguracaoAdicional1())) {
            return rps.getConfiguracaoAdicional1();
        }
        return "";
    }

    /**
     * Chooses the enum that lists allowed values for that setting; any municipality not listed
     * here, including null, gets the Chapeco enum.
     */
    @Override
    public Class getClasseEnumConfiguracaoAdicional1(final MunicipiosNfseUnico municipio) {
        Class classe = NaturezaOperacaoChapeco.class;

        if (MunicipiosNfseUnico.BALNEARIO_CAMBORIU.equals(municipio)) {
            classe = NaturezaOperacaoBalnearioCamboriu.class;
        } else if (MunicipiosNfseUnico.ITAJAI.equals(municipio)) {
            classe = NaturezaOperacaoItajai.class;
        } else if (MunicipiosNfseUnico.CACADOR.equals(municipio)) {
            classe = NaturezaOperacaoCacador.class;
        } else if (MunicipiosNfseUnico.JOINVILLE.equals(municipio)) {
            classe = NaturezaOperacaoJoinville.class;
        }
        return classe;
    }

    /**
     * Always true, whatever the parameters hold.
     */
    @Override
    public boolean isAgruparItensPorCodigoServico(final Parametros parametros) throws UnicoMensagemUsuarioException {
        return true;
    }

    @Override
    public Class getClasseEnumMotivoCancelamento() {
        return MotivoCancelamentoPublica.class;
    }

    /**
     * Returns the stored string without checking it; getUrlTransmissao compares it with a fixed
     * value to choose the environment.
     */
    @Override
    protected String isProducao(final Parametros parametros) throws UnicoMensagemUsuarioException {
        return parametros.getString(XorStringDecoderB.decode(""));
    }

    /**
     * For example, with no configured URL and a flag equal to the compared value, the
     * municipality's production URL is returned; any other flag value gives its homologation URL.
     */
    @Override
    public String getUrlTransmissao(final MunicipiosNfseUnico municipio, final Parametros parametros)
            throws UnicoMensagemUsuarioException {
        String url = parametros.getString(XorStringDecoderB.decode(""));
        if (Util.stringNullOrEmpty(url)) {
            // Calls equals on the result of isProducao, so this path needs that parameter to be
            // present.
            url = isProducao(parametros).equals("") ?
                    municipio.getUrlProducao() : municipio.getUrlHomologacao();
        }
        return url;
    }

    /**
     * A service with a national code uses it directly; for example, a null or empty national code
     * falls back to the parent's item-list code.
     */
    @Override
    protected String getCodigoItemListaServico(final Servico servico, final Parametros parametros) throws UnicoMensagemUsuarioException {
        return Util.stringNullOrEmpty(servico.getCodigoServicoNacional()) ?
                super.getCodigoItemListaServico(servico, parametros) : servico.getCodigoServicoNacional();
    }
}
