/*
 * Connects a municipal ABRASF service-invoice provider to the shared ProvedorAbrasf base so that
 * it can send a batch of RPS, cancel one RPS, and query one RPS. Each operation follows the same
 * path. It builds XML with the base class's montaXml* builders and signs it where needed. It saves
 * the outgoing and incoming XML to the transmitter's file storage and posts the envelope through
 * UniSoapNfseCuritiba with the transmitter's SSL socket factory. Finally it maps the
 * XStream-parsed reply into a RetornoProvedor. Sending is chained: after a protocol arrives, the
 * batch status is polled a configurable number of times with a wait before each call, and only a
 * processed batch is fetched and split into per-note results. The value overrides supply the
 * amounts the base class writes into the XML, either summed over services or read from RPS totals.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.curitiba;

import br.telnerio.commons.core.documentosfiscais.unfse.NFSeRetornoLote;
import br.telnerio.commons.core.documentosfiscais.unfse.Parametro;
import br.telnerio.commons.core.documentosfiscais.unfse.Parametros;
import br.telnerio.commons.core.documentosfiscais.unfse.Prestador;
import br.telnerio.commons.core.documentosfiscais.unfse.Rps;
import br.telnerio.commons.core.documentosfiscais.unfse.Servico;
import br.telnerio.commons.core.documentosfiscais.unfse.TransmissorNfseLocal;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.StatusNfse;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.RetornoProvedor;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ProvedorAbrasf;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.CancelarNfseResult;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.ConsultarLoteRpsResult;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.ConsultarNfsePorRpsResult;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.ConsultarSituacaoLoteRpsResult;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.RecepcionarLoteRpsResult;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcMensagemRetorno;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.TcCompNfse1;
import br.telnerio.commons.core.documentosfiscais.unfse.util.SignatureNFSe;
import br.telnerio.commons.core.documentosfiscais.util.Proxy;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.modulo.notafiscal.nfse.ListenerProcessoNfse;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Declares no mutable fields, so each operation works only on its arguments and on what
 * getTransmissor() provides.
 */
public class ProvedorCuritiba extends ProvedorAbrasf {

    private static final String URL_PRODUCAO = "";

    /**
     * Every operation below reads file storage and the SSL socket factory through
     * getTransmissor().
     */
    public ProvedorCuritiba(TransmissorNfseLocal transmissor) {
        super(transmissor);
    }

    @Override
    protected String getUrlProvedor(Parametros parametros) {
        return null;
    }

    /**
     * Builds a new array of seven configuration descriptors on each call, so a caller that changes
     * the array does not affect later calls.
     */
    @Override
    public Parametro[] getParametro() {
        return new Parametro[] {
                new Parametro(XorStringDecoderB.decrypt(""), "", XorStringDecoderB.decrypt("")),
                new Parametro(XorStringDecoderB.decrypt(""), "", XorStringDecoderB.decrypt("")),
                new Parametro(XorStringDecoderB.decrypt(""), "", XorStringDecoderB.decrypt("")),
                new Parametro(XorStringDecoderB.decrypt(""), "", XorStringDecoderB.decrypt("")),
                new Parametro(XorStringDecoderB.decrypt(""), "", XorStringDecoderB.decrypt("")),
                new Parametro(XorStringDecoderB.decrypt(""), "", XorStringDecoderB.decrypt("")),
                new Parametro(XorStringDecoderB.decrypt(""), "", XorStringDecoderB.decrypt("")),
        };
    }

    /**
     * Only the listener, signature, parameters, provider and RPS list are forwarded; the proxy is
     * not passed on, and the SOAP client connects through the transmitter's socket factory.
     */
    @Override
    public RetornoProvedor enviarRps(ListenerProcessoNfse listener, Proxy proxy, SignatureNFSe assinatura, Parametros parametros, Prestador prestador, List<Rps> listaRps)
            throws UnicoMensagemUsuarioException {
        return enviarRpsVersao1(listener, assinatura, parametros, prestador, listaRps);
    }

