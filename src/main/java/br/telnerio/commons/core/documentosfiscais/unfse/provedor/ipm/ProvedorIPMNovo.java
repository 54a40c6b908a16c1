/*
 * Builds, sends and reads back service-invoice XML for one municipal web service. enviarRps,
 * cancelarRps and consultarRps each turn an Rps and Prestador into an XStream request through
 * montaXmlEnvio, montaXmlCancelamento or montaXmlConsulta, hand it to transmite, and map the reply
 * onto a RetornoProvedor with a StatusNfse. transmite is the only network path: it stores the
 * request, posts it as a multipart upload with a header built from two parameters, stores the
 * reply and checks it with validaRetorno. The target address comes from getUrlTransmissao and the
 * storage folder from getDiretorioXML; both read Parametros and fall back when a parameter is
 * missing. Several Provedor hooks only return null, false or constants.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.IndicadorFinalidadeEmissaoNFSe;
import br.telnerio.commons.core.documentosfiscais.unfse.Fatura;
import br.telnerio.commons.core.documentosfiscais.unfse.Parametro;
import br.telnerio.commons.core.documentosfiscais.unfse.Parametros;
import br.telnerio.commons.core.documentosfiscais.unfse.Prestador;
import br.telnerio.commons.core.documentosfiscais.unfse.Rps;
import br.telnerio.commons.core.documentosfiscais.unfse.Servico;
import br.telnerio.commons.core.documentosfiscais.unfse.TransmissorNfseLocal;
import br.telnerio.commons.core.documentosfiscais.unfse.common.ServicoBaseNFSE;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.AbstractEnumSituacaoTributariaNFSe;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.MunicipiosNfseUnico;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.NaturezaOperacao;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.StatusNfse;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.StatusRps;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.TipoImpressao;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.TributacaoServicoNFSe;
import br.telnerio.commons.core.documentosfiscais.unfse.impressao.ImpressaoRpsNfse;
import br.telnerio.commons.core.documentosfiscais.unfse.impressao.RetornoImpressaoRpsNfse;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.Provedor;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.RetornoProvedor;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.enums.TributacaoIPM;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream.CbsCreditoPresumidoIPM;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream.FormaPagamentoIPM;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream.IbsCreditoPresumidoIPM;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream.IbsMunicipalIPM;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream.IbsUfIPM;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream.ItensIPM;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream.ListaIPM;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream.MunicipioValoresIbsIPM;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream.NfCancelamentoIPM;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream.NfIPM;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream.NfIbsCbsIPM;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream.NfseCancelamentoIPM;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream.NfseConsultaIPM;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream.NfseDiferimentoIbsCbsIPM;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream.NfseGrupoIbsCbsIPM;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream.NfseIPM;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream.NfseIbsCbsIPM;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream.NfseRetornoConsultaIPM;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream.NfseTributacaoRegularIbsCbsIPM;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream.ParcelaIPM;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream.ParcelasIPM;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream.PesquisaIPM;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream.PrestadorIPM;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream.RetornoIPM;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream.RetornoIPMNovo;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream.TomadorIPM;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream.TotalizadoresCbsIPM;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream.TotalizadoresIbsCbsIPM;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream.TotalizadoresIbsIPM;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream.TributacaoRegularIPM;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream.TributosNfseIbsCbsIPM;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream.UfValoresIbsIPM;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream.ValoresCbsIPM;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream.ValoresNfIbsCbsIPM;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream.ValoresNfseIbsCbsIPM;
import br.telnerio.commons.core.documentosfiscais.unfse.util.SignatureNFSe;
import br.telnerio.commons.core.documentosfiscais.util.Proxy;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Pais;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalAIDF;
import br.telnerio.commons.domain.regranegocio.PaisCommonRN;
import br.telnerio.commons.modulo.notafiscal.nfse.ListenerProcessoNfse;

import java.io.IOException;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import org.xml.sax.InputSource;

import unnamed.XorStringDecoderB;

/**
 * Keeps no per-note fields of its own. Each call builds fresh request objects, and file storage is
 * reached through the transmitter held by ServicoBaseNFSE.
 */
public class ProvedorIPMNovo extends ServicoBaseNFSE implements Provedor {

    /**
     * Last-resort address template used by getUrlTransmissao, which inserts the municipality name
     * into it. Being static, it is shared by every instance.
     */
    private static String URL = "";

    public ProvedorIPMNovo(TransmissorNfseLocal transmissor) {
        super(transmissor);
    }

    @Override
    public NaturezaOperacao[] getNaturezaOperacao() {
        // Returns null rather than an empty array, so callers must cope with having no list of
        // operation natures.
        return null;
    }

