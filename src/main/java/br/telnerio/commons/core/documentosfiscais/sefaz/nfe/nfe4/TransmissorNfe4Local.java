/*
 * Carries out the NF-e and NFC-e 4.00 operations for one branch. Status, situation, event and
 * voiding calls are handed to a new service object built around this transmitter. Authorization,
 * receipt query, distribution, download and registry lookup build their request XML here, and all
 * of them end in enviarPara with a fresh UniSoap. The emission form set by
 * configurarTransmissorPorFormaEmissao is shared state read by getUrl, so it picks the endpoint
 * for every later call. Timeouts become UnicoServicoIndisponivelException on the national and
 * registry paths, while enviar turns an unavailable service into UnicoMensagemUsuarioException.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.nfe4;

import br.telnerio.commons.core.documentosfiscais.common.enums.TipoAmbiente;
import br.telnerio.commons.core.documentosfiscais.common.enums.TipoCertificado;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.TransmissorNfeLocal;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.nfe4.servico.ConsultaNfe;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.nfe4.servico.ConsultaStatusServico;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.nfe4.servico.InutilizaNfe;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.nfe4.servico.RecepcaoEventoNFE;
import br.telnerio.commons.core.documentosfiscais.common.UniSoap;
import br.telnerio.commons.core.documentosfiscais.exception.UnicoServicoIndisponivelException;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.EnvioEventoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.NfeXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RetornoConsultaCadastroNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RetornoConsultaDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RetornoConsultaReciboNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RetornoEnvioNFE;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.FormaEmissaoNfe;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RetornoConsultaSituacaoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RetornoConsultaStatusServicoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RetornoEnvioEventoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RetornoInutilizacaoNFE;
import br.telnerio.commons.core.documentosfiscais.util.Proxy;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.execoes.UnicoTimeOutException;
import br.telnerio.commons.domain.pojo.enuns.TipoServicoWebService;
import br.telnerio.commons.domain.pojo.enuns.VersaoLayoutNfe;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Transmitter of the NF-e/NFC-e layout 4.00, through the services of the 4.00 web services.
 */
public class TransmissorNfe4Local extends TransmissorNfeLocal {

    /**
     * When false, autorizar stores each signed NF-e on its NotaFiscal before sending.
     */
    private final boolean nfce;
    /**
     * Starts as NORMAL and changes only through configurarTransmissorPorFormaEmissao. getUrl reads
     * it on every request.
     */
    private FormaEmissaoNfe formaEmissao = FormaEmissaoNfe.NORMAL;
    /**
     * Set by the factory and applied to each UniSoap only when it is above zero.
     */
    private final int timeOut;

    /**
     * Both fields are assigned before configurar receives the state, environment, certificate and
     * proxy.
     */
    public TransmissorNfe4Local(String estado, TipoAmbiente ambiente, TipoCertificado tipoCertificado, String senha, byte[] binario,
            String caminhoDll, String alias, Proxy proxy, boolean nfce, int timeOut) throws UnicoMensagemUsuarioException {
        this.nfce = nfce;
        this.timeOut = timeOut;
        configurar(estado, ambiente, tipoCertificado, senha, binario, caminhoDll, alias, proxy);
    }

    @Override
    protected TipoServicoWebService getTipoServicoWebService() {
        return TipoServicoWebService.NFCE4;
    }

    /**
     * With null, ServicoNfe.logarXml returns before writing, so this transmitter keeps no XML log.
     */
    @Override
    public String getDiretorioLogXml() {
        return null;
    }

    /**
     * Its getVersaoXml() goes into both the authorization lot and the receipt request.
     */
    public VersaoLayoutNfe getVersao() {
        return VersaoLayoutNfe.V4;
    }

    public boolean isNfce() {
        return nfce;
    }

    public int getTimeOut() {
        return timeOut;
    }

    /**
     * Each of these calls builds a new service object around this transmitter, and nothing is kept
     * between calls.
     */
    @Override
    public RetornoConsultaStatusServicoNFE getStatusServico(boolean validarXml) throws UnicoMensagemUsuarioException {
        return new ConsultaStatusServico(this).consultar(validarXml);
    }