    @Override
    public RetornoProvedor cancelarRps(Proxy proxy, SignatureNFSe assinatura, Parametros parametros, Prestador prestador, Rps rps, String motivo)
            throws UnicoMensagemUsuarioException {
        // The reason is stored on the RPS itself because cancelarRpsVersao1 takes no separate
        // reason argument; the caller's RPS object is therefore modified as a side effect.
        rps.comMotivoCancelamento(motivo);
        return cancelarRpsVersao1(assinatura, parametros, prestador, rps);
    }

    @Override
    public RetornoProvedor consultarRps(Proxy proxy, SignatureNFSe assinatura, Parametros parametros, Prestador prestador, String status, String identificacao, String cpfCnpj, String inscricaoMunicipal, String numeroNfse, String numeroRps, Long numeroPrc, String protocolo, LocalDate periodo) throws UnicoMensagemUsuarioException {
        // Only identificacao and numeroNfse are forwarded, and they land in the numeroRps and
        // serieRps parameters respectively; the status, documents, numbers, protocol, period,
        // proxy and signature arguments are not used.
        return consultaRpsVersao1(parametros, prestador, identificacao, numeroNfse);
    }

    /**
     * Sends the signed batch and, when the provider returns a protocol, hands over to
     * consultarEnvioLoteVersao1 so the caller receives the polled outcome rather than just a
     * receipt.
     */
    private RetornoProvedor enviarRpsVersao1(ListenerProcessoNfse listener, SignatureNFSe assinatura, Parametros parametros, Prestador prestador, List<Rps> listaRps)
            throws UnicoMensagemUsuarioException {
        String resposta;
        String respostaAssinada;

        listener.mandarMensagem(XorStringDecoderB.decrypt(""), false);

        // The send XML is built with the flag argument false and then signed as a whole before any
        // trimming.
        respostaAssinada = assinatura.assinarDocumentoDeEnvio(montaXmlEnvioVersao1(parametros, prestador, listaRps, false), false);

        // When the signed text contains the marker, everything up to its first occurrence plus two
        // more characters is dropped; the remainder is what gets saved, sent and returned as the
        // sent XML.
        if (respostaAssinada.contains(XorStringDecoderB.decrypt(""))) {
            respostaAssinada = respostaAssinada.substring(respostaAssinada.indexOf(XorStringDecoderB.decrypt("")) + 2);
        }

        // The request is saved under a timestamped name before the network call, so it stays on
        // disk even if sending throws.
        getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decrypt("") + Util.formataDataHora(DataHoraFactory.getDataHora(), "") + XorStringDecoderB.decrypt(""), respostaAssinada);

        String urlEnvio = XorStringDecoderB.decrypt("");

        UniSoapNfseCuritiba soap = new UniSoapNfseCuritiba("", urlEnvio, XorStringDecoderB.decrypt(""));
        soap.setEnvelope(respostaAssinada);
        resposta = soap.consumirEx(getTransmissor().getSslConnectionSocketFactory(), XorStringDecoderB.decrypt(""));