    @Override
    public RetornoProvedor enviarRps(ListenerProcessoNfse listener, Proxy proxy, SignatureNFSe signature, Parametros parametros, Prestador prestador, List<Rps> lotes) throws UnicoMensagemUsuarioException {
        // Only the first Rps in the list is built and sent, and any further entries are ignored.
        // An empty list throws IndexOutOfBoundsException before any XML is built.
        Rps rps = lotes.get(0);
        String xmlRps = montaXmlEnvio(parametros, prestador, rps);

        // The XML is signed only when a configured parameter equals a fixed text; otherwise it
        // goes out unsigned. A failed lookup here propagates as UnicoMensagemUsuarioException
        // instead of being swallowed as in montaXmlEnvio.
        if (parametros.getString(XorStringDecoderB.decode("")).equals("")) {
            xmlRps = signature.assinarDocumento(xmlRps, XorStringDecoderB.decode(""));
        }

        RetornoProvedor retorno = RetornoProvedor.novoRetornoProvedor();
        // transmite throws on a non-200 status, on I/O errors and on validaRetorno failures, so
        // execution only continues here with the body of a 200 reply.
        String xmlRetorno = transmite(prestador, proxy, parametros, xmlRps, XorStringDecoderB.decode("") + rps.getNumeroNotaFiscal());

        // A null or empty body is treated as a rejection with a fixed message and no XML attached.
        if (!Util.stringNullOrEmpty(xmlRetorno)) {
            // A marker text in the reply selects the newer RetornoIPMNovo layout, where the number
            // and link sit under nfse/nf. Any other reply is parsed as the flat RetornoIPM layout,
            // where they sit at the root.
            if (xmlRetorno.contains(XorStringDecoderB.decode(""))) {
                RetornoIPMNovo retornoIPM = (RetornoIPMNovo) XStreamUtil.toObject(xmlRetorno, RetornoIPMNovo.class);
                // Without any codes the reply cannot be judged, so it falls through to the fixed
                // rejection message.
                if (retornoIPM.getMensagem().getCodigo() != null) {
                    StringBuilder sb = new StringBuilder();
                    // All codes are concatenated with no separator to form the user message.
                    for (String mensagem : retornoIPM.getMensagem().getCodigo()) {
                        sb.append(mensagem);
                    }
                    StatusNfse status;
                    // Only the first code decides the outcome. It must equal a fixed success code
                    // for AUTORIZADA, and any other first code gives REJEITADA whatever the later
                    // codes say.
                    if (retornoIPM.getMensagem().getCodigo().get(0).equals(XorStringDecoderB.decode(""))) {
                        status = StatusNfse.AUTORIZADA;
                    } else {
                        status = StatusNfse.REJEITADA;
                    }
                    retorno.comMensagem(sb.toString()).comStatusNfse(status).comXmlEnvio(xmlRps).comXmlRetorno(xmlRetorno);
                    // Number and link are copied only when both nfse and its nf are present, which
                    // a rejection reply may lack.
                    if (retornoIPM.getNfse() != null) {
                        if (retornoIPM.getNfse().getNf() != null) {
                            retorno.comNumero(retornoIPM.getNfse().getNf().getNumero_nfse()).comLinkNFSe(retornoIPM.getNfse().getNf().getLink_nfse());
                        }
                    }
                } else {
                    retorno.comStatusNfse(StatusNfse.REJEITADA).comMensagem(XorStringDecoderB.decode(""));
                }
            } else {
                RetornoIPM retornoIPMTradicional = (RetornoIPM) XStreamUtil.toObject(xmlRetorno, RetornoIPM.class);
                if (retornoIPMTradicional.getMensagem().getCodigo() != null) {
                    StringBuilder sb = new StringBuilder();
                    for (String mensagem : retornoIPMTradicional.getMensagem().getCodigo()) {
                        sb.append(mensagem);
                    }
                    StatusNfse status;
                    // Same first-code rule as the newer layout, but number and link are read
                    // straight from the root of the flat reply.
                    if (retornoIPMTradicional.getMensagem().getCodigo().get(0).equals(XorStringDecoderB.decode(""))) {
                        status = StatusNfse.AUTORIZADA;
                    } else {
                        status = StatusNfse.REJEITADA;
                    }
                    retorno.comNumero(retornoIPMTradicional.getNumero_nfse()).comMensagem(sb.toString()).comLinkNFSe(retornoIPMTradicional.getLink_nfse()).comStatusNfse(status)
                            .comXmlEnvio(xmlRps).comXmlRetorno(xmlRetorno);
                } else {
                    retorno.comStatusNfse(StatusNfse.REJEITADA).comMensagem(XorStringDecoderB.decode(""));
                }
            }
        } else {
            retorno.comStatusNfse(StatusNfse.REJEITADA).comMensagem(XorStringDecoderB.decode(""));
        }
        return retorno;
    }

    @Override
    public RetornoProvedor cancelarRps(Proxy proxy, SignatureNFSe signature, Parametros parametros, Prestador prestador, Rps rps, String motivoCancelamento) throws UnicoMensagemUsuarioException {
        // Stores the reason on the caller's Rps so that montaXmlCancelamento can copy it into the
        // observation field.
        rps.comMotivoCancelamento(motivoCancelamento);
        String msgXmlCancelamento = montaXmlCancelamento(parametros, prestador, rps);

        // Same signing rule as enviarRps: the XML is signed only when the parameter equals the
        // fixed text.
        if (parametros.getString(XorStringDecoderB.decode("")).equals("")) {
            msgXmlCancelamento = signature.assinarDocumento(msgXmlCancelamento, XorStringDecoderB.decode(""));
        }

        RetornoProvedor retorno = RetornoProvedor.novoRetornoProvedor();
        String xmlRetorno = transmite(prestador, proxy, parametros, msgXmlCancelamento, XorStringDecoderB.decode("") + rps.getNumeroNotaFiscal());

        if (!Util.stringNullOrEmpty(xmlRetorno)) {

            // The raw reply is saved once more, with a null directory and a fixed name, in
            // addition to the dated copies that transmite has already written.
            getTransmissor().getFileStorage().saveFileXML(null, XorStringDecoderB.decode(""), xmlRetorno);
            // Trimmed so that surrounding whitespace does not reach XStream.
            xmlRetorno = xmlRetorno.trim();

            RetornoIPM retornoCancelamento = (RetornoIPM) XStreamUtil.toObject(xmlRetorno, RetornoIPM.class);
            if (retornoCancelamento.getMensagem().getCodigo() != null) {
                // Cancellation counts as done when the first code equals one fixed code or starts
                // with a fixed prefix. Both cases give CANCELADA with a fixed message, and the
                // server's own text is dropped.
                if (retornoCancelamento.getMensagem().getCodigo().get(0).equals(XorStringDecoderB.decode(""))
                        || retornoCancelamento.getMensagem().getCodigo().get(0).startsWith(XorStringDecoderB.decode(""))) {
                    retorno.comNumero(retornoCancelamento.getNumero_nfse())
                            .comMensagem(XorStringDecoderB.decode("")).comLinkNFSe(retornoCancelamento.getLink_nfse())
                            .comStatusNfse(StatusNfse.CANCELADA);
                } else {
                    // Any other first code rejects the request, and all codes are joined into the
                    // message.
                    StringBuilder sb = new StringBuilder();
                    for (String mensagem : retornoCancelamento.getMensagem().getCodigo()) {
                        sb.append(mensagem);
                    }
                    retorno.comStatusNfse(StatusNfse.REJEITADA).comMensagem(sb.toString());
                }
            } else {
                retorno.comStatusNfse(StatusNfse.REJEITADA).comMensagem(XorStringDecoderB.decode(""));
            }
        } else {
            retorno.comStatusNfse(StatusNfse.REJEITADA).comMensagem(XorStringDecoderB.decode(""));
        }
        return retorno;
    }