    @Override
    public RetornoConsultaSituacaoNFE consultar(String chaveNFE, boolean validarXml) throws UnicoMensagemUsuarioException {
        return new ConsultaNfe(this).consultar(chaveNFE, validarXml);
    }

    @Override
    public RetornoEnvioEventoNFE recepcaoEvento(EnvioEventoNFE envioEventoNFE, boolean validarXml) throws UnicoMensagemUsuarioException {
        return new RecepcaoEventoNFE(this).recepcaoEvento(envioEventoNFE, validarXml);
    }

    /**
     * A new InutilizaNfe is built per call, like the other delegated services.
     */
    @Override
    public RetornoInutilizacaoNFE inutilizaNfe(String codigoUf, String ano, String cnpj, String modelo, String serie, String numeroInicial,
            String numeroFinal, String justificativa, boolean validarXml) throws UnicoMensagemUsuarioException {
        return new InutilizaNfe(this).inutilizar(ano, cnpj, modelo, serie, numeroInicial, numeroFinal, justificativa, validarXml);
    }

    /**
     * In contingency the services go to the contingency authorizer of the state.
     */
    @Override
    public void configurarTransmissorPorFormaEmissao(FormaEmissaoNfe formaEmissao) {
        // A null form resets to NORMAL. The value holds for all later calls until it is changed
        // again.
        this.formaEmissao = formaEmissao != null ? formaEmissao : FormaEmissaoNfe.NORMAL;
    }

    @Override
    public String getUrl(String servico) {
        // Offline NFC-e contingency keeps the normal endpoint, just as NORMAL does. Every other
        // form resolves through its own key.
        if (this.formaEmissao == FormaEmissaoNfe.NORMAL || this.formaEmissao == FormaEmissaoNfe.CONTINGENCIA_OFF_LINE_NFCE)
            return super.getUrl(servico);
        // The key is a fixed prefix followed by the form's id, so forms with different ids resolve
        // to different entries.
        return getUrl(XorStringDecoderB.decryptWithFixedKey("") + this.formaEmissao.getId(), servico);
    }

    /**
     * Signs the notes that carry no signature yet (an offline NFC-e is signed for its QR code) and sends them in one
     * lot to the authorization service; an NF-e's signed XML is first kept on its note (the map's key is the note's
     * id). The answer carries the signed notes.
     */
    @Override
    public RetornoEnvioNFE autorizar(Sessao sessao, String modelo, Map<Long, NfeXML> notas, boolean validarXml) throws UnicoMensagemUsuarioException {
        // Collects the notes in the order they are sent, so they can be attached to the answer.
        List<NfeXML> assinadas = new ArrayList<>();
        // Opens the lot with the layout's XML version, the first key of the map (1 for an empty
        // map) and a flag that is 1 only when exactly one note is sent, otherwise 0. For example,
        // a map holding ids 42 and 43 appends whichever key the map iterates first, followed by 0,
        // since findFirst follows the map's iteration order.
        StringBuilder xml = new StringBuilder(XorStringDecoderB.decryptWithFixedKey("")).append(getVersao().getVersaoXml())
                .append(XorStringDecoderB.decryptWithFixedKey("")).append(notas.keySet().stream().findFirst().orElse(1L))
                .append(XorStringDecoderB.decryptWithFixedKey("")).append(notas.size() == 1 ? 1 : 0).append(XorStringDecoderB.decryptWithFixedKey(""));
        // Each note is signed if needed and serialized once. That same text is both stored and
        // appended, so the lot and the stored copy match.
        for (Map.Entry<Long, NfeXML> nota : notas.entrySet()) {
            // A note whose getSignature() is not null is sent as it is. Only unsigned notes go
            // through assinarNfe.
            NfeXML assinada = nota.getValue().getSignature() == null ? assinarNfe(nota.getValue()) : nota.getValue();
            assinadas.add(assinada);
            // The validarXml flag is passed to XStreamUtil.toXml here for each note, and again to
            // enviarPara for the whole lot.
            String xmlAssinado = XStreamUtil.toXml(assinada, validarXml, NfeXML.class);
            // NF-e only: the note is loaded by its map key and saved through the session with its
            // signed XML before the lot is sent. As a result, the signed text is already stored
            // even if the sending then fails.
            if (!nfce) {
                NotaFiscal notaFiscal = NotaFiscalCommonRN.getInstance().buscarPorId(nota.getKey());
                notaFiscal.setArquivoXmlAssinado(xmlAssinado.getBytes(StandardCharsets.UTF_8));
                NotaFiscalCommonRN.getInstance().alterar(notaFiscal, sessao);
            }
            xml.append(xmlAssinado);
        }
        // Closes the lot after the last note. With an empty map the lot holds only the header and
        // this closing text.
        xml.append(XorStringDecoderB.decryptWithFixedKey(""));
        // Goes through enviar, so the endpoint depends on the emission form and an unavailable
        // service comes back as UnicoMensagemUsuarioException.
        RetornoEnvioNFE retorno = (RetornoEnvioNFE) enviar(XorStringDecoderB.decryptWithFixedKey(""), xml.toString(), validarXml, RetornoEnvioNFE.class);
        // A null answer is returned as null, without the signed notes. Otherwise the notes signed
        // or reused above are attached in the order they were sent.
        if (retorno != null)
            retorno.setXmlsAssinados(assinadas);
        return retorno;
    }