        // The raw reply is saved before parsing, so it is kept even when XStream cannot map it.
        getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decrypt("") + Util.formataDataHora(DataHoraFactory.getDataHora(), "") + XorStringDecoderB.decrypt(""), resposta);

        RecepcionarLoteRpsResult resultadoRecepcao = (RecepcionarLoteRpsResult) XStreamUtil.toObject(resposta, new Class[]{RecepcionarLoteRpsResult.class});

        listener.mandarMensagem(XorStringDecoderB.decrypt(""), true);
        listener.mandarMensagem(XorStringDecoderB.decrypt(""), true);

        // The protocol is null when parsing gave no object or the reply had no protocol; both
        // cases lead to rejection below.
        String protocolo = resultadoRecepcao != null && resultadoRecepcao.getProtocolo() != null ? resultadoRecepcao.getProtocolo() : null;

        if (!Util.stringNullOrEmpty(protocolo)) {
            // The batch number from the reception reply and the signed XML are applied after
            // polling, so they are set on whichever result consultarEnvioLoteVersao1 returns,
            // including the waiting one.
            return consultarEnvioLoteVersao1(listener, parametros, prestador, protocolo).comCodigoLote(resultadoRecepcao.getNumeroLote()).comXmlEnvio(respostaAssinada);
        } else {  // deu erro e retornou a mensagem de erro
            // Without a protocol the result is REJEITADA with a fixed message; the provider's own
            // error messages in the reception reply are not copied into it.
            return RetornoProvedor.novoRetornoProvedor()
                    .comStatusNfse(StatusNfse.REJEITADA)
                    .comMensagem(XorStringDecoderB.decrypt(""));
        }
    }

    /**
     * Works in two phases: it polls the batch situation until the provider reports it processed or
     * the attempts run out, and only then queries the batch contents and builds one
     * NFSeRetornoLote per returned note.
     */
    private RetornoProvedor consultarEnvioLoteVersao1(ListenerProcessoNfse listener, Parametros parametros, Prestador prestador, String protocolo) throws UnicoMensagemUsuarioException {
        String resposta;
        String resultado;

        String respostaCorrigida;
        int countPool;
        int minutosAguardar;

        try {
            // Falls back to 3 when the parameter is missing or not numeric. For example, a
            // configured value of 5 makes each poll call Util.espera(5000).
            minutosAguardar = Integer.parseInt(parametros.getString(XorStringDecoderB.decrypt("")));
        } catch (NumberFormatException | UnicoMensagemUsuarioException e) { // Caso não esteja configurado, então o padrão será 3
            minutosAguardar = 3;
        }

        // Verifica a situação do lote
        resposta = montaXmlConsultaSituacaoLoteVersao1(parametros, prestador, protocolo, false);

        String urlConsultaSituacao = XorStringDecoderB.decrypt("");

        // One client with one envelope is built here and reused unchanged for every poll attempt.
        UniSoapNfseCuritiba soap = new UniSoapNfseCuritiba("", urlConsultaSituacao, XorStringDecoderB.decrypt(""));
        soap.setEnvelope(resposta);
        countPool = 0;
        int quantidadeTentativas = this.getNumeroTentativas(parametros);
        boolean consultaSinalLoteProcessado = false;
        // Reset to empty so that, if the loop body never runs (an attempt count below one), the
        // save after the loop is skipped.
        resposta = "";
        ConsultarSituacaoLoteRpsResult consultarSituacaoLoteRpsResult = null;
        listener.mandarMensagem(XorStringDecoderB.decrypt("") + protocolo, true);
        // With 5 attempts and a wait of 3, this makes at most 5 calls, each preceded by
        // Util.espera(3000), and stops early at the first processed situation.
        while (!consultaSinalLoteProcessado && countPool < quantidadeTentativas) {
            countPool++;
            listener.mandarMensagem(XorStringDecoderB.decrypt("") + countPool + "" + quantidadeTentativas, true);
            // The wait also runs before the first call, which gives the provider time between
            // reception and the first status check.
            Util.espera(minutosAguardar * 1000);
            resposta = soap.consumirEx(getTransmissor().getSslConnectionSocketFactory(), XorStringDecoderB.decrypt(""));
            consultarSituacaoLoteRpsResult = (ConsultarSituacaoLoteRpsResult) XStreamUtil.toObject(resposta, new Class[]{ConsultarSituacaoLoteRpsResult.class});
            // The batch counts as processed when the situation equals either of two values; any
            // other value lets the next attempt run.
            consultaSinalLoteProcessado = consultarSituacaoLoteRpsResult.getSituacao().equals("") || consultarSituacaoLoteRpsResult.getSituacao().equals(XorStringDecoderB.decrypt(""));
        }

        // Only the last poll reply is saved, because each attempt overwrites resposta.
        if (!Util.stringNullOrEmpty(resposta)) {
            getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decrypt("") + Util.formataDataHora(DataHoraFactory.getDataHora(), "") + XorStringDecoderB.decrypt(""), resposta);
        }

        // On processed, the contents are fetched once, with no retry; otherwise the caller gets a
        // waiting result and must query again later.
        if (consultaSinalLoteProcessado) {
            // Se o lote foi processado, faz a consulta do lote
            resposta = montaXmlConsultaLoteVersao1(parametros, prestador, protocolo, false);
            String urlConsultaLote = XorStringDecoderB.decrypt("");
            soap = new UniSoapNfseCuritiba("", urlConsultaLote, XorStringDecoderB.decrypt(""));
            soap.setEnvelope(resposta);
            resposta = soap.consumirEx(getTransmissor().getSslConnectionSocketFactory(), XorStringDecoderB.decrypt(""));
            // Two regex replaceAll passes strip patterns from the reply. The cleaned text, not the
            // raw reply, is what gets saved, parsed and returned as the returned XML.
            respostaCorrigida = resposta.replaceAll(XorStringDecoderB.decrypt(""), "");
            resultado = respostaCorrigida.replaceAll(XorStringDecoderB.decrypt(""), "");
            getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decrypt("") + Util.formataDataHora(DataHoraFactory.getDataHora(), "") + XorStringDecoderB.decrypt(""), resultado);

            ConsultarLoteRpsResult consultarLoteRpsResult = (ConsultarLoteRpsResult) XStreamUtil.toObject(resultado, new Class[]{ConsultarLoteRpsResult.class});

            StringBuilder mensagem = new StringBuilder();

            if (consultarLoteRpsResult.getListaMensagemRetorno() != null
                    && consultarLoteRpsResult.getListaMensagemRetorno().getMensagemRetorno() != null) {
                for (TcMensagemRetorno tcMensagemRetorno : consultarLoteRpsResult.getListaMensagemRetorno().getMensagemRetorno()) {
                    if (mensagem.length() > 0) {
                        mensagem.append("");
                    }

                    // Messages are joined with a separator between entries, and each message is
                    // followed by its correction text.
                    mensagem.append(tcMensagemRetorno.getMensagem())
                            .append(XorStringDecoderB.decrypt("")).append(tcMensagemRetorno.getCorrecao());
                }
            }

            // No status is set on this batch-level result; each note's status goes on its own
            // NFSeRetornoLote entry.
            RetornoProvedor retornoProvedor = RetornoProvedor.novoRetornoProvedor()
                    .comMensagem(mensagem.toString())
                    .comXmlRetorno(resultado);

            if (consultarLoteRpsResult.getListaNfse() != null) {
                for (TcCompNfse1 tcCompNfse : consultarLoteRpsResult.getListaNfse().getCompNfse()) {
                    final String numeroRps = tcCompNfse.getNfse().getInfNfse().getIdentificacaoRps().getNumero();
                    final String numeroNfse = tcCompNfse.getNfse().getInfNfse().getNumero();
                    final String codigoVerificacao = tcCompNfse.getNfse().getInfNfse().getCodigoVerificacao();
                    final String serieRps = tcCompNfse.getNfse().getInfNfse().getIdentificacaoRps().getSerie();
                    // Monta o link para a NFSe para a Cidade
                    final String linkParaConsulta = new StringBuilder()
                            .append(XorStringDecoderB.decrypt(""))
                            .append(prestador.getCpfCnpjSomenteNumeros()).append(XorStringDecoderB.decrypt(""))
                            .append(numeroNfse).append(XorStringDecoderB.decrypt("")).append(codigoVerificacao)
                            .toString();

                    // Fetches the authorized XML separately for each note through the base class's
                    // buscarXmlNfse, passing the verification code, RPS series, note number and
                    // RPS number, with the remaining arguments null.
                    String xmlAutorizacao = buscarXmlNfse(null, null, parametros, prestador, codigoVerificacao, serieRps,
                            null, numeroNfse, numeroRps, null, null);

                    // A note is AUTORIZADA only when it has a non-empty verification code;
                    // otherwise it is REJEITADA even though the provider listed it.
                    NFSeRetornoLote nfseRetornoLote = NFSeRetornoLote.novaNFSeRetorno().comNumeroRps(numeroRps).comNumeroNfse(numeroNfse).comCodigoVerificacao(codigoVerificacao)
                            .comStatus(!Util.stringNullOrEmpty(codigoVerificacao) ? StatusNfse.AUTORIZADA : StatusNfse.REJEITADA)
                            .comLinkNfse(linkParaConsulta)
                            .comXmlAutorizado(xmlAutorizacao);
                    // The message reads the status description back from the entry, so it must
                    // follow the builder chain that sets the status.
                    nfseRetornoLote.comMensagem(new StringBuilder()
                            .append(XorStringDecoderB.decrypt("")).append(nfseRetornoLote.getStatus().getDescricao())
                            .toString());
                    retornoProvedor.addNfseRetornoLote(nfseRetornoLote);
                }
            }

            return retornoProvedor;
        } else { // devolve para continuar aguardando
            // Reached when the attempts run out unprocessed. The protocol goes into the
            // authenticity-code field, and the batch number comes from the last status reply, or
            // is null when no poll ran.
            RetornoProvedor retornoProvedor = RetornoProvedor.novoRetornoProvedor()
                    .comStatusNfse(StatusNfse.AGUARDANDO_RETORNO)
                    .comMensagem(XorStringDecoderB.decrypt(""))
                    .comXmlEnvio(null)
                    .comCodigoLote(consultarSituacaoLoteRpsResult == null ? null : consultarSituacaoLoteRpsResult.getNumeroLote())
                    .comCodigoAutenticidade(protocolo);

            return retornoProvedor;
        }
    }

    /**
     * Signs a cancellation document for one RPS, sends it, and decides the status only from the
     * presence of a confirmation in the reply.
     */
    private RetornoProvedor cancelarRpsVersao1(SignatureNFSe assinatura, Parametros parametros, Prestador prestador, Rps rps)
            throws UnicoMensagemUsuarioException {
        String resposta;
        String respostaAssinada;

        // Monta o documento para cancelamento
        String xmlParaAssinatura = montaXmlCancelamentoVersao1(parametros, rps, prestador);

        // Assina o documento
        respostaAssinada = assinatura.assinarDocumentoDeCancelamento(xmlParaAssinatura);

        // Applies the same marker trimming as sending, so the saved and sent XML start after the
        // marker.
        if (respostaAssinada.contains(XorStringDecoderB.decrypt(""))) {
            respostaAssinada = respostaAssinada.substring(respostaAssinada.indexOf(XorStringDecoderB.decrypt("")) + 2);
        }

        // The signed request is saved under a name built from the RPS number rather than a
        // timestamp.
        getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decrypt("") + rps.getNumero() + XorStringDecoderB.decrypt(""), respostaAssinada);

        String urlCancelamento = XorStringDecoderB.decrypt("");

        // Envia para o provedor

        UniSoapNfseCuritiba soap = new UniSoapNfseCuritiba("", urlCancelamento, XorStringDecoderB.decrypt(""));
        soap.setEnvelope(respostaAssinada);

        resposta = soap.consumirEx(getTransmissor().getSslConnectionSocketFactory(), XorStringDecoderB.decrypt(""));

        getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decrypt("") + Util.formataDataHora(DataHoraFactory.getDataHora(), "") + XorStringDecoderB.decrypt(""), resposta);

        CancelarNfseResult cancelarNfseResult = (CancelarNfseResult) XStreamUtil.toObject(resposta, new Class[]{CancelarNfseResult.class});

        // The status stays REJEITADA unless the reply carries a cancellation with a confirmation;
        // returned messages never change the status.
        StatusNfse status = StatusNfse.REJEITADA;
        if (cancelarNfseResult.getCancelamento() != null && cancelarNfseResult.getCancelamento().getConfirmacao() != null) {
            status = StatusNfse.CANCELADA;
        }

        // Unlike the batch query, only the message text is joined here, without correction text.
        StringBuilder stringBuilderMensagem = new StringBuilder();

        if (cancelarNfseResult.getListaMensagemRetorno() != null
                && cancelarNfseResult.getListaMensagemRetorno().getMensagemRetorno() != null) {
            for (TcMensagemRetorno tcMensagemRetorno : cancelarNfseResult.getListaMensagemRetorno().getMensagemRetorno()) {
                if (stringBuilderMensagem.length() > 0) {
                    stringBuilderMensagem.append("");
                }
                stringBuilderMensagem.append(tcMensagemRetorno.getMensagem());
            }
        }

        // Both the signed request and the raw reply are returned so that the caller can store
        // them.
        return RetornoProvedor.novoRetornoProvedor()
                .comStatusNfse(status)
                .comMensagem(stringBuilderMensagem.toString())
                .comXmlEnvio(respostaAssinada)
                .comXmlRetorno(resposta);
    }

    /**
     * Queries one RPS with an unsigned XML and maps the reply to authorized, cancelled, rejected
     * or still waiting.
     */
    private RetornoProvedor consultaRpsVersao1(Parametros parametros, Prestador prestador, String numeroRps, String serieRps)
            throws UnicoMensagemUsuarioException {

        // Parameter order matters here: the builder receives serieRps before numeroRps.
        String xml = montaXmlConsultaVersao1(parametros, prestador, serieRps, numeroRps, false);

        if (xml.contains(XorStringDecoderB.decrypt(""))) {
            xml = xml.substring(xml.indexOf(XorStringDecoderB.decrypt("")) + 2);
        }

        // Request and reply are saved under fixed names with no timestamp or RPS number.
        getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decrypt(""), xml);

        String urlConsulta = XorStringDecoderB.decrypt("");

        UniSoapNfseCuritiba soap = new UniSoapNfseCuritiba("", urlConsulta, XorStringDecoderB.decrypt(""));

        soap.setEnvelope(xml);
        xml = soap.consumirEx(getTransmissor().getSslConnectionSocketFactory(), XorStringDecoderB.decrypt(""));
        getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decrypt(""), xml);

        ConsultarNfsePorRpsResult consultarNfsePorRpsResult = (ConsultarNfsePorRpsResult) XStreamUtil.toObject(xml, new Class[]{ConsultarNfsePorRpsResult.class});
        StringBuilder mensagem = new StringBuilder();
        // Stays AGUARDANDO_RETORNO when the reply has no CompNfse at all.
        StatusNfse status = StatusNfse.AGUARDANDO_RETORNO;

        TcCompNfse1 compNfse = consultarNfsePorRpsResult.getCompNfse();
        // A note with a verification code is CANCELADA if a cancellation confirmation is present
        // and AUTORIZADA otherwise; a CompNfse without a note or code is REJEITADA.
        if (compNfse != null) {
            if (compNfse.getNfse() != null && compNfse.getNfse().getInfNfse().getCodigoVerificacao() != null) {
                if (compNfse.getNfseCancelamento() != null && compNfse.getNfseCancelamento().getConfirmacao() != null) {
                    status = StatusNfse.CANCELADA;
                    mensagem.append(XorStringDecoderB.decrypt(""));
                } else {
                    status = StatusNfse.AUTORIZADA;
                    mensagem.append(XorStringDecoderB.decrypt(""));
                }
            } else {
                status = StatusNfse.REJEITADA;
                mensagem.append(XorStringDecoderB.decrypt(""));
            }
        }

        if (consultarNfsePorRpsResult.getListaMensagemRetorno() != null
                && consultarNfsePorRpsResult.getListaMensagemRetorno().getMensagemRetorno() != null) {
            for (TcMensagemRetorno tcMensagemRetorno : consultarNfsePorRpsResult.getListaMensagemRetorno().getMensagemRetorno()) {
                // Any message whose code starts with the prefix forces REJEITADA; this runs after
                // the checks above, so it can override an authorized or cancelled status.
                if (tcMensagemRetorno.getCodigo().startsWith(XorStringDecoderB.decrypt(""))) {
                    status = StatusNfse.REJEITADA;
                }
                if (mensagem.length() > 0) {
                    mensagem.append(XorStringDecoderB.decrypt(""));
                }

                // A missing correction becomes an empty string, so the message, line separator and
                // correction always append cleanly.
                String correcao = tcMensagemRetorno.getCorrecao() == null ? "" : tcMensagemRetorno.getCorrecao();

                mensagem.append(tcMensagemRetorno.getMensagem()).append(Util.lineSeparator).append(correcao);
            }
        }

        RetornoProvedor retornoProvedor = RetornoProvedor.novoRetornoProvedor()
                .comStatusNfse(status)
                .comMensagem(mensagem.toString());

        // Note details and the returned XML are set only when a note exists. The RPS number goes
        // into comNumeroNotaFiscal and the note number into comNumero.
        if (compNfse != null && compNfse.getNfse() != null) {
            final String numero = compNfse.getNfse().getInfNfse().getIdentificacaoRps().getNumero();
            final String numeroNota = compNfse.getNfse().getInfNfse().getNumero();
            final String codigoVerificacao = compNfse.getNfse().getInfNfse().getCodigoVerificacao();

            // Monta o link para a NFSe para a cidade
            final String linkGetNFSe = new StringBuilder()
                    .append(XorStringDecoderB.decrypt(""))
                    .append(prestador.getCpfCnpjSomenteNumeros()).append(XorStringDecoderB.decrypt(""))
                    .append(numeroNota).append(XorStringDecoderB.decrypt("")).append(codigoVerificacao)
                    .toString();
            retornoProvedor.comNumeroNotaFiscal(numero).comNumero(numeroNota).comLinkNFSe(linkGetNFSe).comCodigoAutenticidade(codigoVerificacao).comXmlRetorno(xml);
        }

        return retornoProvedor;
    }

    @Override
    protected BigDecimal getValorTotal(Rps rps) {
        // Sums each service's total starting from zero, so an empty service list gives 0; services
        // of 100.00 and 50.50 give 150.50.
        return rps.getServicos().stream().map(Servico::getValorTotal).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    @Override
    protected BigDecimal getValorDescontoCondicionado(Rps rps) {
        // Summed per service like the total; an empty list gives zero.
        return rps.getServicos().stream().map(Servico::getValorDescontoCondicionado).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    @Override
    protected BigDecimal getValorDescontoIncondicionado(Rps rps) {
        // Summed per service like the conditional discount.
        return rps.getServicos().stream().map(Servico::getValorDescontoIncondicionado).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    @Override
    protected BigDecimal getValorOutrasRetencoes(Rps rps) {
        // This and the following retention getters read RPS-level totals directly instead of
        // summing per service.
        return rps.getValorOutrasRetencoes();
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
    protected BigDecimal getValorIss(Parametros parametros, Prestador prestador, Rps rps, Servico servico) {
        // Ignores the service, parameters and provider and returns the RPS-level ISS, even when
        // the base class asks per service.
        return rps.getValorISS();
    }

    @Override
    protected BigDecimal getValorPis(Rps rps) {
        return rps.getValorRetencaoPIS();
    }

    @Override
    protected BigDecimal getValorBaseCalculoISS(Rps rps) {
        return rps.getValorBaseCalculoISS();
    }

    @Override
    protected BigDecimal getValorIssRetido(Rps rps) {
        return rps.getValorISSRetido();
    }

    @Override
    protected BigDecimal getValorLiquidoNfse(Rps rps) {
        // The five federal retentions are added first and then subtracted as one amount.
        BigDecimal retencoes = rps.getValorRetencaoPIS()
                .add(rps.getValorRetencaoCOFINS())
                .add(rps.getValorRetencaoCSLL())
                .add(rps.getValorRetencaoINSS())
                .add(rps.getValorRetencaoIR());

        // Net value equals valorLiquido minus the withheld ISS minus the retentions; for example
        // 1000 minus 50 ISS minus 61 in retentions (10+20+5+11+15) gives 889.
        return rps.getValorLiquido().subtract(rps.getValorISSRetido()).subtract(retencoes);
    }

    /**
     * Reads the poll attempt count. A configured 0 becomes 1, while a negative value passes
     * through and makes the polling loop skip entirely.
     */
    private int getNumeroTentativas(Parametros parametros) {
        int quantidadeTentativas;
        try {
            quantidadeTentativas = Integer.parseInt(parametros.getString(XorStringDecoderB.decrypt("")));
            if (quantidadeTentativas == 0) {
                quantidadeTentativas = 1;
            }
        } catch (UnicoMensagemUsuarioException e) {
            quantidadeTentativas = 5;
        }
        return quantidadeTentativas;
    }
}