    /**
     * Builds the cancellation request. The prestador is identified by municipality code and
     * digits-only document, and the note by RPS number and series. Situation is set to a fixed
     * value, and the reason stored by cancelarRps goes in as the observation.
     */
    private String montaXmlCancelamento(Parametros parametros, Prestador prestador, Rps rps) {
        PrestadorIPM prestadorIPM = new PrestadorIPM();
        prestadorIPM.setCidade(prestador.getCodigoMunicipio());
        prestadorIPM.setCpfcnpj(prestador.getCpfCnpjSomenteNumeros());

        // A missing or zero-valued document is set to null so that XStream leaves the element out.
        // For example, "00123" parses to 123 and is kept. Long.valueOf throws
        // NumberFormatException for text that is not plain digits.
        if (Util.stringNullOrEmpty(prestador.getCpfCnpjSomenteNumeros()) || Long.valueOf(prestador.getCpfCnpjSomenteNumeros()).compareTo(Long.valueOf(0)) == 0) {
            prestadorIPM.setCpfcnpj(null);
        }

        NfCancelamentoIPM nf = new NfCancelamentoIPM();
        nf.setNumero(rps.getNumero());
        nf.setSerie_nfse(rps.getSerie());
        nf.setSituacao("");
        nf.setObservacao(rps.getMotivoCancelamento());

        NfseCancelamentoIPM nfseCancelamentoIPM = new NfseCancelamentoIPM();
        nfseCancelamentoIPM.setNf(nf);
        nfseCancelamentoIPM.setPrestador(prestadorIPM);

        return XStreamUtil.toXml(nfseCancelamentoIPM, true, true, NfseCancelamentoIPM.class);
    }