    @Override
    public RetornoConsultaReciboNFE consultarRecibo(String recibo, boolean validarXml) throws UnicoMensagemUsuarioException {
        // The receipt request carries the layout version, the environment id and the receipt
        // exactly as given.
        String xml = new StringBuilder(XorStringDecoderB.decryptWithFixedKey("")).append(getVersao().getVersaoXml())
                .append(XorStringDecoderB.decryptWithFixedKey("")).append(getAmbiente().getId())
                .append(XorStringDecoderB.decryptWithFixedKey("")).append(recibo).append(XorStringDecoderB.decryptWithFixedKey("")).toString();
        return (RetornoConsultaReciboNFE) enviar(XorStringDecoderB.decryptWithFixedKey(""), xml, validarXml, RetornoConsultaReciboNFE.class);
    }

    /**
     * The documents addressed to the CNPJ after the last NSU read, from the national distribution.
     */
    @Override
    public RetornoConsultaDFE consultarDfe(String codigoUf, String cnpj, Long nsu, boolean validarXml) throws UnicoMensagemUsuarioException {
        // Carries the environment id, the caller's state code, the CNPJ passed through
        // Util.apenasNumeros, and the NSU (0 when null) widened to 15 by Util.zeroEsquerda.
        String xml = new StringBuilder(XorStringDecoderB.decryptWithFixedKey("")).append(getAmbiente().getId())
                .append(XorStringDecoderB.decryptWithFixedKey("")).append(codigoUf)
                .append(XorStringDecoderB.decryptWithFixedKey("")).append(Util.apenasNumeros(cnpj))
                .append(XorStringDecoderB.decryptWithFixedKey("")).append(Util.zeroEsquerda(String.valueOf(nsu == null ? 0L : nsu), 15))
                .append(XorStringDecoderB.decryptWithFixedKey("")).toString();
        // Goes to the national endpoint, not the state one, and a timeout surfaces as
        // UnicoServicoIndisponivelException.
        return (RetornoConsultaDFE) enviarNacional(xml, validarXml);
    }

    @Override
    public RetornoConsultaDFE downloadNF(String chaveNFe, String cnpj, boolean validarXml) throws UnicoMensagemUsuarioException {
        // Uses the same request shape as consultarDfe, but with the transmitter's own getUfIBGE()
        // and a note key instead of an NSU.
        String xml = new StringBuilder(XorStringDecoderB.decryptWithFixedKey("")).append(getAmbiente().getId())
                .append(XorStringDecoderB.decryptWithFixedKey("")).append(getUfIBGE())
                .append(XorStringDecoderB.decryptWithFixedKey("")).append(Util.apenasNumeros(cnpj))
                .append(XorStringDecoderB.decryptWithFixedKey("")).append(chaveNFe)
                .append(XorStringDecoderB.decryptWithFixedKey("")).toString();
        return (RetornoConsultaDFE) enviarNacional(xml, validarXml);
    }

