/*
 * Connects NFS-e issuing to an ABRASF version 2 municipal web service. It reuses the XML builders
 * inherited from ProvedorAbrasf and sends each request through UniSoapNfseJoinville. Sending a
 * batch builds the lote XML, signs it, stores a copy and posts it. When a protocol comes back, it
 * waits a configured number of seconds and then polls the batch status, and that poll calls
 * consultarRps once per RPS to gather each note's number, verification code and status.
 * Cancellation and the single-RPS query follow the same pattern: read the environment flag, adjust
 * the XML for production, pick the action, URL and namespace, then deserialize the reply.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.joinville;

import br.telnerio.commons.core.documentosfiscais.unfse.NFSeRetornoLote;
import br.telnerio.commons.core.documentosfiscais.unfse.Parametro;
import br.telnerio.commons.core.documentosfiscais.unfse.Parametros;
import br.telnerio.commons.core.documentosfiscais.unfse.Prestador;
import br.telnerio.commons.core.documentosfiscais.unfse.Rps;
import br.telnerio.commons.core.documentosfiscais.unfse.Servico;
import br.telnerio.commons.core.documentosfiscais.unfse.TransmissorNfseLocal;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.MunicipiosNfseUnico;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.StatusNfse;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.Provedor;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.RetornoProvedor;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ProvedorAbrasf;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.enums.MotivoCancelamentoAbrasf;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcCpfCnpj;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcMensagemRetorno;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcMensagemRetornoLote;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.ConsultarLoteRpsResposta2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.ConsultarNfseRpsResposta2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.EnviarLoteRpsResposta2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.ListaMensagemRetornoLote2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcPrestador2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.joinville.xtream.CancelarNfseRespostaJoinville;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.joinville.xtream.ListaMensagemRetornoJoinville;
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
import java.util.Arrays;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Controle da integração com a Prefeitura de Joinville
 */
public class ProvedorJoinville extends ProvedorAbrasf implements Provedor {

    /**
     * Endpoint used when the environment flag is false; every SOAP method chooses between this and
     * URL_HOMOLOGACAO with the same flag.
     */
    private static final String URL_PRODUCAO = "";
    private static final String URL_HOMOLOGACAO = "";

    /**
     * Construtor da classe
     */
    public ProvedorJoinville(TransmissorNfseLocal transmissor) {
        super(transmissor);
    }

    /**
     * Keeps every inherited parameter at its original index and adds exactly one entry: the array
     * is copied one slot longer and only the new last slot is filled.
     */
    @Override
    public Parametro[] getParametro() {
        Parametro[] parametros = super.getParametro();

        parametros = Arrays.copyOf(parametros, parametros.length + 1);
        parametros[parametros.length - 1] = new Parametro(XorStringDecoderB.decryptWithFixedKey(""),
                "",
                XorStringDecoderB.decryptWithFixedKey(""));
        return parametros;
    }