    @Override
    public RetornoProvedor consultarRps(Proxy proxy, SignatureNFSe signature, Parametros parametros, Prestador prestador, String integrationNumber, String serieRps, String numeroRps,
                                        String numCadastroContribuinte, String numeroNota, String protocoloOrigem, Long idRemessa, String codigoNota, LocalDate dataNota) throws UnicoMensagemUsuarioException {

        RetornoProvedor retornoProvedor = RetornoProvedor.novoRetornoProvedor();
        // integrationNumber is passed as the authenticity code. When it is not blank,
        // montaXmlConsulta searches by it alone and ignores the other keys.
        String cod = integrationNumber;
        String inscMunicipal = prestador.getInscricaoMunicipal();
        // With no contributor registration number, the note number serves as the searched number;
        // otherwise the registration number does.
        String idExterno = Util.stringNullOrEmpty(numCadastroContribuinte) ? numeroNota : numCadastroContribuinte;
        String serie = Util.stringNullOrEmpty(numCadastroContribuinte) ? serieRps : serieRps;

        // Argument order follows montaXmlConsulta(autenticidade, cadastro, numero, serie), so the
        // municipal registration fills cadastro and idExterno fills numero.
        String xmlConsulta = montaXmlConsulta(cod, inscMunicipal, idExterno, serie);

        String msgXmlRetorno = transmite(prestador, proxy, parametros, xmlConsulta, XorStringDecoderB.decode("") + numeroNota);

        // Drops everything before a marker, so any text ahead of the XML does not reach the
        // parsers below.
        msgXmlRetorno = msgXmlRetorno.substring(msgXmlRetorno.indexOf(XorStringDecoderB.decode("")));
        NfseRetornoConsultaIPM nfseRetorno = null;
        RetornoIPM retorno = null;
        // One marker means the reply wraps a note record that must be extracted with JDOM, and
        // another means a plain RetornoIPM. When neither matches, both results stay null and the
        // raw text is returned as a rejection.
        if (msgXmlRetorno.contains(XorStringDecoderB.decode(""))) {
            SAXBuilder s = null;
            try {
                s = new SAXBuilder();
                // External general and parameter entities are switched off, and every entity
                // lookup resolves to empty input, so parsing reads only the reply text itself.
                s.setFeature("http://xml.org/sax/features/external-general-entities", false);
                s.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                s.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
                Document doc = s.build(new StringReader(msgXmlRetorno));
                // getElement searches the whole tree depth-first for the named element. Its XML is
                // then serialized on its own so that XStream can map just that record.
                Element novoElemento = getElement(doc.getRootElement(), XorStringDecoderB.decode(""));
                XMLOutputter conversor = new XMLOutputter();
                String cteString = conversor.outputString(novoElemento);
                nfseRetorno = (NfseRetornoConsultaIPM) XStreamUtil.toObject(cteString, NfseRetornoConsultaIPM.class);
            } catch (JDOMException | IOException e) {
                // JDOM and I/O failures become a user-facing exception that keeps the cause.
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), e);
            }
        } else if (msgXmlRetorno.contains(XorStringDecoderB.decode(""))) {
            retorno = (RetornoIPM) XStreamUtil.toObject(msgXmlRetorno, RetornoIPM.class);
        }

        // A record that carries a note number counts as AUTORIZADA, and one without a number as
        // REJEITADA.
        if (nfseRetorno != null) {
            StringBuilder sb = new StringBuilder();
            StatusNfse status;
            if (!Util.stringNullOrEmpty(nfseRetorno.getNumero_nfse())) {
                status = StatusNfse.AUTORIZADA;
            } else {
                status = StatusNfse.REJEITADA;
            }
            // A fixed situation description overrides either status with CANCELADA. With the
            // constant on the left, a null description simply fails the comparison.
            if (XorStringDecoderB.decode("").equals(nfseRetorno.getSituacao_descricao_nfse())) {
                status = StatusNfse.CANCELADA;
            }
            retornoProvedor.comNumero(nfseRetorno.getNumero_nfse()).comMensagem(sb.toString()).comLinkNFSe(nfseRetorno.getLink_nfse()).comCodigoAutenticidade(nfseRetorno.getCod_verificador_autenticidade())
                    .comStatusNfse(status).comMensagem(status.getDescricao());

            return retornoProvedor;
        }

        // For a plain reply, the first code decides authorization as in enviarRps, and the same
        // situation description still marks the note cancelled.
        if (retorno != null) {
            StringBuilder sb = new StringBuilder();
            for (String codigo : retorno.getMensagem().getCodigo()) {
                sb.append(codigo);
            }
            StatusNfse status;
            if (retorno.getMensagem().getCodigo().get(0).equals(XorStringDecoderB.decode(""))) {
                status = StatusNfse.AUTORIZADA;
            } else {
                status = StatusNfse.REJEITADA;
            }
            if (XorStringDecoderB.decode("").equals(retorno.getSituacao_descricao_nfse())) {
                status = StatusNfse.CANCELADA;
            }
            retornoProvedor.comNumero(retorno.getNumero_nfse()).comMensagem(sb.toString()).comLinkNFSe(retorno.getLink_nfse()).comCodigoAutenticidade(retorno.getCod_verificador_autenticidade())
                    .comStatusNfse(status);

            return retornoProvedor;
        }

        // Reached when neither marker matched. The trimmed reply text itself becomes the rejection
        // message.
        retornoProvedor.comMensagem(msgXmlRetorno).comStatusNfse(StatusNfse.REJEITADA);
        return retornoProvedor;

    }

    /**
     * Maps the Rps onto the NfseIPM tree. It fills tomador and prestador, adds one ListaIPM per
     * service while summing value and retentions, optionally adds the IBS/CBS groups, and
     * optionally adds a payment block and parcel text built from the faturas.
     */
    private String montaXmlEnvio(Parametros parametros, Prestador prestador, Rps rps) throws UnicoMensagemUsuarioException {
        String tipo;
        TomadorIPM tomadorIPM = new TomadorIPM();
        // The tomador counts as foreign when its country name differs, ignoring case, from a fixed
        // text. Foreign buyers get a fixed type code, and domestic buyers get one of two codes
        // depending on isPessoaJuridica.
        boolean tomadorEstrangeiro = !rps.getTomador().getPais().equalsIgnoreCase("") ? true : false;
        if (tomadorEstrangeiro) {
            tipo = XorStringDecoderB.decode("");
        } else {
            tipo = rps.getTomador().isPessoaJuridica() ? "" : "";
        }

        PrestadorIPM prestadorIPM = new PrestadorIPM();
        prestadorIPM.setCidade(prestador.getCodigoMunicipio());
        prestadorIPM.setCpfcnpj(prestador.getCpfCnpjSomenteNumeros());

        // Same rule as in montaXmlCancelamento: a missing or zero-valued prestador document is
        // omitted.
        if (Util.stringNullOrEmpty(prestador.getCpfCnpjSomenteNumeros()) || Long.valueOf(prestador.getCpfCnpjSomenteNumeros()).compareTo(Long.valueOf(0)) == 0) {
            prestadorIPM.setCpfcnpj(null);
        }

        tomadorIPM.setBairro(rps.getTomador().getBairro());
        tomadorIPM.setCep(rps.getTomador().getCep());
        // The municipal code set here stays for domestic buyers. For foreign buyers it is
        // overwritten below with the free-text municipality name.
        tomadorIPM.setCidade(rps.getTomador().getCodigoMunicipio());
        tomadorIPM.setComplemento(rps.getTomador().getComplemento());
        tomadorIPM.setCpfcnpj(rps.getTomador().getCpfCnpjSomenteNumeros());
        tomadorIPM.setDdd_fax(rps.getTomador().getDddFax());
        tomadorIPM.setDdd_fone_comercial(rps.getTomador().getDddTelefoneComercial());
        tomadorIPM.setEmail(rps.getTomador().getEmail());

        // Foreign buyers also get state, their document as identificador, and the country as the
        // ISO alpha-3 code looked up by name. If the lookup finds nothing, pais stays unset.
        // Domestic buyers send the country text unchanged.
        if (tomadorEstrangeiro) {
            tomadorIPM.setEstado(rps.getTomador().getEstado());
            tomadorIPM.setIdentificador(rps.getTomador().getCpfCnpjSomenteNumeros());
            tomadorIPM.setCidade(rps.getTomador().getMunicipio());
            Pais pais = PaisCommonRN.getInstance().buscarPorNome(rps.getTomador().getPais());
            if (pais != null) {
                tomadorIPM.setPais(pais.getIsoAlpha3());
            }
        } else {
            tomadorIPM.setPais(rps.getTomador().getPais());
        }

        tomadorIPM.setFone_comercial(rps.getTomador().getTelefoneComercial());
        tomadorIPM.setFone_fax(rps.getTomador().getFax());
        tomadorIPM.setIe(rps.getTomador().getInscricaoEstadual());
        tomadorIPM.setLogradouro(rps.getTomador().getLogradouro());
        tomadorIPM.setNome_razao_social(rps.getTomador().getRazaoSocial());
        tomadorIPM.setNumero_residencia(rps.getTomador().getNumero());
        tomadorIPM.setSobrenome_nome_fantasia(rps.getTomador().getNomeFantasia());
        tomadorIPM.setTipo(tipo);

        NfseIPM nfseIPM;

        ItensIPM itensIPM = new ItensIPM();
        List<ListaIPM> listas = new ArrayList<>();

        // The six totals start at zero and accumulate over every service in the loop below.
        BigDecimal valorTotal = BigDecimal.ZERO, totalIR = BigDecimal.ZERO, totalINSS = BigDecimal.ZERO, totalCSLL = BigDecimal.ZERO, totalPIS = BigDecimal.ZERO, totalCOFINS =
                BigDecimal.ZERO;
        for (Servico servico : rps.getServicos()) {
            ListaIPM itemServicoIPM = new ListaIPM();
            itemServicoIPM.setAliquota_item_lista_servico(servico.getAliquotaISS());
            itemServicoIPM.setCodigo_item_lista_servico(servico.getCodigoItemListaServico());
            itemServicoIPM.setCodigo_nbs(servico.getCodigoNbs());
            // Every item carries the note-level place of service, not a per-service one.
            itemServicoIPM.setCodigo_local_prestacao_servico(rps.getCodigoTOMMunicipioPrestacaoServico());
            if (!Util.stringNullOrEmpty(servico.getCodigoCNAE())) {
                // The CNAE code is only sent when present, and it goes through Util.zeroEsquerda
                // with width 9.
                itemServicoIPM.setCodigo_atividade(Util.zeroEsquerda(servico.getCodigoCNAE(), 9));
            }
            itemServicoIPM.setDescritivo(servico.getDescricao());

            itemServicoIPM.setSituacao_tributaria(servico.getCodigoSituacaoTributaria());

            itemServicoIPM.setValor_tributavel(servico.getValorBruto());

            if (!Util.stringNullOrEmpty(servico.getCodigoSituacaoTributaria())) {
                // The situation code is looked up in TributacaoIPM, and only codes whose
                // tributação is TRIBUTADO get a deduction equal to gross value minus ISS base. For
                // example, a 1000.00 gross value with an 800.00 base sends 200.00. Unknown codes
                // return null and get no deduction.
                TributacaoIPM tributacao = (TributacaoIPM) AbstractEnumSituacaoTributariaNFSe.getPorId(TributacaoIPM.class, servico.getCodigoSituacaoTributaria());
                if (tributacao != null) {
                    if (TributacaoServicoNFSe.TRIBUTADO.equals(tributacao.getTributacao())) {
                        itemServicoIPM.setValor_deducao(servico.getValorBruto().subtract(servico.getValorBaseCalculoISS()));
                    }
                }
            }

            itemServicoIPM.setValor_issrf(servico.getValorIssRetido());

            // The note-level CEI number is repeated on every item as cno.
            if (!Util.stringNullOrEmpty(rps.getNumeroCei())) {
                itemServicoIPM.setCno(rps.getNumeroCei());
            }

            // The flag is encoded as one of two fixed texts.
            itemServicoIPM.setTributa_municipio_prestador(servico.isTributaMunicipioPrestador() ? "" : "");

            // Unit data is sent only when the parameter matches; if the lookup throws, the
            // exception is swallowed and the flag stays false.
            boolean utilizaValorUnitario = false;
            try {
                utilizaValorUnitario = parametros.getString(XorStringDecoderB.decode("")).equals("") ? true : false;
            } catch (UnicoMensagemUsuarioException e) {
                //NOPMD
            }
            if (utilizaValorUnitario) {
                itemServicoIPM.setUnidade_codigo(servico.getUnidadeMedida());
                itemServicoIPM.setUnidade_quantidade(servico.getQuantidade());
                // The unit price is gross value divided by quantity at 10 decimals, then rounded
                // to 6, both HALF_EVEN. For example, 100.00 over 3 gives 33.3333333333 and then
                // 33.333333. Quantity must be non-zero, since BigDecimal.divide throws
                // ArithmeticException on zero.
                itemServicoIPM.setUnidade_valor_unitario(servico.getValorBruto().divide(servico.getQuantidade(), 10, RoundingMode.HALF_EVEN).setScale(6, RoundingMode.HALF_EVEN));
            }

            listas.add(itemServicoIPM);
            // Each retention getter feeds BigDecimal.add directly, so every one must return a
            // non-null value.
            valorTotal = valorTotal.add(servico.getValorBruto());
            totalIR = totalIR.add(servico.getValorRetencaoIR());
            totalINSS = totalINSS.add(servico.getValorRetencaoINSS());
            totalCSLL = totalCSLL.add(servico.getValorRetencaoCSLL());
            totalPIS = totalPIS.add(servico.getValorRetencaoPIS());
            totalCOFINS = totalCOFINS.add(servico.getValorRetencaoCOFINS());
        }
        itensIPM.setLista(listas);

        NfIPM nf = new NfIPM();
        nf.setObservacao(rps.getObservacao());
        nf.setValor_total(valorTotal);
        // The discount comes from the Rps total, not from the items.
        nf.setValor_desconto(rps.getValorDescontoTotal());
        nf.setValor_ir(totalIR);
        nf.setValor_inss(totalINSS);
        nf.setValor_contribuicao_social(totalCSLL);
        nf.setValor_pis(totalPIS);
        nf.setValor_cofins(totalCOFINS);

        // The IBS/CBS groups are added to both nf and the nfse root only when the prestador opts
        // in. Both builders read the first service.
        if (prestador.isEnviaInformacoesIbsCbs()) {
            nf.setIbsCbs(getInformacoesNfIbsCbs(rps));
        }

        // When its parameter lookup fails, the payment-form flag keeps its default of true, while
        // the parcel-text flag below keeps false.
        boolean enviarFormaPagamento = true;
        try {
            enviarFormaPagamento = parametros.getString(XorStringDecoderB.decode("")).equals("") ? true : false;
        } catch (UnicoMensagemUsuarioException e) {
            //NOPMD - Sem tratamento aqui
        }

        boolean enviarInformacoesParcelas = false;
        try {
            enviarInformacoesParcelas = parametros.getString(XorStringDecoderB.decode("")).equals("") ? true : false;
        } catch (UnicoMensagemUsuarioException e) {
            //NOPMD - Sem tratamento aqui
        }

        FormaPagamentoIPM formaPagamento = null;
        // Nothing is built unless one flag is on and the Rps has faturas. Otherwise formaPagamento
        // stays null, which XStream leaves out.
        if ((enviarFormaPagamento || enviarInformacoesParcelas) && rps.getFaturas().size() > 0) {
            ParcelasIPM parcelasIPM = new ParcelasIPM();
            StringBuilder bufferInfoFaturas = new StringBuilder();
            int tipoPagamento = 2;
            if (rps.getFaturas().size() == 0) {
                tipoPagamento = 1;
            }
            for (Fatura fatura : rps.getFaturas()) {
                // Each fatura becomes one ParcelaIPM with due date, sequence number and value.
                if (enviarFormaPagamento) {
                    ParcelaIPM parcelaIPM = new ParcelaIPM();
                    if (tipoPagamento == 0 && fatura.isCartaoDebito()) {
                        tipoPagamento = 4;
                    } else if (tipoPagamento == 0 && fatura.isCartaoCredito()) {
                        tipoPagamento = 5;
                    }
                    parcelaIPM.setData_vencimento(fatura.getDataVencimento());
                    parcelaIPM.setNumero(fatura.getSequencia());
                    parcelaIPM.setValor(fatura.getValor());
                    parcelasIPM.addParcela(parcelaIPM);
                }

                // Only faturas that are not à vista go into the parcel text. Entries are separated
                // by a fixed text, and each holds the fatura number, the due date in a fixed
                // pattern and the formatted value.
                if (enviarInformacoesParcelas && !fatura.isaVista()) {
                    if (bufferInfoFaturas.length() > 0) {
                        bufferInfoFaturas.append(XorStringDecoderB.decode(""));
                    }
                    bufferInfoFaturas.append(XorStringDecoderB.decode("")).append(fatura.getNumero()).append(XorStringDecoderB.decode("")).
                            append(Util.formataDataHora(fatura.getDataVencimento(), XorStringDecoderB.decode(""))).
                            append(XorStringDecoderB.decode("")).append(Util.formataNumero(fatura.getValor(), ""));
                }
            }

            // The parcel text is appended after the existing observation plus a separator, or
            // after an empty start when there is no observation. In both cases a fixed label comes
            // before the list.
            if (bufferInfoFaturas.length() > 0) {
                String observacao = nf.getObservacao();
                if (Util.stringNullOrEmpty(observacao)) {
                    observacao = "";
                } else {
                    observacao = observacao + XorStringDecoderB.decode("");
                }
                nf.setObservacao(observacao + XorStringDecoderB.decode("") + bufferInfoFaturas.toString());
            }

            // The payment block keeps the type and the parcels gathered above, and it is attached
            // only when the payment-form flag is on.
            if (enviarFormaPagamento) {
                formaPagamento = new FormaPagamentoIPM();
                formaPagamento.setTipo_pagamento(tipoPagamento);
                formaPagamento.setParcelas(parcelasIPM);
            }
        }

        nfseIPM = new NfseIPM();
        nfseIPM.setItens(itensIPM);
        if (prestador.isEnviaInformacoesIbsCbs()) {
            nfseIPM.setIbsCbs(getInformacoesNfseIbsCbs(rps));
        }
        nfseIPM.setNf(nf);
        nfseIPM.setPrestador(prestadorIPM);
        nfseIPM.setTomador(tomadorIPM);
        nfseIPM.setForma_pagamento(formaPagamento);

        return XStreamUtil.toXml(nfseIPM, true, true, NfseIPM.class);
    }

    /**
     * Builds the note-level IBS/CBS totals and rates. Totals come from the Rps, but the
     * regular-taxation values and all rates come from the first service only. An Rps with no
     * services throws IndexOutOfBoundsException.
     */
    private NfIbsCbsIPM getInformacoesNfIbsCbs(Rps rps) {
        Servico servico = rps.getServicos().get(0);

        // The presumed-credit groups for CBS and IBS stay null here, so XStream omits those
        // elements.
        CbsCreditoPresumidoIPM cbsCreditoPresumidoIPM = null;
        IbsUfIPM ibsUfIPM = new IbsUfIPM();
        ibsUfIPM.setValorTotalIbsEstadual(rps.getValorIbsUf());
        ibsUfIPM.setValorTotalDiferimentoIbsEstadual(rps.getValorIbsUfDiferido());

        IbsMunicipalIPM ibsMunicipalIPM = new IbsMunicipalIPM();
        ibsMunicipalIPM.setValorTotalIbsMunicipal(rps.getValorIbsMun());
        ibsMunicipalIPM.setValorTotalDiferimentoIbsMunicipal(rps.getValorIbsMunDiferido());

        IbsCreditoPresumidoIPM ibsCreditoPresumidoIPM = null;

        TotalizadoresCbsIPM totalizadoresCbsIPM = new TotalizadoresCbsIPM();
        totalizadoresCbsIPM.setCreditoPresumidoCbs(cbsCreditoPresumidoIPM);
        totalizadoresCbsIPM.setValorTotalCbs(rps.getValorCbs());
        totalizadoresCbsIPM.setValorTotalDiferimentoCbs(rps.getValorCbsDiferido());

        TotalizadoresIbsIPM totalizadoresIbsIPM = new TotalizadoresIbsIPM();
        totalizadoresIbsIPM.setIbsEstadual(ibsUfIPM);
        totalizadoresIbsIPM.setIbsMunicipal(ibsMunicipalIPM);
        totalizadoresIbsIPM.setCreditoPresumidoIbs(ibsCreditoPresumidoIPM);
        totalizadoresIbsIPM.setValorTotalIbs(rps.getValorIbs());

        TributacaoRegularIPM tributacaoRegularIPM = new TributacaoRegularIPM();
        tributacaoRegularIPM.setValorTributacaoRegularCbs(servico.getValorCbsReg());
        tributacaoRegularIPM.setPercentualAliquotaEfetivaRegularCbs(servico.getAliquotaEfetivaCbsReg());
        tributacaoRegularIPM.setPercentualAliquotaEfetivaRegularIbsEstadual(servico.getAliquotaEfetIbsUfReg());
        tributacaoRegularIPM.setValorTributacaoRegularIbsEstadual(servico.getValorIbsUfReg());
        tributacaoRegularIPM.setValorTributacaoRegularIbsMunicipal(servico.getValorIbsMunReg());
        tributacaoRegularIPM.setPercentualAliquotaEfetivaRegularIbsMunicipal(servico.getAliquotaEfetIbsMunReg());

        TotalizadoresIbsCbsIPM totalizadoresIbsCbsIPM = new TotalizadoresIbsCbsIPM();
        totalizadoresIbsCbsIPM.setTotalizadoresCbs(totalizadoresCbsIPM);
        totalizadoresIbsCbsIPM.setTotalizadoresIbs(totalizadoresIbsIPM);
        totalizadoresIbsCbsIPM.setTributacaoRegular(tributacaoRegularIPM);
        // Government-purchase taxation is set to null, so XStream omits it.
        totalizadoresIbsCbsIPM.setTributacaoCompraGovernamental(null);
        // The note total in this group is the Rps net value, not the gross sum built in
        // montaXmlEnvio.
        totalizadoresIbsCbsIPM.setValorTotalNotaFiscal(rps.getValorLiquido());

        ValoresCbsIPM valoresCbsIPM = new ValoresCbsIPM();
        valoresCbsIPM.setAliquotaCBS(servico.getAliquotaCbs());
        valoresCbsIPM.setPercentualAliquotaEfetiva(servico.getAliquotaEfetivaCbs());
        valoresCbsIPM.setPercentualReducaoAliquota(servico.getReducaoAliquotaCbs());

        UfValoresIbsIPM valoresIbsUfIPM = new UfValoresIbsIPM();
        valoresIbsUfIPM.setAliquotaIBS(servico.getAliquotaIbsUf());
        valoresIbsUfIPM.setPercentualAliquotaEfetiva(servico.getAliquotaEfetivaIbsUf());
        valoresIbsUfIPM.setPercentualReducaoAliquota(servico.getReducaoAliquotaIbsUf());

        MunicipioValoresIbsIPM valoresIbsMunicipioIPM = new MunicipioValoresIbsIPM();
        valoresIbsMunicipioIPM.setAliquotaIbs(servico.getAliquotaIbsMun());
        valoresIbsMunicipioIPM.setAliquotaIbsEfetiva(servico.getAliquotaEfetivaIbsMun());
        valoresIbsMunicipioIPM.setPercentualReducaoAliquota(servico.getReducaoAliquotaIbsMun());

        ValoresNfIbsCbsIPM valoresNfIbsCbsIPM = new ValoresNfIbsCbsIPM();
        valoresNfIbsCbsIPM.setBaseCalculo(rps.getBaseCalculoIbsCbs());
        valoresNfIbsCbsIPM.setValoresCbs(valoresCbsIPM);
        valoresNfIbsCbsIPM.setValoresIbsCbsUf(valoresIbsUfIPM);
        valoresNfIbsCbsIPM.setValoresIbsCbsMunicipio(valoresIbsMunicipioIPM);

        NfIbsCbsIPM nfIbsCbsIPM = new NfIbsCbsIPM();
        // The reducer percentage is sent as zero.
        nfIbsCbsIPM.setPercentualRedutor(BigDecimal.ZERO);
        nfIbsCbsIPM.setTotalizadoresIbsCbs(totalizadoresIbsCbsIPM);
        nfIbsCbsIPM.setValores(valoresNfIbsCbsIPM);

        return nfIbsCbsIPM;
    }

    /**
     * Builds the classification part of IBS/CBS: CST, deferral percentages, classification code
     * and an optional regular-taxation group, all taken from the first service.
     */
    private NfseIbsCbsIPM getInformacoesNfseIbsCbs(Rps rps) {
        Servico servico = rps.getServicos().get(0);

        NfseDiferimentoIbsCbsIPM diferimentoIbsCbsIPM = new NfseDiferimentoIbsCbsIPM();
        diferimentoIbsCbsIPM.setPercentualDiferimentoCbs(servico.getPercentualCbsDiferido());
        diferimentoIbsCbsIPM.setPercentualDiferimentoEstadual(servico.getPercentualIbsUfDiferido());
        diferimentoIbsCbsIPM.setPercentualDiferimentoMunicipal(servico.getPercentualIbsMunDiferido());

        NfseGrupoIbsCbsIPM grupoIbsCbsIPM = new NfseGrupoIbsCbsIPM();
        grupoIbsCbsIPM.setDiferimentoIbsCbs(diferimentoIbsCbsIPM);
        // A missing CST leaves the code null instead of throwing.
        grupoIbsCbsIPM.setCst(servico.getCstIbsCbs() != null ? servico.getCstIbsCbs().getId() : null);

        NfseTributacaoRegularIbsCbsIPM nfseTributacaoRegularIbsCbsIPM = null;
        // The regular-taxation group exists only when the service has a regular CST. Otherwise it
        // stays null and is omitted.
        if (servico.getCstIbsCbsReg() != null) {
            nfseTributacaoRegularIbsCbsIPM = new NfseTributacaoRegularIbsCbsIPM();
            nfseTributacaoRegularIbsCbsIPM.setCstTributacaoRegular(servico.getCstIbsCbsReg().getId());
            nfseTributacaoRegularIbsCbsIPM.setCodigoClassificacaoTributariaRegular(servico.getCodigoClassificacaoTribReg());
        }

        grupoIbsCbsIPM.setTributacaoRegular(nfseTributacaoRegularIbsCbsIPM);
        grupoIbsCbsIPM.setCodigoClassificacaoTributaria(servico.getCodigoClassificacaoTributaria());

        TributosNfseIbsCbsIPM tributosNfseIbsCbsIPM = new TributosNfseIbsCbsIPM();
        tributosNfseIbsCbsIPM.setGrupoIbsCbs(grupoIbsCbsIPM);

        ValoresNfseIbsCbsIPM valoresNfseIbsCbsIPM = new ValoresNfseIbsCbsIPM();
        valoresNfseIbsCbsIPM.setTributos(tributosNfseIbsCbsIPM);

        NfseIbsCbsIPM nfseIbsCbsIPM = new NfseIbsCbsIPM();
        // Finality is set to REGULAR and the personal-use indicator to NAO.
        nfseIbsCbsIPM.setFinalidadeNfse(IndicadorFinalidadeEmissaoNFSe.REGULAR.getId());
        nfseIbsCbsIPM.setCodigoIndicadorOperacao(rps.getCodigoIndicadorOperacao());
        nfseIbsCbsIPM.setIndicadorUsoConsumoPessoal(EnumSimNao.NAO.getId());
        nfseIbsCbsIPM.setValores(valoresNfseIbsCbsIPM);

        return nfseIbsCbsIPM;
    }

    /**
     * Searches by authenticity code when it is non-blank; text made only of whitespace counts as
     * blank. Otherwise it searches by registration, number and series. The two modes are never
     * combined.
     */
    private String montaXmlConsulta(String autenticidade, String cadastro, String numero, String serie) {
        NfseConsultaIPM nfseConsultaIPM = new NfseConsultaIPM();
        PesquisaIPM pesquisa = new PesquisaIPM();
        if (autenticidade != null && !autenticidade.trim().isEmpty()) {
            pesquisa.setCodigo_autenticidade(autenticidade);
        } else {
            pesquisa.setCadastro(cadastro);
            pesquisa.setNumero(numero);
            pesquisa.setSerie(serie);
        }
        nfseConsultaIPM.setPesquisaIPM(pesquisa);
        return XStreamUtil.toXml(nfseConsultaIPM, true, true, NfseConsultaIPM.class);
    }

    /**
     * Sends one request for every operation in this class. It adjusts the XML, saves it under a
     * dated name, resolves the URL and header, posts a multipart body, requires HTTP 200, saves
     * the reply and runs validaRetorno before returning it.
     */
    private String transmite(Prestador prestador, Proxy proxy, Parametros parametros, String msgXml, String numeroNotaFiscal) throws UnicoMensagemUsuarioException {
        // replaceAll treats its first argument as a regular expression, so pattern characters in
        // it matter.
        msgXml = msgXml.replaceAll(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

        // One timestamp names both the request and the reply file, so the pair can be matched in
        // storage.
        String dataAtual = Util.formataDataHora(DataHoraFactory.getDataHora(), "");
        getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decode("") + numeroNotaFiscal + XorStringDecoderB.decode("") + dataAtual + XorStringDecoderB.decode(""), msgXml);

        String urlTransmissao = getUrlTransmissao(prestador, parametros);
        HttpPost httpPost = new HttpPost(urlTransmissao);
        StringBuilder sb = new StringBuilder();
        sb.append(XorStringDecoderB.decode(""));
        // The header value is a fixed prefix followed by the Base64 of UTF-8 text made of two
        // parameters joined by a fixed separator. Failed lookups of these parameters propagate out
        // of this method.
        sb.append(Base64.getEncoder().encodeToString(new StringBuilder().append(parametros.getString(XorStringDecoderB.decode(""))).append(XorStringDecoderB.decode("")).append(parametros.getString(XorStringDecoderB.decode(""))).toString().getBytes(StandardCharsets.UTF_8)));

        httpPost.addHeader("", sb.toString());

        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        // The XML goes as a single binary part with a fixed field name and file name.
        // BROWSER_COMPATIBLE mode writes part headers the way a browser form does.
        builder.addBinaryBody(XorStringDecoderB.decode(""), Util.stringToInputStream(msgXml), ContentType.MULTIPART_FORM_DATA, XorStringDecoderB.decode(""));

        httpPost.setEntity(builder.build());
        CloseableHttpResponse response;
        // From here on msgXml holds only the reply body, or null if the request fails.
        msgXml = null;

        try {
            HttpClientBuilder httpClient = HttpClientBuilder.create();
            // A fresh client is built for every call.
            response = httpClient.build().execute(httpPost);
            // Any status other than 200 throws before the body is read, so that reply is never
            // stored.
            if (response.getStatusLine().getStatusCode() != 200) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }
            // EntityUtils.toString uses the charset named in the response content type, or the
            // library default when there is none.
            msgXml = EntityUtils.toString(response.getEntity());

        } catch (IOException e) {
            // Network failures are wrapped in a user-facing exception with the cause kept.
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
        }
        getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decode("") + numeroNotaFiscal + XorStringDecoderB.decode("") + dataAtual + XorStringDecoderB.decode(""), msgXml);

        // Validation runs after the reply has been stored, so a reply that fails validaRetorno is
        // still kept on disk.
        validaRetorno(msgXml);
        return msgXml;
    }

    /**
     * Counts matches of a fixed pattern in the reply. More than one match throws, and one or none
     * passes. Null or empty input returns without checking.
     */
    public void validaRetorno(String xml) throws UnicoMensagemUsuarioException {

        if (Util.stringNullOrEmpty(xml)) {
            return;
        }

        Pattern p = Pattern.compile(XorStringDecoderB.decode(""));

        Matcher m = p.matcher(xml);
        int qtd = 0;
        // find() counts non-overlapping matches; for example, three occurrences give qtd 3 and the
        // exception.
        while (m.find()) {
            qtd++;
        }

        if (qtd > 1) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
    }

    /**
     * Depth-first, pre-order search that returns the first element, the start element included,
     * whose name equals nomeProcurado, or null if none matches. JDOM's getChildren returns a raw
     * List, hence the cast.
     */
    protected Element getElement(Element elementoAtual, String nomeProcurado) {
        if (elementoAtual.getName().equals(nomeProcurado)) {
            return elementoAtual;
        } else {
            for (Element el : (List<Element>) elementoAtual.getChildren()) {
                Element s;
                if ((s = getElement(el, nomeProcurado)) != null) {
                    return s;
                }
            }
        }
        return null;
    }

    @Override
    public RetornoImpressaoRpsNfse imprimirNFSe(Rps rps, Prestador prestador, SignatureNFSe signature, Parametros parametros) throws UnicoMensagemUsuarioException {
        // An RPS with NORMAL status is printed in the RPS layout, and any other status in the NFSE
        // layout. The shared ImpressaoRpsNfse instance does the printing.
        return ImpressaoRpsNfse.getInstance().imprimir(rps, prestador, parametros, (rps.getStatusRps().equals(StatusRps.NORMAL) ? TipoImpressao.RPS : TipoImpressao.NFSE));
    }

    @Override
    public List<RetornoProvedor> processarRetornoLote(String xml) throws UnicoMensagemUsuarioException {
        // Lot replies are not handled; callers receive null, not an empty list.
        return null;
    }

    @Override
    public List<NotaFiscalAIDF> importarArquivoAIDF(List<String> dados) throws UnicoMensagemUsuarioException {
        // AIDF import is not handled; callers receive null.
        return null;
    }

    @Override
    public Parametro[] getParametro() {
        // Lists ten Parametro entries, each built from fixed texts. Only the first two have a
        // non-literal second argument.
        return new Parametro[]{
                new Parametro(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")),
                new Parametro(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")),
                new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")),
                new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")),
                new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")),
                new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")),
                new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")),
                new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")),
                new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")),
                new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""))
        };
    }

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

    @Override
    public Class getClasseEnumMotivoCancelamento() {
        return null;
    }

    @Override
    public RetornoProvedor inutilizarNumeracao(Proxy proxy, SignatureNFSe signatureNFSe, Parametros parametros, Prestador prestador, String serie, String numeroInicial,
                                               String numeroFinal) throws UnicoMensagemUsuarioException {
        // Number voiding is not performed; callers receive null.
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
    public Class getClasseEnumConfiguracaoAdicional1(MunicipiosNfseUnico municipio) {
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
        // Situation codes resolve against TributacaoIPM, the same enum montaXmlEnvio uses to
        // decide deductions.
        return TributacaoIPM.class;
    }

    @Override
    public boolean isAgruparItensPorCodigoServico(Parametros parametros) {
        // Grouping by service code depends on a parameter compared with a fixed text. If the
        // lookup throws, empty text is used for the comparison instead.
        String codigoLogradouroPrestador;
        try {
            codigoLogradouroPrestador = parametros.getString(XorStringDecoderB.decode(""));
        } catch (UnicoMensagemUsuarioException e) {
            codigoLogradouroPrestador = "";
        }

        return codigoLogradouroPrestador.equals("");
    }

    @Override
    public boolean isAgruparItensPorCodigoServicoNaImpressao(Parametros parametros) throws UnicoMensagemUsuarioException {
        return false;
    }

    @Override
    public boolean isUtilizaDadosDaObra() {
        // Returns true; montaXmlEnvio copies rps.getNumeroCei() into each item as cno when it is
        // present.
        return true;
    }

    /**
     * Storage folder for the saved XML: a parameter if set, otherwise a fixed folder, always
     * ending in Util.fileSeparator. A failed lookup counts as unset.
     */
    public String getDiretorioXML(Parametros parametros) throws UnicoMensagemUsuarioException {
        String caminho;
        try {
            caminho = parametros.getString(XorStringDecoderB.decode(""));
        } catch (UnicoMensagemUsuarioException e) {
            caminho = "";
        }

        if (Util.stringNullOrEmpty(caminho)) {
            caminho = XorStringDecoderB.decode("");
        }
        caminho += Util.fileSeparator;
        return caminho;
    }

    /**
     * Resolution order is the URL parameter first, then the production URL of the municipality
     * found by IBGE code, then the static template with the municipality name inserted.
     */
    public String getUrlTransmissao(Prestador prestador, Parametros parametros) throws UnicoMensagemUsuarioException {

        MunicipiosNfseUnico municipiosNfseUnico = MunicipiosNfseUnico.getPorCodigoIBGE(prestador.getCodigoIBGEMunicipio());
        String urlProducao;
        try {
            urlProducao = parametros.getString(XorStringDecoderB.decode(""));
        } catch (UnicoMensagemUsuarioException e) {
            urlProducao = "";
        }

        if (Util.stringNullOrEmpty(urlProducao) && municipiosNfseUnico != null) {
            urlProducao = municipiosNfseUnico.getUrlProducao();
        }

        if (Util.stringNullOrEmpty(urlProducao)) {
            // Spaces are removed and the name lowercased before Util.removerAcentos, so "Rio
            // Negro" becomes "rionegro". The result replaces every match of a fixed pattern in the
            // template.
            urlProducao = URL.replaceAll(XorStringDecoderB.decode(""), Util.removerAcentos(prestador.getMunicipio().replaceAll(" ", "").toLowerCase()));
        }

        return urlProducao;
    }
}