    @Override
    public RetornoConsultaCadastroNFE consultaCadastro(String cnpjCpf, String uf, boolean validarXml) throws UnicoMensagemUsuarioException {
        // The digit count decides the fragment chosen below, so the document is reduced with
        // Util.apenasNumeros first.
        String documento = Util.apenasNumeros(cnpjCpf);
        // More than 11 characters, as with a 14-digit CNPJ, takes the first fragment. Eleven or
        // fewer, as with an 11-digit CPF, takes the second.
        String xml = new StringBuilder(XorStringDecoderB.decryptWithFixedKey("")).append(uf)
                .append(documento.length() > 11 ? XorStringDecoderB.decryptWithFixedKey("") : XorStringDecoderB.decryptWithFixedKey(""))
                .append(documento).append(XorStringDecoderB.decryptWithFixedKey("")).toString();
        // o cadastro e consultado no autorizador da UF do contribuinte, nao no da filial
        String servico = XorStringDecoderB.decryptWithFixedKey("");
        // A null or empty uf falls back to the branch's own endpoint for the service.
        String url = Util.stringNullOrEmpty(uf) ? getUrl(servico) : getUrl(uf, servico);
        // With no endpoint for the state, the lookup stops before any connection and names the uf
        // in the message.
        if (Util.stringNullOrEmpty(url))
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + uf);
        try {
            return (RetornoConsultaCadastroNFE) enviarPara(url, xml, validarXml, RetornoConsultaCadastroNFE.class);
        } catch (UnicoTimeOutException e) {
            // the lookup's callers (JanelaProcessoConsultaContribuinte, ConsultaContribuinteSefaView) catch UnicoMensagemUsuarioException and try another lookup
            throw new UnicoServicoIndisponivelException(XorStringDecoderB.decryptWithFixedKey(""), e.getMessage(), e);
        }
    }

    /**
     * Used by consultarDfe and downloadNF. The endpoint is chosen by the environment's INI key
     * text, not by the state or the emission form.
     */
    private Object enviarNacional(String xml, boolean validarXml) throws UnicoMensagemUsuarioException {
        String url = getUrl(XorStringDecoderB.decryptWithFixedKey("") + getAmbiente().getTextoChaveINI(), XorStringDecoderB.decryptWithFixedKey(""));
        try {
            return enviarPara(url, xml, validarXml, RetornoConsultaDFE.class);
        } catch (UnicoTimeOutException e) {
            // the distribution's callers (DocumentoFiscalFornecedorRN) stop on an unavailable service, a timeout included
            throw new UnicoServicoIndisponivelException(XorStringDecoderB.decryptWithFixedKey(""), e.getMessage(), e);
        }
    }

    /**
     * Used by autorizar and consultarRecibo. The endpoint comes from getUrl, which follows the
     * emission form.
     */
    private Object enviar(String servico, String xml, boolean validarXml, Class<?> retorno) throws UnicoMensagemUsuarioException {
        String url = getUrl(servico);
        // A missing endpoint throws before any connection, naming the branch's IBGE state code.
        if (Util.stringNullOrEmpty(url))
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + getUfIBGE());
        try {
            return enviarPara(url, xml, validarXml, retorno);
        } catch (UnicoServicoIndisponivelException e) {
            // as the services of the layout hand it on (ConsultaStatusServico): the unreachable service is the cause
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), e.getMessage(), e);
        }
    }

    /**
     * The single point where every request built in this class reaches the network.
     */
    private Object enviarPara(String url, String xml, boolean validarXml, Class<?> retorno) throws UnicoMensagemUsuarioException {
        // When validarXml is true, an XML that XStreamUtil.isXmlValido rejects fails here, before
        // any connection is opened.
        if (validarXml && !XStreamUtil.isXmlValido(xml))
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        // A new UniSoap is made per request, so nothing set on it carries over to the next
        // request.
        UniSoap soap = new UniSoap(url, this);
        // Zero or less, as the factory gives every NF-e, leaves UniSoap's own timeout in place.
        if (this.timeOut > 0)
            soap.setTimeOut(this.timeOut);
        // The XML is set before consumir, which receives the class the answer is to be read into.
        soap.setXmlEnvio(xml);
        return soap.consumir(retorno);
    }
}