    @Override
    public RetornoProvedor enviarRps(ListenerProcessoNfse listener, Proxy proxy, SignatureNFSe assinatura,
                                     Parametros parametros, Prestador prestador, List<Rps> rps) throws UnicoMensagemUsuarioException {

        listener.mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""), false);
        //True = Homologacao
        final boolean ambienteHomologacao = (parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).equals(""));

        String xml = montaXmlEnvioVersao2(parametros, prestador, rps, false);
        // The production-only rewrite happens before signing, so the signature covers the final
        // text. replaceAll treats its first argument as a regular expression, so that pattern must
        // be written as a regex.
        if (!ambienteHomologacao) {
            xml = xml.replaceAll(XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey(""));
        }

        // These two replacements run in both environments and in this order; the second one works
        // on the output of the first.
        xml = xml.replaceAll(XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey(""))
                .replaceAll(XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey(""));

        String retorno = assinatura.assinarDocumentoDeEnvio(xml, false);

        // Keeps only the text that starts two characters after the first occurrence of a marker.
        // If the marker is missing, indexOf gives -1 and substring starts at index 1, so only the
        // first character is dropped.
        retorno = retorno.substring(retorno.indexOf(XorStringDecoderB.decryptWithFixedKey("")) + 2);
        // The file name embeds the current date and time from DataHoraFactory, so sends made at
        // different instants are stored under different names.
        getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(Util.formataDataHora(DataHoraFactory.getDataHora(), "")).append(XorStringDecoderB.decryptWithFixedKey("")).toString(), retorno);

        // The action starts with one value and is replaced only in production, mirroring the URL
        // choice below.
        String acao = XorStringDecoderB.decryptWithFixedKey("");
        if (!ambienteHomologacao) {
            acao = XorStringDecoderB.decryptWithFixedKey("");
        }

        String url = URL_PRODUCAO;
        if (ambienteHomologacao) {
            url = URL_HOMOLOGACAO;
        }

        UniSoapNfseJoinville uniSoapNfse = new UniSoapNfseJoinville(url, acao);

        // The extra namespace is applied only in production; in the other environment the client
        // keeps its default.
        if (!ambienteHomologacao) {
            uniSoapNfse.setXmlNs(XorStringDecoderB.decryptWithFixedKey(""));
        }

        // The envelope is set with a null first argument; the stored copy below is rebuilt with
        // the same arguments, so the saved file matches what is sent.
        uniSoapNfse.setEnvelope(null, retorno);

        getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decryptWithFixedKey(""), uniSoapNfse.getEnvelope(null, retorno));

        // consumir posts the envelope and maps the reply onto EnviarLoteRpsResposta2. If it yields
        // null, the method falls through and returns null, so callers must handle a null result.
        EnviarLoteRpsResposta2 rs = uniSoapNfse.consumir(null, EnviarLoteRpsResposta2.class);

        listener.mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""), true);
        if (rs != null) {
            // A non-empty protocol means the batch was accepted. The result of the status poll is
            // then tagged with the lote number from this reply and the signed XML that was sent.
            if (!Util.stringNullOrEmpty(rs.getProtocolo())) {
                return consultarEnvioLote(ambienteHomologacao, proxy, assinatura, parametros, prestador, rs.getProtocolo(), rps)
                        .comCodigoLote(rs.getNumeroLote().toString())
                        .comXmlEnvio(retorno);
            } else {
                // Rejection path with no protocol: the status is REJEITADA and the returned
                // message is a fixed prefix, followed by a newline and the joined messages only
                // when at least one exists. For example, messages A and B give prefix, newline, A,
                // separator, B; no messages gives the prefix alone.
                StringBuilder mensagem = new StringBuilder();

                if (rs.getListaMensagemRetorno() != null && rs.getListaMensagemRetorno().getMensagemRetorno() != null) {
                    for (TcMensagemRetorno msg : rs.getListaMensagemRetorno().getMensagemRetorno()) {
                        if (mensagem.length() > 0) {
                            mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
                        }
                        mensagem.append(msg.getMensagem());
                    }
                }

                RetornoProvedor retornoProvedor = RetornoProvedor.novoRetornoProvedor().comStatusNfse(StatusNfse.REJEITADA).comMensagem(new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(mensagem.length() > 0 ? new StringBuilder().insert(0, "\n").append(mensagem.toString()).toString() : "").toString());
                return retornoProvedor;
            }
        }

        return null;
    }

    /**
     * Receives the environment flag from enviarRps instead of reading the parameters again, so the
     * poll always targets the same environment as the send.
     */
    private RetornoProvedor consultarEnvioLote(boolean ambienteHomologacao, Proxy proxy, SignatureNFSe assinatura, Parametros parametros, Prestador prestador, String protocolo, List<Rps> listaRps) throws UnicoMensagemUsuarioException {

        // The default of 3 seconds stays in place if the parameter is missing
        // (UnicoMensagemUsuarioException) or not an integer (NumberFormatException). A value of
        // "5" makes the wait below 5000 ms.
        Integer intervaloEnvioConsultaEmSegundos = 3;
        try {
            intervaloEnvioConsultaEmSegundos = Integer.valueOf(parametros.getString(XorStringDecoderB.decryptWithFixedKey("")));
        } catch (NumberFormatException | UnicoMensagemUsuarioException e) {
            // mantém o intervalo padrão
        }
        // Seconds are converted to milliseconds before waiting, so the default gives a 3000 ms
        // pause that runs on the calling thread before the status request.
        Util.espera(intervaloEnvioConsultaEmSegundos * 1000);

        String acao = XorStringDecoderB.decryptWithFixedKey("");
        if (!ambienteHomologacao) {
            acao = XorStringDecoderB.decryptWithFixedKey("");
        }

        // Unlike the send, the status-query XML is neither rewritten nor signed; it only carries
        // the prestador and the protocol returned by the send.
        String xml = montaXmlConsultaLoteVersao2(parametros, prestador, protocolo);

        String url = URL_PRODUCAO;
        if (ambienteHomologacao) {
            url = URL_HOMOLOGACAO;
        }

        UniSoapNfseJoinville uniSoapNfse = new UniSoapNfseJoinville(url, acao);

        if (!ambienteHomologacao) {
            uniSoapNfse.setXmlNs(XorStringDecoderB.decryptWithFixedKey(""));
        }

        uniSoapNfse.setEnvelope(null, xml);

        ConsultarLoteRpsResposta2 rt = uniSoapNfse.consumir(null, ConsultarLoteRpsResposta2.class);

        // Every lote message is concatenated into a single text that becomes the message of the
        // returned result.
        StringBuilder mensagem = new StringBuilder();

        ListaMensagemRetornoLote2 listaMensagemRetornoLote;
        if ((listaMensagemRetornoLote = rt.getListaMensagemRetornoLote()) != null) {
            for (TcMensagemRetornoLote m : listaMensagemRetornoLote.getMensagemRetorno()) {
                if (mensagem.length() > 0) {
                    mensagem.append("");
                }
                mensagem.append(m.getMensagem());
            }
        }

        // No status is set on this result; per-note statuses are added only through the
        // NFSeRetornoLote entries below.
        RetornoProvedor retornoProvedor = RetornoProvedor.novoRetornoProvedor().comMensagem(mensagem.toString());

        // Per-note queries run only when the batch situation equals one fixed code; any other
        // situation returns just the collected messages and an empty note list.
        if (rt.getSituacao().equals(XorStringDecoderB.decryptWithFixedKey(""))) {
            for (Rps rps : listaRps) {
                // Each RPS costs one extra query identified by series, model, RPS number and note
                // id, with the other arguments null, so a batch of 10 RPS makes 10 calls after the
                // status poll.
                RetornoProvedor r = consultarRps(proxy, assinatura, parametros, prestador, null, rps.getSerie(), rps.getModelo(), null, rps.getNumeroNotaFiscal(), null, rps.getIdNotaFiscal(), null, null);
                // Copies the query result into a batch entry; the link comes from the text that
                // consultarRps composes from the verification code, NFS-e number and prestador
                // document.
                NFSeRetornoLote nota = NFSeRetornoLote.novaNFSeRetorno().comNumeroRps(rps.getNumeroNotaFiscal()).comNumeroNfse(r.getNumero()).comLinkNfse(r.getlinkNFSe()).comCodigoVerificacao(r.getCodigoAutenticidade()).comStatus(r.getStatusNfse()).comXmlAutorizado(r.getXmlRetorno());
                // Each entry's message is a fixed prefix followed by the description of the status
                // that consultarRps returned.
                nota.comMensagem(XorStringDecoderB.decryptWithFixedKey("") + nota.getStatus().getDescricao());

                retornoProvedor.addNfseRetornoLote(nota);
            }
        }

        return retornoProvedor;

    }

    @Override
    public List<RetornoProvedor> processarRetornoLote(String retorno) throws UnicoMensagemUsuarioException {
        return null;
    }

    @Override
    public RetornoProvedor cancelarRps(Proxy proxy, SignatureNFSe assinatura, Parametros parametros, Prestador prestador, Rps rps, String motivoCancelamento) throws UnicoMensagemUsuarioException {

        //True = Homologacao
        final boolean ambienteHomologacao = (parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).equals(""));

        // The motive is stored on the Rps first so it is already set when the cancellation builder
        // receives the object.
        rps.comMotivoCancelamento(motivoCancelamento);
        String xml = montaXmlCancelamentoVersao2(rps, prestador);
        if (!ambienteHomologacao) {
            xml = xml.replaceAll(XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey(""));
        }

        // Uses the cancellation signer, then trims the signed text with the same marker rule as
        // the send.
        String retorno = assinatura.assinarDocumentoDeCancelamento(xml);
        retorno = retorno.substring(retorno.indexOf(XorStringDecoderB.decryptWithFixedKey("")) + 2);

        // The stored file name combines a prefix with the RPS number, so files for different RPS
        // stay apart.
        getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros),
                new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey(""))
                        .append(rps.getNumero()).append(XorStringDecoderB.decryptWithFixedKey("")).toString(), retorno);

        String acao = XorStringDecoderB.decryptWithFixedKey("");
        if (!ambienteHomologacao) {
            acao = XorStringDecoderB.decryptWithFixedKey("");
        }

        String url = URL_PRODUCAO;
        if (ambienteHomologacao) {
            url = URL_HOMOLOGACAO;
        }

        UniSoapNfseJoinville uniSoapNfse = new UniSoapNfseJoinville(url, acao);

        if (!ambienteHomologacao) {
            uniSoapNfse.setXmlNs(XorStringDecoderB.decryptWithFixedKey(""));
        }

        uniSoapNfse.setEnvelope(null, retorno);

        CancelarNfseRespostaJoinville rt = uniSoapNfse.consumir(null, CancelarNfseRespostaJoinville.class);

        StringBuilder mensagem = new StringBuilder();
        // The status starts as REJEITADA and becomes CANCELADA only when the reply carries a
        // cancellation block with an NfseCancelamento inside it.
        StatusNfse statusNfse = StatusNfse.REJEITADA;
        if (rt.getRetCancelamento() != null && rt.getRetCancelamento().getNfseCancelamento() != null) {
            statusNfse = StatusNfse.CANCELADA;
            mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
        }

        // Provider messages are appended after the success text, if any, with a separator between
        // entries.
        if (rt.getListaMensagemRetorno() != null) {
            for (ListaMensagemRetornoJoinville m : rt.getListaMensagemRetorno()) {
                if (mensagem.length() > 0) {
                    mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
                }
                mensagem.append(m.getMensagem());
            }
        }

        // The signed cancellation XML is returned as the sent document; no response XML is
        // attached here.
        RetornoProvedor retornoProvedor = RetornoProvedor.novoRetornoProvedor().comStatusNfse(statusNfse).comMensagem(mensagem.toString()).comXmlEnvio(retorno);
        return retornoProvedor;
    }

    @Override
    public RetornoProvedor consultarRps(Proxy proxy, SignatureNFSe assinatura, Parametros parametros, Prestador prestador, String token, String serieRps, String modeloRps, String numeroNfse, String numeroRps, String codigoVerificacao, Long idNota, String codigoCancelamento, LocalDate dataEmissao) throws UnicoMensagemUsuarioException {

        // The proxy parameter is reassigned to null, so a value passed by the caller is not used
        // in this method.
        proxy = null;

        //True = Homologacao
        final boolean ambienteHomologacao = (parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).equals(""));

        // The query is built only from the prestador, RPS number and series, and the XML is sent
        // unsigned.
        String xml = montaXmlConsultaVersao2(prestador, numeroRps, serieRps);
        if (!ambienteHomologacao) {
            xml = xml.replaceAll(XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey(""));
        }

        getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decryptWithFixedKey(""), xml);

        String acao = XorStringDecoderB.decryptWithFixedKey("");
        if (!ambienteHomologacao) {
            acao = XorStringDecoderB.decryptWithFixedKey("");
        }

        String url = URL_PRODUCAO;
        if (ambienteHomologacao) {
            url = URL_HOMOLOGACAO;
        }

        UniSoapNfseJoinville uniSoapNfse = new UniSoapNfseJoinville(url, acao);

        if (!ambienteHomologacao) {
            uniSoapNfse.setXmlNs(XorStringDecoderB.decryptWithFixedKey(""));
        }

        uniSoapNfse.setEnvelope(null, xml);

        ConsultarNfseRpsResposta2 rt = uniSoapNfse.consumir(null, ConsultarNfseRpsResposta2.class);

        StringBuilder mensagem = new StringBuilder();
        // The status stays AGUARDANDO_RETORNO when the reply has neither a note nor any message
        // whose code matches the rejection prefix.
        StatusNfse statusNfse = StatusNfse.AGUARDANDO_RETORNO;

        // When a note is present, its RPS status field is compared with a fixed code: a match
        // means CANCELADA, anything else means AUTORIZADA.
        if (rt.getCompNfse() != null && rt.getCompNfse().getNfse() != null) {
            if (rt.getCompNfse().getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getStatus().equals("")) {
                statusNfse = StatusNfse.CANCELADA;
                mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
            } else {
                statusNfse = StatusNfse.AUTORIZADA;
                mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
            }
        }

        // This loop runs after the note check, so any message code starting with the fixed prefix
        // overrides even an AUTORIZADA status with REJEITADA.
        if ((rt.getListaMensagemRetorno()) != null) {
            for (TcMensagemRetorno m : rt.getListaMensagemRetorno().getMensagemRetorno()) {
                if (m.getCodigo().startsWith(XorStringDecoderB.decryptWithFixedKey(""))) {
                    statusNfse = StatusNfse.REJEITADA;
                }
                if (mensagem.length() > 0) {
                    mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
                }
                mensagem.append(m.getMensagem());
            }
        }

        // The deserialized reply is serialized back to XML with XStreamUtil and kept as the
        // returned XML.
        String xmlRetorno = XStreamUtil.toXml(rt, true, new Class[]{ConsultarNfseRpsResposta2.class});

        RetornoProvedor retornoProvedor = RetornoProvedor.novoRetornoProvedor().comStatusNfse(statusNfse).comMensagem(mensagem.toString()).comXmlRetorno(xmlRetorno);

        // When a note exists, the local parameters are overwritten with the values from the reply.
        // codigoCancelamento is built from fixed parts, the verification code, the NFS-e number
        // and the prestador document digits, and is stored as the note link.
        if (rt.getCompNfse() != null && rt.getCompNfse().getNfse() != null) {
            numeroRps = rt.getCompNfse().getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getNumero();
            numeroNfse = rt.getCompNfse().getNfse().getInfNfse().getNumero();
            codigoVerificacao = rt.getCompNfse().getNfse().getInfNfse().getCodigoVerificacao();
            codigoCancelamento = new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(codigoVerificacao).append(XorStringDecoderB.decryptWithFixedKey("")).append(numeroNfse).append(XorStringDecoderB.decryptWithFixedKey("")).append(prestador.getCpfCnpjSomenteNumeros()).toString();
            retornoProvedor.comNumeroNotaFiscal(numeroRps).comNumero(numeroNfse).comLinkNFSe(codigoCancelamento).comCodigoAutenticidade(codigoVerificacao);
        }

        return retornoProvedor;
    }

    /**
     * No municipal service code or occasional municipal registration is required, and 0 is
     * reported as the additional-information size.
     */
    @Override
    public boolean isCodigoMunicipalServicoObrigatorio() {
        return false;
    }

    @Override
    public boolean isInscricaoMunicipalEventualObrigatorio() {
        return false;
    }

    @Override
    public int getTamanhoInformacaoAdicionalServico() {
        return 0;
    }

    /**
     * Cancellation motives reuse the generic ABRASF enum.
     */
    @Override
    public Class getClasseEnumMotivoCancelamento() {
        return MotivoCancelamentoAbrasf.class;
    }

    @Override
    public RetornoProvedor inutilizarNumeracao(Proxy proxy, SignatureNFSe assinatura, Parametros parametros, Prestador prestador, String serieRps, String numeroInicial, String numeroFinal) throws UnicoMensagemUsuarioException {
        return null;
    }

    @Override
    public String getNomeConfiguracaoAdicional1() {
        return null;
    }

    @Override
    public String getNomeConfiguracaoAdicional2() {
        return null;
    }

    @Override
    public String getNomeConfiguracaoAdicional3() {
        return null;
    }

    @Override
    public Class getClasseEnumConfiguracaoAdicional1(MunicipiosNfseUnico municipiosNfseUnico) {
        return null;
    }

    @Override
    public Class getClasseEnumConfiguracaoAdicional2() {
        return null;
    }

    @Override
    public Class getClasseEnumConfiguracaoAdicional3() {
        return null;
    }

    @Override
    public Class getClasseEnumSituacaoTributariaNFSe() {
        return null;
    }

    /**
     * Items are always grouped by service code, whatever the parameters say.
     */
    @Override
    public boolean isAgruparItensPorCodigoServico(Parametros parametros) {
        return true;
    }

    /**
     * Print grouping is enabled only when a parameter matches a fixed text, ignoring case; if the
     * parameter is missing, the result is false instead of an exception.
     */
    @Override
    public boolean isAgruparItensPorCodigoServicoNaImpressao(Parametros parametros) throws UnicoMensagemUsuarioException {
        try {
            return parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).equalsIgnoreCase("");
        } catch (UnicoMensagemUsuarioException e) {
            return false;
        }
    }

    /**
     * Returns one fixed value and ignores the parameters.
     */
    @Override
    protected String getUrlProvedor(Parametros parametros) {
        return XorStringDecoderB.decryptWithFixedKey("");
    }

    /**
     * Supplies a fixed version text to the inherited version 2 builders.
     */
    @Override
    protected String getVersaoLote2(Parametros parametros) {
        return "";
    }

    /**
     * Sets exactly one of CPF or CNPJ, chosen by whether the prestador is a legal entity, in both
     * cases digits only, plus the municipal registration.
     */
    @Override
    public TcPrestador2 getTcPrestador(Prestador prestador) {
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

    /**
     * The Id is a fixed prefix followed by the RPS note number.
     */
    @Override
    public String getIdInfRps(Rps rps){
        return new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(rps.getNumeroNotaFiscal()).toString();
    }

    /**
     * Turns the inherited code into a decimal by dividing by 100 with two places and HALF_EVEN:
     * "1401" becomes 14.01 and "105" becomes 1.05. Null or empty codes are returned unchanged, and
     * a non-numeric code makes the BigDecimal constructor throw NumberFormatException.
     */
    @Override
    protected String getCodigoItemListaServico(Servico itemServico, Parametros parametros) throws UnicoMensagemUsuarioException {
        String listaServico = super.getCodigoItemListaServico(itemServico, parametros);

        if(!Util.stringNullOrEmpty(listaServico)){
            BigDecimal codItemListaServico = new BigDecimal(listaServico);
            listaServico = codItemListaServico.divide(Util.CEM, 2, RoundingMode.HALF_EVEN).toString();
        }

        return listaServico;
    }

    /**
     * Only the first service of the Rps is read, whatever itemServico is, so the Rps must contain
     * at least one service. For Simples Nacional optants, the ISS is returned only when a
     * parameter matches a fixed text and the value is non-zero, and a missing parameter gives
     * null. For other prestadores, a non-null, non-zero ISS is returned; every other case gives
     * null.
     */
    @Override
    protected BigDecimal getValorIss(Parametros parametros, Prestador prestador, Rps rps, Servico itemServico) {

        if (prestador.isOptanteSimplesNacional()) {
            try {
                if (parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).equals("")) {
                    if (!Util.bigDecimalNullOrZero(getValorIss(rps.getServicos().get(0)))) {
                        return getValorIss(rps.getServicos().get(0));
                    }
                }
            } catch (UnicoMensagemUsuarioException e) {
                return null;
            }
        } else {
            if (!Util.bigDecimalNullOrZero(getValorIss(rps.getServicos().get(0)))) {
                return getValorIss(rps.getServicos().get(0));
            }
        }

        return null;
    }
}
