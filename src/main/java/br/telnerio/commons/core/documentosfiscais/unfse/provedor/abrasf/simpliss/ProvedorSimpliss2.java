/*
 * Sends RPS batches, cancellations and RPS queries to a municipal NFS-e web service using the
 * ABRASF 2.x layout, specializing the ProvedorAbrasf base. Each public operation builds its XML
 * with inherited montaXml helpers and signs it through SignatureNFSe where the operation requires
 * it. It then saves copies through the transmitter's file storage, wraps the XML in a
 * UniSoapNfseSimpliss2 envelope, posts it over the transmitter's SSL socket factory and maps the
 * XStream-parsed reply into a RetornoProvedor. Endpoints come from the MunicipiosNfseUnico entry
 * for the provider's IBGE code, and a parameter chooses between the production and homologation
 * URLs. Sending a batch leads into lote polling, which calls consultarRps once per RPS; the
 * remaining overrides supply provider-specific values that the base class uses while assembling
 * XML.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.simpliss;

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
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.ListaMensagemRetorno;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcMensagemRetorno;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.CancelarNfseResposta2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.ConsultarLoteRpsResposta2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.ConsultarNfseRpsResposta2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.EnviarLoteRpsResposta2;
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

public class ProvedorSimpliss2
        extends ProvedorAbrasf {

    /**
     * Hands the transmitter to ProvedorAbrasf, and getTransmissor later supplies both the file
     * storage used for XML copies and the SSL socket factory used by every SOAP call.
     */
    public ProvedorSimpliss2(TransmissorNfseLocal transmissor) {
        super(transmissor);
    }

    @Override
    public Parametro[] getParametro() {
        // Builds a new array of eight parameter definitions on each call; two entries pass a
        // computed second argument while the other six pass an empty one.
        return new Parametro[]{
                new Parametro(XorStringDecoderB.key2(""), "", XorStringDecoderB.key2("")),
                new Parametro(XorStringDecoderB.key2(""), "", XorStringDecoderB.key2("")),
                new Parametro(XorStringDecoderB.key2(""), "", XorStringDecoderB.key2("")),
                new Parametro(XorStringDecoderB.key2(""), XorStringDecoderB.key2(""), XorStringDecoderB.key2("")),
                new Parametro(XorStringDecoderB.key2(""), "", XorStringDecoderB.key2("")),
                new Parametro(XorStringDecoderB.key2(""), "", XorStringDecoderB.key2("")),
                new Parametro(XorStringDecoderB.key2(""), XorStringDecoderB.key2(""), XorStringDecoderB.key2("")),
                new Parametro(XorStringDecoderB.key2(""), "", XorStringDecoderB.key2(""))};
    }

    @Override
    public RetornoProvedor enviarRps(ListenerProcessoNfse listener, Proxy proxy,
            SignatureNFSe assinador, Parametros parametros, Prestador prestador,
            List<Rps> listRps) throws UnicoMensagemUsuarioException {
        // True selects the getUrlProducao endpoints and false the homologation ones; the value is
        // passed on to consultarEnvioLote so that polling targets the same environment as the
        // send.
        boolean producao = parametros.getString(XorStringDecoderB.key2("")).equals("");

        // The false flag is passed both to the XML builder and to the signer, so the batch is
        // assembled and signed in a single step before any trimming.
        String xmlAssinado = assinador.assinarDocumentoDeEnvio(
                montaXmlEnvioVersao2(parametros, prestador, listRps, false),
                false);
        // Keeps the text starting two characters past the first match of the marker; if the marker
        // is absent, indexOf returns -1 and the result starts at index 1, dropping only the first
        // character.
        final String xmlEnvio = xmlAssinado.substring(xmlAssinado.indexOf(
                XorStringDecoderB.key2("")) + 2);

        // Saves the signed batch under a name built around the current date-time, so repeated
        // sends do not overwrite one another.
        this.getTransmissor().getFileStorage().saveFileXML(this
                .getDiretorioXML(parametros), XorStringDecoderB.key2("") + Util
                .formataDataHora(DataHoraFactory.getDataHora(), "")
                + XorStringDecoderB.key2(""),
                xmlEnvio);

        // conecta o serviço

        listener.mandarMensagem(XorStringDecoderB.key2(""), false);

        // The IBGE code of the provider selects the municipality entry, and that entry holds both
        // URL pairs and the site prefix.
        MunicipiosNfseUnico municipioNotaUnico;
        municipioNotaUnico = getMunicipio(prestador.getCodigoIBGEMunicipio());

        String urlServico;
        String urlSoapAction;
        if (producao) {
            urlServico = municipioNotaUnico.getUrlProducao();
            urlSoapAction = municipioNotaUnico.getUrlSoapActionProducao();
        } else {
            urlServico = municipioNotaUnico.getUrlHomologacao();
            urlSoapAction = municipioNotaUnico.getUrlSoapActionHomologacao();
        }
        // A fixed suffix naming the operation is appended to the municipality's base SOAP action;
        // the same pattern repeats in every operation, each with its own suffix.
        urlSoapAction += XorStringDecoderB.key2("");

        UniSoapNfseSimpliss2 soap = new UniSoapNfseSimpliss2(urlServico,
                urlSoapAction, XorStringDecoderB.key2(""));

        soap.setEnvelope(getXmlCabecalhoVersao2(parametros, XorStringDecoderB.key2("")), xmlEnvio);

        // The saved copy is rebuilt by a second getEnvelope call with a freshly generated header
        // rather than read back from the soap object.
        this.getTransmissor().getFileStorage().saveFileXML(this
                .getDiretorioXML(parametros), XorStringDecoderB.key2(""),
                soap.getEnvelope(getXmlCabecalhoVersao2(parametros, XorStringDecoderB.key2("")),
                        xmlEnvio));

        // Blocks until the service answers; an empty second argument is passed to consumirEx, and
        // the raw reply is parsed straight into EnviarLoteRpsResposta2.
        String xmlResposta = soap.consumirEx(this.getTransmissor()
                .getSslConnectionSocketFactory(), "");
        EnviarLoteRpsResposta2 enviarLoteResposta
                = (EnviarLoteRpsResposta2) XStreamUtil.toObject(
                        xmlResposta,
                        EnviarLoteRpsResposta2.class);

        listener.mandarMensagem(XorStringDecoderB.key2(""), true);
        // A null parse result skips both branches and makes the method return null, so callers
        // have to handle a null RetornoProvedor.
        if (enviarLoteResposta != null) {
            // A protocol means the service accepted the batch for processing, so the outcome is
            // taken from polling instead of from this reply.
            if (!Util.stringNullOrEmpty(enviarLoteResposta.getProtocolo())) {
                RetornoProvedor retorno = consultarEnvioLote(producao, proxy,
                        assinador, parametros, prestador, enviarLoteResposta
                        .getProtocolo(), listRps);
                // Polling does not know the lote number or the sent XML, so they are attached here
                // to the RetornoProvedor it returns.
                retorno.comCodigoLote(enviarLoteResposta.getNumeroLote())
                        .comXmlEnvio(xmlEnvio);
                return retorno;
            } else {
                // Without a protocol the batch counts as rejected, and every returned message is
                // joined into a single text.
                StringBuilder msg = new StringBuilder();

                // Both the list and its inner collection are checked, because either one can be
                // absent in a rejection reply.
                if (enviarLoteResposta.getListaMensagemRetorno() != null
                        && enviarLoteResposta.getListaMensagemRetorno()
                        .getMensagemRetorno() != null) {
                    for (TcMensagemRetorno ms : enviarLoteResposta
                            .getListaMensagemRetorno().getMensagemRetorno()) {
                        if (msg.length() > 0) {
                            msg.append(XorStringDecoderB.key2(""));
                        }
                        msg.append(ms.getMensagem());
                    }
                }

                // The fixed rejection text stands alone when no message came back; otherwise the
                // joined messages follow it after a newline.
                return RetornoProvedor.novoRetornoProvedor()
                        .comStatusNfse(StatusNfse.REJEITADA).comMensagem(XorStringDecoderB.key2(
                                "") + (msg.length() > 0
                                                                 ? "\n" + msg
                                        .toString() : ""));
            }
        }
        return null;
    }

    /**
     * Polls the lote status until the service reports a final situation or the attempt limit runs
     * out, then, if NFS-e were issued, queries each RPS to fill the per-note results.
     */
    private RetornoProvedor consultarEnvioLote(boolean producao,
            Proxy proxy, SignatureNFSe assinador, Parametros parametros,
            Prestador prestador, String protocolo, List<Rps> listRps)
            throws UnicoMensagemUsuarioException {


        MunicipiosNfseUnico municipioNotaUnico;
        municipioNotaUnico = getMunicipio(prestador.getCodigoIBGEMunicipio());

        String urlServico;
        String urlSoapAction;

        if (producao) {
            urlServico = municipioNotaUnico.getUrlProducao();
            urlSoapAction = municipioNotaUnico.getUrlSoapActionProducao();
        } else {
            urlServico = municipioNotaUnico.getUrlHomologacao();
            urlSoapAction = municipioNotaUnico.getUrlSoapActionHomologacao();
        }
        // The query operation gets its own SOAP action suffix on top of the same base action that
        // enviarRps uses.
        urlSoapAction += XorStringDecoderB.key2("");

        // The query XML is built once and reused unchanged for every polling attempt.
        String xmlConsulta = montaXmlConsultaLoteVersao2(parametros,
                prestador, protocolo);
        this.getTransmissor().getFileStorage().saveFileXML(this
                .getDiretorioXML(parametros), XorStringDecoderB.key2("")
                + Util.formataDataHora(DataHoraFactory.getDataHora(), "")
                + XorStringDecoderB.key2(""),
                xmlConsulta);

        int esperaConsultaLote;
        int numeroMaximoConsultaLote;


        // A missing or non-numeric wait setting falls back to 3, which is multiplied by 1000
        // before each wait, so the default pause is 3000.
        try {
            esperaConsultaLote = Integer.parseInt(parametros
                    .getString(XorStringDecoderB.key2("")));
        } catch (NumberFormatException | UnicoMensagemUsuarioException e) {
            esperaConsultaLote = 3;
        }
        // The attempt limit falls back to 10 when it is missing or non-numeric, and 0 is raised to
        // 1 so at least one query is made; a negative value skips the loop, leaving the response
        // null and the result empty.
        try {
            numeroMaximoConsultaLote = Integer.parseInt(parametros
                    .getString(XorStringDecoderB.key2("")));
            if (numeroMaximoConsultaLote == 0) {
                numeroMaximoConsultaLote = 1;
            }
        } catch (NumberFormatException | UnicoMensagemUsuarioException e) {
            numeroMaximoConsultaLote = 10;
        }
        boolean encerrar = false;
        int numeroConsultaLote = 0;
        ConsultarLoteRpsResposta2 consultarLoteResposta = null;
        // With the defaults this makes at most 10 attempts and waits 3000 before each one, the
        // first included, because the service needs time to process the batch after the protocol
        // is issued.
        while (!encerrar && numeroConsultaLote < numeroMaximoConsultaLote) {
            numeroConsultaLote++;
            Util.espera(esperaConsultaLote * 1000);

            // A new SOAP client is created for every attempt, using the same URL and action each
            // time.
            UniSoapNfseSimpliss2 soap = new UniSoapNfseSimpliss2(urlServico,
                    urlSoapAction, XorStringDecoderB.key2(""));

            soap.setEnvelope(getXmlCabecalhoVersao2(parametros, XorStringDecoderB.key2("")), xmlConsulta);

            // Each attempt's envelope is saved under a timestamped name, which keeps a trace of
            // every poll.
            this.getTransmissor().getFileStorage().saveFileXML(this
                    .getDiretorioXML(parametros),
                            XorStringDecoderB.key2("") + Util.formataDataHora(
                                    DataHoraFactory.getDataHora(), "") + XorStringDecoderB.key2(""),
                    soap.getEnvelope(getXmlCabecalhoVersao2(parametros, XorStringDecoderB.key2("")),
                            xmlConsulta));

            String xmlResposta = soap.consumirEx(this.getTransmissor()
                    .getSslConnectionSocketFactory(), "");
            consultarLoteResposta = (ConsultarLoteRpsResposta2) XStreamUtil
                    .toObject(
                            xmlResposta,
                            ConsultarLoteRpsResposta2.class);

            // A situation of 3 or higher ends the loop, while an unparsable reply leaves encerrar
            // false so the next attempt runs; only the last reply is kept.
            if (consultarLoteResposta != null) {
                encerrar = Util.string2Integer(consultarLoteResposta
                        .getSituacao()) >= 3;
            }
        }
        RetornoProvedor retorno = RetornoProvedor.novoRetornoProvedor();
        StringBuilder msg = new StringBuilder();
        ListaMensagemRetorno listaMensagemRetorno;
        // When every attempt failed to parse, the result carries no message, no protocol and no
        // notes.
        if (consultarLoteResposta != null) {
            listaMensagemRetorno = consultarLoteResposta
                    .getListaMensagemRetorno();
            if (listaMensagemRetorno != null) {
                for (TcMensagemRetorno ms : listaMensagemRetorno
                        .getMensagemRetorno()) {
                    if (msg.length() > 0) {
                        msg.append("");
                    }
                    msg.append(ms.getMensagem());
                }
            }

            // Message and protocol are set whether or not processing finished, which lets a caller
            // retry the query with the same protocol.
            retorno
                    .comMensagem(msg.toString())
                    .comProtocolo(protocolo);

            // The lote is marked processed only when the final situation is 3 or higher and the
            // reply actually contains issued notes.
            if (consultarLoteResposta.getSituacao() != null
                    && Util.string2Integer(consultarLoteResposta
                            .getSituacao()) >= 3
                    && consultarLoteResposta.getListaNfse() != null
                    && consultarLoteResposta.getListaNfse().getCompNfse() != null) {
                retorno.comLoteProcessado(true);
                // Each RPS of the batch is queried on its own by its note number, because the
                // per-note number, link, verification code and XML are taken from consultarRps.
                if (!Util.listNullOrEmpty(listRps)) {
                    for (Rps rps : listRps) {
                        RetornoProvedor retRPS = consultarRps(proxy, assinador,
                                parametros, prestador,
                                null, rps.getSerie(),
                                rps.getModelo(), null,
                                rps.getNumeroNotaFiscal(), null,
                                rps.getIdNotaFiscal(),
                                null, null);
                        NFSeRetornoLote b = NFSeRetornoLote
                                .novaNFSeRetorno()
                                .comNumeroRps(rps.getNumeroNotaFiscal())
                                .comNumeroNfse(retRPS.getNumero())
                                .comLinkNfse(retRPS.getlinkNFSe())
                                .comCodigoVerificacao(retRPS
                                        .getCodigoAutenticidade())
                                .comStatus(retRPS.getStatusNfse())
                                .comXmlAutorizado(retRPS.getXmlRetorno());
                        // The per-note message is a fixed prefix followed by the description of
                        // the status returned for that RPS.
                        b.comMensagem(XorStringDecoderB.key2("") + b
                                .getStatus().getDescricao());
                        retorno.addNfseRetornoLote(b);
                    }
                }
            }
        }
        return retorno;
    }

    @Override
    public RetornoProvedor cancelarRps(Proxy proxy, SignatureNFSe assinador,
            Parametros parametros, Prestador prestador, Rps rps, String msgCancelamento)
            throws UnicoMensagemUsuarioException {
        // From here on, the parameter variable is reused to hold the cancellation XML, so the
        // reason text survives only inside rps.
        rps.comMotivoCancelamento(msgCancelamento);
        boolean producao = parametros.getString(XorStringDecoderB.key2("")).equals("");

        rps.comMotivoCancelamento(msgCancelamento);
        // The cancellation request is built from rps and prestador alone, and the reason reaches
        // it through the rps set above.
        msgCancelamento = montaXmlCancelamentoVersao2(rps, prestador);

        // Assina o pedido de cancelamento
        msgCancelamento = assinador.assinarDocumentoDeCancelamento(
                msgCancelamento);

        // Trims the signed request in the same way as enviarRps, starting two characters past the
        // marker or at index 1 when it is absent.
        msgCancelamento = msgCancelamento.substring(msgCancelamento.indexOf(
                XorStringDecoderB.key2("")) + 2);


        // The file name here uses the RPS number instead of a timestamp, so a new cancellation of
        // the same RPS replaces the earlier copy.
        this.getTransmissor().getFileStorage().saveFileXML(this
                .getDiretorioXML(parametros), XorStringDecoderB.key2("") + rps
                .getNumero() + XorStringDecoderB.key2(""),
                msgCancelamento);

        // conecta o serviço
        MunicipiosNfseUnico municipioNotaUnico;
        municipioNotaUnico = getMunicipio(prestador.getCodigoIBGEMunicipio());

        String urlServico;
        String urlSoapAction;
        if (producao) {
            urlServico = municipioNotaUnico.getUrlProducao();
            urlSoapAction = municipioNotaUnico.getUrlSoapActionProducao();
        } else {
            urlServico = municipioNotaUnico.getUrlHomologacao();
            urlSoapAction = municipioNotaUnico.getUrlSoapActionHomologacao();
        }
        urlSoapAction += XorStringDecoderB.key2("");


        UniSoapNfseSimpliss2 soap = new UniSoapNfseSimpliss2(urlServico,
                urlSoapAction, XorStringDecoderB.key2(""));


        soap.setEnvelope(getXmlCabecalhoVersao2(parametros, XorStringDecoderB.key2("")), msgCancelamento);

        // Unlike the other operations, the SOAP envelope is not saved here; only the signed
        // request written above is kept.
        String xmlResposta = soap.consumirEx(this.getTransmissor()
                .getSslConnectionSocketFactory(), "");
        CancelarNfseResposta2 cancelarLoteResposta
                = (CancelarNfseResposta2) XStreamUtil.toObject(
                        xmlResposta,
                        CancelarNfseResposta2.class);

        StringBuilder msg = new StringBuilder();
        // The status stays REJEITADA unless the reply contains a cancellation record, including
        // when the reply cannot be parsed at all.
        StatusNfse status = StatusNfse.REJEITADA;
        if (cancelarLoteResposta != null) {
            if (cancelarLoteResposta.getRetCancelamento() != null
                    && cancelarLoteResposta.getRetCancelamento()
                    .getNfseCancelamento() != null) {
                status = StatusNfse.CANCELADA;
                // On success the fixed confirmation text comes first, and any service messages are
                // appended after it.
                msg.append(XorStringDecoderB.key2(""));
            }

            if (cancelarLoteResposta.getListaMensagemRetorno() != null) {
                for (TcMensagemRetorno mr : cancelarLoteResposta
                        .getListaMensagemRetorno().getMensagemRetorno()) {
                    if (msg.length() > 0) {
                        msg.append(XorStringDecoderB.key2(""));
                    }
                    msg.append(mr.getMensagem());
                }
            }
        }
        // The signed request is returned as the sent XML, which gives callers a record of what was
        // submitted.
        return RetornoProvedor.novoRetornoProvedor().comStatusNfse(status)
                .comMensagem(msg.toString())
                .comXmlEnvio(msgCancelamento);
    }

    /**
     * Queries a single NFS-e by RPS number and model, maps its status and builds the public link;
     * consultarEnvioLote also calls it for every RPS of a processed lote.
     */
    @Override
    public RetornoProvedor consultarRps(Proxy proxy, SignatureNFSe assinador,
            Parametros parametros, Prestador prestador, String serie, String modelo,
            String subSerie, String cpfCnpjTomador, String numeroNF, String url, Long idNotaFiscal,
            String status, LocalDate dataIni)
            throws UnicoMensagemUsuarioException {
        boolean producao = parametros.getString(XorStringDecoderB.key2("")).equals("");

        // Only prestador, numeroNF and modelo go into the query, so the other filter arguments
        // have no effect on the request.
        String xmlConsulta = montaXmlConsultaVersao2(prestador, numeroNF, modelo);

        // The file name carries no timestamp, so each query overwrites the previous copy.
        this.getTransmissor().getFileStorage().saveFileXML(this
                .getDiretorioXML(parametros), XorStringDecoderB.key2(""),
                xmlConsulta);

        MunicipiosNfseUnico municipioNotaUnico;
        municipioNotaUnico = getMunicipio(prestador.getCodigoIBGEMunicipio());

        String urlServico;
        String urlSoapAction;
        if (producao) {
            urlServico = municipioNotaUnico.getUrlProducao();
            urlSoapAction = municipioNotaUnico.getUrlSoapActionProducao();
        } else {
            urlServico = municipioNotaUnico.getUrlHomologacao();
            urlSoapAction = municipioNotaUnico.getUrlSoapActionHomologacao();
        }
        urlSoapAction += XorStringDecoderB.key2("");


        UniSoapNfseSimpliss2 soap = new UniSoapNfseSimpliss2(urlServico,
                urlSoapAction, XorStringDecoderB.key2(""));


        // The header sent here is built with an extra true argument, while the saved copy just
        // below is built without it.
        soap.setEnvelope(getXmlCabecalhoVersao2(parametros, XorStringDecoderB.key2(""), true), xmlConsulta);

        this.getTransmissor().getFileStorage().saveFileXML(this
                .getDiretorioXML(parametros), XorStringDecoderB.key2(""),
                soap.getEnvelope(getXmlCabecalhoVersao2(parametros, XorStringDecoderB.key2("")),
                        xmlConsulta));

        String xmlResposta = soap.consumirEx(this.getTransmissor()
                .getSslConnectionSocketFactory(), "");
        ConsultarNfseRpsResposta2 consultarLoteResposta
                = (ConsultarNfseRpsResposta2) XStreamUtil.toObject(
                        xmlResposta,
                        ConsultarNfseRpsResposta2.class);

        StringBuilder msg = new StringBuilder();
        // The status starts as REJEITADA and stays there when the reply has no CompNfse, for
        // example when the RPS is not found.
        StatusNfse statusNfpecsa = StatusNfse.REJEITADA;

        ListaMensagemRetorno listaMensagemRetorno;

        if (consultarLoteResposta != null) {
            if (consultarLoteResposta.getCompNfse() != null) {
                // A cancellation record inside CompNfse means the note exists but has been
                // cancelled, and it takes priority over AUTORIZADA.
                if (consultarLoteResposta.getCompNfse().getNfseCancelamento()
                        != null) {
                    statusNfpecsa = StatusNfse.CANCELADA;
                    msg.append(XorStringDecoderB.key2(""));
                } else {
                    statusNfpecsa = StatusNfse.AUTORIZADA;
                    msg.append(XorStringDecoderB.key2(""));
                }
            }
            listaMensagemRetorno = consultarLoteResposta
                    .getListaMensagemRetorno();
            if (listaMensagemRetorno != null) {
                for (TcMensagemRetorno ms : listaMensagemRetorno
                        .getMensagemRetorno()) {
                    // Any message whose code starts with the fixed prefix turns the status back to
                    // REJEITADA, even after a note was found as authorized or cancelled.
                    if (ms.getCodigo().startsWith(XorStringDecoderB.key2(""))) {
                        statusNfpecsa = StatusNfse.REJEITADA;
                    }
                    if (msg.length() > 0) {
                        msg.append(XorStringDecoderB.key2(""));
                    }
                    msg.append(ms.getMensagem());
                }
            }
        }
        RetornoProvedor retorno = RetornoProvedor.novoRetornoProvedor()
                .comStatusNfse(statusNfpecsa)
                .comMensagem(msg.toString());
        // The number, link, code and XML are filled in only when a note came back; otherwise the
        // caller gets status and message alone.
        if (consultarLoteResposta != null
                && consultarLoteResposta.getCompNfse() != null) {
            String numeroRps = consultarLoteResposta.getCompNfse().getNfse()
                    .getInfNfse().getDeclaracaoPrestacaoServico()
                    .getInfDeclaracaoPrestacaoServico().getRps()
                    .getIdentificacaoRps().getNumero();
            String numeroNFSe = consultarLoteResposta.getCompNfse().getNfse()
                    .getInfNfse().getNumero();
            String codigoVerificacao = consultarLoteResposta.getCompNfse()
                    .getNfse().getInfNfse().getCodigoVerificacao();

            // The link is the municipality site followed by the provider's CPF/CNPJ digits, the
            // NFS-e number and the verification code, with fixed separators between them.
            String linkNFPecsa = municipioNotaUnico
                    .getSitePrefeitura() + XorStringDecoderB.key2("") + prestador
                    .getCpfCnpjSomenteNumeros() + XorStringDecoderB.key2(
                            "") + numeroNFSe + XorStringDecoderB.key2(
                            "") + codigoVerificacao;

            // The parsed reply is serialized again and kept as the authorized XML;
            // consultarEnvioLote passes it into each note through comXmlAutorizado.
            String xmlConsultaRPS = XStreamUtil.toXml(consultarLoteResposta, true,
                    ConsultarNfseRpsResposta2.class);

            retorno.comNumeroNotaFiscal(numeroRps).comNumero(numeroNFSe)
                    .comLinkNFSe(linkNFPecsa)
                    .comCodigoAutenticidade(codigoVerificacao)
                    .comXmlRetorno(xmlConsultaRPS);
        }

        return retorno;
    }

    @Override
    protected String getUrlProvedor(Parametros parametros) {
        // Returns a fixed value that ignores parametros.
        return XorStringDecoderB.key2("");
    }

    @Override
    protected String getCodigoItemListaServico(Servico servico, Parametros parametros) {
        String retorno = null;
        if (!Util.stringNullOrEmpty(servico.getCodigoItemListaServico())) {
            // Divides the service item code by Util.CEM and keeps two decimal places, rounding
            // half-even; a null or empty code makes the method return null, and a non-numeric code
            // makes the BigDecimal constructor throw NumberFormatException.
            retorno = new BigDecimal(servico.getCodigoItemListaServico()).divide(
                    Util.CEM,  2, RoundingMode.HALF_EVEN).toString();
        }
        return retorno;
    }

    @Override
    public String getIdInfRps(Rps rps) {
        // The RPS identifier is a fixed prefix followed directly by the note number, so it is
        // unique only as long as note numbers are unique.
        return XorStringDecoderB.key2("") + rps.getNumeroNotaFiscal();
    }

    @Override
    protected String getVersaoLote2(Parametros parametros) {
        // The same fixed lote layout version is reported regardless of parametros.
        return XorStringDecoderB.key2("");
    }

    @Override
    protected String getCodigoPais() {
        return XorStringDecoderB.key2("");
    }

    /**
     * Always true, so the base class groups service items by service code for this provider.
     */
    @Override
    public boolean isAgruparItensPorCodigoServico(Parametros parametros) throws UnicoMensagemUsuarioException {
        return true;
    }

    @Override
    protected BigDecimal getAliquotaISSVersao1(Parametros parametros, Servico servico) {

        try {
            // When the parameter matches, the service's own ISS rate is sent as it is; any other
            // value, or a failure to read the parameter, falls back to the base class rule.
            if(parametros.getString(XorStringDecoderB.key2("")).equals("")) {
                return servico.getAliquotaISS();
            } else {
                return super.getAliquotaISSVersao1(parametros, servico);
            }
        } catch (UnicoMensagemUsuarioException e) {
            return super.getAliquotaISSVersao1(parametros, servico);
        }
    }

	@Override
	public String getInscricaoEstadualTomador(Tomador t) {
		// Returns the service taker's state registration unchanged.
		return t.getInscricaoEstadual();
	}

}
